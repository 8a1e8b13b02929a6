/*
 * A single-select menu of the given area rows, under a fixed title and key or ones the caller
 * supplies.
 */
package cn.com.dradafen.options.menu;

import android.content.Context;

import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;
import cn.com.dradafen.views.dropDownMenu.menus.SingleSelectMenu;

import java.util.List;

/**
 * The city's areas, one of which is applied with the submit button. A null title or key takes
 * the defaults.
 */
public class AreaMenu extends SingleSelectMenu {

    public AreaMenu(Context context, List<SimpleMenuItem> areas, String title, String key) {
        // Only null falls back to "区域" or "area"; an empty string is passed on as given.
        super(title != null ? title : "区域", key != null ? key : "area", areas, true);
    }
}
