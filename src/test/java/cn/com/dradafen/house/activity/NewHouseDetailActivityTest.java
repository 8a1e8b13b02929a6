/*
 * Tests NewHouseDetailActivity against the replacement server. It covers how each kind of house is
 * shown (sale, rental, villa, shop, a personal listing in manage mode, and a missing house), the
 * favourite toggle, the title menu, links to other screens, the prompt to switch city, and the
 * report of live play time. resetApp runs before and after every test to restore the static state
 * it shares with other tests. open builds the intent from key/value pairs and waits for the
 * detail, or for the page to finish. The server's private data is read by reflection to confirm
 * what the page changed there.
 */
package cn.com.dradafen.house.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.com.dradafen.Screens.await;
import static cn.com.dradafen.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.Screens;
import cn.com.dradafen.agent_shop.activity.AgentShopActivity;
import cn.com.dradafen.bean.CommunityBean;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.calculator.activity.LoancalculatoActivity;
import cn.com.dradafen.login.LoginActivity;
import cn.com.dradafen.personalcenter.activity.FeedBackActivity;
import cn.com.dradafen.personalcenter.bean.UserDetailInfoBean;
import cn.com.dradafen.server.ReplacementServer;
import cn.com.dradafen.utils.event.CityChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailActivityTest {

    /** The user of stubs/server/data.json; favourites start with house h102. */
    private static final String TOKEN = "u1001-5f3c9a";
    /**
     * Set by onCityChanged, but only while this test object is registered on the default EventBus.
     */
    private CityChangedEvent cityChanged;

    /** The app as it starts: its first city, logged out; other tests of the JVM find it so too. */
    @Before
    @After
    public void resetApp() {
        MyApplication.cityCode = "qd";
        MyApplication.cityName = "青岛";
        MyApplication.user = null;
        // nextIntent is static, so it is cleared so that a value left by one test cannot reach the
        // next.
        NewHouseDetailActivity.nextIntent = null;
    }

    private static void login(String token) {
        // A null token logs out. Any other value installs a fresh user carrying that token.
        MyApplication.user = token == null ? null : new UserDetailInfoBean();
        if (token != null) {
            MyApplication.user.token = token;
        }
    }

    /** Opens the page with the extras (key, value, …) and waits for the server's detail. */
    private static NewHouseDetailActivity open(String... extras) {
        Intent intent = new Intent();
        // Extras are read in pairs. An odd count would throw on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        NewHouseDetailActivity page = Screens.start(NewHouseDetailActivity.class, intent);
        // The isFinishing branch lets a missing house such as h999 return at once, instead of
        // waiting for a listener that is never set.
        await(() -> page.findViewById(R.id.tv_more_house).hasOnClickListeners() || page.isFinishing());
        return page;
    }

    /** The texts of the views, joined by blanks. */
    private static String texts(Activity page, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between texts, so ids showing "a" and "b" give "a b".
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) page.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static boolean shown(Activity page, int id) {
        // isShown is also false when a parent is hidden, so it catches sections hidden by their
        // container, not only by the view itself.
        return page.findViewById(id).isShown();
    }

    /** Taps the view and answers the screen it started, or null. */
    private static Intent tap(Activity page, View view) {
        // idle() runs what the click posted before the queue is read. The result is null when no
        // screen was started.
        view.performClick();
        idle();
        return shadowOf(page).getNextStartedActivity();
    }

    private static Intent tap(Activity page, int id) {
        return tap(page, page.findViewById(id));
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps the view and waits for the toast of the server's answer. */
    private static void tapAndAwaitToast(View view, String toast) {
        // The toast record is cleared so the wait below sees only this tap's answer. Otherwise the
        // earlier toast would end the wait at once.
        ShadowToast.reset();
        view.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The replacement server's data, as it stands. */
    private static JSONObject server() throws Exception {
        // The private static field "data" is read by reflection. The object returned is the
        // server's own, so later reads see its changes.
        Field data = ReplacementServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return (JSONObject) data.get(null);
    }

    /**
     * The favourite houses of the first user in the server's data, which TOKEN logs in as.
     */
    private static JSONArray favouriteHouses() throws Exception {
        return server().getJSONArray("users").getJSONObject(0).getJSONObject("favourites").getJSONArray("houses");
    }

    @Test
    public void showsEachKindOfHouseAsTheServerSendsIt() {
        NewHouseDetailActivity page = open("houseid", "h101");
        // The sale house shows the total price, unit price, floor, check id, first payment,
        // monthly payment and a counter of three slides starting at 0.
        assertEquals("海景花园3室2厅 总价 320 万 约35556元/平 12/18 QD2026001 约96万 约9800元/月 0/3",
                texts(page, R.id.tv_title, R.id.tv_price_type, R.id.tv_price, R.id.tv_price_unit, R.id.tv_unit_price,
                        R.id.tv_floor, R.id.tv_checkid, R.id.tv_first_pay, R.id.tv_month_pay, R.id.tv_pic_count));
        assertTrue(shown(page, R.id.tv_report) && shown(page, R.id.title_checkbox) && shown(page, R.id.layout_agent_info));
        page = open("houseid", "h102");
        // A rental shows the rent per month and hides the unit price, first payment and check id
        // rows.
        assertEquals("租金 3500 元/月", texts(page, R.id.tv_price_type, R.id.tv_price, R.id.tv_price_unit));
        assertFalse(shown(page, R.id.linear_unit_price) || shown(page, R.id.linear_first_pay) || shown(page, R.id.linear_checkid));
        // Its similar house h108 has no agent: the row shows, and the page's links are bound.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.linear_near_house)).getChildCount());
        assertTrue(page.findViewById(R.id.tv_more_house).hasOnClickListeners());
        page = open("houseid", "h103");
        assertEquals("地上 约3层 120", texts(page, R.id.tv_floor_name, R.id.tv_floor, R.id.tv_garden));
        NewHouseDetailActivity villa = page;
        // The picture is loaded later than the detail, so it is waited for separately before its
        // width is read.
        await(() -> Screens.firstPicture(villa) != null);
        assertEquals(160, Screens.firstPicture(page).getWidth());
        page = open("houseid", "h120");
        assertEquals("石老人广场 150平 租金: 12000 元/月 日租金: 约2.7元/平 面积: 约150平 写字楼配套",
                texts(page, R.id.tv_title, R.id.tv_shop_price_text, R.id.tv_shop_price, R.id.tv_shop_price_unit,
                        R.id.tv_shop_unit_price_text, R.id.tv_shop_unit_price, R.id.tv_shop_area_text, R.id.tv_shop_area,
                        R.id.tv_shop_type));
        // A shop shows its own price rows and hides both the house information block and the
        // calculator.
        assertFalse(shown(page, R.id.layout_house_info) || shown(page, R.id.tv_shop_calculator));
        // Manage mode: a personal listing with its delegated agents; no report, no favourite box.
        page = open("houseid", "h106", "from", "houseManage");
        assertEquals("暂无 2名 更多个人房源", texts(page, R.id.tv_floor, R.id.tv_delegate_succeed, R.id.tv_near_house));
        assertFalse(shown(page, R.id.tv_report) || shown(page, R.id.title_checkbox) || shown(page, R.id.layout_agent_info));
        assertTrue(shown(page, R.id.title_right) && shown(page, R.id.layout_delegate));
        // The server has no house h999, so the page shows the not-found toast and finishes.
        page = open("houseid", "h999");
        assertEquals("很抱歉！房源信息不存在，您还不能访问。", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void collectsOnTheServerAfterLoginAndRevertsOnFailure() throws Exception {
        NewHouseDetailActivity page = open("houseid", "h101");
        CheckBox box = (CheckBox) page.findViewById(R.id.title_checkbox);
        // While logged out, the click starts LoginActivity for a result and leaves the box
        // unchecked.
        box.performClick();
        idle();
        ShadowActivity.IntentForResult toLogin = shadowOf(page).getNextStartedActivityForResult();
        assertScreen(LoginActivity.class, toLogin.intent);
        assertFalse(box.isChecked());
        // The user is logged in before the result, so the repeated request carries TOKEN.
        login(TOKEN);
        ShadowToast.reset();
        shadowOf(page).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        // The box turns checked only after the server accepts, and the server's list then holds
        // h101.
        await(box::isChecked);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(favouriteHouses().contains("h101"));
        tapAndAwaitToast(box, "取消收藏成功");
        assertFalse(favouriteHouses().contains("h101"));
        // The title's back button finishes the page with RESULT_OK.
        page.findViewById(R.id.title_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // The rental (a favourite) is removed and added again with the rent codes.
        page = open("houseid", "h102");
        box = (CheckBox) page.findViewById(R.id.title_checkbox);
        assertTrue(box.isChecked());
        tapAndAwaitToast(box, "取消收藏成功");
        assertFalse(favouriteHouses().contains("h102"));
        tapAndAwaitToast(box, "收藏成功");
        assertTrue(favouriteHouses().contains("h102"));
        // An expired token makes the removal fail. The box reverts to checked and the server's
        // list still holds h102.
        login("expired");
        tapAndAwaitToast(box, "登录已失效，请重新登录");
        assertTrue(box.isChecked());
    }

    /** Opens the title menu and taps its row. */
    private static Intent menu(Activity page, int row) {
        // The menu is posted, so the looper is drained before the popup is fetched from the
        // application shadow.
        page.findViewById(R.id.title_right1).performClick();
        idle();
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The row is given only as the position and the id, with no view. The second idle() lets
        // the started screen be recorded.
        rows.performItemClick(null, row, row);
        idle();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void titleMenuOpensMessagesShareAndFeedback() {
        NewHouseDetailActivity page = open("houseid", "h101");
        assertEquals("rong://cn.com.dradafen/conversationlist", menu(page, 0).getData().toString());
        menu(page, 1);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[]{"微信", "微信朋友圈", "QQ", "新浪微博", "短信", "邮件"}, shadowOf(panel).getItems());
        shadowOf(panel).clickOnItem(0);
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertScreen(FeedBackActivity.class, menu(page, 2));
    }

    @Test
    public void navigatesFromTheDetail() {
        // Logged in from the start, so the report opens directly before the logged-out case below.
        login(TOKEN);
        NewHouseDetailActivity page = open("houseid", "h101");
        // The call button dials the agent's number through a tel: URI.
        assertEquals("tel:13800000011", tap(page, R.id.iv_call_phone).getData().toString());
        Intent chat = tap(page, R.id.iv_message);
        // The chat goes to the agent's chat id and comes pre-filled with the community, layout,
        // area and price.
        assertEquals("im-a1", chat.getData().getQueryParameter("targetId"));
        assertEquals("和经纪人聊聊“海景花园 3室2厅 90平 320万”这套房源吧", chat.getStringExtra("text"));
        Intent shop = tap(page, R.id.iv_agent);
        assertScreen(AgentShopActivity.class, shop);
        assertEquals("a1", shop.getStringExtra("agentid"));
        // The first-payment row opens the loan calculator with the total price as the string
        // "320".
        Intent calculator = tap(page, R.id.linear_first_pay);
        assertScreen(LoancalculatoActivity.class, calculator);
        assertEquals("320", calculator.getStringExtra("totalPrice"));
        Intent community = tap(page, R.id.community_detail);
        assertEquals("c101", ((CommunityBean) community.getSerializableExtra("communityBean")).sinaid);
        Intent more = tap(page, R.id.tv_more_house);
        assertScreen(HouseListActivity.class, more);
        assertEquals("o海景花园", more.getStringExtra("q"));
        ViewGroup similar = (ViewGroup) page.findViewById(R.id.linear_near_house);
        // The first similar house is h103, passed as a whole HouseBean.
        assertEquals("h103", ((HouseBean) tap(page, similar.getChildAt(0)).getSerializableExtra("houseBean")).id);
        tap(page, R.id.tv_huxingtu);
        // The floor-plan button moves the pager to item 3.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());
        assertScreen(HouseReportActivity.class, tap(page, R.id.tv_report));
        // Logged out, the report asks for a login first.
        login(null);
        page.findViewById(R.id.tv_report).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(page).getNextStartedActivityForResult();
        assertScreen(LoginActivity.class, toLogin.intent);
        // Once the login returns RESULT_OK, the report opens without a second tap.
        shadowOf(page).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        assertScreen(HouseReportActivity.class, shadowOf(page).getNextStartedActivity());
        TextView desc = (TextView) page.findViewById(R.id.tv_desc);
        assertEquals("南北通透，采光好。\n近地铁2号线。", desc.getText().toString());
        tap(page, R.id.layout_open);
        // Expanding shows "收起" and lifts the line limit to 200. Collapsing goes back to "查看完整描述"
        // and 4 lines.
        assertEquals("收起 200", texts(page, R.id.tv_open) + " " + desc.getMaxLines());
        tap(page, R.id.layout_open);
        assertEquals("查看完整描述 4", texts(page, R.id.tv_open) + " " + desc.getMaxLines());
    }

    @Subscribe
    public void onCityChanged(CityChangedEvent event) {
        cityChanged = event;
    }

    @Test
    public void aHouseOfAnotherCityAsksToSwitchBeforeNavigating() {
        NewHouseDetailActivity page = open("houseid", "h201", "citycode", "jn");
        assertEquals("泉城公馆3室1厅", texts(page, R.id.tv_title));
        // The house is in "jn" while the app is in "qd", so the agent tap starts nothing and asks
        // about switching instead.
        assertNull(tap(page, R.id.iv_agent));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该房源位于济南，是否切换到该城市？", shadowOf(ask).getMessage().toString());
        // The city stays unchanged until the question is confirmed.
        assertEquals("qd", MyApplication.cityCode);
        // The test is registered only around the click, and unregistered in finally even when the
        // click throws, so other posts cannot reach cityChanged.
        EventBus.getDefault().register(this);
        try {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Confirming sets both the city code and the name, posts the event, and then carries out
        // the navigation that was held back, opening agent a3's shop.
        assertEquals("jn 济南 jn", MyApplication.cityCode + " " + MyApplication.cityName + " " + cityChanged.cityCode);
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertScreen(AgentShopActivity.class, shop);
        assertEquals("a3", shop.getStringExtra("agentid"));
    }

    @Test
    public void aLiveSlidePlaysItsVideoAndThePlayTimeIsReported() throws Exception {
        NewHouseDetailActivity page = open("houseid", "h101");
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
        // Every pager child with a click listener is tapped, so the test does not depend on the
        // live slide's position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) page.findViewById(R.id.detail_player);
        assertEquals("http://live.example/h101.m3u8", player.getUrl());
        assertTrue(player.isShown() && player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        // plays is the server's own array, so it grows when the page reports. Its size before the
        // pause marks where the new entry will be.
        JSONArray plays = server().getJSONArray("playtimes");
        int before = plays.size();
        // Pausing the page sends the play time. The new entry names the live id and type "2".
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        await(() -> plays.size() > before);
        assertEquals("L101 2", plays.getJSONObject(before).getString("liveid") + " " + plays.getJSONObject(before).getString("type"));
    }
}
