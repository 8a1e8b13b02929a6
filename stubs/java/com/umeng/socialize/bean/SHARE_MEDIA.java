// Stand-in for the share SDK's platform list (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

/**
 * The share platforms, each with the name the share panel shows.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"),
    TENCENT("腾讯微博"), SMS("短信"), EMAIL("邮件");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
