/*
 * Binds sale rows: HouseRows shows 万 when a house names no unit and uses the jishou drawable as
 * the consignment mark. All other binding is inherited.
 */
package cn.com.dradafen.house.adapter;

import android.content.Context;

import cn.com.dradafen.R;
import cn.com.dradafen.bean.HouseBean;

import java.util.List;

/**
 * Rows of houses for sale: price in 万, consignment marked 寄售.
 */
public class SaleHouseAdapter extends HouseRows {

    public SaleHouseAdapter(Context context, int type, List<HouseBean> list) {
        super(context, type, list);
    }

    @Override
    String defaultUnit() {
        return "万";
    }

    @Override
    int consignmentMark() {
        return R.drawable.jishou;
    }
}
