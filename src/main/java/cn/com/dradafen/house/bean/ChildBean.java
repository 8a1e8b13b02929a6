/*
 * Holds one filter choice, a display name and a query code, set and read through accessors.
 * DistinctBlockOptionBean keeps its code in one of these.
 */
package cn.com.dradafen.house.bean;

import java.io.Serializable;

/**
 * One row of a filter menu: its name and the code it adds to the query ("" for 不限).
 */
public class ChildBean implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
