/*
 * Fragment holding a tab bar and a holder of menu views over a mask. addMenu inserts a tab, builds
 * the menu's view into the holder at the same index and hides it. Tapping a tab opens its menu,
 * closing any other, or closes it when it is the open one; tapping the mask closes it too. opened
 * tracks the one visible menu, and opening refreshes that menu so it shows its applied choice.
 * addMenu needs onCreateView to have run, since it adds to tabBar and menuHolder.
 */
package cn.com.dradafen.views.myexpandtabview.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dradafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter bar, placed in a layout as a fragment: a row of titled tabs, each dropping the menu
 * added for it over a dim mask; the query joins the menus' codes.
 */
public class MyExpandTabView extends Fragment {

    /**
     * Kept in tab order: index i is child i of tabBar and child i of menuHolder.
     */
    private List<ExpandMenu> menus = new ArrayList<ExpandMenu>();
    private LinearLayout tabBar;
    private ViewGroup menuHolder;
    private View mask;
    /** The open menu's index, -1 when all are closed. */
    private int opened = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.expand_tab_view, container, false);
        tabBar = (LinearLayout) root.findViewById(R.id.expand_tab_bar);
        menuHolder = (ViewGroup) root.findViewById(R.id.expand_menu_holder);
        mask = root.findViewById(R.id.expand_mask);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        return root;
    }

    /**
     * Adds the menu's tab at index, titled by the menu's applied choice or else by title.
     */
    public void addMenu(final ExpandMenu menu, String title, int index) {
        // The same index goes into menus, tabBar and menuHolder so the three stay aligned; it must
        // lie between 0 and the current number of menus.
        menus.add(index, menu);
        TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_expand_tab, tabBar, false);
        tab.setText(menu.getTitle() != null ? menu.getTitle() : title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time, since a later addMenu at a lower index shifts this menu's
                // position.
                int tabIndex = menus.indexOf(menu);
                if (tabIndex == opened) {
                    closeMenu();
                } else {
                    openMenu(tabIndex);
                }
            }
        });
        tabBar.addView(tab, index);
        // createView sets menu.view, which the next line and openMenu rely on; refresh then fills
        // the view with the applied choice.
        menuHolder.addView(menu.createView(getContext()), index);
        menu.view.setVisibility(View.GONE);
        menu.refresh();
    }

    public void setTitle(int index, String title) {
        // Only the text changes; the tab keeps its colour and arrow.
        tab(index).setText(title);
    }

    private TextView tab(int index) {
        return (TextView) tabBar.getChildAt(index);
    }

    private void openMenu(int index) {
        // Resets the tab of the menu open before, so only one tab is red.
        closeMenu();
        opened = index;
        menus.get(index).refresh();
        menus.get(index).view.setVisibility(View.VISIBLE);
        menuHolder.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
        tab(index).setTextColor(ContextCompat.getColor(getContext(), R.color.title_red));
        tab(index).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
    }

    public void closeMenu() {
        // With nothing open there is nothing to hide, and tab(-1) would give null.
        if (opened < 0) {
            return;
        }
        menus.get(opened).view.setVisibility(View.GONE);
        menuHolder.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        tab(opened).setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        tab(opened).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        opened = -1;
    }

    public boolean isClosed() {
        return opened < 0;
    }

    /**
     * The menus' codes in tab order, joined with "-", e.g. "d1-t5-i1-p2-r1".
     */
    public String getQuery() {
        List<String> codes = new ArrayList<String>();
        for (ExpandMenu menu : menus) {
            // Empty codes are skipped so no doubled "-" appears: codes "d1", "" and "t5" give
            // "d1-t5".
            if (!TextUtils.isEmpty(menu.getCode())) {
                codes.add(menu.getCode());
            }
        }
        return TextUtils.join("-", codes);
    }
}
