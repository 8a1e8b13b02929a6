/*
 * Keeps districts, then subway lines, in one entries list, with districtCount marking where the
 * lines begin. rows builds the right-hand list on demand: a district's own entry followed by its
 * blocks, or just a line's stations. A left tap applies an entry that has no rows or else shows
 * its rows, and a right tap applies that row of the shown entry. show redraws both lists, marking
 * a right row only while the shown entry is the applied one.
 */
package cn.com.dradafen.views.myexpandtabview.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dradafen.R;
import cn.com.dradafen.house.bean.DistinctBlockOptionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The district menu: districts, then subway lines, on the left; the blocks of a district (headed
 * by the district itself) or the stations of a line on the right.
 */
public class DistrictMenu extends ExpandMenu {

    private List<DistinctBlockOptionBean> entries = new ArrayList<DistinctBlockOptionBean>();
    private int districtCount;
    /** The applied entry and its row (-1: none); shown is the entry whose rows are on the right. */
    private int selectedEntry = -1, selectedRow = -1, shown = -1;
    private RowAdapter entryAdapter = new RowAdapter(), rowAdapter = new RowAdapter();
    private OnSelectListener listener;

    /**
     * Selects the block, station or district whose code is in queryCode.
     */
    public DistrictMenu(List<DistinctBlockOptionBean> districts, List<DistinctBlockOptionBean> subwayData,
            String queryCode) {
        // Districts go first, so any index below districtCount is a district and any at or above
        // it is a line.
        entries.addAll(districts);
        districtCount = districts.size();
        if (subwayData != null) {
            entries.addAll(subwayData);
        }
        List<String> parts = parts(queryCode);
        // Stops at the first match: an entry without rows matches on its own code, any other on
        // one of its rows, where a district's own code is row 0.
        for (int i = 0; i < entries.size() && selectedEntry < 0; i++) {
            List<DistinctBlockOptionBean> rows = rows(i);
            if (rows.isEmpty() && contains(parts, code(entries.get(i)))) {
                selectedEntry = i;
            }
            for (int j = 0; j < rows.size() && selectedEntry < 0; j++) {
                if (contains(parts, code(rows.get(j)))) {
                    selectedEntry = i;
                    selectedRow = j;
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private static String code(DistinctBlockOptionBean option) {
        // An entry with no data reads as an empty code.
        return option.getData() == null ? "" : option.getData().getCode();
    }

    private List<DistinctBlockOptionBean> rows(int entry) {
        List<DistinctBlockOptionBean> rows = new ArrayList<DistinctBlockOptionBean>();
        // shown at -1 gives no rows; an entry whose blocks are null has none either and is applied
        // straight from the left list.
        if (entry >= 0 && entries.get(entry).getBlocks() != null) {
            if (entry < districtCount) {
                // A district heads its own blocks so the whole district can be picked from the
                // right list; lines get no such row.
                rows.add(entries.get(entry));
            }
            rows.addAll(entries.get(entry).getBlocks());
        }
        return rows;
    }

    private DistinctBlockOptionBean selected() {
        if (selectedEntry < 0) {
            return null;
        }
        // selectedRow -1 means the entry itself was applied from the left list.
        return selectedRow < 0 ? entries.get(selectedEntry) : rows(selectedEntry).get(selectedRow);
    }

    @Override
    public String getCode() {
        return selected() == null ? "" : code(selected());
    }

    @Override
    public String getTitle() {
        // An applied entry with an empty code counts as no choice, so the title is null.
        return getCode().isEmpty() ? null : selected().getName();
    }

    @Override
    protected View createView(Context context) {
        view = View.inflate(context, R.layout.menu_expand_two_lists, null);
        // Hidden because every tap applies at once.
        view.findViewById(R.id.expand_buttons).setVisibility(View.GONE);
        list(R.id.expand_left, entryAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped entry becomes the shown one even when it is applied straight away.
                shown = position;
                if (rows(position).isEmpty()) {
                    select(position, -1);
                } else {
                    show();
                }
            }
        });
        list(R.id.expand_right, rowAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(shown, position);
            }
        });
        return view;
    }

    /**
     * Applies the choice and tells the listener: a station as a place, anything else as a district.
     */
    private void select(int entry, int row) {
        selectedEntry = entry;
        selectedRow = row;
        show();
        DistinctBlockOptionBean option = selected();
        if (listener == null) {
            return;
        }
        if (entry >= districtCount) {
            // For a line, position is the station's index among that line's stations.
            listener.onPlaceSelected(code(option), option.getName(), option.getLongitude(), option.getLatitude(), row);
        } else {
            // E.g. the third district with no blocks passes position 2; its first block tapped on
            // the right passes 1, since row 0 is the district itself.
            listener.onDistrictSelected(option, row < 0 ? entry : row);
        }
    }

    @Override
    protected void refresh() {
        // Reopening shows the applied entry's rows, dropping any entry that was browsed without a
        // choice.
        shown = selectedEntry;
        show();
    }

    private void show() {
        List<String> names = new ArrayList<String>();
        for (DistinctBlockOptionBean entry : entries) {
            names.add(entry.getName());
        }
        entryAdapter.set(names, shown);
        List<String> rowNames = new ArrayList<String>();
        for (DistinctBlockOptionBean row : rows(shown)) {
            rowNames.add(row.getName());
        }
        // E.g. with block 2 of district 0 applied, browsing a line marks no row on the right.
        rowAdapter.set(rowNames, shown == selectedEntry ? selectedRow : -1);
    }

    public interface OnSelectListener {
        void onDistrictSelected(DistinctBlockOptionBean distinctBlockOptionBean, int position);

        void onPlaceSelected(String code, String name, Double longitude, Double latitude, int position);
    }
}
