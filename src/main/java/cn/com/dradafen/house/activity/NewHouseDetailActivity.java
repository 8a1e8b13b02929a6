/*
 * Shows the detail page for one house listing (for sale or for rent, residential or shop/office),
 * found by a house id and city code taken from saved state, the launching intent or the app's
 * current city. onCreate resolves those keys and calls initViews, which binds any HouseBean passed
 * in the intent and then starts loadHouseDetail; a successful response replaces houseBean, binds
 * it again through bindHouseData and only then attaches the click listeners that onClick serves.
 * The shared fields houseBean, tradeType, isManage and cityCode steer the layout, the collect and
 * share actions and every navigation, and navigation to another city goes through isCurrentCity,
 * which can park the intent in the static nextIntent until onCitySwitched replays it. EventBus
 * events update the unread badge and start roll-pic videos, while a connectivity receiver and the
 * pause, destroy and configuration hooks drive the video player.
 */
package cn.com.dradafen.house.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.agent_shop.activity.AgentShopActivity;
import cn.com.dradafen.base.TitleActivity;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.bean.ImAgentBean;
import cn.com.dradafen.calculator.activity.LoancalculatoActivity;
import cn.com.dradafen.house.adapter.HousePicPagerAdapter;
import cn.com.dradafen.login.LoginActivity;
import cn.com.dradafen.personalcenter.activity.FeedBackActivity;
import cn.com.dradafen.rongCloud.ChatHelper;
import cn.com.dradafen.utils.event.CityChangedEvent;
import cn.com.dradafen.utils.event.MessageCountEvent;
import cn.com.dradafen.utils.event.VideoPlayEvent;
import cn.com.dradafen.utils.event.CollectionChangedEvent;
import cn.com.dradafen.utils.Analytics;
import cn.com.dradafen.utils.CityHelper;
import cn.com.dradafen.utils.IntentDispatcher;
import cn.com.dradafen.utils.UiUtils;
import cn.com.dradafen.utils.VideoPlayerHelper;
import cn.com.dradafen.utils.WindowStyler;
import cn.com.dradafen.utils.http.ApiUrl;
import cn.com.dradafen.utils.http.HttpClient;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;
import cn.com.dradafen.views.LoopViewPager.LoopViewPager;
import cn.com.dradafen.views.NotifyingScrollView;
import cn.com.dradafen.views.RoundImageView2;

import com.alibaba.fastjson.JSON;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the city switch callback; bindClickListeners registers the page with CityHelper, so
 * onCitySwitched can replay a deferred navigation once the user accepts the switch dialog that
 * isCurrentCity shows.
 */
public class NewHouseDetailActivity extends TitleActivity implements CityHelper.OnCitySwitchListener {
    private LayoutInflater inflater;
    private LinearLayout nearHouseLayout;
    private LoopViewPager viewPager;
    private LinearLayout tagsLayout;
    private TextView deliverageText;
    private TextView deliverage1Text;

