/*
 * Holds an agent record with every value, counts included, as strings. AdspaceAdapter shows
 * username next to the house's company name.
 */
package cn.com.dradafen.bean;

import java.io.Serializable;

/**
 * An agent with the chat account and listing counts shown beside a house or community.
 */
public class ImAgentBean implements Serializable {

    public String agentid;
    public String im_id;
    public String im_status;
    public String username;
    public String picurl;
    public String phone;
    public String companyname;
    public String shopname;
    public String district;
    public String block;
    public String usermainhome;
    public String sale_count;
    public String rent_count;
    public String trade_count;
}
