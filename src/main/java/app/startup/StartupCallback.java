package app.startup;

import app.config.AppConfig;

import com.zenvetor.ten.mu.MainActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

/**
 * Response handler for the first startup call. Loading dataUrl happens only when response.isSuccessful()
 * holds and the body string is exactly "true". Any other body, an IOException while reading it, or
 * a failed call shows the message dialog.
 */
public class StartupCallback implements Callback<ResponseBody> {
    public final MainActivity activity;

    public StartupCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                String result = response.body().string();
                if ("true".equals(result)) {
                    activity.gsonApiService.getAppInitData(AppConfig.dataUrl).enqueue(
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
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        MainActivity.showMessageDialog(activity);
    }
}
