/*
 * Tests CommunityListActivity's paged list of communities. start sets the global city code,
 * launches the screen, and waits until the loading view is gone, meaning the first page has
 * arrived. For "qd" the server returns 4 rows and then 2 more. "yt" returns none. Scrolling to the
 * last row asks for the next page. A page that fails shows a toast and is asked for again on a
 * later scroll without duplicating rows.
 */
package cn.com.dradafen.house.activity;

import static cn.com.dradafen.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.Screens;
import cn.com.dradafen.bean.CommunityBean;
import cn.com.dradafen.search.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CommunityListActivityTest {

    /** The list of the city, once its first page has arrived. */
    private CommunityListActivity start(String cityCode) {
        // The city code is global and is read when the list sends its request, so it must be set
        // before the screen starts.
        MyApplication.cityCode = cityCode;
        final CommunityListActivity activity = Screens.start(CommunityListActivity.class, new Intent());
        // The loading view becomes GONE whether or not rows came back, which is why the no-data
        // case can use the same helper.
        await(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    private static ListView list(CommunityListActivity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    @Test
    public void showsTheFirstPageOrTheNoDataView() {
        CommunityListActivity activity = start("qd");
        // The first page holds 4 rows.
        assertEquals(4, list(activity).getAdapter().getCount());
        assertEquals("海景花园", ((CommunityBean) list(activity).getItemAtPosition(0)).communityname);
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());

        activity = start("yt");
        // With no rows, the no-data view is shown and the list itself is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilAllRowsShow() {
        final ListView list = list(start("qd"));
        // Row 3 is the last of the first page. Reaching it asks for the next page, which brings
        // the total to 6.
        list.setSelection(3);
        await(() -> list.getAdapter().getCount() == 6);
        // The first row is unchanged, so the new page was appended rather than replacing the list.
        assertEquals("海景花园", ((CommunityBean) list.getItemAtPosition(0)).communityname);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainByTheNextScroll() throws Exception {
        final ListView list = list(start("qd"));
        // Inside Screens.failing the page request made by this scroll fails, and the list reports
        // it with the network-failure toast.
        Screens.failing(() -> list.setSelection(3));
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Scrolling away and back gives the list a fresh end-of-list event, so the failed page is
        // asked for again.
        list.setSelection(0);
        Screens.idle();
        list.setSelection(3);
        await(() -> list.getAdapter().getCount() == 6);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((CommunityBean) list.getItemAtPosition(i)).sinaid);
        }
        // Six distinct sinaids show that no page was appended twice after the retry.
        assertEquals(6, ids.size());
    }

    @Test
    public void tappingACommunityOpensItsDetail() {
        CommunityListActivity activity = start("qd");
        // The clicked view is null. The position picks row 1 and is the value the started intent
        // must reflect.
        list(activity).performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((CommunityBean) list(activity).getItemAtPosition(1)).sinaid,
                ((CommunityBean) intent.getSerializableExtra("communityBean")).sinaid);
    }

    @Test
    public void theSearchBoxOpensTheSearchScreenWhichBackCloses() {
        CommunityListActivity activity = start("qd");
        activity.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        // The search screen is built from the captured intent to check that its back button
        // finishes it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search.findViewById(R.id.title_left).performClick();
        assertTrue(search.isFinishing());
    }
}
