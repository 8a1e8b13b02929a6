package cn.com.dradafen.house.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The option data shipped with the app (assets/option.json): the menus' rows and the subway lines.
 */
public class OptionDataBean implements Serializable {

    private HouseOptionBean house_option;
    private List<DistinctBlockOptionBean> subway_data;

    public HouseOptionBean getHouse_option() {
        return house_option;
    }

    public void setHouse_option(HouseOptionBean house_option) {
        this.house_option = house_option;
    }

    public List<DistinctBlockOptionBean> getSubway_data() {
        return subway_data;
    }

    public void setSubway_data(List<DistinctBlockOptionBean> subway_data) {
        this.subway_data = subway_data;
    }
}
