/*
 * Backs a grid with a list of HouseBean, inflating item_live_house or reusing a recycled cell.
 * Each cell loads the picture and shows the title and the price with HouseRows.priceWithUnit. The
 * third line depends on inCommunity. A null list shows an empty grid. The list is held by
 * reference, so changes to it appear once notifyDataSetChanged is called.
 */
package cn.com.dradafen.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dradafen.R;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.house.adapter.HouseRows;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;

import java.util.List;

/**
 * The grid of houses with a live video.
 */
public class LiveHouseAdapter extends BaseAdapter {

    private Context context;
    private List<HouseBean> houses;
    /** In a community's page the rooms and area stand where other pages show the community. */
    private boolean inCommunity;

    public LiveHouseAdapter(Context context, List<HouseBean> houses, boolean inCommunity) {
        this.context = context;
        this.houses = houses;
        this.inCommunity = inCommunity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never asks for a position in it.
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
                : LayoutInflater.from(context).inflate(R.layout.item_live_house, parent, false);
        final HouseBean bean = houses.get(position);
        // Every field is set on each call, so a recycled cell keeps nothing from its previous
        // house.
        ImageBrowseLoader.getInstance(context).load(bean.picurl, (ImageView) view.findViewById(R.id.img));
        ((TextView) view.findViewById(R.id.house_title)).setText(bean.housetitle);
        ((TextView) view.findViewById(R.id.room_type)).setText(!inCommunity ? bean.communityname
                : HouseRows.roomsAndArea(bean));
        ((TextView) view.findViewById(R.id.price)).setText(HouseRows.priceWithUnit(bean));
        return view;
    }
}
