/*
 * A one-list menu whose selected row starts as the option best matching the code parts of
 * queryCode and then follows taps. A tap sets selected, redraws the list through refresh and hands
 * the chosen option to the listener. getCode and getTitle always read the current row.
 */
package cn.com.dradafen.views.myexpandtabview.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dradafen.R;
import cn.com.dradafen.house.bean.ChildBean;

import java.util.List;

/**
 * The business type menu (sale or rent of shops or offices): one row is always selected.
 */
public class BusinessMenu extends ExpandMenu {

    private List<ChildBean> options;
    /**
     * Index into options; it starts at 0, so options must not be empty.
     */
    private int selected;
    private RowAdapter adapter = new RowAdapter();
    private OnSelectListener listener;

    /**
     * Selects the row with most code parts in queryCode; on a tie, or with none, the first.
     */
    public BusinessMenu(List<ChildBean> options, String queryCode) {
        this.options = options;
        List<String> parts = parts(queryCode);
        int best = 0;
        for (int i = 0; i < options.size(); i++) {
            int found = 0;
            // Codes split on "-": e.g. "t5-i1" scores 2 when parts holds both "t5" and "i1"; the
            // strict > below keeps the earlier row on a tie.
            for (String part : options.get(i).getCode().split("-")) {
                if (parts.contains(part)) {
                    found++;
                }
            }
            if (found > best) {
                best = found;
                selected = i;
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The selected row's code, e.g. "t5-i1"; never empty.
     */
    public String getSelectedCode() {
        return options.get(selected).getCode();
    }

    @Override
    public String getCode() {
        return getSelectedCode();
    }

    @Override
    public String getTitle() {
        return options.get(selected).getName();
    }

    @Override
    protected View createView(Context context) {
        view = View.inflate(context, R.layout.menu_expand_list, null);
        list(R.id.expand_list, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Applied at once, with no confirm step.
                selected = position;
                refresh();
                if (listener != null) {
                    listener.onSelected(options.get(position));
                }
            }
        });
        return view;
    }

    @Override
    protected void refresh() {
        adapter.set(names(options), selected);
    }

    public interface OnSelectListener {
        void onSelected(ChildBean childBean);
    }
}
