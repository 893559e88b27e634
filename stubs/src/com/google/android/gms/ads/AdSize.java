/*
 * Stand-in for the ad SDK's AdSize: the two sizes the app asks for, in dp (-1 is the full width).
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * SMART_BANNER is fixed at 50 dp high here, while the SDK picks its height from the screen
     * height.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
