/*
 * FrameLayout subclass adding nothing beyond the single-context constructor.
 */
package app.tips;

import android.content.Context;
import android.widget.FrameLayout;

public class TipsContainer extends FrameLayout {

    public TipsContainer(Context context) {
        super(context);
    }
}
