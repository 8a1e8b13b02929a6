/*
 * Drives CommunityDetailActivity under Robolectric against the replacement server. It checks how
 * the page shows a passed bean and then the server's detail, toggles the favourite through a
 * login, opens screens from its title menu and links, plays videos, and keeps the message badge
 * current. build starts the server, sets or clears the global user from the token, and runs the
 * activity through setup. open also waits until the page has bound the detail. Static state is
 * shared between tests: MyApplication.user, ChatHelper's fields, and the server's data, which
 * keeps a favourite from one page to the next within a test.
 */
package cn.com.dradafen.house.activity;

import static cn.com.dradafen.Screens.await;
import static cn.com.dradafen.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.Screens;
import cn.com.dradafen.bean.CommunityBean;
import cn.com.dradafen.login.LoginActivity;
import cn.com.dradafen.personalcenter.activity.FeedBackActivity;
import cn.com.dradafen.personalcenter.bean.UserDetailInfoBean;
import cn.com.dradafen.rongCloud.ChatHelper;
import cn.com.dradafen.server.ReplacementServer;
import cn.com.dradafen.utils.event.MessageCountEvent;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailActivityTest {

    /** c101 of stubs/server/data.json: 3 photos, 2 floor plans, a live first slide, 2 videos. */
    private static final String RICH = "c101", NAME = "海景花园";

    /**
     * setup() takes the activity through create, start and resume, so the page sends its first
     * request during this call. The server is therefore started before it.
     */
    private static ActivityController<CommunityDetailActivity> build(Intent intent, String token) {
        ReplacementServer.start();
        // A null token means logged out. Any other value gets a fresh user bean holding that
        // token, and it replaces whatever user an earlier test left.
        MyApplication.user = token == null ? null : new UserDetailInfoBean();
        if (token != null) MyApplication.user.token = token;
        return Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup();
    }

    /** The page of the community, once the server's detail is bound (its title links are set then). */
    private static CommunityDetailActivity open(String sinaId, String token) {
        // Only "sina_id" is passed here, so the page has nothing of its own to show until the
        // server's detail arrives.
        CommunityDetailActivity page = build(new Intent().putExtra("sina_id", sinaId), token).get();
        // The title checkbox's click listener is the sign that binding has finished. Asserting
        // before it appears would read the empty layout.
        await(() -> page.findViewById(R.id.title_checkbox).hasOnClickListeners());
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw visibility constant, so callers compare it with View.VISIBLE or View.GONE,
     * or OR several together.
     */
    private static int shown(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue. Each call therefore
     * answers the next screen started, never the same one twice.
     */
    private static Intent next(Activity page) {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void showsThePassedCommunityThenTheServersDetail() {
        CommunityBean passed = new CommunityBean();
        passed.sinaid = RICH;
        passed.communityname = NAME;
        passed.ratesign = ""; // read as "0"
        // Two pictures give the counter "1/2" before the server answers. After the server answers
        // it becomes "0/4".
        passed.picxqlist = Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg");
        CommunityDetailActivity page;
        synchronized (ReplacementServer.class) { // the server answers only after this block
            // The whole bean goes under "communityBean" instead of a sina id, so the name and
            // pictures can be shown before any answer.
            page = build(new Intent().putExtra("communityBean", passed), null).get();
            assertEquals(NAME, text(page, R.id.tv_title));
            assertEquals("1/2", text(page, R.id.tv_pic_count));
        }
        // After the server's detail the counter shows the current index from 0 over four slides:
        // item 0 reads "0/4" and item 2 reads "2/4". The first picture must also have been loaded
        // before its size is read.
        await(() -> text(page, R.id.tv_pic_count).equals("0/4") && Screens.firstPicture(page) != null);
        assertEquals(120, Screens.firstPicture(page).getHeight());
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals("2/4", text(page, R.id.tv_pic_count));
        // Seven fields are joined with "|" so that a single failure prints all of them. The sixth
        // is the first row of linear_onsell.
        assertEquals("52000|3.5元/平·月|35%|2.1%|18套|两室 6套|青房预字2011-08号", String.join("|", text(page, R.id.tv_avgprice),
                text(page, R.id.tv_property_fee), text(page, R.id.tv_greening_rate), text(page, R.id.tv_rate),
                text(page, R.id.tv_onsell), ((TextView) ((ViewGroup) page.findViewById(R.id.linear_onsell)).getChildAt(0))
                        .getText(), text(page, R.id.tv_sale_certificate)));
        // Only the start is compared, because the school row may carry more text after the name.
        assertTrue(text(page, R.id.tv_school_name).startsWith("香港路小学"));
        // Each pair is a container id and the number of rows that c101's detail must produce in
        // it.
        int[][] counts = {{R.id.linear_near_community, 3}, {R.id.video_layout, 2}, {R.id.gridview_choice, 3}, {R.id.my_listview, 1}};
        for (int[] count : counts) {
            assertEquals(count[1], ((ViewGroup) page.findViewById(count[0])).getChildCount());
        }
        // VISIBLE is 0: all three are shown.
        assertEquals(View.VISIBLE, shown(page, R.id.layout_map) | shown(page, R.id.choiceness_house) | shown(page, R.id.layout_agent_push));
        // The title bar fades on its own background: another title bar of the same colour stays opaque.
        page.findViewById(R.id.scrollView).scrollTo(0, 0);
        assertEquals(0, page.findViewById(R.id.layout_title).getBackground().getAlpha());
        // Drawables inflated from one resource share state unless they are mutated. This fresh
        // title bar reading 255 shows that the page's fade did not change the shared drawable.
        assertEquals(255, View.inflate(page, R.layout.activity_title, null).findViewById(R.id.layout_title).getBackground().getAlpha());

        // c102 has no optional detail, so every section must be hidden instead of shown empty.
        CommunityDetailActivity bare = open("c102", null);
        // A missing average price shows "暂无" instead of a blank or a zero.
        assertEquals("暂无", text(bare, R.id.tv_avgprice));
        for (int id : new int[]{R.id.layout_roll_pic, R.id.layout_school, R.id.layout_map, R.id.layout_near_community,
                R.id.video_layout, R.id.linear_onsell, R.id.choiceness_house, R.id.layout_agent_push, R.id.sale_certificate_layout}) {
            assertEquals(View.GONE, shown(bare, id));
        }
    }

    @Test
    public void addsAndRemovesTheFavourite() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CommunityDetailActivity page = open(RICH, null);
        CheckBox box = (CheckBox) page.findViewById(R.id.title_checkbox);
        // While logged out, the click starts LoginActivity for a result and leaves the box
        // unchecked.
        box.performClick();
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(box.isChecked());
        // The user is logged in before the result arrives. On RESULT_OK the page repeats the
        // favourite request with this token.
        MyApplication.user = new UserDetailInfoBean();
        MyApplication.user.token = "u1001-5f3c9a";
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        // The box is checked only after the server answers with "收藏成功".
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isChecked());

        // This is a new page with the same token. The box state comes from the server's stored
        // favourites, not from the earlier page.
        page = open(RICH, "u1001-5f3c9a"); // the server keeps it
        CheckBox kept = (CheckBox) page.findViewById(R.id.title_checkbox);
        assertTrue(kept.isChecked());
        kept.performClick();
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // With a token the server does not know, the next add fails with the login-expired toast,
        // and the box goes back to unchecked.
        MyApplication.user.token = "expired";
        kept.performClick();
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(kept.isChecked());
        // Back finishes the page with RESULT_OK, even though the last change failed.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // A third page confirms that the server still has the favourite removed, since the expired
        // attempt left it unchanged.
        assertFalse(((CheckBox) open(RICH, "u1001-5f3c9a").findViewById(R.id.title_checkbox)).isChecked());
    }

    /** Taps the title menu's row. */
    private static void menu(Activity page, int row) {
        page.findViewById(R.id.title_right1).performClick();
        // The menu is a popup window whose content is a ListView. It is fetched from the
        // application shadow because the popup is not part of the page's view tree.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The row is passed as the position and the id. idle() then runs whatever the click
        // posted, such as a started screen or a dialog.
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    @Test
    public void titleMenuOpensMessagesShareAndFeedback() {
        CommunityDetailActivity page = open(RICH, null);
        menu(page, 0);
        // Row 0 opens the conversation list through a URI, not an activity class.
        assertEquals("rong://cn.com.dradafen/conversationlist", next(page).getDataString());
        menu(page, 1);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The share panel lists six targets. Tapping the first one reports "分享成功" at once.
        assertEquals("[微信, 微信朋友圈, QQ, 新浪微博, 短信, 邮件]", Arrays.toString(shadowOf(panel).getItems()));
        shadowOf(panel).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // When disconnected, feedback falls back to FeedBackActivity. When connected, it opens a
        // private conversation with ChatHelper.serviceUserId.
        ChatHelper.connected = false;
        menu(page, 2);
        assertEquals(FeedBackActivity.class.getName(), next(page).getComponent().getClassName());
        ChatHelper.connected = true;
        ChatHelper.serviceUserId = "kefu01";
        menu(page, 2);
        // connected is reset before the assertion, so a failure here cannot leave the static flag
        // true for other tests.
        ChatHelper.connected = false;
        // The title parameter is percent-encoded in the URI, so it is decoded before comparing.
        assertEquals("rong://cn.com.dradafen/conversation/private?targetId=kefu01&title=意见反馈",
                Uri.decode(next(page).getDataString()));
    }

    @Test
    public void linksOpenTheirScreensWithTheCommunity() {
        CommunityDetailActivity page = open(RICH, null);
        // Each row is a view id, the expected screen, then two pairs of extra key and expected
        // value. house_type 1 and 2 both carry the query "o" plus the name.
        Object[][] links = {{R.id.layout_more_sell, HouseListActivity.class, "house_type", 1, "q", "o" + NAME},
                {R.id.tv_more_rent, HouseListActivity.class, "house_type", 2, "q", "o" + NAME},
                {R.id.ll_choiceness_house_more, HouseListActivity.class, "live", true, "live", true},
                {R.id.tv_deal_house, DealRecordActivity.class, "communityBean", RICH, "communityBean", RICH},
                {R.id.tv_zixun, CommunityAgentActivity.class, "communityBean", RICH, "communityBean", RICH},
                {R.id.tv_more_community, NearCommunityActivity.class, "sina_id", RICH, "sina_id", RICH},
                {R.id.mapView, BaiduMapActivity.class, "baidu_x", 120.3845, "name", NAME}};
        for (Object[] link : links) {
            page.findViewById((Integer) link[0]).performClick();
            Intent intent = next(page);
            assertEquals(((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            // i takes only the values 2 and 4, which cover the two key/value pairs of a row.
            for (int i = 2; i < 6; i += 2) {
                Object extra = intent.getExtras().get((String) link[i]);
                // A CommunityBean extra is reduced to its sinaid so it can be matched against the
                // id in the table. Other extras are compared as they are.
                assertEquals(link[i + 1], extra instanceof CommunityBean ? ((CommunityBean) extra).sinaid : extra);
            }
        }
        ((ViewGroup) page.findViewById(R.id.linear_map_tags)).getChildAt(2).performClick();
        // The third map tag (index 2) passes its own index as "position".
        assertEquals(2, next(page).getIntExtra("position", -1));
        ((ViewGroup) page.findViewById(R.id.linear_onsell)).getChildAt(0).performClick();
        // The first on-sale row narrows the community query by putting "l2-" in front of it.
        assertEquals("l2-o" + NAME, next(page).getStringExtra("q"));
        ((ViewGroup) page.findViewById(R.id.linear_near_community)).getChildAt(0).performClick();
        Intent near = next(page);
        assertEquals(CommunityDetailActivity.class.getName(), near.getComponent().getClassName());
        // A nearby community opens another CommunityDetailActivity with c103's bean, not its sina
        // id.
        assertEquals("c103", ((CommunityBean) near.getSerializableExtra("communityBean")).sinaid);
        page.findViewById(R.id.tv_huxingtu).performClick();
        // The floor-plan button moves the pager to item 3, so the counter reads "3/4".
        assertEquals("3/4", text(page, R.id.tv_pic_count));
        page.findViewById(R.id.scrollView).scrollTo(0, 600);
        page.findViewById(R.id.tv_title).performClick();
        // The scroll back to the top may be posted, so the looper is drained before reading
        // scrollY.
        idle();
        assertEquals(0, page.findViewById(R.id.scrollView).getScrollY());

        // c102 has no floor plans, so the same button shows "暂无户型图" instead of moving the pager.
        open("c102", null).findViewById(R.id.tv_huxingtu).performClick();
        assertEquals("暂无户型图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videosPlayInThePlayer() {
        // The controller is kept to drive the configuration change and the pause later in the
        // test.
        ActivityController<CommunityDetailActivity> controller = build(new Intent().putExtra("sina_id", RICH), null);
        CommunityDetailActivity page = controller.get();
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.video_layout);
        // The video rows exist only once the detail has arrived. c101 has two of them.
        await(() -> rows.getChildCount() == 2);
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) page.findViewById(R.id.detail_player);
        // Tapping the second row moves the red line to it and loads that video with the title
        // "正在播放：样板间".
        rows.getChildAt(1).performClick();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_red_line).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.iv_red_line).getVisibility());
        assertEquals("http://video.example/v2.mp4|正在播放：样板间", player.getUrl() + "|" + player.getText());
        // A mobile network pauses it; rotation takes it to the full window, back takes it out.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        // Setting the network alone changes nothing. The page reacts to the connectivity
        // broadcast, and idle() delivers it.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        // The current configuration is copied so that only the orientation differs.
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same page and player are checked afterwards. This holds only if the activity handles
        // the orientation change itself instead of being recreated.
        controller.configurationChange(landscape);
        assertTrue(player.isIfCurrentIsFullscreen());
        // While full screen, back only leaves full screen and does not finish the page.
        page.onBackPressed();
        assertFalse(page.isFinishing() || player.isIfCurrentIsFullscreen());
        // The live slide plays the community's stream.
        ((ViewGroup) page.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        assertEquals("http://live.example/c101.m3u8", player.getUrl());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Pausing the activity puts the player back to its normal state, not to paused.
        controller.pause();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void badgeFollowsTheMessageCount() {
        // The unread count is read when the page opens. It is reset right after so later tests
        // start at 0.
        ChatHelper.unreadCount = 2;
        CommunityDetailActivity page = open(RICH, null);
        ChatHelper.unreadCount = 0;
        assertEquals("2", text(page, R.id.tv_msg_count));
        // No idle() is needed: the badge is asserted right after post, so the page must update it
        // during delivery on this thread.
        EventBus.getDefault().post(new MessageCountEvent(5));
        assertEquals("5", text(page, R.id.tv_msg_count));
        EventBus.getDefault().post(new MessageCountEvent(0));
        // A count of 0 hides the badge instead of showing "0".
        assertEquals(View.GONE, shown(page, R.id.tv_msg_count));
    }
}
