/*
 * Holds a key and a value, both set once; getText shows SimpleMenuItem's name, or else
 * String.valueOf, so a list value reads as its bracketed elements and null as "null".
 */
package cn.com.dradafen.views.dropDownMenu;

import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;

/**
 * An applied option: the menu's key and the chosen value (an item, or a list of items).
 */
public class DropDownMenuOption {

    private String key;
    private Object value;

    public DropDownMenuOption(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The name of the chosen item.
     */
    public String getText() {
        return value instanceof SimpleMenuItem ? ((SimpleMenuItem) value).getName() : String.valueOf(value);
    }
}
