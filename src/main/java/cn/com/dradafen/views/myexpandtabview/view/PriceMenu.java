/*
 * Single-list price menu with a typed range. A row tap applies that row at once and reports it;
 * confirm applies the two typed bounds as a range code and reports them. The applied choice is
 * held in selected (a row) and range (a typed range), and when both are set range wins in getCode,
 * getTitle and the highlight. The constructor reads both back from a query code, and refresh
 * writes the applied one into the list highlight and the two fields, so the menu opens showing
 * what is applied.
 */
package cn.com.dradafen.views.myexpandtabview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.com.dradafen.R;
import cn.com.dradafen.house.bean.ChildBean;

import java.util.List;

/**
 * The price menu: price rows, and a typed range (lowest, highest) applied by its confirm button as
 * "c&lt;min&gt;,&lt;max&gt;". Type 1 (sale) counts in 万, type 2 (rent) in 元.
 */
public class PriceMenu extends ExpandMenu {

    private List<ChildBean> prices;
    private int type;
    /**
     * Row index of the applied price, -1 for none.
     */
    private int selected = -1;
    /** The applied typed range's code, "" when none. */
    private String range = "";
    private RowAdapter adapter = new RowAdapter();
    private EditText minText, maxText;
    private OnSelectListener listener;

    /**
     * Selects the row whose code is in queryCode, or the typed range it holds.
     */
    public PriceMenu(List<ChildBean> prices, int type, String queryCode) {
        this.prices = prices;
        this.type = type;
        List<String> parts = parts(queryCode);
        // A later matching row overwrites an earlier one.
        for (int i = 0; i < prices.size(); i++) {
            if (contains(parts, prices.get(i).getCode())) {
                selected = i;
            }
        }
        for (String part : parts) {
            // Only a whole part of the form "c200,500" counts as a range; "c200," or a part with
            // other characters is ignored.
            if (part.matches("c\\d+,\\d+")) {
                range = part;
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * New rows for another type; the applied choice is cleared.
     */
    public void setData(List<ChildBean> prices, int type) {
        this.prices = prices;
        this.type = type;
        selected = -1;
        range = "";
        if (view != null) {
            refresh();
        }
    }

    private String unit() {
        // Any type other than 1 counts in 元.
        return type == 1 ? "万" : "元";
    }

    @Override
    public String getCode() {
        // The range first, then the row, then "": with range "c500,1000" this gives "c500,1000"
        // even if a row is also selected.
        return !range.isEmpty() ? range : selected < 0 ? "" : prices.get(selected).getCode();
    }

    @Override
    public String getTitle() {
        if (!range.isEmpty()) {
            // Drops the leading "c" and shows the comma as a dash: "c500,1000" with type 1 gives
            // "500-1000万".
            return range.substring(1).replace(',', '-') + unit();
        }
        // A row with an empty code counts as no choice here, so the tab keeps the title given to
        // addMenu.
        return getCode().isEmpty() ? null : prices.get(selected).getName();
    }

    @Override
    protected View createView(Context context) {
        view = View.inflate(context, R.layout.menu_expand_price, null);
        minText = (EditText) view.findViewById(R.id.price_min);
        maxText = (EditText) view.findViewById(R.id.price_max);
        list(R.id.expand_list, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selected = position;
                // A row tap replaces any typed range.
                range = "";
                // Re-highlights the row and empties the fields to match the new choice.
                refresh();
                if (listener != null) {
                    listener.onSelected(prices.get(position));
                }
            }
        });
        view.findViewById(R.id.price_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bounds are needed; they may come in either order.
                if (TextUtils.isEmpty(minText.getText()) || TextUtils.isEmpty(maxText.getText())) {
                    return;
                }
                // Both fields are read as whole numbers.
                int min = Integer.parseInt(minText.getText().toString());
                int max = Integer.parseInt(maxText.getText().toString());
                // Stored low first, so typing 1000 and 500 gives "c500,1000"; the listener still
                // gets the bounds in the order typed.
                range = "c" + Math.min(min, max) + "," + Math.max(min, max);
                selected = -1;
                refresh();
                if (listener != null) {
                    listener.onRangeSelected(min, max);
                }
            }
        });
        return view;
    }

    @Override
    protected void refresh() {
        adapter.set(names(prices), range.isEmpty() ? selected : -1);
        // Without a range both fields are emptied; otherwise the part after "c" is split at the
        // comma into the two bounds.
        String[] bounds = range.isEmpty() ? new String[] {"", ""} : range.substring(1).split(",");
        minText.setText(bounds[0]);
        maxText.setText(bounds[1]);
        // The hints follow the unit of the current type, which setData can change.
        minText.setHint("最低价(" + unit() + ")");
        maxText.setHint("最高价(" + unit() + ")");
    }

    public interface OnSelectListener {
        void onSelected(ChildBean childBean);

        void onRangeSelected(int min, int max);
    }
}
