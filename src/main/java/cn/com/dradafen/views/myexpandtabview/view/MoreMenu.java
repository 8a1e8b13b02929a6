/*
 * Two-list menu over several categories. The left list chooses which category the right list
 * shows, and a right-list tap stores that row in picked. Confirm copies picked into selected and
 * reports the joined code. Cancel, and every refresh, copy selected back over picked, so taps that
 * were not confirmed are lost. items is indexed by category position, so it must hold a list for
 * each index of categories, and getCode walks selected in that same order.
 */
package cn.com.dradafen.views.myexpandtabview.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dradafen.R;
import cn.com.dradafen.house.bean.ChildBean;

import java.util.Arrays;
import java.util.List;

/**
 * The more menu: categories (sort, area, …) on the left, the rows of one on the right; one row a
 * category is picked, and confirm applies the picks; cancel drops them.
 */
public class MoreMenu extends ExpandMenu {

    private List<String> categories;
    private SparseArray<List<ChildBean>> items;
    /** The applied and the picked row of each category (-1: none). */
    private int[] selected, picked;
    /**
     * Index of the category the right list shows; refresh resets it to 0.
     */
    private int shown;
    private RowAdapter categoryAdapter = new RowAdapter(), rowAdapter = new RowAdapter();
    private OnSelectListener listener;

    /**
     * In each category, selects the row whose code is in queryCode.
     */
    public MoreMenu(List<String> categories, SparseArray<List<ChildBean>> items, String queryCode) {
        // setData allocates selected filled with -1; view is still null here, so no refresh runs.
        setData(categories, items);
        List<String> parts = parts(queryCode);
        for (int i = 0; i < categories.size(); i++) {
            // The loop does not stop at a match, so a later matching row wins: if rows 1 and 3
            // both match, selected[i] ends as 3.
            for (int j = 0; j < items.get(i).size(); j++) {
                if (contains(parts, items.get(i).get(j).getCode())) {
                    selected[i] = j;
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * New categories and rows (items at the index of their category); the applied choice is cleared.
     */
    public void setData(List<String> categories, SparseArray<List<ChildBean>> items) {
        this.categories = categories;
        this.items = items;
        // Sized to the new categories; picked is only rebuilt by refresh, which runs here only
        // once the view exists.
        selected = new int[categories.size()];
        Arrays.fill(selected, -1);
        if (view != null) {
            refresh();
        }
    }

    /**
     * The codes of the applied rows, joined with "-".
     */
    @Override
    public String getCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            // A row with an empty code adds nothing, so applied codes "n2", "" and "b2" give
            // "n2-b2".
            String part = selected[i] < 0 ? "" : items.get(i).get(selected[i]).getCode();
            if (!part.isEmpty()) {
                code.append(code.length() > 0 ? "-" : "").append(part);
            }
        }
        return code.toString();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected View createView(Context context) {
        view = View.inflate(context, R.layout.menu_expand_two_lists, null);
        list(R.id.expand_left, categoryAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only changes which category is shown; nothing is picked.
                shown = position;
                show();
            }
        });
        list(R.id.expand_right, rowAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Records the pick for the shown category only; the other categories keep their
                // picks until confirm or cancel.
                picked[shown] = position;
                show();
            }
        });
        view.findViewById(R.id.expand_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the picks by reloading them from selected.
                refresh();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        view.findViewById(R.id.expand_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy, so taps made after confirm change picked but not the applied choice.
                selected = picked.clone();
                if (listener != null) {
                    listener.onSelected(getCode());
                }
            }
        });
        return view;
    }

    @Override
    protected void refresh() {
        // A copy of selected, so picks start from the applied choice each time the menu opens or
        // is cancelled.
        picked = selected.clone();
        shown = 0;
        show();
    }

    private void show() {
        categoryAdapter.set(categories, shown);
        // picked[shown] is -1 when nothing is picked in that category, which leaves no row red.
        rowAdapter.set(names(items.get(shown)), picked[shown]);
    }

    public interface OnSelectListener {
        void onSelected(String code);

        void onClose();
    }
}
