/*
 * Downloads bitmaps on a shared three-thread pool and posts each result back to the main thread.
 * There the bitmap is set on the view only if that view still waits for the same url. load records
 * the view's latest url in pending before queuing any work, so a view reused for another url
 * ignores an older download when it lands. fetch turns every failure into null, which leaves the
 * placeholder, if any, on screen.
 */
package cn.com.dradafen.utils.imagebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.dradafen.utils.http.ApiUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures over HTTP off the main thread into image views.
 */
public class ImageBrowseLoader {

    private static ImageBrowseLoader instance;
    /**
     * Shared by every load: at most three downloads run at once, and the rest wait in the pool's
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The url each view waits for (main thread only): a reused view shows only its latest.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    /**
     * Created lazily under the class lock, so all callers share one loader and one pending map.
     */
    public static synchronized ImageBrowseLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageBrowseLoader();
        }
        return instance;
    }

    public void load(String url, ImageView view) {
        load(url, view, 0);
    }

    /**
     * Shows the placeholder (a drawable id, 0 for none) until the picture comes, or if it fails.
     */
    public void load(final String url, final ImageView view, int placeholder) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // Recorded even for an empty url, so a download this view started earlier for another url
        // is dropped when it arrives.
        pending.put(view, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, like the put in load, so pending needs no lock.
                        // E.g. a view asked for a and then b shows only b, even if a arrives last.
                        if (bitmap != null && url.equals(pending.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null on a bad url, a timeout, an HTTP error or data that decodeStream cannot read as
     * an image; the caller then keeps what is shown.
     */
    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrl.route(url)).openConnection();
            // Ten seconds to connect and another ten for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
