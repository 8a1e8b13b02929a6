/*
 * Holds a community record as the server sends it, mostly as strings, including prices and counts.
 * Because avgprice is text, callers compare text: CommunityListAdapter treats an empty or "0"
 * avgprice as having no price. Nested types hold the school district and the videos. HouseBean
 * lists hold the live houses and the pushed houses. Every nested type is Serializable too, so a
 * whole record, with its nearby communities, can be written out in one piece.
 */
package cn.com.dradafen.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A community (小区) as the server sends it, in lists and as the detail page's full record.
 */
public class CommunityBean implements Serializable {

    public String sinaid;
    public String communityname;
    public String communityaddress;
    public String district;
    public String block;
    public String picurl;
    public List<String> communityimg;
    public String iscollection;
    public String avgprice;
    public String priceunit;
    public String ratesign;
    public String gouprate;
    public List<String> chartmonth;
    public List<String> avgpricelist;
    public String propertytype;
    public String deliverdate;
    public String propertymanagementfee;
    public String developername;
    public String propertymanagement;
    public String plotratio;
    public String greeningrate;
    public String apartmentamount;
    public String parkingamount;
    public String licence;
    public List<String> picxqlist;
    public List<String> picfxlist;
    public String live;
    public String utype;
    public String tourl;
    public String touchurl;
    /** Keeps the server's key order, which the on-sale row follows. */
    public LinkedHashMap<String, String> housedistribute;
    public String salecount;
    public String rentcount;
    /**
     * SchoolInfo and HomeVideo implement Serializable themselves, which Java requires for this
     * outer record to serialize without error.
     */
    public SchoolInfo schoolinfo;
    public String baidu_x;
    public String baidu_y;
    /**
     * Nearby communities use this same type, so each may carry its own nested lists.
     */
    public List<CommunityBean> nearbycommunity;
    public String show_videolist;
    public List<HomeVideo> homevideolist;
    /**
     * livelist and adspace reuse HouseBean, which is the item type LiveHouseAdapter and
     * AdspaceAdapter bind.
     */
    public List<HouseBean> livelist;
    public List<HouseBean> adspace;

    public String getCommunityname() {
        return communityname;
    }

    public String getRatesign() {
        return ratesign;
    }

    public String getDeliverdate() {
        return deliverdate;
    }

    public String getLive() {
        return live;
    }

    public String getUtype() {
        return utype;
    }

    public String getTourl() {
        return tourl;
    }

    public List<HouseBean> getLivelist() {
        return livelist;
    }

    public List<HouseBean> getAdspace() {
        return adspace;
    }

    /** The school district (学区) the community belongs to. */
    public static class SchoolInfo implements Serializable {
        public String name;
        public String shortname;
        public String address;
        public String pic_url;
    }

    /** One video of the community's video list. */
    public static class HomeVideo implements Serializable {
        public String img_url;
        public String cdate;
        public String title;
        public String ulive_id;
        public String video_url;

        public String getImg_url() {
            return img_url;
        }

        public String getCdate() {
            return cdate;
        }

        public String getTitle() {
            return title;
        }

        public String getUlive_id() {
            return ulive_id;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
