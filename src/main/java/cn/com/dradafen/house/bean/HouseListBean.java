/*
 * Holds one page of houses with total_rows, the match count over all pages, and total_page, the
 * page count. A caller can compare total_page with its current page number to decide whether to
 * load more. Both counts are 0 until set.
 */
package cn.com.dradafen.house.bean;

import cn.com.dradafen.bean.HouseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a house list with the total counts of matching houses and of pages.
 */
public class HouseListBean implements Serializable {

    private int total_rows;
    private int total_page;
    private List<HouseBean> list;

    public int getTotal_rows() {
        return total_rows;
    }

    public void setTotal_rows(int total_rows) {
        this.total_rows = total_rows;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<HouseBean> getList() {
        return list;
    }

    public void setList(List<HouseBean> list) {
        this.list = list;
    }
}
