// Stand-in for the share SDK's mail content (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What is shared by mail.
 */
public class MailShareContent extends BaseShareContent {

    public MailShareContent() {
        super(SHARE_MEDIA.EMAIL);
    }
}
