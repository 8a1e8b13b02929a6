// Stand-in for the share SDK's listeners (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * The share service's listeners.
 */
public class SocializeListeners {

    /**
     * Told when a share starts and when it ends, with the platform and the status code (200 done).
     */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
