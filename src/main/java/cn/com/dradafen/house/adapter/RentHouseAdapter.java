/*
 * Binds rent rows: HouseRows shows 元/月 when a house names no unit and uses the jizu drawable as
 * the consignment mark. All other binding is inherited.
 */
package cn.com.dradafen.house.adapter;

import android.content.Context;

import cn.com.dradafen.R;
import cn.com.dradafen.bean.HouseBean;

import java.util.List;

/**
 * Rows of houses for rent: price in 元/月, consignment marked 寄租.
 */
public class RentHouseAdapter extends HouseRows {

    public RentHouseAdapter(Context context, int type, List<HouseBean> list) {
        super(context, type, list);
    }

    @Override
    String defaultUnit() {
        return "元/月";
    }

    @Override
    int consignmentMark() {
        return R.drawable.jizu;
    }
}
