/*
 * Forms a tree of one type: an entry's blocks list holds child entries of the same class. The code
 * is kept in the nested ChildBean, not on this object.
 */
package cn.com.dradafen.house.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A district with its blocks, or a subway line with its stations; a block or station is one too,
 * with its place (longitude, latitude) when known. The code is in data.
 */
public class DistinctBlockOptionBean implements Serializable {

    private String name;
    private ChildBean data;
    private List<DistinctBlockOptionBean> blocks;
    /**
     * longitude and latitude are boxed Doubles, so an unknown place stays null rather than 0;
     * callers must check before unboxing.
     */
    private Double longitude;
    private Double latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChildBean getData() {
        return data;
    }

    public void setData(ChildBean data) {
        this.data = data;
    }

    public List<DistinctBlockOptionBean> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<DistinctBlockOptionBean> blocks) {
        this.blocks = blocks;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
