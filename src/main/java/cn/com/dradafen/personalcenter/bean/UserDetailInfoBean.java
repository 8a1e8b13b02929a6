/*
 * Holds a user's account fields as public strings that any code can set directly. Getters exist
 * only for the head picture url, user name and token, and nothing is checked or defaulted.
 */
package cn.com.dradafen.personalcenter.bean;

import java.io.Serializable;

/**
 * A user's account details, with the third-party login it is bound to.
 */
public class UserDetailInfoBean implements Serializable {

    /**
     * The third-party login: "2" Sina Weibo, "3" WeChat.
     */
    public String third_source;
    public String openid;
    public String headurl;
    public String username;
    public String token;

    public String getHeadurl() {
        return headurl;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
