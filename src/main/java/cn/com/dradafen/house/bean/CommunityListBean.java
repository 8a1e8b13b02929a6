/*
 * Holds one page of communities with total_rows, the count across all pages. A caller can compare
 * it with how many rows it has loaded to decide whether more remain. data stays null until set.
 */
package cn.com.dradafen.house.bean;

import cn.com.dradafen.bean.CommunityBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the community list with the total count of matching communities.
 */
public class CommunityListBean implements Serializable {

    private int total_rows;
    private List<CommunityBean> data;

    public int getTotal_rows() {
        return total_rows;
    }

    public void setTotal_rows(int total_rows) {
        this.total_rows = total_rows;
    }

    public List<CommunityBean> getData() {
        return data;
    }

    public void setData(List<CommunityBean> data) {
        this.data = data;
    }
}
