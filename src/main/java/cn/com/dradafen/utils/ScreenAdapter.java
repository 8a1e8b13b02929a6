/*
 * Maps design units to pixels in proportion to the screen width read when the adapter is made.
 */
package cn.com.dradafen.utils;

import android.content.Context;

/**
 * Scales sizes in the app's design units to this screen: the design is 1080 units wide, so 1080
 * units are the screen's full width.
 */
public class ScreenAdapter {

    private static final float DESIGN_WIDTH = 1080f;

    private final int screenWidth;

    private ScreenAdapter(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * An adapter for the screen as it is now (it is read again on each call, so a rotation counts).
     */
    public static ScreenAdapter getInstance(Context context) {
        return new ScreenAdapter(context);
    }

    public int getScaledSize(int size) {
        // Example: on a 720-pixel-wide screen, 100 units give 100 × 720 / 1080 ≈ 66.7, which
        // rounds to 67.
        return Math.round(size * screenWidth / DESIGN_WIDTH);
    }
}
