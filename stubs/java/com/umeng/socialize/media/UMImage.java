// Stand-in for the share SDK's image (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A picture to share: a url or a drawable.
 */
public class UMImage {

    public final String url;
    public final int resId;

    /**
     * The context is ignored here, unlike the SDK's.
     */
    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
