/*
 * Stand-in for the tween library's interpolator (not served here): maps a drag distance and the
 * refresh distance to the distance shown.
 */
package lib.tween;

public interface TweenInterpolator {
    float getInterpolation(float input, float other);
}
