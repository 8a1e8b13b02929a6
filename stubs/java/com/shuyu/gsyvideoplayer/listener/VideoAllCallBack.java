// Stand-in for the video player's callback (com.shuyu.gsyvideoplayer), which no registry serves.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Told when a video is ready to play and when it has played to its end.
 */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);
}
