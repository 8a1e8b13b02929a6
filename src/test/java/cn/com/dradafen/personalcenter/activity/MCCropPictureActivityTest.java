/*
 * Writes a 600 by 400 JPEG to a temporary file and opens the crop screen on its path. It then
 * checks three outcomes. Confirm saves the crop window's contents to image.jpg in the cache path
 * and returns OK. A double tap at maximum scale zooms back to 1. A window too narrow for the crop
 * window makes confirm cancel.
 */
package cn.com.dradafen.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.photoview.MCPhotoView;
import cn.com.photoview.PhotoViewAttacher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The crop screen started with a picture the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MCCropPictureActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MCCropPictureActivity activity;
    private MCPhotoView photo;

    private void start() throws Exception {
        File picture = tmp.newFile("picture.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent().putExtra("img_path", picture.getPath());
        // The intent is passed to the build, so img_path is present by onCreate.
        activity = Robolectric.buildActivity(MCCropPictureActivity.class, intent).setup().get();
        idle();
        photo = (MCPhotoView) activity.findViewById(R.id.imageview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        activity.findViewById(R.id.title_right_button).performClick();
    }

    @Test
    public void confirmWritesTheWindowAsJpeg() throws Exception {
        start();
        // Scaling without animation changes the matrix at once, so the crop sees the zoomed
        // picture without looper time.
        photo.setScale(2f, false);
        View window = activity.findViewById(R.id.crop_view);
        // A zero width would mean no layout had happened yet, and the size checks below would
        // prove nothing.
        assertTrue(window.getWidth() > 0);
        confirm();
        Bitmap saved = BitmapFactory.decodeFile(MyApplication.getCachePath() + "image.jpg");
        // The saved picture is two pixels smaller than the window in each dimension; a
        // 300-pixel-wide window gives a 298-pixel-wide picture.
        assertEquals(window.getWidth() - 2, saved.getWidth());
        assertEquals(window.getHeight() - 2, saved.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleTapAtMaximumScaleGoesBackToOne() throws Exception {
        start();
        photo.setScale(((PhotoViewAttacher) photo.getIPhotoViewImplementation()).getMaximumScale(), false);
        long t = SystemClock.uptimeMillis();
        // The loop runs twice, at t and t+100, so the second down comes 100 ms after the first,
        // inside the platform's double-tap timeout.
        for (long down = t; down <= t + 100; down += 100) {
            photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // Each up follows its down by 50 ms, which counts as a tap rather than a press.
            photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // The scale animates back over the library's zoom duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The tolerance absorbs the float arithmetic of the animated matrix.
        assertEquals(1f, photo.getScale(), 0.01f);
    }

    @Test
    public void windowPastTheCaptureCancels() throws Exception {
        start();
        // A window half as wide as the screen: the crop window, sized to the screen, runs past it.
        activity.getWindow().setLayout(160, ViewGroup.LayoutParams.MATCH_PARENT);
        idle();
        assertTrue(activity.findViewById(R.id.crop_view).getWidth() > activity.findViewById(R.id.crop_layout).getWidth());
        confirm();
        // RESULT_CANCELED is also an activity's result when none was set, so this check shows that
        // no OK was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The screen stays open for another try.
        assertFalse(activity.isFinishing());
    }
}
