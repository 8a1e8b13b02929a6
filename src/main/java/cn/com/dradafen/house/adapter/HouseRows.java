/*
 * Binds house list rows for the sale and rent subclasses, which supply only the fallback unit and
 * the consignment drawable. getView inflates or reuses listitem_house. It resets every badge, text
 * and tag so a reused row keeps nothing from its last house, and it picks the room line by list
 * type. The static helpers text, roomsAndArea, priceWithUnit and join also serve the live,
 * pushed-house and community adapters. join drops empty parts, so rows never show a dangling
 * separator.
 */
package cn.com.dradafen.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dradafen.R;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.utils.UiUtils;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of layout listitem_house, shared by the sale and rent lists, which give the unit and mark.
 */
public abstract class HouseRows extends BaseAdapter {

    /** The list kind: 2 is the commercial (shop and office) list. */
    protected int type;
    protected Context context;
    /**
     * Never null, because the constructor swaps null for an empty list. getList returns this same
     * list, so callers can add to it and then call notifyDataSetChanged.
     */
    private List<HouseBean> list;

    /**
     * Package-private, so only adapters in this package can extend it.
     */
    HouseRows(Context context, int type, List<HouseBean> list) {
        this.context = context;
        this.type = type;
        this.list = list == null ? new ArrayList<HouseBean>() : list;
    }

    /** The unit shown when the house names none: 万 for sale, 元/月 for rent. */
    abstract String defaultUnit();

    /** The consignment mark: 寄售 for sale, 寄租 for rent. */
    abstract int consignmentMark();

    public List<HouseBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listitem_house, parent, false);
        HouseBean bean = list.get(position);
        ImageBrowseLoader.getInstance(context).load(bean.picurl, (ImageView) view.findViewById(R.id.img));
        // The live badge shows unless live is empty or "0". Recommended needs is_rec exactly 1,
        // while new and consignment take any non-zero value.
        show(view, R.id.live, !TextUtils.isEmpty(bean.live) && !"0".equals(bean.live));
        show(view, R.id.renzheng_layout, bean.is_rec == 1);
        show(view, R.id.xintui, bean.is_new != 0);
        show(view, R.id.jishou, bean.is_js != 0);
        // The subclass's drawable is applied on every bind, whether or not the mark shows.
        view.findViewById(R.id.jishou).setBackgroundResource(consignmentMark());
        // These rows always hide the phone view.
        view.findViewById(R.id.phone).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.house_title)).setText(text(bean.housetitle));
        ((TextView) view.findViewById(R.id.district)).setText(join("-", bean.district, bean.block));
        // Shops and offices have no rooms: their area comes with the shop type or office level.
        ((TextView) view.findViewById(R.id.room_type)).setText(type == 2
                ? join(" ", area(bean), bean.propertype == 4 ? bean.shoptype : bean.officelevel)
                : roomsAndArea(bean));
        ((TextView) view.findViewById(R.id.price)).setText(text(bean.price));
        ((TextView) view.findViewById(R.id.unit)).setText(TextUtils.isEmpty(bean.priceunit) ? defaultUnit() : bean.priceunit);
        LinearLayout tags = (LinearLayout) view.findViewById(R.id.tagnames);
        // Cleared first because a reused row still holds the previous house's tags.
        tags.removeAllViews();
        if (bean.tagnames != null) {
            for (String tag : bean.tagnames) {
                UiUtils.addTagView(context, LayoutInflater.from(context), tags, tag);
            }
        }
        return view;
    }

    private static void show(View row, int id, boolean visible) {
        // Throws if the row lacks the id, so listitem_house must keep all of these views.
        row.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The text, or "" for none. */
    public static String text(String s) {
        return s == null ? "" : s;
    }

    /** The area as rows show it, e.g. "90平", or null for none. */
    private static String area(HouseBean bean) {
        // For example, "90" gives "90平". A null result lets join drop the area, so a commercial
        // row with only a shoptype shows just the type.
        return TextUtils.isEmpty(bean.buildingarea) ? null : bean.buildingarea + "平";
    }

    /** The rooms and the area as rows show them, e.g. "3室2厅 90平". */
    public static String roomsAndArea(HouseBean bean) {
        // Either part may be missing: a null roomtypemiddle with area "90" gives "90平", and with
        // both missing the result is "".
        return join(" ", bean.roomtypemiddle, area(bean));
    }

    /** The price with the unit of its trade, e.g. "320万" or "3500元/月". */
    public static String priceWithUnit(HouseBean bean) {
        // Ignores priceunit: tradetype 1 always appends 万 and every other value 元/月. A null price
        // gives the unit alone.
        return text(bean.price) + (bean.tradetype == 1 ? "万" : "元/月");
    }

    /** The non-empty parts joined with the separator, e.g. "浦东-陆家嘴". */
    public static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes only between kept parts: join("-", "A", null, "B") builds
                // "A", then "A-B".
                joined.append(joined.length() > 0 ? separator : "").append(part);
            }
        }
        return joined.toString();
    }
}
