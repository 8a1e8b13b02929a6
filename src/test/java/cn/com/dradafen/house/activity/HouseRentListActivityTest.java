/*
 * Checks that HouseRentListActivity opens with the title "租房" once the main looper has run its
 * posted work.
 */
package cn.com.dradafen.house.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import cn.com.dradafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseRentListActivityTest {

    @Test
    public void opensTitled() {
        Activity activity = Robolectric.buildActivity(HouseRentListActivity.class).setup().get();
        // The title may be set by posted work, so the main looper is drained before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("租房", ((TextView) activity.findViewById(R.id.title_textview)).getText().toString());
    }
}
