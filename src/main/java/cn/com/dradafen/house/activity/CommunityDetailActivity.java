/*
 * Shows the detail screen for one residential community: it first fills the page from a
 * CommunityBean passed in the launching intent, then requests the full record by sinaId and fills
 * the page again from the parsed response. bindCommunityData turns the bean into sections (picture
 * carousel, price trend, on-sale counts, school, static map, nearby communities, live houses,
 * agent-pushed listings and videos) and hides each section whose data is empty. The click
 * listeners set in bindClickListeners are attached only after that request succeeds. The title
 * menu opens messages, Umeng sharing or feedback, and the favorite checkbox posts add or remove
 * requests, routing through the login screen when there is no token. Video playback goes through a
 * fresh VideoPlayerHelper on every play, pause, destroy, configuration change and mobile-network
 * change, fed by the shared videoLiveId, videoStartTime, videoPlaying and paused fields.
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
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import cn.com.dradafen.bean.CommunityBean;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.bean.HousePicBean;
import cn.com.dradafen.bean.ImAgentBean;
import cn.com.dradafen.home.adapter.LiveHouseAdapter;
import cn.com.dradafen.house.adapter.AdspaceAdapter;
import cn.com.dradafen.house.adapter.HousePicPagerAdapter;
import cn.com.dradafen.login.LoginActivity;
import cn.com.dradafen.personalcenter.activity.FeedBackActivity;
import cn.com.dradafen.rongCloud.ChatHelper;
import cn.com.dradafen.utils.Analytics;
import cn.com.dradafen.utils.IntentDispatcher;
import cn.com.dradafen.utils.UiUtils;
import cn.com.dradafen.utils.VideoPlayerHelper;
import cn.com.dradafen.utils.WindowStyler;
import cn.com.dradafen.utils.event.CollectionChangedEvent;
import cn.com.dradafen.utils.event.MessageCountEvent;
import cn.com.dradafen.utils.event.VideoPlayEvent;
import cn.com.dradafen.utils.http.ApiUrl;
import cn.com.dradafen.utils.http.HttpClient;
import cn.com.dradafen.utils.imagebrowse.ImageBrowseLoader;
import cn.com.dradafen.views.ChartView;
import cn.com.dradafen.views.LinearLayoutForListView;
import cn.com.dradafen.views.LoopViewPager.LoopViewPager;
import cn.com.dradafen.views.MTextView;
import cn.com.dradafen.views.MyGridView;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 小区详情
 */
public class CommunityDetailActivity extends TitleActivity
{

    // 标题栏
    private View fakeTitle, titleTopView;
    private View titleLeftView;
    private TextView titleView, msgCountView;
    private ImageView titleRightImage;
    private CheckBox favoriteCheckBox;

    // 价格趋势图
    private ChartView priceChart;

    // 地图
    private ImageView mapImage;

    // 主体内容
    private NotifyingScrollView scrollView;
    private LoopViewPager picPager;
    // 图片轮播
    private View rollPicLayout;
    private LinearLayout onsellLayout, nearCommunityLayout, mapTagsLayout;
    private View onsellLine, moreCommunityLayout,
            mapLayout, nearCommunityContainer, schoolLayout;
    private TextView rateSignView, picCountView, schoolNameView,
            schoolAddressView;
    private RoundImageView2 schoolCover;
    private LinearLayout agentLayout;

    // 视频列表
    private LinearLayout videoLayout;

    // 数据，上一页面传递的小区对象
    private CommunityBean community;
    /**
     * Key of the community on the server; it is sent as "sinaid" when loading details and as "hid"
     * when changing the favorite, and it forms the page name used for tracking. It comes from
     * saved state first, then from the passed bean, then from the "sina_id" extra.
     */
    private String sinaId;
    private Context context;
    /**
     * Unread message count shown as a badge on the title bar; it is also handed to the popup menu
     * so the menu can show it, and it is updated by MessageCountEvent.
     */
    private int unreadCount;
    /**
     * menuTitles and menuIcons are parallel lists, so index i of each describes the same popup
     * entry; the order (messages, share, feedback) must match the position switch in the popup
     * click handler.
     */
    private List<String> menuTitles;
    private List<Integer> menuIcons;

    /**
     * Request code for the login screen started by updateCollection; onActivityResult matches it
     * to retry adding the favorite once login returns RESULT_OK.
     */
    private final int loginRequestCode = 100;
    private SocializeListeners.SnsPostListener shareListener;
    /**
     * Umeng share controller for this screen; shareCommunity loads the per-platform content into
     * it, initShareConfig sets platforms and listener, and onActivityResult forwards Sina SSO
     * results to its handler.
     */
    private final UMSocialService shareService = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    private LinearLayout agentPushLayout;
    private LinearLayoutForListView agentListView;
    /**
     * Device id sent as "mid" in favorite requests; read from TelephonyManager the first time it
     * is needed and then reused.
     */
    private String deviceId;
    /**
     * Set true after a favorite is removed and false after one is added; when true, back
     * navigation finishes with RESULT_OK so the caller can refresh its list.
     */
    private boolean collectionChanged = false;
    /**
     * Carousel position of the first floor-plan picture, or -1 when the community has none; the
     * floor-plan button jumps the pager to it.
     */
    private int floorPlanIndex = -1;

    private LinearLayout choicenessLayout;
    private LinearLayout choicenessMoreLayout;
    private LinearLayout choicenessLine;
    private LinearLayout choiceLayout;
    private ImageView choiceImage;
    private MyGridView choiceGrid;

    private LinearLayout saleCertificateLayout;
    private TextView saleCertificateView;
    private TextView rateView;

    private TextView videoTimeView;
    private TextView videoTitleView;
    private LinearLayout titleLayout;

    // 视频播放窗口
    private ListGSYVideoPlayer videoPlayer;
    // 横竖屏
    private OrientationUtils orientationUtils;
    // 视频是否在播放
    private boolean videoPlaying;
    // 当前页面在前后台
    private boolean paused;
    // 网络变化监听器
    private NetworkConnectChangedReceiver networkReceiver;

    /**
     * Live id of the video last played; passed to every VideoPlayerHelper built here, including
     * the one used to release the player.
     */
    private String videoLiveId;
    /**
     * Wall-clock millis when the current video finished preparing; 0 until a video starts, and
     * handed to the helper on release.
     */
    private long videoStartTime = 0;
    /**
     * True when there are no carousel pictures, so the title bar stays fully shown; onStart reads
     * it to decide whether to reset the bar to transparent.
     */
    private boolean titleAlwaysShow;

