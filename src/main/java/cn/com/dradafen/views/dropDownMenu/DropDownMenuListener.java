/*
 * A single callback that carries the applied state across all menus together with the one menu
 * that just changed.
 */
package cn.com.dradafen.views.dropDownMenu;

import java.util.List;

/**
 * Told after a menu applies a choice: the groups of every menu holding applied options, and the
 * group of the menu that changed.
 */
public interface DropDownMenuListener {

    void onMenusChanged(List<DropDownMenuGroup> changedMenus, DropDownMenuGroup currentMenu);
}
