/*
 * Holds twelve string values describing a user as a mutable bean, each read and written only
 * through its own getter and setter pair. Nothing is computed, checked or shared beyond the
 * instance, so callers may set fields in any order and read them back unchanged.
 */
package cn.com.dradafen.rongCloud.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until its
 * setter is called.
 */
public class ImUserInfo {

    /**
     * Values are stored as given: no setter trims, validates or rejects null, so an empty or null
     * value reads back exactly as written.
     */
    private String meifang;
    private String imid;
    private String citycode;
    private String tpl;
    private String username;
    private String mycommunity;
    private String housetype;
    private String agentid;
    private String companyname;
    private String rid;
    private String picurl;

    public String getImid() {
        return imid;
    }

    public String getAgentid() {
        return agentid;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getHousetype() {
        return housetype;
    }

    public String getMeifang() {
        return meifang;
    }

    public String getMycommunity() {
        return mycommunity;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getRid() {
        return rid;
    }

    /**
     * Reads role, which is declared at the end of the class; Java lets methods use a field
     * declared later in the body.
     */
    public String getRole() {
        return role;
    }

    public String getTpl() {
        return tpl;
    }

    public String getUsername() {
        return username;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setHousetype(String housetype) {
        this.housetype = housetype;
    }

    public void setMeifang(String meifang) {
        this.meifang = meifang;
    }

    public void setMycommunity(String mycommunity) {
        this.mycommunity = mycommunity;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Declared after the methods, but it behaves like the other fields, so moving it up among them
     * changes nothing.
     */
    private String role;
}
