/*
 * Computes factor − 2·factor²/(2·factor + input). For example, with factor 1, input 0 gives 0 and
 * input 2 gives 1 − 2/4 = 0.5.
 */
package app.download;

import lib.tween.TweenInterpolator;

public class TweenCurve implements TweenInterpolator {
    public final float factor;

    public TweenCurve(float factor) {
        this.factor = factor;
    }

    // approaches factor as input grows
    @Override public float getInterpolation(float input, float other) {
        return factor - factor * factor * 2.0F / (2.0F * factor + input);
    }
}
