/*
 * Forwards event ids, with an optional label, straight to the analytics agent; nothing is buffered
 * or checked here.
 */
package cn.com.dradafen.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics events, handed on to the analytics SDK.
 */
public class Analytics {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
