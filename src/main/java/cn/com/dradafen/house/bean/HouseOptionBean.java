/*
 * Carries the filter-menu option lists as twelve independent lists with plain getters and setters.
 * Nothing is computed, checked or defaulted, so a list that was never set stays null and a reader
 * must treat null as no rows. The bean is Serializable, so every element type must be Serializable
 * too, or a copy by serialization or a pass through an Intent fails.
 */
package cn.com.dradafen.house.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The rows of the house filter menus: districts, business types, prices, sorts, areas, levels,
 * shop types and sources.
 */
public class HouseOptionBean implements Serializable {

    /**
     * District rows use their own nested type; every other list holds ChildBean rows.
     */
    private List<DistinctBlockOptionBean> distinct_block_option;
    private List<ChildBean> business_estate;
    /**
     * Prices come in three separate lists (this one, shop rent and office rent). None is derived
     * from another, so a menu must read the list that matches its house kind.
     */
    private List<ChildBean> html_price;
    private List<ChildBean> rent_shopprice;
    private List<ChildBean> rent_officeprice;
    /**
     * Sale and rent listings each have their own sort rows, and neither list falls back to the
     * other when empty.
     */
    private List<ChildBean> html_sale_orderby;
    private List<ChildBean> html_rent_orderby;
    /**
     * Office and shop areas are separate lists, each read on its own.
     */
    private List<ChildBean> office_area;
    private List<ChildBean> office_level;
    private List<ChildBean> shop_area;
    private List<ChildBean> shop_type;
    private List<ChildBean> source_from;

    /**
     * Each getter hands out the stored list itself rather than a copy, so a change made through
     * one reader is seen by every holder of this bean.
     */
    public List<DistinctBlockOptionBean> getDistinct_block_option() {
        return distinct_block_option;
    }

    public void setDistinct_block_option(List<DistinctBlockOptionBean> distinct_block_option) {
        this.distinct_block_option = distinct_block_option;
    }

    public List<ChildBean> getBusiness_estate() {
        return business_estate;
    }

    public void setBusiness_estate(List<ChildBean> business_estate) {
        this.business_estate = business_estate;
    }

    public List<ChildBean> getHtml_price() {
        return html_price;
    }

    public void setHtml_price(List<ChildBean> html_price) {
        this.html_price = html_price;
    }

    public List<ChildBean> getRent_shopprice() {
        return rent_shopprice;
    }

    public void setRent_shopprice(List<ChildBean> rent_shopprice) {
        this.rent_shopprice = rent_shopprice;
    }

    public List<ChildBean> getRent_officeprice() {
        return rent_officeprice;
    }

    public void setRent_officeprice(List<ChildBean> rent_officeprice) {
        this.rent_officeprice = rent_officeprice;
    }

    public List<ChildBean> getHtml_sale_orderby() {
        return html_sale_orderby;
    }

    public void setHtml_sale_orderby(List<ChildBean> html_sale_orderby) {
        this.html_sale_orderby = html_sale_orderby;
    }

    public List<ChildBean> getHtml_rent_orderby() {
        return html_rent_orderby;
    }

    public void setHtml_rent_orderby(List<ChildBean> html_rent_orderby) {
        this.html_rent_orderby = html_rent_orderby;
    }

    public List<ChildBean> getOffice_area() {
        return office_area;
    }

    public void setOffice_area(List<ChildBean> office_area) {
        this.office_area = office_area;
    }

    public List<ChildBean> getOffice_level() {
        return office_level;
    }

    public void setOffice_level(List<ChildBean> office_level) {
        this.office_level = office_level;
    }

    public List<ChildBean> getShop_area() {
        return shop_area;
    }

    public void setShop_area(List<ChildBean> shop_area) {
        this.shop_area = shop_area;
    }

    public List<ChildBean> getShop_type() {
        return shop_type;
    }

    public void setShop_type(List<ChildBean> shop_type) {
        this.shop_type = shop_type;
    }

    public List<ChildBean> getSource_from() {
        return source_from;
    }

    public void setSource_from(List<ChildBean> source_from) {
        this.source_from = source_from;
    }
}
