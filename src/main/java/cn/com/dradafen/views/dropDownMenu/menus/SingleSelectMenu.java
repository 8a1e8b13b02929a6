/*
 * Shows a list where one item can be chosen. Row taps move the single select flag and either apply
 * the choice at once or, when resetEnabled shows the reset/submit bar, hold it in selectedItem
 * until submit. Every applied choice passes through the onOptionSelected override, which records
 * the chosen key in selectedKey for restoreSelection to mark again. selectByKey applies a choice
 * from code. clearSelection, restoreSelection and selectByKey need the content view to exist,
 * since they use the adapter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.dradafen.R;
import cn.com.dradafen.views.dropDownMenu.BaseMenu;
import cn.com.dradafen.views.dropDownMenu.DropDownMenuOption;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SingleSelectMenu extends BaseMenu {

    @Bind(R.id.menu_single_lv)
    ListView menuLv;
    @Bind(R.id.menu_single_reset_lay)
    LinearLayout resetLay;

    /**
     * Key of the last applied item, or null after a null option; restoreSelection matches against
     * it.
     */
    private String selectedKey;
    private String title;
    private String key;
    private List<SimpleMenuItem> items;
    private boolean resetEnabled;
    /**
     * Choice pending submit when resetEnabled is true; null when nothing is chosen.
     */
    private SimpleMenuItem selectedItem;
    private SingleMenuAdapter adapter;

    /**
     * Defaults resetEnabled to false, so row taps apply the choice immediately.
     */
    public SingleSelectMenu(String title, String key, List<SimpleMenuItem> items) {
        this(title, key, items, false);
    }

    public SingleSelectMenu(String title, String key, List<SimpleMenuItem> items, boolean resetEnabled) {

        this.items = items;
        this.title = title;
        this.key = key;
        this.resetEnabled = resetEnabled;
    }

    /**
     * Starts with an empty item list, which the caller fills through getItems(); resetEnabled false.
     */
    @SuppressLint("ValidFragment")
    public SingleSelectMenu(String title, String key) {
        this.items = new ArrayList<>();
        this.title = title;
        this.key = key;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.menu_single_select, null);
        ButterKnife.bind(this, root);
         // Kept in a field so the click handlers can refresh rows without casting the list's
         // adapter.
         adapter = new SingleMenuAdapter(getContext(), items);
        menuLv.setAdapter(adapter);

        menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With the reset/submit bar the choice waits for submit, otherwise it applies at once
                if (resetEnabled)
                    selectedItem = items.get(position);
                else
                    onOptionSelected(items.get(position).getName(), new DropDownMenuOption(key, items.get(position)));

                // Exactly the tapped row ends selected: tapping position 2 of 4 sets the flags to
                // false, false, true, false.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelect(i == position);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // Without resetEnabled the reset/submit bar is hidden, so taps are the only way to choose.
        resetLay.setVisibility(resetEnabled ? View.VISIBLE : View.GONE);
        return root;
    }


    @OnClick({R.id.menu_single_reset_btn, R.id.menu_single_submit_btn})
    public void onClickListener(View v) {

        switch (v.getId()) {
            case R.id.menu_single_reset_btn:
                // Reset discards the pending choice and the flags but reports nothing; the last
                // applied key stays in selectedKey.
                selectedItem = null;
                for (SimpleMenuItem item : items) {
                    item.setSelect(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_single_submit_btn:
                // With nothing pending, submit reports the default title and a null option, which
                // sets selectedKey to null.
                onOptionSelected(selectedItem != null ? selectedItem.getName() : title, selectedItem != null ? new
                        DropDownMenuOption(key, selectedItem) : null);
                break;
        }
    }

    @Override
    public void onOptionSelected(String title, DropDownMenuOption option) {

        // Every option this class builds holds a SimpleMenuItem as its value, and the cast relies
        // on that.
        selectedKey = option != null ? ((SimpleMenuItem) option.getValue()).getKey() : null;
        super.onOptionSelected(title, option);

    }

    @Override
    protected String getDefaultTitle() {
        return title;
    }


    @Override
    public void clearSelection() {
        // Clears the flags but not selectedKey or selectedItem.
        super.clearSelection();
        for (int i = 0; i < items.size(); i++)
            items.get(i).setSelect(false);

        ((SingleMenuAdapter) menuLv.getAdapter()).notifyDataSetChanged();
    }

    // Marks again the item of the last applied key
    @Override
    protected void restoreSelection() {
        super.restoreSelection();

        // Every item key must be non-null. A null selectedKey clears all flags; if nothing
        // matches, no row is left chosen.
        selectedItem = null;
        for (SimpleMenuItem item : items) {
            item.setSelect(item.getKey().equals(selectedKey));
            if(item.getKey().equals(selectedKey))
                selectedItem=item;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public List<SimpleMenuItem> getItems() {
        return items;
    }

    public void selectByKey(String key) {
        // This local shadows the field, so a pending submit choice is left as it is.
        SimpleMenuItem selectedItem = null;
        // An unknown key clears every flag and reports nothing. A match is applied at once, even
        // when the reset/submit bar is shown.
        for (SimpleMenuItem item : items) {
            item.setSelect(item.getKey().equals(key));
            if (item.getKey().equals(key))
                selectedItem = item;
        }

        ((SingleMenuAdapter) menuLv.getAdapter()).notifyDataSetChanged();

        if (selectedItem != null) {
            onOptionSelected(selectedItem.getName(), new DropDownMenuOption(this.key, selectedItem));
        }
    }


    /**
     * Reads the same list object as the menu, so flag changes show after notifyDataSetChanged.
     */
    class SingleMenuAdapter extends BaseAdapter {

        private Context context;
        private List<SimpleMenuItem> items;

        public SingleMenuAdapter(Context context, List<SimpleMenuItem> items) {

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
            // Recycled rows reuse the holder stored in their tag.
            if (convertView == null) {

                convertView = View.inflate(context, R.layout.item_menu_single, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            SimpleMenuItem item = items.get(position);

            vh.itemMenuSingleTv.setText(item.getName());

            // Only the text color marks the chosen row: red when selected, black otherwise.
            vh.itemMenuSingleTv
                    .setTextColor(ContextCompat.getColor(context, item.isSelect() ? R.color.title_red : R.color.text_black));


            return convertView;
        }


        class ViewHolder {

            @Bind(R.id.item_menu_single_tv)
            TextView itemMenuSingleTv;


            ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

    }
}