    /**
     * Restores sinaId before reading the intent, so a recreated activity keeps the id it had even
     * if the bean extra is missing. setContentView must run before initViews, which looks up every
     * view. The page name "<class>-<sinaId>" is stored globally and tracked with the previous page
     * name found in the "className" extra, which the startActivity override below adds to every
     * outgoing intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            sinaId = savedInstanceState.getString("sina_id");
        }
        context = this;
        setContentView(R.layout.activity_community_detail);
        // Registration is paired with the unregister call in onDestroy; it enables the
        // MessageCountEvent and VideoPlayEvent handlers.
        EventBus.getDefault().register(this);

        community = (CommunityBean) getIntent().getSerializableExtra(
                "communityBean");
        // An id restored from saved state wins; otherwise the bean's sinaid is used, and the raw
        // "sina_id" extra only when no bean was passed.
        if (TextUtils.isEmpty(sinaId))
        {
            sinaId = community == null ? getIntent().getStringExtra("sina_id")
                    : community.sinaid;
        }
        initViews();
        initShareConfig();

        MyApplication.currentPage = getLocalClassName() + "-" + sinaId;
        trackPage(getIntent().getStringExtra("className"), getLocalClassName() + "-" + sinaId, "");
        // Hands the launching intent to the shared dispatcher after the page is built and tracked.
        IntentDispatcher.dispatch(this, getIntent());
    }

    /**
     * Looks up every view, configures the zoomable header, then runs three steps in order: menu
     * setup, a first bind from the intent bean (which may be null, in which case bindCommunityData
     * does nothing), and the network request that later binds again with complete data. It ends by
     * registering the connectivity receiver that onDestroy unregisters.
     */
    private void initViews()
    {
        fakeTitle = findViewById(R.id.layout_title);
        titleTopView = findViewById(R.id.view_title_top);
        titleLeftView = findViewById(R.id.title_left);

        titleView = (TextView) findViewById(R.id.tv_title);
        msgCountView = (TextView) findViewById(R.id.tv_msg_count);
        titleRightImage = (ImageView) findViewById(R.id.title_right1);
        favoriteCheckBox = (CheckBox) findViewById(R.id.title_checkbox);

        priceChart = (ChartView) findViewById(R.id.chartView);
        mapImage = (ImageView) findViewById(R.id.mapView);

        scrollView = (NotifyingScrollView) findViewById(R.id.scrollView);
        picPager = (LoopViewPager) findViewById(R.id.viewPager);
        rollPicLayout = findViewById(R.id.layout_roll_pic);
        onsellLayout = (LinearLayout) findViewById(R.id.linear_onsell);
        onsellLine = findViewById(R.id.line_onsell);
        nearCommunityLayout = (LinearLayout) findViewById(R.id.linear_near_community);
        mapLayout = findViewById(R.id.layout_map);
        nearCommunityContainer = findViewById(R.id.layout_near_community);
        moreCommunityLayout = findViewById(R.id.layout_more_community);
        mapTagsLayout = (LinearLayout) findViewById(R.id.linear_map_tags);
        agentLayout = (LinearLayout) findViewById(R.id.linear_agent);
        rateSignView = (TextView) findViewById(R.id.tv_rate_sign);
        picCountView = (TextView) findViewById(R.id.tv_pic_count);
        schoolCover = (RoundImageView2) findViewById(R.id.iv_school_cover);
        schoolNameView = (TextView) findViewById(R.id.tv_school_name);
        schoolAddressView = (TextView) findViewById(R.id.tv_school_address);
        schoolLayout = findViewById(R.id.layout_school);

        agentPushLayout = (LinearLayout) findViewById(R.id.layout_agent_push);
        agentListView = (LinearLayoutForListView) findViewById(R.id.my_listview);
        choicenessLayout = (LinearLayout) findViewById(R.id.choiceness_house);
        choicenessMoreLayout = (LinearLayout) findViewById(R.id.ll_choiceness_house_more);
        choicenessLine = (LinearLayout) findViewById(R.id.line_choiceness_house);
        choiceLayout = (LinearLayout) findViewById(R.id.layout_choice);
        choiceImage = (ImageView) findViewById(R.id.img_choice);
        choiceGrid = (MyGridView) findViewById(R.id.gridview_choice);

        // 视频
        videoPlayer = (ListGSYVideoPlayer) findViewById(R.id.detail_player);
        saleCertificateLayout = (LinearLayout) findViewById(R.id.sale_certificate_layout);
        saleCertificateView = (TextView) findViewById(R.id.tv_sale_certificate);
        rateView = (TextView) findViewById(R.id.tv_rate1);

        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        videoTitleView = (TextView) findViewById(R.id.tv_video_title);
        videoTimeView = (TextView) findViewById(R.id.tv_video_time);

        // 滚动图片 缩放处理
        int paddingTop = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 200 : 175;
        scrollView.setZoomView(rollPicLayout, UiUtils.dp2px(context, 250),
                fakeTitle, UiUtils.dp2px(context, paddingTop));
        // Above Jelly Bean the favorite checkbox gets a 13 dp right padding.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            favoriteCheckBox.setPadding(0, 0, UiUtils.dp2px(context, 13), 0);
        }

        // 标题栏菜单
        initMenuItems();
        // 先用上一页面传递的数据填充页面
        bindCommunityData();
        // 请求数据
        loadCommunityDetail();

        // 视频播放器添加网络监听
        networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 直播房源
     */
    private void setupChoiceHouses()
    {
        if (community.getLivelist() == null
                || community.getLivelist().size() == 0)
        {
            choicenessLayout.setVisibility(View.GONE);
            choicenessLine.setVisibility(View.GONE);
        }
        else if (community.getLivelist().size() > 0
                && community.getLivelist().size() < 3)
        {
            choiceLayout.setVisibility(View.GONE);
            choicenessLayout.setVisibility(View.VISIBLE);
            choiceImage.setVisibility(View.GONE);
            choicenessLine.setVisibility(View.VISIBLE);
        }
        else if (community.getLivelist().size() >= 3)
        {
            choicenessLayout.setVisibility(View.VISIBLE);
            choiceImage.setVisibility(View.GONE);
            choiceLayout.setVisibility(View.VISIBLE);
            choicenessLine.setVisibility(View.VISIBLE);
            LiveHouseAdapter adapter = new LiveHouseAdapter(this,
                    community.getLivelist(), true);
            choiceGrid.setAdapter(adapter);
        }

    }

    /**
     * 代理人推荐房源
     */
    private void setupAgentPush()
    {
        if (community.getAdspace() == null
                || community.getAdspace().size() == 0)
        {
            agentPushLayout.setVisibility(View.GONE);
        }
        else
        {
            agentPushLayout.setVisibility(View.VISIBLE);
            AdspaceAdapter adapter = new AdspaceAdapter(this,
                    community.getAdspace());
            agentListView.setAdapter(adapter);
        }

    }

    /**
     * 标题栏菜单
     */
    private void initMenuItems()
    {
        menuTitles = new ArrayList<String>();
        menuTitles.add("消息");
        menuTitles.add("分享");
        menuTitles.add("意见反馈");

        menuIcons = new ArrayList<Integer>();
        menuIcons.add(R.drawable.icon_detail_msg);
        menuIcons.add(R.drawable.icon_detail_share);
        menuIcons.add(R.drawable.icon_suggest);

        // 标题栏上显示消息条数
        unreadCount = ChatHelper.unreadCount;
        if (unreadCount > 0)
        {
            msgCountView.setText("" + unreadCount);
            msgCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the section buttons and title bar views to this activity's onClick. It runs only from
     * the network success callback, so these taps do nothing until full data has arrived. Each tag
     * under the map tags row gets its own listener instead.
     */
    private void bindClickListeners()
    {
        findViewById(R.id.layout_more_sell).setOnClickListener(this);
        findViewById(R.id.tv_more_rent).setOnClickListener(this);
        findViewById(R.id.tv_deal_house).setOnClickListener(this);
        findViewById(R.id.tv_more_agent).setOnClickListener(this);
        findViewById(R.id.tv_more_community).setOnClickListener(this);
        findViewById(R.id.layout_bottom).setOnClickListener(this);
        findViewById(R.id.tv_zixun).setOnClickListener(this);
        findViewById(R.id.tv_huxingtu).setOnClickListener(this);
        findViewById(R.id.tv_map).setOnClickListener(this);

        fakeTitle.setOnClickListener(this);
        titleLeftView.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
        msgCountView.setOnClickListener(this);
        favoriteCheckBox.setOnClickListener(this);
        titleView.setOnClickListener(this);
        mapImage.setOnClickListener(this);
        choicenessMoreLayout.setOnClickListener(this);

        // Each map tag passes its child index as "position", so the map screen opens on the
        // matching tag; for example the third tag sends 2. Coordinates are parsed from the bean's
        // string fields at tap time.
        for (int i = 0; i < mapTagsLayout.getChildCount(); i++)
        {
            final int index = i;
            mapTagsLayout.getChildAt(i).setOnClickListener(
                    new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(context,
                                    BaiduMapActivity.class);
                            intent.putExtra("position", index);
                            intent.putExtra("baidu_x",
                                    Double.parseDouble(community.baidu_x));
                            intent.putExtra("baidu_y",
                                    Double.parseDouble(community.baidu_y));
                            intent.putExtra("name", community.communityname);
                            intent.putExtra("content",
                                    community.communityaddress);
                            startActivity(intent);
                            Analytics.onEvent(context,
                                    "Xqdetail_map_tap", "小区详情周边地图模块点击");
                        }
                    });
        }

    }