    private RoundImageView2 agentImage;
    private TextView houseNameText;
    private TextView unitPriceText;
    private TextView descText;
    private TextView openText;
    private ImageView lineImage;
    private LinearLayout mapTagsLayout;
    private ImageView mapImage;
    private View rollPicLayout;
    private View descLayout;
    private CheckBox collectCheckBox;
    private TextView reportText;
    private TextView checkCodeText;
    private View shopInfoLayout;
    private View houseInfoLayout;
    private View moreHouseLayout;
    private TextView picCountText;
    private LinearLayout delegateAgentLayout;
    private TextView titleText;
    private TextView msgCountText;
    private int msgCount;
    private NotifyingScrollView scrollView;
    private View titleTopView;
    private View titleLeftView;
    private View titleBar;
    private ImageView rightImage1;
    private ImageView rightImage;
    private HouseBean houseBean;
    private RoundImageView2 communityCoverImage;
    /**
     * Request code for the login screen opened by toggleCollection; on RESULT_OK onActivityResult
     * retries the collect as an add.
     */
    private final int requestLoginCode = 100;
    /**
     * Request code for the login screen opened by the report button; on RESULT_OK onActivityResult
     * opens HouseReportActivity.
     */
    private final int requestReportCode = 101;
    /**
     * A single Umeng share service for the page: shareHouse fills its per-platform content,
     * initShareConfig sets its platforms and Sina SSO handler, and onActivityResult hands SSO
     * results back to it.
     */
    private final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    private TextView shopCalculatorText;
    private String cityName;
    private TextView shopPriceText;
    private TextView shopUnitPriceText;
    private TextView shopTypeText;
    private TextView shopAreaText;
    /**
     * False while the intent's bean is bound and set to true only after the network response
     * parses, so the message button listener and the agent info and bottom bar rows are enabled
     * only for server data.
     */
    private boolean detailLoaded = false;
    /**
     * Set to true after a successful un-collect and to false after a successful collect; the back
     * button and the title's left button then return RESULT_OK so the caller can refresh its list.
     */
    private boolean collectionChanged = false;
    /**
     * Kept in step with the scroll view's own setting; onStart reads it to decide whether to fade
     * the title bar back to transparent.
     */
    private boolean titleAlwaysShow;
    /**
     * Index in rollpic of the first picture whose type is "fx", used by the floor plan button to
     * jump the pager; -1 means there is none, and the button then shows a toast.
     */
    private int floorPlanIndex = -1;
    private Context context;
    private SocializeListeners.SnsPostListener shareListener;
    private NetworkConnectChangedReceiver networkReceiver;
    private List<String> tabNames;
    private List<Integer> tabIcons;
    private boolean isManage;
    private int tradeType;
    private String houseId;
    private String cityCode;
    private String fromPage;
    /**
     * Static, so it is shared by every instance of this page: each navigation that needs the
     * listing's city stores its intent here before calling isCurrentCity, and onCitySwitched
     * starts whatever was stored last.
     */
    public static Intent nextIntent;
    private ListGSYVideoPlayer playerView;
    /**
     * Live id of the roll-pic video now playing, empty when the picture has none; passed to
     * VideoPlayerHelper on every release.
     */
    private String liveId;
    /**
     * Wall-clock millis at which the current video became prepared, 0 until then; passed as the
     * start time when the player is released.
     */
    private long lastVideoTime=0;
    private OrientationUtils orientationUtils;
    /**
     * Both flags go to VideoPlayerHelper.onConfigurationChanged: isVideoStarted turns true once a
     * video is prepared, isPaused follows onPause and onResume.
     */
    private boolean isVideoStarted;
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Saved state is read first so that after recreation houseId and cityCode keep their
        // values and the intent only fills keys that are still empty; fromPage is taken from the
        // intent afterwards whatever the bundle held.
        if (savedInstanceState != null) {
            tradeType = savedInstanceState.getInt("tradetype");
            houseId = savedInstanceState.getString("houseid");
            cityCode = savedInstanceState.getString("citycode");
            fromPage = savedInstanceState.getString("from");
        }
        setContentView(R.layout.activity_new_house_detail);
        // Registered before any binding so that MessageCountEvent and VideoPlayEvent reach this
        // page; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        houseBean = (HouseBean) getIntent().getSerializableExtra("houseBean");
        fromPage = getIntent().getStringExtra("from");
        // Management mode comes either from the caller ("houseManage") or from a passed bean whose
        // housetype is "1"; it hides report and collect, changes the title icons, and adds
        // housetype=1 to the detail request.
        if ("houseManage".equals(fromPage) || (houseBean != null && "1".equals(houseBean.housetype))) {
            isManage = true;
        }
        // The id comes first from saved state, then from the passed bean, then from the "houseid"
        // extra, so a bean-less launch still loads by id.
        if (TextUtils.isEmpty(houseId)) {
            houseId = houseBean == null ? getIntent().getStringExtra("houseid") : houseBean.getId();
        }
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = getIntent().getStringExtra("citycode");
        }
        // Without a city code the listing is taken to be in the app's current city; with a
        // different one its name is looked up for the switch dialog. Example: app on city A,
        // listing in B, gives cityName for B, and later isCurrentCity returns false until the user
        // switches.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = MyApplication.cityCode;
        } else if (!cityCode.equals(MyApplication.cityCode)) {
            cityName = CityHelper.getCityName(this, cityCode);
        }
        initViews();
        initShareConfig();
        // Records this page as "<local class name>-<houseId>"; onRestart sends the stored value as
        // the previous page before claiming it again.
        MyApplication.currentPage = getLocalClassName() + "-" + houseId;
        trackPage(getIntent().getStringExtra("className"), getLocalClassName() + "-" + houseId, "");
        IntentDispatcher.dispatch(this, getIntent());

    }

    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleBar = findViewById(R.id.layout_title);
        titleTopView = findViewById(R.id.view_title_top);
        titleLeftView = findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        msgCountText = (TextView) findViewById(R.id.tv_msg_count);
        rightImage = (ImageView) findViewById(R.id.title_right);
        rightImage1 = (ImageView) findViewById(R.id.title_right1);
        collectCheckBox = (CheckBox) findViewById(R.id.title_checkbox);
        mapImage = (ImageView) findViewById(R.id.mapView);
        scrollView = (NotifyingScrollView) findViewById(R.id.scrollView);
        viewPager = (LoopViewPager) findViewById(R.id.viewPager);
        picCountText = (TextView) findViewById(R.id.tv_pic_count);
        tagsLayout = (LinearLayout) findViewById(R.id.linear_tags);
        nearHouseLayout = (LinearLayout) findViewById(R.id.linear_near_house);
        delegateAgentLayout = (LinearLayout) findViewById(R.id.linear_delegate_agent);
        mapTagsLayout = (LinearLayout) findViewById(R.id.linear_map_tags);
        lineImage = (ImageView) findViewById(R.id.iv_line);
        houseNameText = (TextView) findViewById(R.id.tv_house_name);
        unitPriceText = (TextView) findViewById(R.id.tv_unit_price);
        descText = (TextView) findViewById(R.id.tv_desc);
        openText = (TextView) findViewById(R.id.tv_open);
        reportText = (TextView) findViewById(R.id.tv_report);
        checkCodeText = (TextView) findViewById(R.id.tv_check_code);
        agentImage = (RoundImageView2) findViewById(R.id.iv_agent);
        communityCoverImage = (RoundImageView2) findViewById(R.id.iv_community_cover);
        deliverageText = (TextView) findViewById(R.id.tv_deliverage);
        deliverage1Text = (TextView) findViewById(R.id.tv_deliverage1);
        houseInfoLayout = findViewById(R.id.layout_house_info);
        shopInfoLayout = findViewById(R.id.layout_shop_info);
        rollPicLayout = findViewById(R.id.layout_roll_pic);
        descLayout = findViewById(R.id.layout_desc);
        moreHouseLayout = findViewById(R.id.layout_more_house);
        shopCalculatorText = (TextView) findViewById(R.id.tv_shop_calculator);
        shopPriceText = (TextView) findViewById(R.id.tv_shop_price_text);
        shopUnitPriceText = (TextView) findViewById(R.id.tv_shop_unit_price_text);
        shopTypeText = (TextView) findViewById(R.id.tv_shop_type_text);
        shopAreaText = (TextView) findViewById(R.id.tv_shop_area_text);
        playerView = (ListGSYVideoPlayer) findViewById(R.id.detail_player);

        // The two values go to setZoomView: the roll-pic area at 250 dp and a second height tied
        // to the title bar, 175 dp, or 200 dp below KitKat, where the title's top spacer is also
        // resized to 50 dp.
        int height = 175;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            height = 200;
            ViewGroup.LayoutParams lp = titleTopView.getLayoutParams();
            lp.height = UiUtils.dp2px(context, 50);
            titleTopView.setLayoutParams(lp);
        }
        scrollView.setZoomView(rollPicLayout, UiUtils.dp2px(context, 250), titleBar, UiUtils
                .dp2px(context, height));
        // Management pages hide the report link; bindClickListeners also leaves it without a
        // listener there.
        if (isManage) {
            reportText.setVisibility(View.GONE);
        }
        // Order matters: mode visibility and popup tabs are set up first, then the intent's bean
        // (if any) is shown at once, and only then is the network load started, whose result binds
        // again over the same views.
        applyModeVisibility();
        initTabs();
        bindHouseData();
        loadHouseDetail();

        //网络监听，切换到移动网络时处理视频播放
        networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }


    /**
     * Adds 13 dp right padding to the collect checkbox on API 17 and up. In management mode the
     * collect box is hidden, the share button is shown, and the second right icon becomes the
     * message icon, since onClick then opens the conversation list directly instead of the popup
     * menu.
     */
    private void applyModeVisibility() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            collectCheckBox.setPadding(0, 0, UiUtils.dp2px(context, 13), 0);
        }
        if (isManage) {
            collectCheckBox.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            rightImage1.setImageResource(R.drawable.icon_detail_msg);
        }
    }

    /**
     * Builds the three popup menu entries; their order must match positions 0, 1 and 2 handled in
     * onClick (messages, share, feedback), and names and icons must stay the same length.
     */
    private void initTabs() {
        tabNames = new ArrayList<String>();
        tabNames.add("消息");
        tabNames.add("分享");
        tabNames.add("意见反馈");

        tabIcons = new ArrayList<Integer>();
        tabIcons.add(R.drawable.icon_detail_msg);
        tabIcons.add(R.drawable.icon_detail_share);
        tabIcons.add(R.drawable.icon_suggest);
        // Seeds the badge from ChatHelper's unread count; at zero the badge keeps its layout
        // visibility until a MessageCountEvent hides or shows it.
        msgCount = ChatHelper.unreadCount;
        if (msgCount > 0) {
            msgCountText.setText(msgCount + "");
            msgCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only from a successful detail load, so taps do nothing while the page shows
     * intent-only data; every view here routes to onClick except the map tags, which get their own
     * listeners.
     */
    private void bindClickListeners() {
        findViewById(R.id.layout_open).setOnClickListener(NewHouseDetailActivity.this);
        findViewById(R.id.layout_community_detail).setOnClickListener
                (NewHouseDetailActivity.this);
        findViewById(R.id.community_detail).setOnClickListener(NewHouseDetailActivity.this);
        findViewById(R.id.tv_more_house).setOnClickListener(NewHouseDetailActivity.this);
        findViewById(R.id.iv_call_phone).setOnClickListener(NewHouseDetailActivity.this);
        findViewById(R.id.layout_agent_info).setOnClickListener(NewHouseDetailActivity.this);
        // The agent avatar and report link respond only outside management mode.
        if (!isManage) {
            agentImage.setOnClickListener(NewHouseDetailActivity.this);
            reportText.setOnClickListener(NewHouseDetailActivity.this);
        }
        findViewById(R.id.linear_first_pay).setOnClickListener(NewHouseDetailActivity.this);
        findViewById(R.id.tv_huxingtu).setOnClickListener(NewHouseDetailActivity.this);
        shopCalculatorText.setOnClickListener(NewHouseDetailActivity.this);
        titleBar.setOnClickListener(NewHouseDetailActivity.this);
        titleLeftView.setOnClickListener(NewHouseDetailActivity.this);
        rightImage.setOnClickListener(NewHouseDetailActivity.this);
        rightImage1.setOnClickListener(NewHouseDetailActivity.this);
        msgCountText.setOnClickListener(NewHouseDetailActivity.this);
        collectCheckBox.setOnClickListener(NewHouseDetailActivity.this);
        titleText.setOnClickListener(NewHouseDetailActivity.this);
        findViewById(R.id.tv_map).setOnClickListener(NewHouseDetailActivity.this);
        mapImage.setOnClickListener(NewHouseDetailActivity.this);
        // Each map tag child opens the map with its own child index as the "position" extra; the
        // coordinates are parsed from the community's string fields with Double.parseDouble at tap
        // time.
        for (int i = 0; i < mapTagsLayout.getChildCount(); i++) {
            final int index = i;
            mapTagsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaiduMapActivity.class);
                    intent.putExtra("position", index);
                    intent.putExtra("baidu_x", Double.parseDouble(houseBean.communityinfo
                            .baidu_x));
                    intent.putExtra("baidu_y", Double.parseDouble(houseBean.communityinfo
                            .baidu_y));
                    intent.putExtra("name", houseBean.communityinfo.communityname);
                    intent.putExtra("content", houseBean.communityinfo.communityaddress);
                    startActivity(intent);
                    // Sale listings (tradetype 1) log the second-hand event; every other trade
                    // type logs the rental one.
                    if (houseBean.tradetype == 1) {
                        Analytics.onEvent(context, "Esfdetail_map_tap", "二手房详情周边地图点击");
                    } else {
                        Analytics.onEvent(context, "Zfdetail_map_tap", "租房详情周边地图点击");
                    }
                }
            });
        }
        // Registers this page with CityHelper, whose listener interface the class implements
        // through onCitySwitched.
        CityHelper.register(this);
    }

    /**
     * Runs twice for a normal launch: once from initViews with the intent's bean (detailLoaded
     * false) and again after the network load; with a null bean nothing is bound. tradeType is
     * copied here for later handlers and list rows.
     */
    private void bindHouseData() {
        if (houseBean != null) {
            tradeType = houseBean.tradetype;
            // iscollection 1 marks the listing as collected; any other value clears the box.
            if (houseBean.iscollection == 1) {
                collectCheckBox.setChecked(true);
            } else {
                collectCheckBox.setChecked(false);
            }
            // is_trade 1 shows the traded marker row; any other value hides it.
            if (houseBean.is_trade == 1) {
                findViewById(R.id.layout_chengjiao).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_chengjiao).setVisibility(View.GONE);
            }
            // 二手房
            if (houseBean.tradetype == 1) {
                // Sale listings show tags and, for propertype 1 or 2, estimated down and monthly
                // payments prefixed with "约"; the down-payment row is made visible only outside
                // management mode.
                addTagViews(houseBean.tagnames, tagsLayout);
                if (houseBean.propertype == 1 || houseBean.propertype == 2) {
                    setPriceText(R.id.tv_first_pay, houseBean.firstpay, "万");
                    setPriceText(R.id.tv_month_pay, houseBean.monthpay, "元/月");
                    if (!isManage) {
                        findViewById(R.id.line_first_pay).setVisibility(View.VISIBLE);
                        findViewById(R.id.linear_first_pay).setVisibility(View.VISIBLE);
                    }
                }
                ((TextView) findViewById(R.id.tv_price_unit)).setText(houseBean.priceunit);
                ((TextView) findViewById(R.id.tv_price_type)).setText("总价");
                // Empty or "0" prices show "暂无" through setTextOrDefault.
                setTextOrDefault(R.id.tv_price, houseBean.price);
                setPriceText(R.id.tv_unit_price, houseBean.unitprice, "元/平");
                findViewById(R.id.linear_unit_price).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_price_unit)).setText(houseBean.priceunit);
                ((TextView) findViewById(R.id.tv_price_type)).setText("租金");
                setTextOrDefault(R.id.tv_price, houseBean.price);
                findViewById(R.id.linear_unit_price).setVisibility(View.GONE);
            }
            setTextOrDefault(R.id.tv_deliverage, houseBean.complete);
            ((TextView) findViewById(R.id.tv_model_room)).setText(houseBean.model_room);
            ((TextView) findViewById(R.id.tv_model_hall)).setText(houseBean.model_hall);
            setTextOrDefault(R.id.tv_area, houseBean.buildingarea);
            setTextOrDefault(R.id.tv_direct, houseBean.direction);
            // The joined "start-end" string is never empty or "0", so this row never falls back to
            // "暂无"; two nulls show as "null-null".
            setTextOrDefault(R.id.tv_indata, houseBean.expirydate_start + "-" + houseBean
                    .expirydate_end);
            setCheckIdVisibility(findViewById(R.id.linear_checkid), (TextView) findViewById(R.id
                    .tv_checkid), houseBean.check_code);
            // propertype 2 shows total floors as "约N层" under the label "地上" plus a garden row; 4
            // and 5 switch to the shop/office layout; all others show "floor/total", where "5" and
            // "18" give "5/18".
            if (houseBean.propertype == 2) {
                setTitleText(houseBean.communityname + houseBean.roomtypemiddle);
                setPriceText(R.id.tv_floor, houseBean.total_floor, "层");
                findViewById(R.id.linear_garden).setVisibility(View.VISIBLE);
                TextView floorText = (TextView) findViewById(R.id.tv_floor_name);
                floorText.setText("地上");
                setTextOrDefault(R.id.tv_garden, houseBean.garden_area);
            } else if (houseBean.propertype == 4 || houseBean.propertype == 5) {
                bindShopData();
            } else {
                setTitleText(houseBean.communityname + houseBean.roomtypemiddle);
                String floor = houseBean.floor + "/" + houseBean.total_floor;
                // A "0" or "暂无" on either side makes the whole floor text "暂无", so "0/18" or
                // "5/暂无" never appear.
                if ("0".equals(houseBean.floor)
                        || "0".equals(houseBean.total_floor)
                        || "暂无".equals(houseBean.floor)
                        || "暂无".equals(houseBean.total_floor)) {
                    floor = "暂无";
                }
                setTextOrDefault(R.id.tv_floor, floor);
            }
            if (houseBean.is_rec == 1) {//真实
                findViewById(R.id.iv_real).setVisibility(View.VISIBLE);
                // The short name is used when UiUtils.TextValidator accepts it; otherwise the
                // badge reads "独立经纪人".
                TextView agentText = (TextView) findViewById(R.id.tv_short_name);
                agentText.setVisibility(View.VISIBLE);
                if (UiUtils.TextValidator.isValid(houseBean.short_name)) {
                    agentText.setText(houseBean.short_name);
                } else {
                    agentText.setText("独立经纪人");
                }
            }
            // Html.fromHtml renders the community name in grey brackets ahead of the trimmed
            // title.
            houseNameText.setText(Html.fromHtml("<Font color='#7a7a7a'>【" + houseBean
                    .communityname + "】</Font>" + houseBean.housetitle.trim()));
            if (houseBean.communityinfo != null) {
                ImageBrowseLoader.getInstance(this).load(houseBean.communityinfo
                        .picurl, communityCoverImage);
                // An average price of "0" shows "暂无"; any other value gets "元/平米" appended, so
                // "25000" reads "25000元/平米".
                String price = "0".equals(houseBean.communityinfo.avgprice) ? "暂无" : houseBean
                        .communityinfo.avgprice + "元/平米";
                // The pre-sale certificate row is shown only when a licence string exists.
                if (TextUtils.isEmpty(houseBean.communityinfo.licence)) {
                    findViewById(R.id.tv_sale_certificate).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_sale_certificate).setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.tv_community)).setText(Html.fromHtml("小区: <Font " +
                        "color='#000000'>" + houseBean.communityinfo.communityname + "</Font>(均价:约" + price +
                        ")"));
                ((TextView) findViewById(R.id.tv_address)).setText(Html.fromHtml("地址: <Font " +
                        "color='#000000'>" + houseBean.communityinfo.communityaddress + "</Font>"));
                ((TextView) findViewById(R.id.tv_sale_certificate)).setText(Html.fromHtml("预售证: <Font " +
                        "color='#000000'>" + houseBean.communityinfo.licence + "</Font>"));
            }
            setTextOrDefault(R.id.tv_fitment, houseBean.fitment);
            final ImAgentBean agentinfo = houseBean.agentinfo;
            if (agentinfo != null) {
                ImageBrowseLoader.getInstance(this).load(agentinfo
                        .picurl, agentImage, R.mipmap.icon_house_agent);
                setTextOrDefault(R.id.tv_agent_name, agentinfo.username);
                ((TextView) findViewById(R.id.tv_agent_company)).setText("(" + agentinfo
                        .companyname + ")");
                // The chat button is wired only on the server pass, because onClick's message case
                // builds the chat from the loaded bean.
                if (detailLoaded) {
                    findViewById(R.id.iv_message).setOnClickListener(NewHouseDetailActivity.this);
                }
            }
            if (!TextUtils.isEmpty(houseBean.house_desc)) {
                descLayout.setVisibility(View.VISIBLE);
                // Normalises the description HTML: paragraphs become line breaks, CR-LF and tabs
                // are dropped, and doubled breaks are halved in one pass (three in a row become
                // two). Example: "<p>A</p><p>B</p>" becomes "<br>A<br>B" and then "A<br>B" after
                // the leading break is removed.
                String desc = houseBean.house_desc.replace("<p>", "<br>").replace("</p>", "")
                        .replace("\r\n", "").replace("\t", "").replace("<br><br>", "<br>")
                        .replace("<br>&nbsp;<br>", "<br>&nbsp;");
                if (desc.startsWith("<br>")) {
                    desc = desc.replaceFirst("<br>", "");
                }
                descText.setText(Html.fromHtml(desc));
                if (!TextUtils.isEmpty(houseBean.check_code)) {
                    checkCodeText.setVisibility(View.GONE);
                    checkCodeText.setText("房源核检编号: " + houseBean.check_code);
                }
            } else {
                descLayout.setVisibility(View.GONE);
            }
            // With roll pictures the pager is shown, the spacer above the title is hidden and the
            // title fades with scrolling; the search for "fx" stops at the first match.
            if (houseBean.rollpic != null && houseBean.rollpic.size() > 0) {
                rollPicLayout.setVisibility(View.VISIBLE);
                titleTopView.setVisibility(View.GONE);
                scrollView.setTitleAlwaysShow(titleAlwaysShow = false);
                for (int i = 0; i < houseBean.rollpic.size(); i++) {
                    if ("fx".equals(houseBean.rollpic.get(i).type)) {
                        floorPlanIndex = i;
                        break;
                    }
                }
                // A "live" item in first place is counted as page 0 and left out of the total.
                // Example: five items with live first read "0/4", and page 2 reads "2/4"; without
                // it, five items read "1/5", and page 2 reads "3/5".
                if ("live".equals(houseBean.rollpic.get(0).type)) {
                    picCountText.setText("0/" + (houseBean.rollpic.size() - 1));
                } else {
                    picCountText.setText("1/" + houseBean.rollpic.size());
                }
                // The adapter gets the pictures, trade type, a caption of community plus room
                // type, and property type.
                viewPager.setAdapter(new HousePicPagerAdapter(this, houseBean.rollpic,
                        houseBean.tradetype, houseBean.communityname + houseBean
                        .roomtypemiddle, houseBean.propertype));
                viewPager.setOnPageChangeListener(new ViewPager
                        .OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float
                            positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if ("live".equals(houseBean.rollpic.get(0).type)) {
                            picCountText.setText(position + "/" + (houseBean.rollpic
                                    .size() - 1));
                        } else {
                            picCountText.setText(position + 1 + "/" + houseBean.rollpic.size());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // Without pictures the pager area is collapsed and the title pinned only for
                // non-preview management listings; otherwise the layout keeps its previous state.
                if (!"houseManage".equals(fromPage) && "1".equals(houseBean.housetype)) {
                    rollPicLayout.setVisibility(View.GONE);
                    titleTopView.setVisibility(View.VISIBLE);
                    scrollView.setTitleAlwaysShow(titleAlwaysShow = true);
                }
            }
            // Management pages with delegated agents show publish and check times and the agent
            // count as "N名", then add one inflated row per agent to delegateAgentLayout.
            if (isManage && houseBean.agentlist != null && houseBean.agentlist.size() > 0) {
                findViewById(R.id.layout_delegate).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_delegate_release)).setText(houseBean.pubtime);
                ((TextView) findViewById(R.id.tv_delegate_check)).setText(houseBean.checktime);
                ((TextView) findViewById(R.id.tv_delegate_succeed)).setText(houseBean.agentlist
                        .size() + "名");
                for (int i = 0; i < houseBean.agentlist.size(); i++) {
                    ImAgentBean agent = houseBean.agentlist.get(i);
                    // A null entry is replaced by an empty bean so the row still inflates.
                    if (agent == null) {
                        agent = new ImAgentBean();
                    }
                    final ImAgentBean agentBean = agent;
                    View agentView = View.inflate(NewHouseDetailActivity.this, R.layout
                            .item_delegate_agent, null);
                    ImageView imageView = (ImageView) agentView.findViewById(R.id.iv_avatar);
                    ImageBrowseLoader.getInstance(this).load(agentBean.picurl, imageView);
                    ((TextView) agentView.findViewById(R.id.tv_agent_name)).setText(agentBean
                            .username);
                    TextView tv = (TextView) agentView.findViewById(R.id
                            .tv_sale_count);
                    // Each of the sale, rent and traded counts is shown only when its value is not
                    // "0".
                    if (!"0".equals(agentBean.sale_count)) {
                        tv.setText("二手房" + agentBean.sale_count + "套");
                        tv.setVisibility(View.VISIBLE);
                    }
                    tv = (TextView) agentView.findViewById(R.id.tv_rent_count);
                    if (!"0".equals(agentBean.rent_count)) {
                        tv.setText("租房" + agentBean.rent_count + "套");
                        tv.setVisibility(View.VISIBLE);
                    }
                    tv = (TextView) agentView.findViewById(R.id.tv_chengjiao_count);
                    if (!"0".equals(agentBean.trade_count)) {
                        tv.setText("成交" + agentBean.trade_count + "套");
                        tv.setVisibility(View.VISIBLE);
                    }
                    ((TextView) agentView.findViewById(R.id.tv_company)).setText(agentBean
                            .companyname + " - " + agentBean.shopname);
                    ((TextView) agentView.findViewById(R.id.tv_district)).setText(Html.fromHtml(
                            "服务  <Font color='#000000'>" + agentBean.district + " - " + agentBean.block +
                                    "</Font>"));
                    // The agent row and its shop button both store an AgentShopActivity intent in
                    // nextIntent and start it only when the listing is in the app's city;
                    // otherwise onCitySwitched starts it after a switch.
                    agentView.findViewById(R.id.layout_agent).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            nextIntent = new Intent(context, AgentShopActivity.class);
                            nextIntent.putExtra("agentid", agentBean.agentid);
                            if (isCurrentCity()) {
                                startActivity(nextIntent);
                            }
                        }
                    });
                    // The message button is wired only for im_status "0" or "1"; its label, colour
                    // and icon are set for every row.
                    if ("0".equals(agentBean.im_status) || "1".equals(agentBean.im_status)) {
                        agentView.findViewById(R.id.linear_msg).setOnClickListener(new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChatHelper.startChat(context, agentBean.im_id,
                                        agentBean.username, agentBean.picurl, agentBean.companyname,
                                        agentBean.agentid, agentBean.phone);
                            }
                        });
                    }
                    TextView textView = (TextView) agentView.findViewById(R.id.tv_msg);
                    textView.setTextColor(getResources().getColor(R.color.text_gray_dark));
                    ((ImageView) agentView.findViewById(R.id.iv_msg)).setBackgroundResource(R
                            .drawable.icon_agent_msg);
                    textView.setText("发消息");
                    agentView.findViewById(R.id.linear_call).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call.
                            Intent callphone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                                    agentBean.phone));
                            startActivity(callphone);
                        }
                    });
                    agentView.findViewById(R.id.linear_shop).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            nextIntent = new Intent(context, AgentShopActivity.class);
                            nextIntent.putExtra("agentid", agentBean.agentid);
                            if (isCurrentCity()) {
                                startActivity(nextIntent);
                            }
                        }
                    });
                    delegateAgentLayout.addView(agentView);
                }
            } else if (detailLoaded) {
                findViewById(R.id.layout_delegate).setVisibility(View.GONE);
                findViewById(R.id.layout_agent_info).setVisibility(View.VISIBLE);
                findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
            }
            // The map block is hidden when there is no community or either coordinate is empty or
            // "0".
            if (houseBean.communityinfo == null || TextUtils.isEmpty(houseBean
                    .communityinfo.baidu_y) || TextUtils.isEmpty(houseBean
                    .communityinfo.baidu_x) || "0".equals(houseBean.communityinfo.baidu_y) ||
                    "0".equals(houseBean.communityinfo.baidu_x)) {
                findViewById(R.id.layout_map).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_map).setVisibility(View.VISIBLE);
                String center = houseBean.communityinfo.baidu_x + "," + houseBean
                        .communityinfo.baidu_y;
                // Requests a 640 px wide Baidu static map image whose height keeps the aspect of
                // the 180 dp slot across the screen width. Example: 1080 px screen at density 3
                // gives 640 / 1080 × 540 = 320 px; the "x,y" string is both centre and marker.
                int width = 640;
                int height = (int) ((double) width / getResources().getDisplayMetrics().widthPixels *
                        UiUtils.dp2px(this, 180));
                String url = "http://api.map.baidu.com/staticimage?center=" + center + "&width="
                        + width + "&height=" + height + "&zoom=18&markerStyles=m&markers=" + center;
                ImageBrowseLoader.getInstance(this).load(url, mapImage);
            }
            // Similar listings use the compact list row in management mode (under the title
            // "更多个人房源") and the picture row otherwise; a divider image goes between rows, so three
            // houses add three rows and two dividers.
            if (houseBean.matehouse_list != null && houseBean.matehouse_list.data != null && houseBean
                    .matehouse_list.data.size() > 0) {
                findViewById(R.id.layout_near_house).setVisibility(View.VISIBLE);
                moreHouseLayout.setVisibility(View.VISIBLE);
                if (isManage) {
                    ((TextView) findViewById(R.id.tv_near_house)).setText("更多个人房源");
                }
                List<HouseBean> houses = houseBean.matehouse_list.data;
                for (int i = 0; i < houses.size(); i++) {
                    final HouseBean bean = houses.get(i);
                    View houseView;
                    if (isManage) {
                        houseView = View.inflate(this, R.layout.listitem_house, null);
                        bindListItem(houseView, bean);
                    } else {
                        houseView = View.inflate(this, R.layout.item_new_house, null);
                        bindNearHouseItem(houseView, bean);
                    }
                    nearHouseLayout.addView(houseView);
                    if (i < houses.size() - 1) {
                        ImageView imageView = new ImageView(this);
                        imageView.setBackgroundResource(R.drawable.line);
                        nearHouseLayout.addView(imageView);
                    }
                }
            } else {
                findViewById(R.id.layout_near_house).setVisibility(View.GONE);
                moreHouseLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shop and office listings (propertype 4 and 5) swap the house block for the shop block and
     * title the page "community area平".
     */
    private void bindShopData() {
        setTitleText(houseBean.communityname + " " + houseBean.buildingarea + "平");
        houseInfoLayout.setVisibility(View.GONE);
        shopInfoLayout.setVisibility(View.VISIBLE);
        // Rental shops (tradetype 2) hide the loan calculator and relabel price, unit price and
        // area.
        if (houseBean.tradetype == 2) {
            shopCalculatorText.setVisibility(View.GONE);
            shopPriceText.setText("租金:");
            shopUnitPriceText.setText("日租金:");
            shopAreaText.setText("面积:");
        }
        setTextOrDefault(R.id.tv_shop_price, houseBean.price);
        setTextOrDefault(R.id.tv_shop_price_unit, houseBean.priceunit);
        setPriceText(R.id.tv_shop_unit_price, houseBean.unitprice, "元/平");
        setPriceText(R.id.tv_shop_area, houseBean.buildingarea, "平");

        // Shops (4) show the shop type; offices show the office level under the label "级别:".
        if (houseBean.propertype == 4) {
            setTextOrDefault(R.id.tv_shop_type, houseBean.shoptype);
        } else {
            setTextOrDefault(R.id.tv_shop_type, houseBean.officelevel);
            shopTypeText.setText("级别:");
        }
        setTextOrDefault(R.id.tv_shop_fitment, houseBean.fitment);
        setTextOrDefault(R.id.tv_shop_fee, houseBean.house_fee);
        // Same floor rule as for houses: a "0" or "暂无" on either side shows "暂无".
        String floor = houseBean.floor + "/" + houseBean.total_floor;
        if ("0".equals(houseBean.floor) || "0".equals(houseBean.total_floor) || "暂无".equals
                (houseBean.floor) || "暂无".equals(houseBean.total_floor)) {
            floor = "暂无";
        }
        setTextOrDefault(R.id.tv_shop_floor, floor);
        // bindHouseData's similar-listings block runs after this and sets moreHouseLayout again
        // from the matehouse list.
        moreHouseLayout.setVisibility(View.GONE);
    }

    /**
     * Fills one similar-listing row: up to three picshows go to img, img1 and img2 in order, and
     * fewer pictures leave the rest untouched; the play icon shows when the bean has a live value.
     */
    public void bindNearHouseItem(View houseView, final HouseBean bean) {
        ImageView imageView = (ImageView) houseView.findViewById(R.id.img);
        ImageView imageView1 = (ImageView) houseView.findViewById(R.id.img1);
        ImageView imageView2 = (ImageView) houseView.findViewById(R.id.img2);
        ImageView playIcon = (ImageView) houseView.findViewById(R.id.iv_play);
        if (bean.picshows != null) {
            if (bean.picshows.size() > 0) {
                ImageBrowseLoader.getInstance(this).load(bean.picshows.get(0), imageView);
            }
            if (bean.picshows.size() > 1) {
                ImageBrowseLoader.getInstance(this).load(bean.picshows.get(1), imageView1);
            }
            if (bean.picshows.size() > 2) {
                ImageBrowseLoader.getInstance(this).load(bean.picshows.get(2), imageView2);
            }
        }
        playIcon.setVisibility(TextUtils.isEmpty(bean.getLive()) ? View.GONE : View.VISIBLE);
        ((TextView) houseView.findViewById(R.id.name)).setText(bean.housetitle);
        ((TextView) houseView.findViewById(R.id.address)).setText(bean.block + " " + bean
                .communityname);
        ((TextView) houseView.findViewById(R.id.huxing)).setText(bean.roomtypemiddle + " 建面" +
                bean.buildingarea + "m²");
        ((TextView) houseView.findViewById(R.id.price)).setText(bean.price);
        ((TextView) houseView.findViewById(R.id.price_unit)).setText(bean.priceunit);
        TextView expiryDateText = (TextView) houseView.findViewById(R.id.tv_expirydate);
        // Tags follow the page's tradeType, not the row's; addTagViews clears the container first
        // so rebinding does not stack tags.
        if (tradeType == 1) {
            LinearLayout tagParent = (LinearLayout) houseView.findViewById(R.id.tags);
            tagParent.removeAllViews();
            addTagViews(bean.tagnames, tagParent);
        }
        // list_show_type 1 swaps the tag row for a "有效期:start-end" line; any other value shows
        // tags.
        if (1 == bean.list_show_type) {
            expiryDateText.setVisibility(View.VISIBLE);
            houseView.findViewById(R.id.tags).setVisibility(View.GONE);
            expiryDateText.setText("有效期:" + bean.expirydate_start + "-" + bean
                    .expirydate_end);
        } else {
            houseView.findViewById(R.id.tags).setVisibility(View.VISIBLE);
            expiryDateText.setVisibility(View.GONE);
        }
        // Verified rows show the company name, or "独立经纪人" when UiUtils.TextValidator rejects it.
        if (bean.is_rec == 1) {//真实
            houseView.findViewById(R.id.real).setVisibility(View.VISIBLE);
            TextView textView = (TextView) houseView.findViewById(R.id.company);
            textView.setVisibility(View.VISIBLE);
            if (UiUtils.TextValidator.isValid(bean.companyname)) {
                textView.setText(bean.companyname);
            } else {
                textView.setText("独立经纪人");
            }
        } else {
            houseView.findViewById(R.id.real).setVisibility(View.GONE);
            houseView.findViewById(R.id.company).setVisibility(View.GONE);
        }
        // A non-zero is_js shows the jishou badge, switched to the jizu drawable when the page's
        // tradeType is 2; is_new does the same for xintui.
        if (bean.is_js != 0) {
            ImageView view = (ImageView) houseView.findViewById(R.id.jishou);
            view.setVisibility(View.VISIBLE);
            if (tradeType == 2) {
                view.setBackgroundResource(R.drawable.jizu);
            }
        } else {
            houseView.findViewById(R.id.jishou).setVisibility(View.GONE);
        }
        if (bean.is_new != 0) {
            houseView.findViewById(R.id.xintui).setVisibility(View.VISIBLE);
        } else {
            houseView.findViewById(R.id.xintui).setVisibility(View.GONE);
        }
        TextView phoneView = (TextView) houseView.findViewById(R.id.phone);
        // Without agent info the number is empty and the dialer opens with "tel:" alone.
        final String phone = bean.agentinfo != null ? bean.agentinfo.phone : "";
        phoneView.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callphone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(callphone);
            }
        });
        // Tapping the row opens a new detail page for that bean, gated by isCurrentCity; the
        // analytics event is logged whether or not the page opens.
        houseView.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(NewHouseDetailActivity.this, NewHouseDetailActivity.class);
                nextIntent.putExtra("houseBean", bean);
                if (isCurrentCity()) {
                    startActivity(nextIntent);
                }
                Analytics.onEvent(NewHouseDetailActivity.this, "Esfdetail_house_tap", "二手房详情周边相似房源点击");
            }
        });
    }

    /**
     * Compact management row: one picture from picurl, live and renzheng marks and tag names
     * hidden, and a detail line of room type, area with "平", direction and fitment separated by
     * spaces.
     */
    public void bindListItem(View houseView, final HouseBean bean) {
        houseView.setPadding(0, UiUtils.dp2px(context, 10), 0, UiUtils.dp2px
                (context, 5));
        ImageView imageView = (ImageView) houseView.findViewById(R.id.img);
        ImageBrowseLoader.getInstance(this).load(bean.picurl, imageView);
        houseView.findViewById(R.id.live).setVisibility(View.GONE);
        houseView.findViewById(R.id.renzheng_layout).setVisibility(View.GONE);
        ((TextView) houseView.findViewById(R.id.house_title)).setText(bean.housetitle);
        ((TextView) houseView.findViewById(R.id.district)).setText(bean.block + " " + bean
                .communityname);
        ((TextView) houseView.findViewById(R.id.room_type)).setText(bean.roomtypemiddle + " " +
                bean.buildingarea + "平 " +
                bean.direction + " " + bean.fitment);
        ((TextView) houseView.findViewById(R.id.price)).setText(bean.price);
        ((TextView) houseView.findViewById(R.id.unit)).setText(bean.priceunit);
        houseView.findViewById(R.id.tagnames).setVisibility(View.GONE);
        if (bean.is_js != 0) {
            ImageView view = (ImageView) houseView.findViewById(R.id.jishou);
            view.setVisibility(View.VISIBLE);
            if (tradeType == 2) {
                view.setBackgroundResource(R.drawable.jizu);
            }
        } else {
            houseView.findViewById(R.id.jishou).setVisibility(View.GONE);
        }
        if (bean.is_new != 0) {
            houseView.findViewById(R.id.xintui).setVisibility(View.VISIBLE);
        } else {
            houseView.findViewById(R.id.xintui).setVisibility(View.GONE);
        }
        // Phone and row clicks behave as in bindNearHouseItem: the dialer opens with the agent's
        // number, and the row opens another detail page gated by isCurrentCity.
        final String phone = bean.agentinfo != null ? bean.agentinfo.phone : "";
        ImageView phoneView = (ImageView) houseView.findViewById(R.id.phone);
        phoneView.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callphone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(callphone);
            }
        });
        houseView.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(NewHouseDetailActivity.this, NewHouseDetailActivity.class);
                nextIntent.putExtra("houseBean", bean);
                if (isCurrentCity()) {
                    startActivity(nextIntent);
                }
                Analytics.onEvent(NewHouseDetailActivity.this, "Esfdetail_house_tap", "二手房详情周边相似房源点击");
            }
        });
    }

    /**
     * Clears the container and adds one tag view per entry in list order.
     */
    public void addTagViews(List<String> tags, LinearLayout parent) {
        parent.removeAllViews();
        for (String s : tags) {
            UiUtils.addTagView(this, inflater, parent, s);
        }
    }

    /**
     * The request carries the listing id and its own city code, a user token when logged in,
     * housetype=1 in management mode and preview=1 when opened from house management; the URL is
     * built for the listing's city too.
     */
    private void loadHouseDetail() {
        RequestParams params = new RequestParams();
        params.put("houseid", houseId);
        params.put("citycode", cityCode);
        if (MyApplication.user != null) {
            params.put("ctoken", MyApplication.user.getToken());
        }
        if (isManage) {
            params.put("housetype", "1");
        }
        if ("houseManage".equals(fromPage)) {
            params.put("preview", "1");
        }
        new HttpClient(this).get(ApiUrl.buildCityUrl(ApiUrl.HOUSE_DETAIL, cityCode), params, new HttpClient.ApiRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The parsed bean replaces the intent's one; detailLoaded is set before
                    // binding so the server-only branches run, and listeners are attached last so
                    // they see the new bean. Any exception in parsing or binding shows "数据错误" and
                    // leaves the listeners unattached.
                    houseBean = JSON.parseObject(response, HouseBean.class);
                    detailLoaded = true;
                    bindHouseData();
                    bindClickListeners();
                } catch (Exception e) {
                    showToast("数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // The loading view is shown only when nothing from the intent is on screen yet.
                if (houseBean == null) {
                    showLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                showToast(message);
                // The page closes only for this exact server message; other failures just show
                // their message.
                if ("很抱歉！房源信息不存在，您还不能访问。".equals(message)) {
                    finish();
                }
            }

            @Override
            public void onFinish() {
                NewHouseDetailActivity.this.hideLoading();
            }
        });
    }

    /**
     * collectType is "eadd" or "zadd" to add (sale or rent) and "edel" or "zdel" to remove.
     * checkOnSuccess is true for the retry after login, which ticks the box on success; from a tap
     * it is false, the click has already flipped the box, and a failure flips it back.
     */
    private void toggleCollection(final String collectType, final boolean checkOnSuccess) {
        if (MyApplication.user != null && !TextUtils.isEmpty(MyApplication.user.getToken())) {
            RequestParams params = new RequestParams();
            params.put("token", MyApplication.user.getToken());
            params.put("citycode", cityCode);
            params.put("hid", houseId);
            // The city code is sent both as citycode and as site, with kind fixed at "0" and the
            // device mid.
            params.put("site", cityCode);
            params.put("kind", "0");
            params.put("type", collectType);
            params.put("mid", MyApplication.mid);
            new HttpClient(this).post(ApiUrl.getUrl("appnew_user/collection"),
                    params, new HttpClient.ApiRequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Add results clear collectionChanged and remove results set it, so
                            // only an un-collect makes the page return RESULT_OK; every success
                            // posts CollectionChangedEvent.
                            if ("eadd".equals(collectType) || "zadd".equals(collectType)) {
                                showToast("收藏成功");
                                collectionChanged = false;
                                if (checkOnSuccess) {
                                    collectCheckBox.setChecked(true);
                                }
                            } else {
                                showToast("取消收藏成功");
                                collectionChanged = true;
                            }
                            EventBus.getDefault().post(new CollectionChangedEvent());
                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                            showToast(message);
                            if (!checkOnSuccess) {
                                collectCheckBox.setChecked(!collectCheckBox.isChecked());
                            }
                        }

                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onFinish() {
                            NewHouseDetailActivity.this.dismissProgressDialog();
                        }
                    });
        } else {
            // Not logged in: the tap's flip is undone and login opens; on success onActivityResult
            // always retries with an add.
            startActivityForResult(new Intent(this, LoginActivity.class), requestLoginCode);
            collectCheckBox.setChecked(!collectCheckBox.isChecked());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues: a login for collecting retries as an add by trade type, and a
        // login for reporting opens the report page without the city check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestLoginCode:
                    if (houseBean.tradetype == 1) {
                        toggleCollection("eadd", true);
                    } else {
                        toggleCollection("zadd", true);
                    }
                    break;
                case requestReportCode:
                    nextIntent = new Intent(this, HouseReportActivity.class);
                    nextIntent.putExtra("houseBean", houseBean);
                    startActivity(nextIntent);
                    break;
            }
        }
        // After the page's own codes, the Sina SSO handler set in initShareConfig gets the result
        // when the request code is its own.
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Handles every view wired in bindClickListeners plus the chat button wired in bindHouseData;
     * the map tags have their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mapView:
            case R.id.tv_map:
                // Coordinates are parsed from strings at tap time; the map block is visible only
                // when both are non-empty and not "0".
                Intent intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("baidu_x", Double.parseDouble(houseBean.communityinfo.baidu_x));
                intent.putExtra("baidu_y", Double.parseDouble(houseBean.communityinfo.baidu_y));
                intent.putExtra("name", houseBean.communityinfo.communityname);
                intent.putExtra("content", houseBean.communityinfo.communityaddress);
                startActivity(intent);
                if (houseBean.tradetype == 1) {
                    Analytics.onEvent(this, "Esfdetail_map_tap", "二手房详情周边地图点击");
                } else {
                    Analytics.onEvent(this, "Zfdetail_map_tap", "租房详情周边地图点击");
                }
                break;
            // Returns RESULT_OK when a collection was removed, as onBackPressed does.
            case R.id.title_left:
                if (collectionChanged) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            // shareHouse must run before openShare because it loads the per-platform content; sale
            // prices are in "万", all others in "元/月".
            case R.id.title_right:
                if (houseBean == null) {
                    break;
                }
                if (houseBean.tradetype == 1) {
                    shareHouse(houseBean, "万");
                } else {
                    shareHouse(houseBean, "元/月");
                }
                shareService.openShare(this, false);
                break;
            // Management pages go straight to the conversation list; others open the three-entry
            // popup anchored on the second right icon, with msgCount for the badge and the
            // trailing 9 passed unchanged.
            case R.id.title_right1:
            case R.id.tv_msg_count:
                if (isManage) {
                    ChatHelper.openConversationList(context);
                    break;
                }
                UiUtils.showPopupMenu(context, tabNames, tabIcons, msgCount, rightImage1, 9, new
                        AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int
                                    position, long id) {
                                switch (position) {
                                    case 0:
                                        ChatHelper.openConversationList(context);
                                        if (houseBean.tradetype == 1) {
                                            Analytics.onEvent(context, "Esfdetail_message_tap", "二手房详情消息点击");
                                        } else {
                                            Analytics.onEvent(context, "Zfdetail_message_tap", "租房详情消息点击");
                                        }
                                        break;
                                    case 1:
                                        if (houseBean == null) {
                                            return;
                                        }
                                        if (houseBean.tradetype == 1) {
                                            shareHouse(houseBean, "万");
                                        } else {
                                            shareHouse(houseBean, "元/月");
                                        }
                                        shareService.openShare(NewHouseDetailActivity.this, false);
                                        break;
                                    // Feedback logs an event by property type, then chats with the
                                    // service account when the chat is connected and an id is
                                    // known, else opens FeedBackActivity; it falls through to
                                    // default, which only breaks.
                                    case 2:
                                        if (houseBean.propertype == 4 || houseBean.propertype == 5) {
                                            Analytics.onEvent(context, "Sydcdetail_feedback_tap", "商业地产详情页意见反馈点击");
                                        } else if (houseBean.tradetype == 1) {
                                            Analytics.onEvent(context, "Esfdetail_feedback_tap", "二手房详情页意见反馈点击");
                                        } else {
                                            Analytics.onEvent(context, "Zfdetail_feedback_tap", "租房详情页意见反馈点击");
                                        }

                                        if (ChatHelper.connected && !TextUtils.isEmpty(ChatHelper.serviceUserId)) {
                                            RongIM.getInstance().startConversation(context,
                                                    Conversation.ConversationType.PRIVATE,
                                                    ChatHelper.serviceUserId, "意见反馈");
                                        } else {
                                            startActivity(new Intent(context, FeedBackActivity.class));
                                        }
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            case R.id.title_checkbox:
                // isChecked already holds the state after the tap, so checked means add and
                // unchecked means remove; analytics are logged only for adds.
                if (collectCheckBox.isChecked()) {
                    if (houseBean.tradetype == 1) {
                        toggleCollection("eadd", false);
                        Analytics.onEvent(this, "Esfdetail_collection_tap", "二手房详情收藏");
                    } else {
                        toggleCollection("zadd", false);
                        Analytics.onEvent(this, "Zfdetail_collection_tap", "租房详情收藏");
                    }
                } else {
                    if (houseBean.tradetype == 1) {
                        toggleCollection("edel", false);
                    } else {
                        toggleCollection("zdel", false);
                    }
                }
                break;
            case R.id.tv_title:
                scrollView.smoothScrollTo(0, 0);
                break;
            // Jumps the pager to the first floor plan picture, or shows "暂无户型图" when
            // floorPlanIndex is -1.
            case R.id.tv_huxingtu:
                if (tradeType == 1) {
                    Analytics.onEvent(context, "Esfdetail_housetype_tap", "二手房详情户型图点击");
                } else {
                    Analytics.onEvent(context, "Zfdetail_housetype_tap", "租房详情户型图点击");
                }
                if (floorPlanIndex == -1) {
                    showToast("暂无户型图");
                    break;
                }
                viewPager.setCurrentItem(floorPlanIndex);
                break;
            // Opens the agent's shop with the listing's trade type as "house_type", gated by
            // isCurrentCity; the event is logged either way.
            case R.id.iv_agent:
                if (houseBean.agentinfo == null) {
                    break;
                }
                Intent agentIntent = nextIntent = new Intent(this, AgentShopActivity.class);
                agentIntent.putExtra("agentid", houseBean.agentinfo.agentid);
                agentIntent.putExtra("house_type", houseBean.tradetype);
                if (isCurrentCity()) {
                    startActivity(agentIntent);
                }
                if (houseBean.tradetype == 1) {
                    Analytics.onEvent(this, "Esfdetail_agent_tap", "二手房详情经纪人点击");
                } else {
                    Analytics.onEvent(this, "Zfdetail_agent_tap", "租房详情经纪人点击");
                }
                break;
            // Both the down-payment row and the shop calculator link open the loan calculator with
            // the price string as "totalPrice".
            case R.id.linear_first_pay:
            case R.id.tv_shop_calculator:
                Intent calculatorIntent = new Intent(this, LoancalculatoActivity.class);
                calculatorIntent.putExtra("totalPrice", houseBean.price);
                startActivity(calculatorIntent);
                Analytics.onEvent(this, "Esfdetail_calculator_tap", "二手房详情房贷计算器");
                break;
            case R.id.layout_open:
                // The current label decides the direction: expand to 200 lines with an up arrow,
                // or collapse to 4 lines with a down arrow.
                if ("查看完整描述".equals(openText.getText())) {
                    descText.setMaxLines(200);
                    openText.setText("收起");
                    Drawable arrow = getResources().getDrawable(R.drawable.arrow_up);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    openText.setCompoundDrawables(null, null, arrow, null);
                    if (tradeType == 1) {
                        Analytics.onEvent(this, "Esfdetail_describe_tap", "二手房详情查看完整描述点击");
                    } else {
                        Analytics.onEvent(this, "Zfdetail_describe_tap", "租房详情查看完整描述点击");
                    }
                } else {
                    descText.setMaxLines(4);
                    openText.setText("查看完整描述");
                    Drawable arrow = getResources().getDrawable(R.drawable.arrow_down);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    openText.setCompoundDrawables(null, null, arrow, null);
                    // After collapsing, scrolls to the divider's offset below the pager minus 50
                    // dp. Example: pager at 100 px, divider at 1300 px, density 2: scroll to 1300
                    // − 100 − 100 = 1100.
                    int[] pagerLocation = new int[2];
                    int[] lineLocation = new int[2];
                    viewPager.getLocationInWindow(pagerLocation);
                    lineImage.getLocationInWindow(lineLocation);
                    scrollView.smoothScrollTo(0, lineLocation[1] - pagerLocation[1] - UiUtils.dp2px(context, 50));
                    if (tradeType == 1) {
                        Analytics.onEvent(this, "Esfdetail_describe_fold_tap", "二手房详情收起完整描述点击");
                    } else {
                        Analytics.onEvent(this, "Zfdetail_describe_fold_tap", "租房详情收起完整描述点击");
                    }
                }
                break;
            case R.id.community_detail:
            case R.id.layout_community_detail:
                // The intent is stored in nextIntent even with no community, but starts only when
                // community info exists and the city matches.
                Intent communityIntent = nextIntent = new Intent(this, CommunityDetailActivity.class);
                communityIntent.putExtra("communityBean", houseBean.communityinfo);
                if (houseBean.communityinfo != null && isCurrentCity()) {
                    startActivity(communityIntent);
                }
                if (tradeType == 1) {
                    Analytics.onEvent(this, "Esfdetail_xqdetail_tap", "二手房详情小区信息点击");
                } else {
                    Analytics.onEvent(this, "Zfdetail_xqdetail_tap", "租房详情小区信息点击");
                }
                break;
            case R.id.tv_more_house:
                Intent nearIntent;
                // Shops and offices list more listings in BusinessEstateActivity, others in
                // HouseListActivity, with the server's more_matehouse string as "q".
                if (houseBean.propertype == 4 || houseBean.propertype == 5) {
                    nearIntent = nextIntent = new Intent(this, BusinessEstateActivity.class);
                } else {
                    nearIntent = nextIntent = new Intent(this, HouseListActivity.class);
                }
                nearIntent.putExtra("from", "house_detail");
                nearIntent.putExtra("house_type", houseBean.tradetype);
                nearIntent.putExtra("q", houseBean.more_matehouse);
                if (isCurrentCity()) {
                    startActivity(nearIntent);
                }
                if (houseBean.tradetype == 1) {
                    Analytics.onEvent(this, "Esfdetail_more_tap", "二手房详情更多房源点击");
                } else {
                    Analytics.onEvent(this, "Zfdetail_more_tap", "租房详情周边相似");
                }
                break;
            case R.id.tv_report:
                Analytics.onEvent(this, "Report", "房源详情举报虚假点击");
                // Without a token, login opens with requestReportCode and the report page follows
                // from onActivityResult.
                if (MyApplication.user == null || TextUtils.isEmpty(MyApplication.user.getToken())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), requestReportCode);
                    break;
                }
                Intent reportIntent = nextIntent = new Intent(this, HouseReportActivity.class);
                reportIntent.putExtra("houseBean", houseBean);
                if (isCurrentCity()) {
                    startActivity(reportIntent);
                }
                break;
            case R.id.iv_call_phone:
                if (houseBean.agentinfo == null) {
                    break;
                }
                // Without agent info the tap does nothing; otherwise the dialer opens and two
                // analytics events are logged.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + houseBean
                        .agentinfo.phone));
                startActivity(callIntent);
                if (houseBean.propertype == 4 || houseBean.propertype == 5) {
                    Analytics.onEvent(this, "Sydcdetail_phone_tap", "商业地产详情页电话点击");
                } else if (houseBean.tradetype == 1) {
                    Analytics.onEvent(this, "Esfdetail_call_tap", "二手房电话点击");
                } else {
                    Analytics.onEvent(this, "Zfdetail_call_tap", "租房电话点击");
                }
                Analytics.onEvent(this, "Call", "电话");
                break;
            case R.id.iv_message:
                ImAgentBean agentinfo = houseBean.agentinfo;
                if (agentinfo == null) {
                    break;
                }
                // Builds the chat's opening line. Example: community "X", "2室1厅", "80" and a sale
                // price of "300" give "和经纪人聊聊“X 2室1厅 80平 300万”这套房源吧", with "业主" in management
                // mode.
                String word = "和" + (isManage ? "业主" : "经纪人") + "聊聊“" + houseBean.communityname
                        + " " + houseBean.roomtypemiddle + " " + houseBean.buildingarea + "平 " +
                        (houseBean.tradetype == 1 ? houseBean.price + "万" : houseBean.price +
                                "元/月") + "”这套房源吧";
                ChatHelper.startHouseChat(this, agentinfo.im_id, agentinfo.username, agentinfo.picurl, agentinfo
                        .companyname, agentinfo.agentid, agentinfo.phone, word, houseBean);
                if (houseBean.tradetype == 1) {
                    Analytics.onEvent(this, "Esfdetail_chat_tap", "二手房详情聊天点击");
                } else {
                    Analytics.onEvent(this, "Zfdetail_chat_tap", "租房详情聊天点击");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus and the receiver are unregistered before super.onDestroy; the video player is
        // then released with the current live id and start time.
        EventBus.getDefault().unregister(this);
        //注销网络监听广播接收器
        unregisterReceiver(networkReceiver);
        super.onDestroy();
        new VideoPlayerHelper(this, playerView).setLiveId(liveId).setType("2").setStartTime(lastVideoTime).release();
    }

    @Subscribe
    public void onEventMainThread(MessageCountEvent event) {
        // A null event is ignored; a count of 0 or less hides the badge, and positive counts show
        // the number.
        if (event == null) {
            return;
        }
        msgCount = event.getCount();
        if (msgCount > 0) {
            msgCountText.setText(msgCount + "");
            msgCountText.setVisibility(View.VISIBLE);
        } else {
            msgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads Umeng content for each platform from the listing: the picture is the first roll pic's
     * midd_url, or a bundled drawable when there are none, and each body has "暂无" and "0室0厅"
     * removed. Example: "D-B 0室0厅 50平 200万 暂无 精装" becomes "D-B  50平 200万  精装".
     */
    private void shareHouse(HouseBean houseBean, String unit) {
        String targetUrl = houseBean.touchurl;
        UMImage image = new UMImage(this, R.drawable.sina_launcher);
        if (houseBean.rollpic != null && houseBean.rollpic.size() > 0) {
            String imageurl = houseBean.rollpic.get(0).midd_url;
            image = new UMImage(this, imageurl);
        }

        String title = houseBean.communityname + " " + houseBean.roomtypemiddle;
        // The title falls back to community plus area when the room type is "0室0厅" or empty.
        if ("0室0厅".equals(houseBean.roomtypemiddle) || TextUtils.isEmpty(houseBean
                .roomtypemiddle)) {
            title = houseBean.communityname + " " + houseBean.buildingarea + "平";
        }
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        String shareContent = houseBean.district + "-" + houseBean.block + " " + houseBean
                .roomtypemiddle + " " + houseBean.buildingarea + "平 " + houseBean.price + unit +
                " " + houseBean.direction + " " + houseBean.fitment;
        weixinContent.setShareContent
                (shareContent.replace("暂无", "").replace("0室0厅", ""));
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareMedia(image);
        shareService.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        shareContent = houseBean.communityname + " " + houseBean.roomtypemiddle + " " + houseBean
                .buildingarea + "平 " + houseBean.price + unit;
        circleMedia.setTitle(shareContent.replace("暂无", "").replace("0室0厅", ""));
        circleMedia.setShareContent(shareContent.replace("暂无", "").replace("0室0厅", ""));
        circleMedia.setShareMedia(image);
        circleMedia.setTargetUrl(targetUrl);
        shareService.setShareMedia(circleMedia);

        // The Sina and mail bodies add the target URL and a download line; the SMS body adds the
        // URL only, and mail carries no image.
        SinaShareContent sinaMedia = new SinaShareContent();
        shareContent = houseBean.district + "-" + houseBean.block + " " + houseBean.communityname
                + " " + houseBean.roomtypemiddle + " " + houseBean.buildingarea + "平 " + houseBean
                .price + unit + " " + houseBean.direction + " " + houseBean.fitment + " 详情: " +
                targetUrl + " (分享自示例二手房APP) 下载地址：http://app.example/download/app?source=share";
        sinaMedia.setShareContent(shareContent.replace("暂无", "").replace("0室0厅", ""));
        sinaMedia.setShareMedia(image);
        sinaMedia.setTargetUrl(targetUrl);
        shareService.setShareMedia(sinaMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        shareContent = houseBean.district + "-" + houseBean.block + " " + houseBean.roomtypemiddle
                + " " + houseBean.buildingarea + "平 " + houseBean.price + unit + " " + houseBean
                .direction + " " + houseBean.fitment;
        qqShareContent.setShareContent(shareContent.replace("暂无", "").replace("0室0厅", ""));
        qqShareContent.setShareMedia(image);
        qqShareContent.setTargetUrl(targetUrl);
        shareService.setShareMedia(qqShareContent);

        MailShareContent mailShareContent = new MailShareContent();
        shareContent = houseBean.district + "-" + houseBean.block + " " + houseBean.communityname
                + " " + houseBean.roomtypemiddle + " " + houseBean.buildingarea + "平 " + houseBean
                .price + unit + " " + houseBean.direction + " " + houseBean.fitment + " 详情: " +
                targetUrl + " (分享自示例二手房APP) 下载地址：http://app.example/download/app?source=share";
        mailShareContent.setShareContent(shareContent.replace("暂无", "").replace("0室0厅", ""));
        shareService.setShareMedia(mailShareContent);

        SmsShareContent sms = new SmsShareContent();
        shareContent = houseBean.communityname + " " + houseBean.roomtypemiddle + " " + houseBean
                .buildingarea + "平 " + houseBean.price + unit + " " + houseBean.direction + " " +
                houseBean.fitment + " 详情: " + targetUrl + " (分享自示例二手房APP)";
        sms.setShareContent(shareContent.replace("暂无", "").replace("0室0厅", ""));
        shareService.setShareMedia(sms);

        // The post listener is registered each time a share is prepared.
        shareService.registerListener(shareListener);
    }

    /**
     * Removes Tencent Weibo and QZone, orders the remaining platforms, enables Sina SSO and builds
     * the post listener that shareHouse registers.
     */
    private void initShareConfig() {
        WindowStyler.apply(this);

        shareService.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
        shareService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        shareListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity
                    entity) {
                // Toasts only for platforms outside SMS, email, Sina and QQ: 200 means success,
                // 40000 cancelled, and other codes are shown with the code; a 200 from any
                // platform is logged by trade type.
                if (platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform !=
                        SHARE_MEDIA.SINA && platform != SHARE_MEDIA.QQ) {
                    if (eCode == 200) {
                        showToast("分享成功");
                    } else if (eCode == 40000) {
                        showToast("取消分享");
                    } else {
                        showToast("分享失败: " + eCode);
                    }
                }
                if (eCode == 200) {
                    if (houseBean.tradetype == 1) {
                        Analytics.onEvent(NewHouseDetailActivity.this, "Esfdetail_share_tap", "二手房详情分享");
                    } else {
                        Analytics.onEvent(NewHouseDetailActivity.this, "Zfdetail_share_tap", "租房详情分享");
                    }
                }
            }
        };
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Empty or "0" shows "暂无"; any other text is shown unchanged.
     */
    private void setTextOrDefault(int resId, String text) {
        if (TextUtils.isEmpty(text)) {
            text = "暂无";
        } else if ("0".equals(text)) {
            text = "暂无";
        }
        ((TextView) findViewById(resId)).setText(text);
    }

    /**
     * Empty or "0" shows "暂无", text already containing "暂无" is left as is, and anything else
     * becomes "约" + text + unit, so "150" with "万" reads "约150万".
     */
    private void setPriceText(int resId, String text, String unit) {
        if (TextUtils.isEmpty(text)) {
            text = "暂无";
        } else if ("0".equals(text)) {
            text = "暂无";
        } else if (!text.contains("暂无")) {
            text = "约" + text + unit;
        }
        ((TextView) findViewById(resId)).setText(text);
    }

    /**
     * Empty hides the row and any value other than "0" shows it with that text; "0" leaves the
     * row as it was.
     */
    private void setCheckIdVisibility(View parent, TextView textView, String checkCode) {
        if (TextUtils.isEmpty(checkCode)) {
            parent.setVisibility(View.GONE);
        } else if (!"0".equals(checkCode)) {
            parent.setVisibility(View.VISIBLE);
            textView.setText(checkCode);
        }
    }

    /**
     * Saves the four keys onCreate restores; houseBean is not put in the bundle, so after
     * recreation it comes from the intent again and loadHouseDetail refetches it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tradetype", tradeType);
        outState.putString("houseid", houseId);
        outState.putString("citycode", cityCode);
        outState.putString("from", fromPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // After an un-collect the page returns RESULT_OK and closes without handling fullscreen
        // video; otherwise backFromWindowFull uses up the press while a video is fullscreen.
        if (collectionChanged) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            //先返回正常状态
            if (orientationUtils != null) {
                orientationUtils.backToProtVideo();
            }
            //退出视频全屏或者关闭页面
            if (!StandardGSYVideoPlayer.backFromWindowFull(this)) {
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the title is not pinned, its background goes back to transparent and the scroll
        // view is moved by one pixel (0 to 1, otherwise down by one) so it sees a new position.
        if (!titleAlwaysShow) {
            titleBar.getBackground().setAlpha(0);
            if (scrollView != null) {
                int y = scrollView.getScrollY();
                scrollView.scrollTo(0, y < 1 ? y + 1 : y - 1);
            }
        }
    }

    /**
     * Compares the listing's city with the app's; on a mismatch it shows the switch dialog and
     * returns false, so callers store their intent in nextIntent first.
     */
    public boolean isCurrentCity() {
        if (!cityCode.equals(MyApplication.cityCode)) {
            UiUtils.showSwitchCityDialog(this, cityName, cityCode);
            return false;
        }
        return true;
    }

    @Override
    public void onCitySwitched() {
        // Adopts the listing's city app-wide and announces it, then starts the stored nextIntent
        // or shows "切换成功!"; nextIntent is not cleared here.
        MyApplication.cityCode = cityCode;
        MyApplication.cityName = cityName;
        EventBus.getDefault().post(new CityChangedEvent(cityCode));
        if (nextIntent != null) {
            startActivity(nextIntent);
        } else {
            showToast("切换成功!");
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every page started from here gets "className" set to this page's tracking name, which
        // onCreate reads on the next page; stored intents such as nextIntent are changed in place.
        intent.putExtra("className", getLocalClassName() + "-" + houseId);
        super.startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reports the return from whatever page was current, then claims currentPage again.
        trackPage(MyApplication.currentPage, getLocalClassName() + "-" + houseId,
                "");
        MyApplication.currentPage = getLocalClassName() + "-" + houseId;
    }

    //=============================================视频播放需要==========================================================================

    @Override
    protected void onPause() {
        // The player is released on every pause with the current live id and start time; isPaused
        // is passed to configuration changes.
        super.onPause();
        isPaused = true;
        new VideoPlayerHelper(this, playerView).setLiveId(liveId).setType("2").setStartTime(lastVideoTime).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Subscribe
    public void onEventMainThread(VideoPlayEvent event) {
        // The event position indexes rollpic; an empty ulive_id becomes "". The video plays tourl
        // with the community name as caption, and onPrepared marks the start and records the time
        // for the next release.
        liveId = TextUtils.isEmpty(houseBean.rollpic.get(event.getPosition()).ulive_id) ? "" : houseBean.rollpic.get(event.getPosition()).ulive_id;
        new VideoPlayerHelper(NewHouseDetailActivity.this, playerView).setLiveId(liveId).setType("2").play(houseBean.getRollpic().get(event.getPosition()).tourl, houseBean.getCommunityname(), new VideoPlayerHelper.VideoPreparedListener() {
            @Override
            public void onPrepared() {
                isVideoStarted = true;
                lastVideoTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the start and pause flags so the helper can handle rotation.
        new VideoPlayerHelper(this, playerView).onConfigurationChanged(newConfig, isVideoStarted, isPaused);
    }

    /**
     * Inner class so it can reach playerView; only a change whose active network is mobile is
     * passed to the helper, and Wi-Fi or no network is ignored.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        new VideoPlayerHelper(NewHouseDetailActivity.this, playerView).onNetworkChanged();
                    }
                }
            }
        }
    }
}
