/*
 * Holds a house record: flags and kinds as ints, text and prices as strings, with a nested
 * community, agents and similar houses. List rows read it through HouseRows. A row shows the
 * recommended badge only when is_rec is exactly 1, but the new and consignment badges for any
 * non-zero is_new or is_js. A tradetype of 1 makes priceWithUnit append 万; any other value appends
 * 元/月.
 */
package cn.com.dradafen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A house for sale or rent as the server sends it, in lists and as the detail page's full record.
 */
public class HouseBean implements Serializable {

    public String id;
    public String housetype;
    public int tradetype;
    /**
     * In the commercial list (type 2), HouseRows shows shoptype when this is 4 and officelevel
     * otherwise.
     */
    public int propertype;
    public int iscollection;
    public int is_trade;
    public int is_rec;
    public int is_js;
    public int is_new;
    public int list_show_type;
    public String housetitle;
    public String communityname;
    public String district;
    public String block;
    public String picurl;
    public List<String> picshows;
    public List<HousePicBean> rollpic;
    /**
     * Rows count a house as live unless this is empty or "0".
     */
    public String live;
    public List<String> tagnames;
    public String price;
    public String priceunit;
    public String unitprice;
    public String firstpay;
    public String monthpay;
    public String roomtypemiddle;
    public String model_room;
    public String model_hall;
    /**
     * HouseRows appends 平 to this, e.g. "90" shows as "90平".
     */
    public String buildingarea;
    public String garden_area;
    public String direction;
    public String fitment;
    public String floor;
    public String total_floor;
    public String complete;
    public String shoptype;
    public String officelevel;
    public String house_fee;
    public String expirydate_start;
    public String expirydate_end;
    public String check_code;
    public String house_desc;
    public String pubtime;
    public String checktime;
    public String companyname;
    public String short_name;
    public String touchurl;
    public String more_matehouse;
    public CommunityBean communityinfo;
    public ImAgentBean agentinfo;
    public List<ImAgentBean> agentlist;
    public MatehouseList matehouse_list;

    public String getId() {
        return id;
    }

    public String getCommunityname() {
        return communityname;
    }

    public String getLive() {
        return live;
    }

    public List<HousePicBean> getRollpic() {
        return rollpic;
    }

    /** The similar houses shown under the detail. */
    public static class MatehouseList implements Serializable {
        /**
         * Serializable like the outer class, so the detail record can be serialized whole.
         */
        public List<HouseBean> data;
    }
}
