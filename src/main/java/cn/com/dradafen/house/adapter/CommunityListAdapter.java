/*
 * Feeds the community list from a list of CommunityBean, which setData can replace. Rows are
 * item_community layouts, reused when recycled. Each row shows the picture, the name, the district
 * and block, and the average price. District and block are joined with "-", and one alone shows
 * without the dash. getItem returns the typed bean, so callers get a CommunityBean without a cast.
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
import cn.com.dradafen.bean.CommunityBean;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;

import java.util.List;

/**
 * Rows of the community list: picture, name, district-block and average price; an item is its
 * CommunityBean.
 */
public class CommunityListAdapter extends BaseAdapter {

    private Context context;
    private List<CommunityBean> communities;

    public CommunityListAdapter(Context context, List<CommunityBean> communities) {
        this.context = context;
        this.communities = communities;
    }

    /**
     * Swaps the reference and redraws the list at once; passing null empties the list.
     */
    public void setData(List<CommunityBean> communities) {
        this.communities = communities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return communities == null ? 0 : communities.size();
    }

    @Override
    public CommunityBean getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false);
        }
        // For avgprice "18000" with a null priceunit, the price line reads "18000". An empty
        // avgprice or "0" reads 暂无均价.
        CommunityBean bean = getItem(position);
        ImageBrowseLoader.getInstance(context).load(bean.picurl, (ImageView) convertView.findViewById(R.id.img));
        ((TextView) convertView.findViewById(R.id.community_name)).setText(bean.communityname);
        ((TextView) convertView.findViewById(R.id.district)).setText(HouseRows.join("-", bean.district, bean.block));
        // A community without a price yet shows 暂无均价 instead of an empty figure.
        ((TextView) convertView.findViewById(R.id.price)).setText(TextUtils.isEmpty(bean.avgprice)
                || "0".equals(bean.avgprice) ? "暂无均价" : bean.avgprice + HouseRows.text(bean.priceunit));
        return convertView;
    }
}
