// Stand-in for the share SDK's WeChat (to a friend) content (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

/**
 * What is shared on WeChat (to a friend).
 */
public class WeiXinShareContent extends BaseShareContent {

    public WeiXinShareContent() {
        super(SHARE_MEDIA.WEIXIN);
    }
}
