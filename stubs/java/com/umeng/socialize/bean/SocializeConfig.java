// Stand-in for the share SDK's config (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The platforms the share panel offers, in its order, and the SSO handlers by request code.
 */
public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<>(Arrays.asList(SHARE_MEDIA.values()));
    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<>();

    public void removePlatform(SHARE_MEDIA... medias) {
        platforms.removeAll(Arrays.asList(medias));
    }

    /**
     * The given platforms come first, in this order; the others follow.
     */
    public void setPlatformOrder(SHARE_MEDIA... medias) {
        List<SHARE_MEDIA> first = new ArrayList<>(Arrays.asList(medias));
        first.retainAll(platforms);
        platforms.removeAll(first);
        platforms.addAll(0, first);
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