    /**
     * Copies the current bean into every section and sets each section's visibility. It runs once
     * with the intent bean and again with the server bean, so it must cope with partly filled
     * data; a null bean leaves the page untouched. Most text goes through setTextOrDefault or
     * setTextWithUnit so empty or "0" values show "暂无".
     */
    private void bindCommunityData()
    {
        if (community != null)
        {
            setTitleText(community.communityname);
            // Only the exact string "1" marks the community as a favorite; any other value,
            // including null, leaves the box unchecked.
            if ("1".equals(community.iscollection))
            {
                favoriteCheckBox.setChecked(true);
            }
            else
            {
                favoriteCheckBox.setChecked(false);
            }
            // 视频信息
            initVideoList();
            setupChoiceHouses();
            setupAgentPush();
            Drawable drawable;
            // A rate sign below 1 counts as a fall and shows the down arrow in green. 1 or above
            // shows the up arrow in red. For example, "0.5" falls and "1" rises. An empty sign
            // reads as "0", as in the price section.
            if (Double.parseDouble(TextUtils.isEmpty(community.getRatesign()) ? "0" : community.getRatesign()) < 1)
            {
                drawable = this.context.getResources().getDrawable(R.drawable.jiantou_down);
                rateView.setTextColor(this.context.getResources().getColor(R.color.green));

            }
            else
            {
                drawable = this.context.getResources().getDrawable(R.drawable.jiantou_up);
                rateView.setTextColor(this.context.getResources().getColor(R.color.title_red));

            }
            // Compound drawables need explicit bounds; the drawable's minimum size is used so it
            // shows at its natural size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            rateView.setCompoundDrawables(drawable, null, null, null);
            // The growth rate label is hidden for an empty value or exactly "0"; otherwise it
            // shows the value followed by "%", for example "3.2" becomes "3.2%".
            if (TextUtils.isEmpty(community.gouprate)
                    || "0".equals(community.gouprate))
            {
                rateView.setVisibility(View.GONE);
            }
            else
            {
                rateView.setVisibility(View.VISIBLE);
                rateView.setText(community.gouprate + "%");
            }
            // 小区信息
            setTextOrDefault(R.id.tv_community_name, community.communityname);
            setTextOrDefault(R.id.tv_avgprice, community.avgprice);
            setTextOrDefault(R.id.tv_avgprice_unit, community.priceunit);
            setTextOrDefault(R.id.tv_address, community.communityaddress);
            setTextOrDefault(R.id.tv_building_type, community.propertytype);
            setTextOrDefault(R.id.tv_completed_date, community.deliverdate);
            setTextWithUnit(R.id.tv_property_fee, community.propertymanagementfee, "元/平·月");
            setTextOrDefault(R.id.tv_developer, community.developername);
            setTextOrDefault(R.id.tv_property_management,
                    community.propertymanagement);
            setTextOrDefault(R.id.tv_plot_ratio, community.plotratio);
            setTextWithUnit(R.id.tv_greening_rate, community.greeningrate, "%");
            setTextOrDefault(R.id.tv_total_room, community.apartmentamount);
            setTextOrDefault(R.id.tv_parking_space, community.parkingamount);
            // The sale certificate row appears only when the licence text is non-empty.
            if (TextUtils.isEmpty(community.licence))
            {
                saleCertificateLayout.setVisibility(View.GONE);
            }
            else
            {
                saleCertificateLayout.setVisibility(View.VISIBLE);
                saleCertificateView.setText(community.licence);
            }
            // 小区轮播图
            final List<HousePicBean> pics = new ArrayList<HousePicBean>();
            if (community.picxqlist != null)
            {
                for (int i = 0; i < community.picxqlist.size(); i++)
                {
                    HousePicBean pic = new HousePicBean();
                    pic.midd_url = community.picxqlist.get(i);
                    pic.type = "xq";
                    pics.add(pic);
                }
            }
            // floorPlanIndex is taken before the floor plans are appended, so it points at the
            // first of them; with 3 community pictures and 2 floor plans it is 3 and the list
            // holds 5 items.
            if (community.picfxlist != null && community.picfxlist.size() > 0)
            {
                // 添加户型图，标记户型图下标，点击“户型图”跳转到户型图位置
                floorPlanIndex = pics.size();
                for (int i = 0; i < community.picfxlist.size(); i++)
                {
                    HousePicBean pic = new HousePicBean();
                    pic.midd_url = community.picfxlist.get(i);
                    pic.type = "fx";
                    pics.add(pic);
                }
            }

            // With pictures the carousel is shown and the title bar starts transparent; without
            // them the top spacer is shown and the title bar is kept visible. titleAlwaysShow is
            // assigned inline so onStart later sees the same choice.
            if (pics.size() > 0)
            {
                rollPicLayout.setVisibility(View.VISIBLE);
                titleTopView.setVisibility(View.GONE);
                scrollView.setTitleAlwaysShow(titleAlwaysShow = false);
                // 直播
                if ("1".equals(community.getLive()))
                {
                    pics.get(0).type = "live";
                    pics.get(0).utype = community.getUtype();
                    pics.get(0).tourl = community.getTourl();
                }

                // The first carousel image URL is stored back on the bean, which is later passed
                // to other screens as the "detailBean" or "communityBean" extra.
                community.picurl = pics.get(0).midd_url;

                // A live first page is not counted as a photo: with 5 items and live on, the
                // counter starts at "0/4" and page 2 shows "2/4"; without live it starts at "1/5"
                // and page 2 shows "3/5".
                if ("live".equals(pics.get(0).type))
                {
                    picCountView.setText("0/" + (pics.size() - 1));
                }
                else
                {
                    picCountView.setText("1/" + pics.size());
                }

                // 图片轮播
                picPager.setAdapter(new HousePicPagerAdapter(this, pics, 0, community.communityname, 0));
                picPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {

                    @Override
                    public void onPageSelected(int position)
                    {
                        // The live check reads pics.get(0) on every page change, so it reflects
                        // the retyping done above.
                        if ("live".equals(pics.get(0).type))
                        {
                            picCountView.setText(position + "/" + (pics.size() - 1));
                        }
                        else
                        {
                            picCountView.setText(position + 1 + "/" + pics.size());
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {

                    }
                });
            }
            else
            {
                rollPicLayout.setVisibility(View.GONE);
                titleTopView.setVisibility(View.VISIBLE);
                scrollView.setTitleAlwaysShow(titleAlwaysShow = true);
            }

            // 在售房源数量
            Map<String, String> houseDistribute = community.housedistribute;
            if (houseDistribute != null)
            {
                setTextWithUnit(R.id.tv_onsell, community.salecount, "套");
                int layoutIndex = 0;
                for (String key : houseDistribute.keySet())
                {
                    if (key.equals("total")) continue;
                    if (layoutIndex < 3)
                    {
                        TextView textView = (TextView) onsellLayout.getChildAt(layoutIndex);
                        textView.setText(houseDistribute.get(key));
                        textView.setVisibility(View.VISIBLE);
                        // The search query combines the entry key with "-o" and the community
                        // name; the tap opens the second-hand list (house_type 1) filtered by that
                        // query.
                        final String queryText = key + "-o" + community.communityname;
                        textView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(context,
                                        HouseListActivity.class);
                                intent.putExtra("from", "community_detail");
                                intent.putExtra("house_type", 1);
                                intent.putExtra("detailBean", community);
                                intent.putExtra("q", queryText);
                                startActivity(intent);
                                Analytics.onEvent(context, "Xqdetail_esf_tap", "小区详情二手房模块点击");
                            }
                        });
                        layoutIndex++;
                    }
                }

            }
            // 在售房源
            if (houseDistribute != null && houseDistribute.size() > 1)
            {
                onsellLayout.setVisibility(View.VISIBLE);
                onsellLine.setVisibility(View.VISIBLE);
            }
            else
            {
                onsellLayout.setVisibility(View.GONE);
                onsellLine.setVisibility(View.GONE);
            }

