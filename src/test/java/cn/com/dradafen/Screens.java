/*
 * Helpers that drive Robolectric screens against the replacement server. start runs the server and
 * builds an activity through its whole start-up; idle and await run the main looper so posted
 * server answers and view updates take effect. failing points the server setting, for one request,
 * at a port nothing listens on. firstPicture reads the first carousel image so a check can compare
 * it.
 */
package cn.com.dradafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.dradafen.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import java.util.function.BooleanSupplier;

/**
 * Starts screens as Android starts them, against the replacement server on loopback, and waits
 * for the server's answers to reach the main thread.
 */
public class Screens {

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ReplacementServer.start();
        // setup() takes the activity through create, start and resume, as opening the screen
        // would.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs only what is queued on the main looper now; work queued later needs another call,
        // which await makes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the request with the server setting pointed at a closed port, waits for the failure's
     * toast and points the setting back at the server.
     */
    public static void failing(Runnable request) throws IOException {
        String server = System.getProperty("api.server");
        // Port 0 takes a free port; closing it at once leaves a port that refuses connections.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        request.run();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Runs after await returns, whether the toast came or the 5 s ran out.
        System.setProperty("api.server", server);
    }

    /**
     * The picture of the first slide of the page's carousel (R.id.viewPager), or null until one came.
     */
    public static Bitmap firstPicture(Activity page) {
        ViewGroup slide = (ViewGroup) ((ViewGroup) page.findViewById(R.id.viewPager)).getChildAt(0);
        // Null while the carousel has no slide yet.
        Drawable picture = slide == null ? null : ((ImageView) slide.getChildAt(0)).getDrawable();
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
    }

    /**
     * Idles the main looper until the condition holds, 5 s at most.
     */
    public static void await(BooleanSupplier answered) {
        // The condition is checked before each sleep, so a condition that already holds returns at
        // once; at the deadline it returns without failing, so callers check the result
        // themselves.
        for (long end = System.currentTimeMillis() + 5000; !answered.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }
}
