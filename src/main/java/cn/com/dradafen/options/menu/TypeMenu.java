/*
 * A multi-select menu titled 类型 under the key "type", with its rows read from a name array and a
 * key array.
 */
package cn.com.dradafen.options.menu;

import cn.com.dradafen.R;
import cn.com.dradafen.views.dropDownMenu.menus.MultiSelectMenu;
import cn.com.dradafen.views.myexpandtabview.util.ExpandTabHelper;

/**
 * The demo's house types: several may be ticked.
 */
public class TypeMenu extends MultiSelectMenu {

    public TypeMenu() {
        super("类型", "type", ExpandTabHelper.readItems(R.array.type_names, R.array.type_keys));
    }
}