            // 中介经纪人
            List<HouseBean> agents = null;
            if (agents != null && agents.size() > 0)
            {
                findViewById(R.id.linear_agent_title).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_more_agent).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_agent_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_agent_line2).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_agent_line3).setVisibility(View.VISIBLE);
                findViewById(R.id.view_agent_gray).setVisibility(View.VISIBLE);

                for (int i = 0; i < agents.size(); i++)
                {
                    final HouseBean bean = agents.get(i);
                    ImAgentBean agent = bean.agentinfo;
                    if (agent == null)
                    {
                        agent = new ImAgentBean();
                    }
                    View view = View.inflate(this, R.layout.item_agent, null);
                    view.findViewById(R.id.view_header).setVisibility(View.GONE);
                    view.findViewById(R.id.iv_header_line).setVisibility(View.GONE);
                    ImageView head = (ImageView) view.findViewById(R.id.iv_avatar);
                    ImageBrowseLoader.getInstance(this).load(agent.picurl, head);
                    TextView name = (TextView) view.findViewById(R.id.tv_agent_name);
                    name.setText(agent.username);
                    TextView rentCountView = (TextView) view.findViewById(R.id.tv_rent_count);
                    rentCountView.setText("出租  " + agent.rent_count);
                    TextView saleCountView = (TextView) view.findViewById(R.id.tv_sale_count);
                    saleCountView.setText("出售  " + agent.sale_count);
                    TextView tradeCountView = (TextView) view.findViewById(R.id.tv_chengjiao_count);
                    if (!"0".equals(agent.trade_count))
                    {
                        tradeCountView.setText("成交  " + agent.trade_count);
                        tradeCountView.setVisibility(View.VISIBLE);
                    }
                    if (bean.is_rec == 1)
                    {
                        view.findViewById(R.id.iv_real).setVisibility(View.VISIBLE);
                        TextView tv = (TextView) view.findViewById(R.id.tv_short_name);
                        tv.setVisibility(View.VISIBLE);
                        if (UiUtils.TextValidator.isValid(bean.companyname))
                        {
                            tv.setText(bean.companyname);
                        }
                        else
                        {
                            tv.setText("独立经纪人");
                        }

                        String houseTitle = UiUtils.ellipsize(bean.housetitle.trim(), 17);
                        // 房源名称
                        MTextView houseName = (MTextView) view.findViewById(R.id.tv_house_name);
                        houseName.setMText(houseTitle);
                        // 户型
                        TextView room = (TextView) view.findViewById(R.id.tv_room);
                        room.setText(bean.model_room + "室" + bean.model_hall + "厅");
                        TextView areaView = (TextView) view.findViewById(R.id.tv_area);
                        areaView.setText(bean.buildingarea + "平");
                        TextView priceView = (TextView) view.findViewById(R.id.tv_price);
                        priceView.setText(bean.price);
                        if (bean.tradetype == 1)
                        {
                            TextView unitView = (TextView) view.findViewById(R.id.tv_unit);
                            unitView.setText("万");
                        }
                        else
                        {
                            TextView unitView = (TextView) view.findViewById(R.id.tv_unit);
                            unitView.setText("元/月");
                        }
                        view.findViewById(R.id.layout_house).setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(context,
                                        NewHouseDetailActivity.class);
                                intent.putExtra("houseBean", bean);
                                startActivity(intent);
                                Analytics.onEvent(context, "Xqdetail_agent_tap", "小区详情经纪人点击");
                            }
                        });

                    }
                    else
                    {
                        view.findViewById(R.id.layout_house)
                                .setVisibility(View.GONE);
                        view.findViewById(R.id.layout_agent)
                                .setVisibility(View.VISIBLE);
                        // 主营小区
                        String mainHome;
                        if (TextUtils.isEmpty(agent.usermainhome))
                        {
                            agent.usermainhome = "暂无";
                        }
                        mainHome = agent.usermainhome;
                        TextView mainHomeView = (TextView) view
                                .findViewById(R.id.tv_main_community);
                        mainHomeView.setText("主营小区:  " + mainHome);
                        // 所属公司
                        TextView companyView = (TextView) view
                                .findViewById(R.id.tv_company);
                        companyView.setText("所属公司:  " + bean.companyname);
                        // 服务区域
                        String district = "暂无";
                        if (!TextUtils.isEmpty(bean.district)
                                && !TextUtils.isEmpty(bean.block))
                        {
                            district = bean.district + "-" + bean.block;
                        }
                        else if (!TextUtils.isEmpty(bean.district))
                        {
                            district = bean.district;
                        }
                        else if (!TextUtils.isEmpty(bean.block))
                        {
                            district = bean.block;
                        }
                        TextView districtView = (TextView) view
                                .findViewById(R.id.tv_district);
                        districtView.setText("服务区域:  " + district);

                        view.findViewById(R.id.layout_agent)
                                .setOnClickListener(new View.OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent intent = new Intent(context,
                                                AgentShopActivity.class);
                                        intent.putExtra("agentid",
                                                bean.agentinfo.agentid);
                                        startActivity(intent);
                                        Analytics.onEvent(context,
                                                "Xqdetail_agent_tap", "小区详情经纪人点击");
                                    }
                                });
                    }

                    final ImAgentBean agentBean = agent;
                    if ("0".equals(agent.im_status) || "1".equals(agent.im_status))
                    {
                        view.findViewById(R.id.linear_msg)
                                .setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Analytics.onEvent(context,
                                                "Xqdetail_agent_tap", "小区详情经纪人点击");
                                        ChatHelper.startChat(CommunityDetailActivity.this, bean.agentinfo.im_id,
                                                agentBean.username, agentBean.picurl, bean.short_name, agentBean.agentid, agentBean.phone);
                                    }
                                });
                    }
                    TextView msgView = (TextView) view.findViewById(R.id.tv_msg);
                    msgView.setTextColor(getResources().getColor(R.color.text_gray_dark));
                    ImageView btnImage = (ImageView) view.findViewById(R.id.iv_msg);
                    btnImage.setBackgroundResource(R.drawable.icon_agent_msg);
                    msgView.setText("发消息");
                    view.findViewById(R.id.linear_call).setOnClickListener(
                            new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    Intent intent = new Intent(
                                            Intent.ACTION_DIAL, Uri
                                            .parse("tel:"
                                                    + agentBean.phone));
                                    startActivity(intent);
                                    Analytics.onEvent(context,
                                            "Xqdetail_agent_tap", "小区详情经纪人点击");
                                }
                            });
                    view.findViewById(R.id.layout_shop).setOnClickListener(
                            new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    Intent intent = new Intent(context,
                                            AgentShopActivity.class);
                                    intent.putExtra("agentid",
                                            agentBean.agentid);
                                    startActivity(intent);
                                    Analytics.onEvent(context,
                                            "Xqdetail_agent_tap", "小区详情经纪人点击");
                                }
                            });
                    view.findViewById(R.id.linear_shop).setOnClickListener(
                            new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    Intent intent = new Intent(context,
                                            AgentShopActivity.class);
                                    intent.putExtra("agentid",
                                            agentBean.agentid);
                                    startActivity(intent);
                                    Analytics.onEvent(context,
                                            "Xqdetail_agent_tap", "小区详情经纪人点击");
                                }
                            });
                    agentLayout.addView(view);
                }
            }
            // 月均价
            String rate = "0";
            if (!TextUtils.isEmpty(community.ratesign))
            {
                rate = community.ratesign;
            }
            Drawable rateArrow;
            if (Double.parseDouble(rate) < 1)
            {
                rateArrow = getResources().getDrawable(R.drawable.jiantou_down);

            }
            else
            {
                rateArrow = getResources().getDrawable(R.drawable.jiantou_up);
            }
            rateArrow.setBounds(0, 0, rateArrow.getMinimumWidth(),
                    rateArrow.getMinimumHeight());
            rateSignView.setCompoundDrawables(null, null, rateArrow, null);

            setTextWithUnit(R.id.tv_rate, community.gouprate, "%");
            // The average price line always reads "本月均价 <price> <unit>", so empty fields become
            // the text "null" inside it rather than "暂无", because the combined string is never
            // empty or "0".
            setTextOrDefault(R.id.tv_avgprice1, "本月均价 " + community.avgprice + " " + community.priceunit);
            // Months and average prices are passed as two lists to the chart view.
            priceChart.setChartData(community.chartmonth, community.avgpricelist);
            // 学区信息
            if (community.schoolinfo != null
                    && !TextUtils.isEmpty(community.schoolinfo.name))
            {
                schoolLayout.setVisibility(View.VISIBLE);
                ImageBrowseLoader.getInstance(this).load(community.schoolinfo.pic_url,
                        schoolCover, R.mipmap.icon_school_default);
                String html = "<Font color='#000000'>" + community.schoolinfo.name + "</Font> " + community.schoolinfo.shortname;
                schoolNameView.setText(Html.fromHtml(html));
                String address = "地址:   <Font color='#000000'>" + community.schoolinfo.address + "</Font>";
                schoolAddressView.setText(Html.fromHtml(address));
            }
            else
            {
                schoolLayout.setVisibility(View.GONE);
            }
            // 地图
            if (TextUtils.isEmpty(community.baidu_y)
                    || TextUtils.isEmpty(community.baidu_x)
                    || "0".equals(community.baidu_y)
                    || "0".equals(community.baidu_x))
            {
                mapLayout.setVisibility(View.GONE);
            }
            else
            {
                String url = "http://api.map.baidu.com/staticimage?center=";
                String param = community.baidu_x + "," + community.baidu_y;
                // 地图宽度
                int width = 640;
                // 地图高度
                int height = (int) (width / (double) getResources()
                        .getDisplayMetrics().widthPixels * UiUtils.dp2px(
                        this, 180));
                param += "&width=" + width + "&height=" + height
                        + "&zoom=18&markerStyles=m&markers="
                        + community.baidu_x + "," + community.baidu_y;
                url += param;
                ImageBrowseLoader.getInstance(this).load(url, mapImage);
                mapLayout.setVisibility(View.VISIBLE);
            }
            // 附近小区
            final List<CommunityBean> nearCommunities = community.nearbycommunity;
            if (nearCommunities == null || nearCommunities.size() <= 0)
            {
                nearCommunityContainer.setVisibility(View.GONE);
                moreCommunityLayout.setVisibility(View.GONE);
            }
            else
            {
                for (int i = 0; i < nearCommunities.size(); i++)
                {
                    final CommunityBean bean = nearCommunities.get(i);
                    View view = View.inflate(this,
                            R.layout.listitem_fangyuan_community, null);
                    ImageView img = (ImageView) view.findViewById(R.id.img);
                    ImageBrowseLoader.getInstance(this).load(bean.picurl, img);
                    TextView name = (TextView) view.findViewById(R.id.community_name);
                    name.setText(bean.communityname);
                    ImageView live = (ImageView) view.findViewById(R.id.live);
                    // Live values "1" and "2" both show the same live badge; any other value hides
                    // it.
                    if ("1".equals(bean.getLive()))
                    {
                        live.setVisibility(View.VISIBLE);
                        live.setImageResource(R.drawable.img_play_live);
                    }
                    else if ("2".equals(bean.getLive()))
                    {
                        live.setVisibility(View.VISIBLE);
                        live.setImageResource(R.drawable.img_play_live);
                    }
                    else
                    {
                        live.setVisibility(View.GONE);
                    }
                    // A delivery date of "暂无" is shown as is; any other value gets the "建造"
                    // suffix, for example "2010" becomes "2010建造".
                    String created = bean.getDeliverdate();
                    if (!"暂无".equals(created))
                    {
                        created = bean.getDeliverdate() + "建造";
                    }
                    TextView createdView = (TextView) view.findViewById(R.id.created);
                    createdView.setText(created);
                    TextView district = (TextView) view.findViewById(R.id.district);
                    district.setText(bean.district + "-" + bean.block);
                    TextView saleCountView = (TextView) view.findViewById(R.id.tv_sale);
                    saleCountView.setText(bean.salecount + "套");
                    TextView rentCountView = (TextView) view.findViewById(R.id.tv_rent);
                    rentCountView.setText(bean.rentcount + "套");
                    TextView price = (TextView) view.findViewById(R.id.price);
                    price.setText(bean.avgprice);
                    TextView priceUnitView = (TextView) view.findViewById(R.id.danwei);
                    priceUnitView.setText(bean.priceunit);
                    TextView nearRateView = (TextView) view
                            .findViewById(R.id.gouprate);
                    // Nearby rows use the same arrow rule as the main price section, with an empty
                    // sign counting as "0", plus green text for a fall and red text for a rise.
                    String nearRateSign = "0";
                    if (!TextUtils.isEmpty(bean.ratesign))
                    {
                        nearRateSign = bean.ratesign;
                    }
                    Drawable nearRateArrow;
                    if (Double.parseDouble(nearRateSign) < 1)
                    {
                        nearRateView.setText(bean.gouprate + "%");
                        nearRateView.setTextColor(getResources().getColor(R.color.green));
                        nearRateArrow = getResources().getDrawable(R.drawable.jiantou_down);

                    }
                    else
                    {

                        nearRateView.setText(bean.gouprate + "%");
                        nearRateView.setTextColor(getResources().getColor(R.color.text_red));
                        nearRateArrow = getResources().getDrawable(R.drawable.jiantou_up);
                    }
                    nearRateArrow.setBounds(0,
                            0,
                            nearRateArrow.getMinimumWidth(),
                            nearRateArrow.getMinimumHeight());
                    nearRateView.setCompoundDrawables(nearRateArrow, null, null, null);
                    view.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(context,
                                    CommunityDetailActivity.class);
                            intent.putExtra("communityBean", bean);
                            startActivity(intent);
                        }
                    });

                    nearCommunityLayout.addView(view);
                    // Dividers go only between rows, so n communities produce n − 1 lines and none
                    // after the last row.
                    if (i < nearCommunities.size() - 1)
                    {
                        ImageView line = new ImageView(this);
                        line.setBackgroundResource(R.drawable.line);
                        nearCommunityLayout.addView(line);
                    }
                }
                nearCommunityContainer.setVisibility(View.VISIBLE);
                moreCommunityLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据ID获取小区详情
     */
    private void loadCommunityDetail()
    {
        RequestParams params = new RequestParams();
        params.put("sinaid", sinaId);
        params.put("citycode", MyApplication.cityCode);
        // 用户令牌，如果存在则传递
        if (MyApplication.user != null)
        {
            params.put("ctoken", MyApplication.user.getToken());
        }
        HttpClient client = new HttpClient(this);
        client.get(ApiUrl.getUrl(ApiUrl.COMMUNITY_DETAIL), params,
                new HttpClient.ApiRequestCallback()
                {

                    @Override
                    public void onSuccess(String resultJson)
                    {
                        try
                        {
                            community = JSON.parseObject(resultJson,
                                    CommunityBean.class);
                            bindCommunityData();
                            bindClickListeners();
                        }
                        catch (Exception e)
                        {
                            showToast("数据错误");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart()
                    {
                        // 数据还没有返回，显示遮罩层
                        if (community == null)
                        {
                            CommunityDetailActivity.this.showLoading();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error)
                    {
                        showToast(error);
                    }

                    @Override
                    public void onFinish()
                    {
                        // 数据返回后，隐藏遮罩层
                        CommunityDetailActivity.this.hideLoading();
                    }
                });
    }

    /**
     * Adds ("eadd") or removes ("edel") this community as a favorite. The checkbox has already
     * toggled itself when the user taps it, so this method only corrects it: without a token it
     * starts login and flips the box back. checked is true only for the retry after login, where
     * success sets the box checked; on failure the box is flipped back only when checked is false,
     * that is for a direct tap.
     */
    private void updateCollection(final String type, final boolean checked)
    {
        if (MyApplication.user == null
                || TextUtils.isEmpty(MyApplication.user.getToken()))
        {
            startActivityForResult(new Intent(this, LoginActivity.class),
                    loginRequestCode);
            favoriteCheckBox.setChecked(!favoriteCheckBox.isChecked());
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.user.getToken());
        params.put("citycode", MyApplication.cityCode);
        params.put("hid", sinaId);
        params.put("site", MyApplication.cityCode);
        // The favorite is sent with kind "1" and with the city code as both "citycode" and "site".
        params.put("kind", "1");
        // 添加收藏：eadd
        // 取消收藏：edel
        params.put("type", type);
        if (TextUtils.isEmpty(deviceId))
        {
            // Reads the device id from the telephony service once and caches it in deviceId for
            // later requests.
            deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        }
        params.put("mid", deviceId);
        HttpClient http = new HttpClient(this);
        http.post(ApiUrl.getUrl("appnew_user/collection"), params,
                new HttpClient.ApiRequestCallback()
                {
                    @Override
                    public void onSuccess(String resultJson)
                    {
                        // Adding clears collectionChanged and removing sets it, so the result sent
                        // back on exit reflects the last completed action. Either way a
                        // CollectionChangedEvent is posted so other screens listening on EventBus
                        // can refresh their favorites.
                        if ("eadd".equals(type))
                        {
                            showToast("收藏成功");
                            collectionChanged = false;
                            if (checked)
                            {
                                // 收藏成功
                                favoriteCheckBox.setChecked(true);
                            }
                        }
                        else
                        {
                            showToast("取消收藏成功");
                            // 取消收藏
                            collectionChanged = true;
                        }
                        // 发送收藏、取消收藏，更新收藏界面
                        EventBus.getDefault().post(
                                new CollectionChangedEvent());
                    }

                    @Override
                    public void onFailure(int statusCode, String error)
                    {
                        showToast(error);
                        if (!checked)
                        {
                            // 请求失败，将按钮状态改回来
                            favoriteCheckBox.setChecked(!favoriteCheckBox
                                    .isChecked());
                        }
                    }

                    @Override
                    public void onStart()
                    {
                        showProgressDialog();
                    }

                    @Override
                    public void onFinish()
                    {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 设置视频内容
     */
    private void initVideoList()
    {
        if ("0".equals(community.show_videolist) || TextUtils.isEmpty(community.show_videolist))
        {
            videoLayout.setVisibility(View.GONE);

        }
        else
        {
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.removeAllViews();
            for (int i = 0; i < community.homevideolist.size(); i++)
            {
                View view = View.inflate(this, R.layout.item_video_layout, null);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                ImageView imgRedLine = (ImageView) view.findViewById(R.id.iv_red_line);
                ImageBrowseLoader.getInstance(this).load(community.homevideolist.get(i).getImg_url(), img);
                TextView videoTimeTV = (TextView) view.findViewById(R.id.tv_video_time);
                videoTimeTV.setText(community.homevideolist.get(i).getCdate());
                TextView videoTitleTV = (TextView) view.findViewById(R.id.tv_video_title);
                videoTitleTV.setText(community.homevideolist.get(i).getTitle());
                final int index = i;
                if (i == 0 && "1".equals(community.getLive()))
                {
                    imgRedLine.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Analytics.onEvent(context, "Xqdetail_vedio_tap");
                        // A tap clears the red marker on every row and sets it on the tapped one,
                        // then plays that row's URL and title through a new VideoPlayerHelper with
                        // type "1" and the row's live id.
                        for (int child = 0; child < videoLayout.getChildCount(); child++)
                        {
                            videoLayout
                                    .getChildAt(child)
                                    .findViewById(R.id.iv_red_line)
                                    .setVisibility(View.GONE);
                        }
                        v.findViewById(R.id.iv_red_line).setVisibility(
                                View.VISIBLE);
                        videoLiveId = community.homevideolist
                                .get(index).getUlive_id();
                        new VideoPlayerHelper(
                                CommunityDetailActivity.this,
                                videoPlayer)
                                .setLiveId(videoLiveId)
                                .setType("1")
                                .play(community.homevideolist
                                        .get(index).getVideo_url(),
                                        community.homevideolist
                                                .get(index)
                                                .getTitle(),
                                        new VideoPlayerHelper.VideoPreparedListener()
                                        {
                                            @Override
                                            public void onPrepared()
                                            {
                                                // Preparation marks the video as playing and records
                                                // the start time that the release calls in onPause
                                                // and onDestroy pass on.
                                                videoPlaying = true;
                                                videoStartTime = System
                                                        .currentTimeMillis();
                                            }
                                        },
                                        new VideoPlayerHelper.VideoCompleteListener()
                                        {
                                            @Override
                                            public void onComplete()
                                            {
                                                // When playback ends all markers are cleared, and on
                                                // a live community the first row's marker is
                                                // restored, returning the list to its initial state.
                                                for (int child = 0; child < videoLayout
                                                        .getChildCount(); child++)
                                                {
                                                    videoLayout
                                                            .getChildAt(child)
                                                            .findViewById(R.id.iv_red_line)
                                                            .setVisibility(
                                                                    View.GONE);
                                                }

                                                if ("1".equals(community
                                                        .getLive()))
                                                {
                                                    videoLayout
                                                            .getChildAt(0)
                                                            .findViewById(
                                                                    R.id.iv_red_line)
                                                            .setVisibility(
                                                                    View.VISIBLE);
                                                }
                                            }
                                        });

                    }
                });
                // The last row hides its divider, so dividers only appear between rows.
                if (i==community.homevideolist.size()-1)
                {
                    view.findViewById(R.id.item_divider).setVisibility(View.GONE);
                }
                videoLayout.addView(view);
            }
        }

    }

    /**
     * Handles the views wired in bindClickListeners; the parent's onClick is called afterwards for
     * every view, so base-class handling still runs after a case here.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mapView:
            case R.id.tv_map:
                Intent intent = new Intent(this,
                        BaiduMapActivity.class);
                intent.putExtra("baidu_x",
                        Double.parseDouble(community.baidu_x));
                intent.putExtra("baidu_y",
                        Double.parseDouble(community.baidu_y));
                intent.putExtra("name", community.communityname);
                intent.putExtra("content", community.communityaddress);
                startActivity(intent);
                Analytics.onEvent(this,
                        "Xqdetail_map_tap",
                        "小区详情周边地图模块点击");
                break;
            // The title back button finishes the same way as onBackPressed with a changed
            // favorite: RESULT_OK if a favorite was removed, a plain finish otherwise.
            case R.id.title_left:
                // 如果收藏状态发生改变，告诉我的收藏进行更新
                if (collectionChanged)
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                else
                {
                    finish();
                }

                break;
            case R.id.title_right1: // 消息，分享，意见反馈
            case R.id.tv_msg_count:
                // The popup position maps to the menu lists built in initMenuItems: 0 opens the
                // conversation list, 1 shares and 2 opens feedback.
                UiUtils.showPopupMenu(context, menuTitles, menuIcons, unreadCount, titleRightImage,
                        9, new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                switch (position)
                                {
                                    case 0: // 消息
                                        ChatHelper.openConversationList(context);
                                        Analytics.onEvent(context, "Xqdetail_message_tap", "小区详情消息点击");
                                        break;
                                    case 1: // 分享
                                        // Share content is built from the current bean right
                                        // before the panel opens, so it uses the latest loaded
                                        // data; with no bean the tap does nothing.
                                        if (community != null)
                                        {
                                            shareCommunity(community);
                                            shareService.openShare(CommunityDetailActivity.this, false);
                                        }
                                        break;
                                    case 2: // 意见反馈
                                        Analytics.onEvent(context,
                                                "Xqdetail_feedback_tap", "小区详情意见反馈点击");
                                        // Feedback goes to a private chat with the service user
                                        // when the chat connection is up and a service id is
                                        // known; otherwise the feedback form screen opens.
                                        if (ChatHelper.connected && !TextUtils.isEmpty(ChatHelper.serviceUserId))
                                        {
                                            RongIM.getInstance().startConversation(context,
                                                    Conversation.ConversationType.PRIVATE,
                                                    ChatHelper.serviceUserId, "意见反馈");
                                        }
                                        else
                                        {
                                            startActivity(new Intent(context, FeedBackActivity.class));
                                        }
                                        break;
                                }
                            }
                        });
                break;
            // The box has already toggled when this runs, so a checked box means the user wants to
            // add and an unchecked one means remove; checked=false tells updateCollection this is
            // a direct tap.
            case R.id.title_checkbox:
                if (favoriteCheckBox.isChecked())
                {
                    updateCollection("eadd", false);
                    Analytics.onEvent(this,
                            "Xqdetail_collection_tap",
                            "小区详情收藏");
                }
                else
                {
                    updateCollection("edel", false);
                }
                break;
            case R.id.tv_title:
                // Tapping the title scrolls the page back to the top.
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.ll_choiceness_house_more:
                intent = new Intent(this, HouseListActivity.class);
                intent.putExtra("live", true);
                startActivity(intent);

                break;
            case R.id.tv_huxingtu:
                // -1 means no floor plans were added to the carousel, so only a toast is shown.
                if (floorPlanIndex == -1)
                {
                    showToast("暂无户型图");
                }
                else
                {
                    picPager.setCurrentItem(floorPlanIndex);
                }
                Analytics.onEvent(context, "Xqdetail_housetype_tap", "小区详情户型图点击");
                break;
            case R.id.layout_more_sell:
                // 显示二手房列表
                intent = new Intent(this,
                        HouseListActivity.class);
                intent.putExtra("from", "community_detail");
                intent.putExtra("house_type", 1);
                intent.putExtra("detailBean", community);
                // The query "o" plus the community name filters the list to this community;
                // rentals use the same query with house_type 2.
                intent.putExtra("q", "o" + community.communityname);
                startActivity(intent);
                Analytics.onEvent(context,
                        "Xqdetail_esf_tap",
                        "小区详情二手房模块点击");
                break;
            case R.id.tv_more_rent:
                // 显示租房列表
                intent = new Intent(this,
                        HouseListActivity.class);
                intent.putExtra("from", "community_detail");
                intent.putExtra("house_type", 2);
                intent.putExtra("detailBean", community);
                intent.putExtra("q", "o" + community.communityname);
                startActivity(intent);
                Analytics.onEvent(context,
                        "Xqdetail_zf_tap",
                        "小区详情更多出租房源点击");
                break;
            case R.id.tv_more_agent:
                intent = new Intent(this,
                        CommunityAgentActivity.class);
                intent.putExtra("communityBean", community);
                startActivity(intent);
                break;
            case R.id.tv_deal_house:
                intent = new Intent(this,
                        DealRecordActivity.class);
                intent.putExtra("communityBean", community);
                startActivity(intent);
                Analytics.onEvent(context,
                        "Xqdetail_deal_tap",
                        "小区详情更多成交房源点击");
                break;
            case R.id.tv_more_community:
                intent = new Intent(
                        CommunityDetailActivity.this,
                        NearCommunityActivity.class);
                // The nearby list screen gets only the id, not the bean.
                intent.putExtra("sina_id", sinaId);
                startActivity(intent);

                Analytics.onEvent(this,
                        "Xqdetail_more_tap",
                        "小区详情更多小区点击");
                break;
            case R.id.tv_zixun:
                intent = new Intent(
                        CommunityDetailActivity.this,
                        CommunityAgentActivity.class);
                intent.putExtra("communityBean", community);
                startActivity(intent);
                Analytics.onEvent(this, "Xqdetail_chat_tap", "小区详情聊天点击");
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * A successful login retries adding the favorite with checked=true, so the box ends checked on
     * success. The result is then forwarded to Umeng's SSO handler for that request code, if one
     * exists, to finish Sina authorisation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case loginRequestCode:
                    // 登录成功，收藏
                    updateCollection("eadd", true);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * When a favorite was removed, back finishes right away with RESULT_OK and skips the video
     * steps. Otherwise it first returns the video to portrait, and if the player was in window
     * full screen the back press only leaves full screen.
     */
    @Override
    public void onBackPressed()
    {
        if (collectionChanged)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
        {
            // 视频全屏时先返回竖屏状态
            if (orientationUtils != null)
            {
                orientationUtils.backToProtVideo();
            }
            if (StandardGSYVideoPlayer.backFromWindowFull(this))
            {
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * Unregisters from EventBus and the connectivity receiver registered at creation, then builds
     * a helper with the last live id, type "1" and recorded start time and calls release.
     */
    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
        super.onDestroy();

        //视频播放器相关
        new VideoPlayerHelper(this, videoPlayer)
                .setLiveId(videoLiveId)
                .setType("1")
                .setStartTime(videoStartTime)
                .release();
    }

    /**
     * Keeps the title badge in step with the chat unread count: a positive count shows the number,
     * zero or less hides the badge.
     */
    @Subscribe
    public void onEventMainThread(MessageCountEvent event)
    {
        if (event != null)
        {
            unreadCount = event.getCount();
            // 显示消息条数，如果有的话
            if (unreadCount > 0)
            {
                msgCountView.setText("" + unreadCount);
                msgCountView.setVisibility(View.VISIBLE);
            }
            else msgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 分享内容
     *
     * @param bean 要分享的小区
     */
    private void shareCommunity(CommunityBean bean)
    {
        String url = bean.touchurl;
        String picurl = "";
        if (bean.communityimg != null && bean.communityimg.size() > 0)
        {
            picurl = bean.communityimg.get(0);
        }
        // 微信好友
        WeiXinShareContent weixin = new WeiXinShareContent();
        weixin.setTitle(bean.communityname);
        weixin.setShareContent(bean.avgprice + bean.priceunit + " "
                + bean.district + "-" + bean.block + " "
                + bean.communityaddress);
        weixin.setTargetUrl(url);
        weixin.setShareMedia(new UMImage(this,
                picurl));
        shareService.setShareMedia(weixin);
        // 微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        String circleContent = bean.communityname + " "
                + bean.avgprice + bean.priceunit + " "
                + bean.district + "-" + bean.block;
        circleMedia.setTitle(circleContent);
        circleMedia.setShareContent(circleContent);
        circleMedia.setShareMedia(new UMImage(this,
                picurl));
        circleMedia.setTargetUrl(url);
        shareService.setShareMedia(circleMedia);
        // 新浪微博
        SinaShareContent sina = new SinaShareContent();
        sina.setShareContent(bean.communityname + " " + bean.avgprice
                + bean.priceunit + " "
                + bean.district + "-" + bean.block + " "
                + bean.communityaddress
                + " 详情: " + url
                + " (分享自安家找房APP) 下载地址：http://app.anjia.example/download/app?source=share");
        sina.setShareMedia(new UMImage(this, picurl));
        sina.setTargetUrl(url);
        shareService.setShareMedia(sina);
        // 手机QQ
        QQShareContent qq = new QQShareContent();
        qq.setTitle(bean.communityname);
        qq.setShareContent(bean.avgprice + bean.priceunit + " "
                + bean.district + "-" + bean.block + " "
                + bean.communityaddress);
        qq.setShareMedia(new UMImage(this, picurl));
        qq.setTargetUrl(url);
        shareService.setShareMedia(qq);
        // 邮箱
        MailShareContent mail = new MailShareContent();
        mail.setShareContent(bean.communityname + " "
                + bean.avgprice + bean.priceunit + " "
                + bean.district + "-" + bean.block + " "
                + bean.communityaddress + " 详情:"
                + url + " (分享自安家找房APP) 下载地址：http://app.anjia.example/download/app?source=share");
        shareService.setShareMedia(mail);
        // 短信
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(bean.communityname + " " + bean.avgprice
                + bean.priceunit + " " + bean.district + "-"
                + bean.block + " 详情:" + url + " (分享自安家找房APP)");
        shareService.setShareMedia(sms);

        shareService.registerListener(shareListener);

    }

    /**
     * 设置分享平台、监听器
     */
    private void initShareConfig()
    {
        WindowStyler.apply(this);
        shareService.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
        shareService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
                SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);

        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        // 分享监听器
        shareListener = new SocializeListeners.SnsPostListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform,
                                   int eCode, SocializeEntity entity)
            {
                // Result toasts are shown only for platforms other than SMS, email, Sina and QQ:
                // code 200 shows success, 40000 shows cancel, and any other code shows failure
                // with that code.
                if (platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.SINA
                        && platform != SHARE_MEDIA.QQ)
                {
                    if (eCode == 200)
                    {
                        showToast("分享成功");
                    }
                    else if (eCode == 40000)
                    {
                        showToast("取消分享");
                    }
                    else
                    {
                        showToast("分享失败: " + eCode);
                    }
                }
                // A code of 200 is logged as a share event for every platform, including those
                // without a toast.
                if (eCode == 200)
                {
                    Analytics.onEvent(context, "Xqdetail_share_tap",
                            "小区详情分享");
                }
            }
        };

    }

    /**
     * 绑定数据到页面，为空或为"0"时显示"暂无"
     * @param viewId 文本控件ID
     * @param str 显示内容
     */
    private void setTextOrDefault(int viewId, String str)
    {
        if (TextUtils.isEmpty(str))
        {
            str = "暂无";
        }
        else if ("0".equals(str))
        {
            str = "暂无";
        }
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(str);
    }

    /**
     * Same fallback as setTextOrDefault, but a real value gets the unit appended, unless it
     * already contains "暂无". For example "35" with "%" shows "35%", "0" shows "暂无", and "暂无数据"
     * shows unchanged.
     */
    private void setTextWithUnit(int viewId, String str, String unit)
    {
        if (TextUtils.isEmpty(str))
        {
            str = "暂无";
        }
        else if ("0".equals(str))
        {
            str = "暂无";
        }
        else if (!str.contains("暂无"))
        {
            str += unit;
        }
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(str);
    }

    /**
     * Writes to this layout's own title view instead of the base-class title.
     */
    @Override
    public void setTitleText(String title)
    {
        titleView.setText(title);
    }

    /**
     * 有轮播图时，默认不显示标题栏
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if (!titleAlwaysShow)
        {
            titleBar.getBackground().setAlpha(0);
            // 修改滚动事件
            if (scrollView != null)
            {
                scrollView.scrollTo(0, scrollView.getScrollY() < 1
                        ? scrollView.getScrollY() + 1 : scrollView.getScrollY() - 1);
            }
        }
    }

    /**
     * Saving sinaId lets onCreate restore it ahead of the intent data.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("sina_id", sinaId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Every screen started from here receives this page's name as "className", which the next page
     * tracks as its previous page; this is why the name is built with sinaId.
     */
    @Override
    public void startActivity(Intent intent)
    {
        intent.putExtra("className", getLocalClassName() + "-" + sinaId);
        super.startActivity(intent);
    }

    /**
     * On return to this screen, the page that was last current is tracked as the source before
     * this page takes over as current.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        trackPage(MyApplication.currentPage, getLocalClassName() + "-" + sinaId, "");
        MyApplication.currentPage = getLocalClassName() + "-" + sinaId;
    }

    /**
     * Pausing marks the screen as in the background for configuration handling and releases the
     * player with the last live id and start time.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
        //释放
        new VideoPlayerHelper(this, videoPlayer)
                .setLiveId(videoLiveId)
                .setType("1")
                .setStartTime(videoStartTime)
                .release();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
    }

    /**
     * Plays the community's own tourl with its name as title, tagged with the first video's live
     * id, or an empty id when the video list is null or empty.
     */
    @Subscribe
    public void onEventMainThread(VideoPlayEvent event)
    {
        Analytics.onEvent(context, "Xqdetail_vedio_tap");
        videoLiveId = community.homevideolist != null && community.homevideolist.size() > 0
                ? community.homevideolist.get(0).getUlive_id() : "";
        new VideoPlayerHelper(CommunityDetailActivity.this, videoPlayer)
                .setLiveId(videoLiveId)
                .setType("1")
                .play(community.tourl, community.getCommunityname(),
                        new VideoPlayerHelper.VideoPreparedListener()
                        {
                            @Override
                            public void onPrepared()
                            {
                                videoPlaying = true;
                                videoStartTime = System.currentTimeMillis();
                            }
                        }
                );
    }

    //视频添加，屏幕方向切换相关
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        new VideoPlayerHelper(this, videoPlayer).onConfigurationChanged(newConfig, videoPlaying, paused);
    }

    /**
     * Registered in initViews for connectivity broadcasts; it acts only when the active network is
     * a mobile connection, then calls the helper's network-change handler for the player. Wi-Fi or
     * no network does nothing.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null)
                {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    {
                        // 网络变换
                        new VideoPlayerHelper(CommunityDetailActivity.this, videoPlayer).onNetworkChanged();
                    }
                }
            }
        }
    }
}
