/*
 * Lists a community's pushed houses in item_adspace rows, reusing recycled rows. Each row shows
 * the picture, title, rooms and area, and the price with its trade's unit. It also shows a line
 * with the agent and the company. The HouseRows helpers drop empty parts. A null list counts as
 * empty.
 */
package cn.com.dradafen.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dradafen.R;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;

import java.util.List;

/**
 * The houses agents push on a community page.
 */
public class AdspaceAdapter extends BaseAdapter {

    private Context context;
    private List<HouseBean> houses;

    public AdspaceAdapter(Context context, List<HouseBean> houses) {
        this.context = context;
        this.houses = houses;
    }

    @Override
    public int getCount() {
        return houses == null ? 0 : houses.size();
    }

    @Override
    public Object getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_adspace, parent, false);
        final HouseBean bean = houses.get(position);
        // The agent line takes the company from the house's companyname, not from agentinfo. For
        // example, username "A" with an empty companyname reads "A 独立经纪人", and a house without
        // agentinfo gets an empty line.
        ImageBrowseLoader.getInstance(context).load(bean.picurl, (ImageView) view.findViewById(R.id.img));
        ((TextView) view.findViewById(R.id.house_title)).setText(HouseRows.text(bean.housetitle));
        ((TextView) view.findViewById(R.id.room_type)).setText(HouseRows.roomsAndArea(bean));
        ((TextView) view.findViewById(R.id.price)).setText(HouseRows.priceWithUnit(bean));
        // An agent's own house names its company, or 独立经纪人 without one.
        ((TextView) view.findViewById(R.id.agent)).setText(bean.agentinfo == null ? ""
                : HouseRows.join(" ", bean.agentinfo.username,
                TextUtils.isEmpty(bean.companyname) ? "独立经纪人" : bean.companyname));
        return view;
    }
}
