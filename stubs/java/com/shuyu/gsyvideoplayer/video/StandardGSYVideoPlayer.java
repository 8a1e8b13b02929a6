// Stand-in for the video player (com.shuyu.gsyvideoplayer), which no registry serves. It decodes
// nothing: it keeps its state (url, title, playing or paused, position by the clock, full window)
// and shows the state as text.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * A video player view: set up with a url, started, paused, released.
 */
public class StandardGSYVideoPlayer extends TextView {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    /**
     * The tag of the player that fills the window.
     */
    private static final String FULL = "gsy_full_window";

    private int state = CURRENT_STATE_NORMAL;
    private String url;
    private String title;
    private long position;
    private long playingSince;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the video to play next; one that plays stops.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        release();
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Plays from the start; with nothing to decode, it is prepared at once.
     */
    public void startPlayLogic() {
        position = 0;
        setState(CURRENT_STATE_PLAYING);
        onPrepared();
    }

    public void onPrepared() {
        if (callBack != null) {
            callBack.onPrepared(url, title);
        }
    }

    /**
     * The video has played to its end.
     */
    public void onAutoCompletion() {
        position = getCurrentPositionWhenPlaying();
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (callBack != null) {
            callBack.onAutoComplete(url, title);
        }
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) {
            position = getCurrentPositionWhenPlaying();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * Stops the video; the url stays set up.
     */
    public void release() {
        position = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    public int getCurrentState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Milliseconds played.
     */
    public int getCurrentPositionWhenPlaying() {
        return (int) (state == CURRENT_STATE_PLAYING ? position + SystemClock.uptimeMillis() - playingSince : position);
    }

    /**
     * Landscape puts the player in full window, portrait takes it back.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        setTag(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? FULL : null);
    }

    public boolean isIfCurrentIsFullscreen() {
        return FULL.equals(getTag());
    }

    /**
     * Takes the context's full-window player back; false when there is none.
     */
    public static boolean backFromWindowFull(Context context) {
        View full = ((Activity) context).getWindow().getDecorView().findViewWithTag(FULL);
        if (full == null) {
            return false;
        }
        full.setTag(null);
        return true;
    }

    private void setState(int state) {
        this.state = state;
        playingSince = SystemClock.uptimeMillis();
        setText(state == CURRENT_STATE_NORMAL ? "" : (state == CURRENT_STATE_PLAYING ? "正在播放："
                : state == CURRENT_STATE_PAUSE ? "已暂停：" : "播放完毕：") + title);
    }
}
