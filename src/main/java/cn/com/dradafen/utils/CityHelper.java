/*
 * Looks up city names from two parallel resource arrays and passes a user's consent to switch
 * cities on to listeners held in a weakly keyed set. The dialog in UiUtils calls notifySwitched,
 * which is why that method is package-private. Pages and other objects register once and drop out
 * when they are garbage-collected.
 */
package cn.com.dradafen.utils;

import android.app.Activity;
import android.content.Context;

import cn.com.dradafen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The cities the app knows (res/values/arrays.xml) and the listeners told when the user agrees to
 * switch the app's city.
 */
public class CityHelper {

    /** Told when the user agreed to switch to the city its page asked for. */
    public interface OnCitySwitchListener {
        void onCitySwitched();
    }

    private static final Set<OnCitySwitchListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<OnCitySwitchListener, Boolean>());

    /** The name of the city with that code, or null for a city not in the list. */
    public static String getCityName(Context context, String cityCode) {
        String[] codes = context.getResources().getStringArray(R.array.city_codes);
        String[] names = context.getResources().getStringArray(R.array.city_names);
        // The two arrays are matched by index, so they must share order and length. A null or
        // unknown code matches nothing, and the method returns null.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(cityCode)) return names[i];
        }
        return null;
    }

    /** Registers once; held weakly, so a closed page drops out by itself. */
    public static void register(OnCitySwitchListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells the listeners that the user agreed in asker's dialog. A page switches to its own city,
     * so among the pages only the asking one is told; other listeners all are.
     */
    static void notifySwitched(Activity asker) {
        // Iterates over a snapshot, so a listener may register another during its callback without
        // breaking the loop. Example: with pages A (the asker) and B and a non-page listener S, A
        // and S are told and B is not.
        for (OnCitySwitchListener listener : new ArrayList<>(listeners)) {
            if (listener == asker || !(listener instanceof Activity)) listener.onCitySwitched();
        }
    }
}
