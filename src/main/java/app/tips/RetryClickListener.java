/*
 * Click listener that restarts loading in the fragment owning the given LoadingFooter on every
 * click.
 */
package app.tips;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final LoadingFooter footer;

    public RetryClickListener(LoadingFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        footer.fragment.startLoading();
    }

}
