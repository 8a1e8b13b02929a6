// Stand-in for the analytics SDK's MobclickAgent, which no registry serves: it only logs the
// events that the app reports.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Only eight platforms are listed here; the SDK's enum has more.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", eventId + " " + label);
    }
}
