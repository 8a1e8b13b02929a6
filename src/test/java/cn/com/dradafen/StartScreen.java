/*
 * Reads system properties to pick an activity, its extras and a logged-in user, starts the screen,
 * lets it run for two seconds and then prints the visible text of its view tree, the latest toast
 * and whether it closed. putExtra decodes each extra by its prefix, and print walks the views
 * depth first from the window's decor view.
 */
package cn.com.dradafen;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import cn.com.dradafen.personalcenter.bean.UserDetailInfoBean;
import cn.com.dradafen.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Map;

/**
 * The README's start command: starts one screen in Robolectric as Android starts it and prints
 * what it shows. -Dscreen names the activity under cn.com.dradafen; each -De.KEY=VALUE is an
 * extra: a string, "int:5", or "json:bean.Class:{...}" for a Serializable bean; -Duser.token
 * logs in the user of that token. The replacement server (stubs/server) answers the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        // Set before the screen is built, so the user is in place during its start-up.
        if (System.getProperty("user.token") != null) {
            MyApplication.user = new UserDetailInfoBean();
            MyApplication.user.token = System.getProperty("user.token");
        }
        // -Dscreen is relative to cn.com.dradafen, e.g. "house.activity.BusinessEstateActivity";
        // without it the name ends in "null" and Class.forName throws.
        Class<?> screen = Class.forName("cn.com.dradafen." + System.getProperty("screen"));
        Intent intent = new Intent();
        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            String key = property.getKey().toString();
            // Only keys starting "e." become extras, with the prefix cut off: -De.q=t5-i1 puts "q"
            // = "t5-i1".
            if (key.startsWith("e.")) {
                putExtra(intent, key.substring(2), property.getValue().toString());
            }
        }
        // asSubclass throws if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        // Lets the server's answers arrive: the screen shows what came back within 2 s.
        long end = System.currentTimeMillis() + 2000;
        // The condition only holds at the deadline, so this idles the looper every 20 ms for the
        // full 2 s.
        Screens.await(() -> System.currentTimeMillis() > end);
        System.out.println("== " + screen.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (activity.isFinishing()) {
            System.out.println("(the screen closed)");
        }
    }

    private static void putExtra(Intent intent, String key, String value) throws Exception {
        if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("json:")) {
            // The class name ends at the first colon after "json:": "json:bean.HouseBean:{...}"
            // gives cn.com.dradafen.bean.HouseBean and the JSON after it; the cast fails if that
            // class is not Serializable.
            int colon = value.indexOf(':', 5);
            Class<?> type = Class.forName("cn.com.dradafen." + value.substring(5, colon));
            intent.putExtra(key, (Serializable) JSON.parseObject(value.substring(colon + 1), type));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the walk stops before its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and text fields are TextViews too, so their text prints; empty text prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
