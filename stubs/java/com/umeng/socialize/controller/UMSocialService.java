// Stand-in for the share SDK's share service (com.umeng.socialize), which no registry serves.
// There is no real share and no network: the panel is a plain list dialog, and a chosen platform
// is reported to the listeners as shared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the content per platform and offers the configured platforms in its share panel.
 */
public class UMSocialService {

    /**
     * The status code of a share done.
     */
    private static final int SHARED = 200;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity;
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);
    private final List<SnsPostListener> listeners = new ArrayList<>();

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    public void registerListener(SnsPostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Shows the share panel: a row per configured platform; a tapped row shares there.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        // forceLogin is ignored here, whereas the SDK first signs the user in to the chosen
        // platform when it is true.
        final List<SHARE_MEDIA> platforms = new ArrayList<>(config.getPlatforms());
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).label;
        }
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(platforms.get(which));
                    }
                }).show();
    }

    private void share(SHARE_MEDIA platform) {
        List<SnsPostListener> told = new ArrayList<>(listeners);
        for (SnsPostListener listener : told) {
            listener.onStart();
        }
        for (SnsPostListener listener : told) {
            listener.onComplete(platform, SHARED, entity);
        }
    }
}
