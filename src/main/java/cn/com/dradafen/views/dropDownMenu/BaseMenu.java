/*
 * Holds one menu's state for a DropDownMenuBar: its index, the open state the bar sets, a title
 * override and the applied options. init must run before the view is created, since onViewCreated
 * reports to menuBar and onOptionSelected calls it without a null check. Subclasses supply the
 * content view and the default title, and may override the colour and icon getters. Closing or
 * dismissing the menu calls restoreSelection to put back the last applied choice.
 */
package cn.com.dradafen.views.dropDownMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dradafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of the DropDownMenuBar: a fragment in the bar's container, with its tab's title and
 * colours. A choice is applied through onOptionSelected; a menu that closes without one puts back
 * the last applied choice.
 */
public abstract class BaseMenu extends Fragment {

    /**
     * A static menu only restyles its tab; it shows no content over a mask.
     */
    public boolean isStatic;

    /**
     * 0 never opened, 1 open, 2 closed.
     */
    private int state;
    /**
     * Null until a choice is applied, so getTitle falls back to getDefaultTitle.
     */
    private String title;
    /**
     * Replaced with a new list rather than cleared, so a list handed out earlier by
     * getSelectedItems keeps its old contents.
     */
    private List<DropDownMenuOption> selectedItems = new ArrayList<>();
    protected DropDownMenuBar menuBar;
    protected int index;

    public void init(DropDownMenuBar bar, int index) {
        this.menuBar = bar;
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (menuBar != null) {
            // Tells the bar that the content view exists; skipped when init has not run.
            menuBar.onMenuViewCreated(this);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract String getDefaultTitle();

    public String getTitle() {
        return title != null ? title : getDefaultTitle();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNormalTextColorRes() {
        return R.color.text_black;
    }

    public int getOpenedTextColorRes() {
        return R.color.title_red;
    }

    public int getSelectedTextColorRes() {
        return R.color.text_black;
    }

    public int getNormalIconRes() {
        return R.drawable.arrow_down;
    }

    public int getOpenedIconRes() {
        return R.drawable.arrow_up;
    }

    /**
     * -1: the tab shows the normal icon.
     */
    public int getSelectedIconRes() {
        return -1;
    }

    /**
     * The applied options; empty when none is applied.
     */
    public List<DropDownMenuOption> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Applies a choice: titles the tab, records the option (null: none), closes the menu and tells
     * the bar.
     */
    public void onOptionSelected(String title, DropDownMenuOption option) {
        // A null title sends getTitle back to the default title.
        this.title = title;
        selectedItems = new ArrayList<>();
        if (option != null) {
            selectedItems.add(option);
        }
        // selectedItems is replaced before closeMenu, so if closing leads to onClosed,
        // restoreSelection already sees the new choice; the bar is told last.
        menuBar.setTabText(getTitle(), index);
        menuBar.closeMenu(this);
        menuBar.menuValueChanged(this);
    }

    /**
     * Called on every menu of the bar when one of them applies a choice.
     */
    public void onValueChanged(BaseMenu menu) {
    }

    public void clearSelection() {
        // Leaves the title as it is, so getTitle still returns the last applied title.
        selectedItems = new ArrayList<>();
    }

    /**
     * Puts back the last applied choice; subclasses restore their rows.
     */
    protected void restoreSelection() {
    }

    public void onOpened() {
    }

    public void onClosed() {
        // Closing and dismissal both put back the applied choice, so rows picked without applying
        // them are undone.
        restoreSelection();
    }

    public void onDismissed() {
        restoreSelection();
    }
}
