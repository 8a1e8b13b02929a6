package cn.com.dradafen.views.myexpandtabview.util;

import android.content.Context;

import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;

import java.util.ArrayList;

/**
 * Gives the filter menus their rows; init runs before any menu is constructed.
 */
public class ExpandTabHelper {

    private static Context context;

    public static void init(Context context) {
        ExpandTabHelper.context = context.getApplicationContext();
    }

    /**
     * Rows from two string arrays of the app's resources: the names and, at the same index, the keys.
     */
    public static ArrayList<SimpleMenuItem> readItems(Context context, int namesRes, int keysRes) {
        String[] names = context.getResources().getStringArray(namesRes);
        String[] keys = context.getResources().getStringArray(keysRes);
        ArrayList<SimpleMenuItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            items.add(new SimpleMenuItem(names[i], keys[i]));
        }
        return items;
    }

    public static ArrayList<SimpleMenuItem> readItems(int namesRes, int keysRes) {
        return readItems(context, namesRes, keysRes);
    }
}
