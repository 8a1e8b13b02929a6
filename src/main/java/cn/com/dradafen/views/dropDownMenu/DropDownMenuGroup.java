/*
 * Wraps a menu's applied options and flattens them for the listener, so a multi-choice option
 * becomes one option per chosen value, each under the same key.
 */
package cn.com.dradafen.views.dropDownMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The options a menu has applied.
 */
public class DropDownMenuGroup {

    private List<DropDownMenuOption> items;

    public DropDownMenuGroup(List<DropDownMenuOption> items, Class menuClass) {
        this.items = items;
    }

    /**
     * One option per chosen item: an option whose value is a list of items is split into them.
     */
    public List<DropDownMenuOption> getApplyOptions() {
        List<DropDownMenuOption> options = new ArrayList<>();
        // With null items the result is an empty list, never null.
        if (items == null) {
            return options;
        }
        for (DropDownMenuOption option : items) {
            if (option.getValue() instanceof List) {
                // E.g. key "room" with value [a, b] becomes ("room", a) and ("room", b); an empty
                // list adds nothing.
                for (Object value : (List) option.getValue()) {
                    options.add(new DropDownMenuOption(option.getKey(), value));
                }
            } else {
                options.add(option);
            }
        }
        return options;
    }
}
