package app.startup;

import app.config.AppConfig;

import com.zenvetor.ten.mu.MainActivity;

import d.f0;

import f.b_2;
import f.d_2;
import f.n;

import java.io.IOException;

/**
 * Response handler for the first startup call. Loading dataUrl happens only when response.a.m()
 * holds and the body string is exactly "true". Any other body, an IOException while reading it, or
 * a failed call shows the message dialog.
 */
public class StartupCallback implements d_2<f0> {
    public final MainActivity activity;

    public StartupCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2<f0> call, n<f0> response) {
        if (response.a.m()) {
            try {
                String result = response.b.o();
                if ("true".equals(result)) {
                    activity.cloudModel.a(AppConfig.dataUrl).a(
                        new AppInitCallback(activity)
                    );
                } else {
                    MainActivity.showMessageDialog(activity);
                }
            } catch (IOException exception) {
                MainActivity.showMessageDialog(activity);
            }
        } else {
            MainActivity.showMessageDialog(activity);
        }
    }

    /**
     * A failed call shows the same dialog as a bad response.
     */
    @Override
    public void a(b_2<f0> call, Throwable t) {
        MainActivity.showMessageDialog(activity);
    }
}
