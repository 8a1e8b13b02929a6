/*
 * Holds one carousel slide: HousePicPagerAdapter loads midd_url and makes a slide playable only
 * when type is "live".
 */
package cn.com.dradafen.bean;

import java.io.Serializable;

/**
 * One slide of a picture carousel: a photo ("xq"), a floor plan ("fx") or a live video ("live").
 */
public class HousePicBean implements Serializable {

    public String midd_url;
    public String type;
    public String utype;
    public String tourl;
    public String ulive_id;
}
