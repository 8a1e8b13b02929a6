/*
 * A single-select menu titled 排序 under the key "sort", with its rows read from a name array and a
 * key array.
 */
package cn.com.dradafen.options.menu;

import cn.com.dradafen.R;
import cn.com.dradafen.views.dropDownMenu.menus.SingleSelectMenu;
import cn.com.dradafen.views.myexpandtabview.util.ExpandTabHelper;

/**
 * The demo's sort orders: a row applies at once.
 */
public class SortMenu extends SingleSelectMenu {

    public SortMenu() {
        super("排序", "sort", ExpandTabHelper.readItems(R.array.sort_names, R.array.sort_keys));
    }
}
