/*
 * Three tips states, each holding an int layout id given at declaration.
 */
package app.tips;

import com.zenvetor.ten.mu.R;

public enum TipsState {

    LOADING(R.layout.tips_loading),
    LOADING_FAILED(R.layout.tips_loading_failed),
    EMPTY(R.layout.tips_empty);

    public int layoutId;

    TipsState(int layoutId) { this.layoutId = layoutId; }
}
