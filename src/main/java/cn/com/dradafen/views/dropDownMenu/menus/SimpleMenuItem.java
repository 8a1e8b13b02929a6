/*
 * Holds one menu row: a display name, a key that identifies it, and a mutable selected flag that
 * the menus flip and the adapters read to color the row.
 */
package cn.com.dradafen.views.dropDownMenu.menus;

import java.io.Serializable;

public class SimpleMenuItem implements Serializable {

    private String name;
    private String key;
    private boolean isSelect;

    /**
     * Leaves the selected flag at false.
     */
    public SimpleMenuItem(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public SimpleMenuItem(String name, String key, boolean isSelect) {
        this.name = name;
        this.key = key;
        this.isSelect = isSelect;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
