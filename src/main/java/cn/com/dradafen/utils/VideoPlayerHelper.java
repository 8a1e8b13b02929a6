/*
 * Drives one GSY list player for a screen and, when released, posts the watched seconds of a live
 * video to the play-report endpoint. Callers set the live id, type and start time before release,
 * because the report uses whatever values are held then. play may be called many times, and each
 * call replaces the player's callback. The screen also forwards its rotation and network changes
 * here.
 */
package cn.com.dradafen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import cn.com.dradafen.utils.http.ApiUrl;
import cn.com.dradafen.utils.http.HttpClient;
import com.loopj.android.http.RequestParams;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Plays a screen's videos in its player and reports the played time of a live video to the server.
 */
public class VideoPlayerHelper {

    public interface VideoPreparedListener {
        void onPrepared();
    }

    public interface VideoCompleteListener {
        void onComplete();
    }

    private final Activity activity;
    private final ListGSYVideoPlayer player;
    /**
     * Both start empty, so a report sent before they are set carries an empty liveid and type.
     */
    private String liveId = "";
    private String type = "";
    /**
     * Zero until set; a zero or negative start skips the report.
     */
    private long startTime;

    public VideoPlayerHelper(Activity activity, ListGSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    public VideoPlayerHelper setLiveId(String liveId) {
        this.liveId = liveId;
        return this;
    }

    /**
     * The kind of video reported: "1" a community's, "2" a house's.
     */
    public VideoPlayerHelper setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * When the video started playing (System.currentTimeMillis()).
     */
    public VideoPlayerHelper setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public void play(String url, String title, VideoPreparedListener preparedListener) {
        play(url, title, preparedListener, null);
    }

    public void play(String url, String title, final VideoPreparedListener preparedListener,
                     final VideoCompleteListener completeListener) {
        // The player is made visible first, so a hidden player shows once playback begins.
        player.setVisibility(View.VISIBLE);
        player.setUp(url, true, title);
        // Only the prepared and auto-complete events are forwarded. Either listener may be null,
        // and a later play call swaps this callback for a new one.
        player.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
        });
        player.startPlayLogic();
    }

    /**
     * Stops the player; a video it had started gets its played time reported.
     */
    public void release() {
        // The state is read before release, so release cannot change what is tested. A player
        // still in its normal state never started, and sends no report.
        boolean started = player.getCurrentState() != StandardGSYVideoPlayer.CURRENT_STATE_NORMAL;
        player.release();
        if (!started || startTime <= 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("liveid", liveId);
        params.put("type", type);
        // Whole seconds since the start time: a start 125,400 ms ago gives "125". Every callback
        // is empty, so a failed report is neither retried nor shown.
        params.put("time", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        new HttpClient(activity).post(ApiUrl.getUrl(ApiUrl.PLAY_REPORT), params, new HttpClient.ApiRequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Rotation turns the full window on or off while a video started and the screen is in front.
     */
    public void onConfigurationChanged(Configuration newConfig, boolean started, boolean paused) {
        // Both flags come from the caller. Only a started video on a screen in front hands the
        // change on to the player.
        if (started && !paused) {
            player.onConfigurationChanged(activity, newConfig, null);
        }
    }

    /**
     * On a mobile network a playing video pauses, and the user is told.
     */
    public void onNetworkChanged() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as not mobile, so nothing is
        // paused. Only a video in the playing state is paused.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE
                && player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) {
            player.onVideoPause();
            Toast.makeText(activity, "当前为移动网络，视频已暂停", Toast.LENGTH_SHORT).show();
        }
    }
}
