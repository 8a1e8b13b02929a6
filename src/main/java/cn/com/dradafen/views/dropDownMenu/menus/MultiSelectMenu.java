/*
 * Shows a list of items the user can check several at a time, with reset and submit buttons. The
 * caller's list is held directly, and each row tap flips that item's select flag and redraws
 * through MultiMenuAdapter. Submit records the items in backupItems and passes the checked ones to
 * onOptionSelected, and restoreSelection rebuilds the list from backupItems. The content view must
 * exist before reset, clearSelection or restoreSelection run, since they reach the adapter through
 * menuLv.
 */
package cn.com.dradafen.views.dropDownMenu.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.dradafen.R;
import cn.com.dradafen.utils.UiUtils;
import cn.com.dradafen.views.dropDownMenu.BaseMenu;
import cn.com.dradafen.views.dropDownMenu.DropDownMenuOption;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MultiSelectMenu extends BaseMenu {

    @Bind(R.id.menu_multi_lv)
    ListView menuLv;


    /**
     * Same list object the caller passed in and the adapter reads, so changes here show in both.
     */
    private ArrayList<SimpleMenuItem> items;
    /**
     * Items as of the last submit, or a copy of the starting list before any submit;
     * restoreSelection refills items from it.
     */
    private ArrayList<SimpleMenuItem> backupItems;
    private String title;
    private String key;


    public MultiSelectMenu(String title, String key, List<SimpleMenuItem> items) {

        // The casts require the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        backupItems = UiUtils.copyList((ArrayList<SimpleMenuItem>) items);
        this.items = (ArrayList<SimpleMenuItem>) items;
        this.title = title;
        this.key = key;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.menu_multi_select, null);

        ButterKnife.bind(this, root);
        final MultiMenuAdapter adapter = new MultiMenuAdapter(getContext(), items);
        menuLv.setAdapter(adapter);
        menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles only the tapped row; nothing is reported until submit.
                items.get(position).setSelect(!items.get(position).isSelect());
                adapter.notifyDataSetChanged();
            }
        });

        return root;
    }

    @Override
    protected String getDefaultTitle() {
        return title;
    }

    @OnClick({R.id.menu_multi_reset_btn, R.id.menu_multi_submit_btn})
    public void onClickListener(View v) {

        switch (v.getId()) {
            case R.id.menu_multi_reset_btn:

                reset();
                break;
            case R.id.menu_multi_submit_btn:
                submit(items);
                break;
        }
    }

    /**
     * Collects the checked items in list order and reports them under the menu title, or reports a
     * null option when none is checked. For example, three items with the first and third checked
     * give an option under key holding those two items. backupItems is refilled with the same item
     * objects passed in, not copies.
     */
    public void submit(List<SimpleMenuItem> items) {
        List<SimpleMenuItem> selectedItems = new ArrayList<>();
        backupItems.clear();
        for (SimpleMenuItem item : items) {
            if (item.isSelect())
                selectedItems.add(item);
            backupItems.add(item);
        }

        onOptionSelected(title, selectedItems.size() > 0 ? new DropDownMenuOption(key, selectedItems) : null);
    }

    /**
     * Unchecks every item and redraws, without calling onOptionSelected or touching backupItems.
     */
    private void reset() {
        for (int i = 0; i < items.size(); i++)
            items.get(i).setSelect(false);

        ((MultiMenuAdapter) menuLv.getAdapter()).notifyDataSetChanged();
    }


    @Override
    public void clearSelection() {
        super.clearSelection();
        reset();
    }

    // Puts back the selection saved at the last submit
    @Override
    protected void restoreSelection() {
        super.restoreSelection();
        if (items != null && backupItems != null) {
            // Clearing and refilling the same list object keeps the adapter, which holds that
            // list, in step.
            items.clear();
            items.addAll(UiUtils.copyList(backupItems));
            ((MultiMenuAdapter) menuLv.getAdapter()).notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SimpleMenuItem> getItems(){
        return items;
    }

    class MultiMenuAdapter extends BaseAdapter {

        private Context context;
        private List<SimpleMenuItem> items;

        public MultiMenuAdapter(Context context, List<SimpleMenuItem> items) {

            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // A recycled row already carries its holder in its tag, so inflation and view lookup
            // happen only for new rows.
            if (convertView == null) {

                convertView = View.inflate(context, R.layout.item_menu_multi, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            SimpleMenuItem item = items.get(position);

            vh.itemMenuMultiTv.setText(item.getName());

            // Checked rows get the red title color and unchecked ones black; the check box mirrors
            // the same flag.
            vh.itemMenuMultiTv
                    .setTextColor(ContextCompat.getColor(context, item.isSelect() ? R.color.title_red : R.color.text_black));

            vh.itemMenuMultiCbo.setChecked(item.isSelect());

            return convertView;
        }


        class ViewHolder {

            @Bind(R.id.item_menu_multi_tv)
            TextView itemMenuMultiTv;

            @Bind(R.id.item_menu_multi_cbo)
            CheckBox itemMenuMultiCbo;

            ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

    }
}
