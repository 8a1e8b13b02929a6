/*
 * Starts the follow-on screen carried in the launching intent's extra, at most once per intent.
 * With no intent or no extra, nothing happens.
 */
package cn.com.dradafen.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screen that a launching intent asks for next (an Intent in its "nextIntent" extra).
 */
public class IntentDispatcher {

    public static final String EXTRA_NEXT = "nextIntent";

    public static void dispatch(Activity activity, Intent intent) {
        Intent next = intent == null ? null : (Intent) intent.getParcelableExtra(EXTRA_NEXT);
        if (next != null) {
            intent.removeExtra(EXTRA_NEXT); // once only, not again when the page is made anew
            activity.startActivity(next);
        }
    }
}
