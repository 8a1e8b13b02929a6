/*
 * Base of the drop-down menus of the filter bar. A subclass builds its view in createView, keeps
 * its applied choice, and reports it as a query code and a tab title. The static helpers split a
 * query such as "n1-t5-i1" into parts and match a row's code against them, which is how subclasses
 * preset their choice from a query. RowAdapter draws the name rows of a menu's lists, and list()
 * wires one into the view, so createView must set view before it calls list().
 */
package cn.com.dradafen.views.myexpandtabview.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dradafen.R;
import cn.com.dradafen.house.bean.ChildBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A menu of MyExpandTabView: its own view, the code it adds to the query, and its applied choice,
 * shown again each time it opens (a choice not applied is dropped).
 */
public abstract class ExpandMenu {

    /**
     * Set by the subclass's createView; list() and MyExpandTabView read it, so it is null until
     * createView has run.
     */
    protected View view;

    /**
     * Builds the menu's view; MyExpandTabView calls it once, when the menu is added.
     */
    protected abstract View createView(Context context);

    /**
     * Shows the applied choice in the view.
     */
    protected abstract void refresh();

    /**
     * The applied code as the server reads it; "" when nothing is chosen.
     */
    public abstract String getCode();

    /**
     * The tab title of the applied choice; null keeps the title given to addMenu.
     */
    public abstract String getTitle();

    /**
     * The parts of a query code: "n1-t5-i1" gives n1, t5 and i1.
     */
    protected static List<String> parts(String queryCode) {
        // Arrays.asList gives a fixed-size list backed by the split array, so callers only read
        // it; an empty or null code gives an empty list, against which contains() is false for
        // every code.
        return TextUtils.isEmpty(queryCode) ? new ArrayList<String>() : Arrays.asList(queryCode.split("-"));
    }

    /**
     * True when the code is not empty and each of its parts is one of the query's parts.
     */
    protected static boolean contains(List<String> parts, String code) {
        // A code of several parts matches only when all of them are in the query: "t5-i1" fails
        // against the parts [d4, t5, i2, p14] because i1 is missing.
        return !TextUtils.isEmpty(code) && parts.containsAll(Arrays.asList(code.split("-")));
    }

    /**
     * The rows' display names in row order, the form RowAdapter.set takes.
     */
    protected static List<String> names(List<ChildBean> rows) {
        List<String> names = new ArrayList<String>();
        for (ChildBean row : rows) {
            names.add(row.getName());
        }
        return names;
    }

    /**
     * Finds the list with this id in the view and sends its row taps to the listener.
     */
    protected ListView list(int id, RowAdapter adapter, AdapterView.OnItemClickListener listener) {
        // Reads view, so it can only run after the subclass has inflated its layout in createView.
        ListView list = (ListView) view.findViewById(id);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        return list;
    }

    /**
     * Rows of names; the selected one shows in red.
     */
    protected static class RowAdapter extends BaseAdapter {

        private List<String> names = new ArrayList<String>();
        /**
         * -1 matches no position, so no row shows in red.
         */
        private int selected = -1;

        public void set(List<String> names, int selected) {
            // The list is kept as given, so later changes to it show on the next redraw.
            this.names = names;
            this.selected = selected;
            // Redraws the rows so a new list or selection shows at once.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reused rows skip the inflate; the item layout must be a TextView at its root, as
                // the cast below requires.
                convertView = View.inflate(parent.getContext(), R.layout.item_menu_single, null);
            }
            TextView row = (TextView) convertView;
            row.setText(names.get(position));
            // The colour is set for both cases because a reused row still carries the colour of
            // the row it last showed.
            row.setTextColor(ContextCompat.getColor(parent.getContext(),
                    position == selected ? R.color.title_red : R.color.text_black));
            return row;
        }
    }
}
