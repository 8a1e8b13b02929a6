/*
 * Adds the translucent status-bar flag to the activity's window on API 19 and later, and does
 * nothing on older versions.
 */
package cn.com.dradafen.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * The window style of pages whose title lies over their pictures: a translucent status bar (API 19+).
 */
public class WindowStyler {

    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
