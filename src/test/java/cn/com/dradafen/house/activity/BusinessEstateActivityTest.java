/*
 * Robolectric checks of the commercial list screen. Each starts BusinessEstateActivity with a
 * query q, waits until the shown list holds the expected house ids, then drives the filter tabs,
 * the live-only box, paging, the empty views and navigation. tap and the tab helpers reach into
 * the filter bar by its view ids and rely on tab i and menu view i sharing an index. ids reads
 * only the adapter's HouseBean rows, so headers and footers are not counted, and shows waits up to
 * 5 s before checking.
 */
package cn.com.dradafen.house.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.Screens;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.server.ReplacementServer;
import cn.com.dradafen.utils.PrefsUtils;
import cn.com.dradafen.utils.event.MessageCountEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The commercial list against the replacement server; qd has six office sales
 * (h105, h111-h115), office rents h116 and h117.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessEstateActivityTest {

    private BusinessEstateActivity activity;

    @Before
    public void city() {
        // Runs before each start so every screen opens in city qd; the saved-query key in the
        // first check ends in that code.
        MyApplication.cityCode = "qd";
    }

    private void start(String q, int listId, String shows) {
        activity = Screens.start(BusinessEstateActivity.class, new Intent().putExtra("q", q));
        shows(listId, shows);
    }

    private void start(String q, String shows) {
        start(q, R.id.listview, shows);
    }

    /** The ids of the houses the list shows, e.g. "h105,h111"; "" when it is hidden. */
    private String ids(int listId) {
        ListView view = (ListView) activity.findViewById(listId);
        Adapter adapter = view.getAdapter();
        List<String> ids = new ArrayList<>();
        // A hidden list counts as empty even when its adapter still holds rows.
        for (int i = 0; adapter != null && view.isShown() && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof HouseBean) {
                ids.add(((HouseBean) adapter.getItem(i)).id);
            }
        }
        return String.join(",", ids);
    }

    private void shows(int listId, String ids) {
        // await only stops waiting, so the assert is what reports a list that never matched.
        Screens.await(() -> ids.equals(ids(listId)));
        assertEquals(ids, ids(listId));
    }

    private ViewGroup bar(int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    private String tab(int index) {
        return ((TextView) bar(R.id.expand_tab_bar).getChildAt(index)).getText().toString();
    }

    /** Opens the tab's menu and taps a row of its list. */
    private View tap(int menu, int listId, int row) {
        View view = bar(R.id.expand_menu_holder).getChildAt(menu);
        // Clicking the tab of an open menu would close it, so the tab is clicked only while the
        // menu view is hidden.
        if (view.getVisibility() != View.VISIBLE) {
            bar(R.id.expand_tab_bar).getChildAt(menu).performClick();
        }
        ((ListView) view.findViewById(listId)).performItemClick(null, row, row);
        // Runs what the row tap posted before the caller checks the result.
        Screens.idle();
        return view;
    }

    private void scrollToEnd() {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Selects the last house row, just above the footer, then calls the screen's scroll
        // callback with the idle state.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        Screens.idle();
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void menusArePresetFromQAndFromTheSavedQuery() {
        activity = Screens.start(BusinessEstateActivity.class, new Intent().putExtra("q", "t5-i1")
                .putExtra("from", "search").putExtra("key_words", "中山"));
        // Started from search with key words, q "t5-i1" shows only h111.
        shows(R.id.listview, "h111");
        // Each menu is preset from q: the tabs take the names of the matched rows and the range
        // typed as p14, while the more menu keeps its fixed title.
        start("d4-t5-i2-p14", "h116");
        assertEquals("崂山区 写字楼出租 10000-30000元 更多", tab(0) + " " + tab(1) + " " + tab(2) + " " + tab(3));
        // A query saved under the city's key presets the area tab when q itself holds no area
        // code.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "BusinessEstateMenuDataqd", "n2-b2-t5-i1");
        start("t5-i1", "h111");
        assertEquals("中山路", tab(0));
    }

    @Test
    public void eachMenuReloadsAndRetitlesItsTab() {
        start("t5-i1", "h105,h111,h112,h113");
        // Picks row 1 of the more menu's first category, which is the one shown on opening; the
        // list only reloads on confirm.
        View more = tap(3, R.id.expand_right, 1);
        more.findViewById(R.id.expand_confirm).performClick();
        shows(R.id.listview, "h113,h114,h111,h115");
        // A price row applies at once, with no confirm, and retitles its tab with the row's name.
        View price = tap(2, R.id.expand_list, 3);
        shows(R.id.listview, "h111");
        assertEquals("200-500万", tab(2));
        // Reopens the price menu so its fields can be typed into.
        bar(R.id.expand_tab_bar).getChildAt(2).performClick();
        ((EditText) price.findViewById(R.id.price_min)).setText("500");
        ((EditText) price.findViewById(R.id.price_max)).setText("1000");
        // A typed range reloads the list and retitles the tab in 万, the sale unit.
        price.findViewById(R.id.price_confirm).performClick();
        shows(R.id.listview, "h115,h105");
        assertEquals("500-1000万", tab(2));
        // The first type row switches to rent: the price menu gets rent rows and loses its applied
        // range, so its tab falls back to a plain title.
        tap(1, R.id.expand_list, 0);
        shows(R.id.listview, "h116,h117");
        assertEquals("写字楼出租 租金", tab(1) + " " + tab(2));
        ListView prices = (ListView) price.findViewById(R.id.expand_list);
        assertEquals("2000元以下", prices.getAdapter().getItem(1));
        // Shows category 2 in the area menu's left list, then applies its first row.
        tap(0, R.id.expand_left, 2);
        tap(0, R.id.expand_right, 0);
        shows(R.id.listview, "h117");
        assertEquals("市北区", tab(0));
    }

    @Test
    public void theLiveOnlyBoxFiltersToLiveHouses() {
        start("t5-i1", "h105,h111,h112,h113");
        View box = activity.findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        shows(R.id.listview, "h105,h112");
    }

    @Test
    public void theNextPageIsAppendedAndAFailedPageStepsBack() throws Exception {
        start("t5-i1", "h105,h111,h112,h113");
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The last item is the paging footer.
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1)); // the footer takes no tap
        // A type changed while page 2 is asked: that page is dropped, and the new list pages on.
        synchronized (ReplacementServer.class) { // the server answers only after this block
            // Asks for page 2 while the server is held, so its answer comes after the type change
            // below.
            scrollToEnd();
            tap(1, R.id.expand_list, 0);
        }
        shows(R.id.listview, "h116,h117");
        // Back to sale, which reloads page 1.
        tap(1, R.id.expand_list, 1);
        shows(R.id.listview, "h105,h111,h112,h113");
        // Page 2 asked of a closed port fails; stepped back, the next scroll asks page 2 again.
        Screens.failing(this::scrollToEnd);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After the failure the next scroll asks for page 2 again, and all six sale houses show.
        scrollToEnd();
        shows(R.id.listview, "h105,h111,h112,h113,h114,h115");
        // The footer is gone once the last page is in.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getFooterViewsCount());
    }

    @Test
    public void anEmptySaleShowsTheRecommendedListAnEmptyRentTheNoDataView() {
        // A sale query with no match shows recommended houses in no_data_listview, under a header,
        // and hides the main list.
        start("d2-t5-i1-p5", R.id.no_data_listview, "h104,h105,h111,h112");
        ListView recommended = (ListView) activity.findViewById(R.id.no_data_listview);
        assertEquals(1, recommended.getHeaderViewsCount());
        assertFalse(recommended.getAdapter().isEnabled(0)); // the header takes no tap
        assertEquals(View.GONE, activity.findViewById(R.id.listview).getVisibility());
        // A rent query with no match shows the no-data layout with no rows in either list.
        activity = Screens.start(BusinessEstateActivity.class, new Intent().putExtra("q", "d1-t5-i2"));
        View noData = activity.findViewById(R.id.no_data_layout);
        Screens.await(noData::isShown);
        assertTrue(noData.isShown() && ids(R.id.listview).isEmpty() && ids(R.id.no_data_listview).isEmpty());
    }

    @Test
    public void tappingAHouseOpensItsDetail() {
        start("t5-i1", "h105,h111,h112,h113");
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Position 1 of the list is h111, whose bean goes to the detail screen.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h111", ((HouseBean) detail.getSerializableExtra("houseBean")).id);
    }

    @Test
    public void badgeBackClosingAMenuAndTheMapButton() {
        start("t5-i1", "h105,h111,h112,h113");
        // A count over 99 shows as "99+".
        EventBus.getDefault().post(new MessageCountEvent(120));
        assertEquals("99+", ((TextView) activity.findViewById(R.id.msg_num)).getText().toString());
        bar(R.id.expand_tab_bar).getChildAt(0).performClick();
        assertTrue(bar(R.id.expand_menu_holder).isShown());
        // Back with a menu open closes the menu and leaves the screen open.
        activity.onBackPressed();
        assertFalse(bar(R.id.expand_menu_holder).isShown() || activity.isFinishing());
        activity.findViewById(R.id.title_right).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseOnMapActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the current query, here n1 ahead of q's "t5-i1", and the list screen
        // closes.
        assertEquals("n1-t5-i1", map.getStringExtra("q"));
        assertTrue(activity.isFinishing());
    }
}
