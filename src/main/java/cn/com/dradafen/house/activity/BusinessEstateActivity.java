/*
 * Shows a paged list of commercial property listings, shops and offices for sale or rent, filtered
 * by a four-tab drop-down menu, a live-only checkbox and a search keyword. Every filter change
 * goes to loadHouseList, which cancels running requests, builds the q string from the page, live
 * code, tab query and keyword, posts it and hands the parsed result to showHouseList. Scrolling to
 * the bottom calls loadMoreHouses to append later pages. houseType, currentPage, totalPage,
 * canLoadMore and filterParams are shared by the menus, the request callbacks and the scroll
 * listener. The final query is saved per city on destroy and reused on the next generic entry.
 */
package cn.com.dradafen.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.base.TitleActivity;
import cn.com.dradafen.bean.HouseBean;
import cn.com.dradafen.house.adapter.RentHouseAdapter;
import cn.com.dradafen.house.adapter.SaleHouseAdapter;
import cn.com.dradafen.house.bean.ChildBean;
import cn.com.dradafen.house.bean.DistinctBlockOptionBean;
import cn.com.dradafen.house.bean.HouseListBean;
import cn.com.dradafen.house.bean.HouseOptionBean;
import cn.com.dradafen.rongCloud.ChatHelper;
import cn.com.dradafen.search.activity.SearchActivity;
import cn.com.dradafen.utils.Analytics;
import cn.com.dradafen.utils.PrefsUtils;
import cn.com.dradafen.utils.UiUtils;
import cn.com.dradafen.utils.event.MessageCountEvent;
import cn.com.dradafen.utils.http.ApiUrl;
import cn.com.dradafen.utils.http.HttpClient;
import cn.com.dradafen.views.ClearEditText;
import cn.com.dradafen.views.myexpandtabview.util.ExpandTabHelper;
import cn.com.dradafen.views.myexpandtabview.view.BusinessMenu;
import cn.com.dradafen.views.myexpandtabview.view.DistrictMenu;
import cn.com.dradafen.views.myexpandtabview.view.MoreMenu;
import cn.com.dradafen.views.myexpandtabview.view.MyExpandTabView;
import cn.com.dradafen.views.myexpandtabview.view.PriceMenu;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the list's scroll listener, which drives paging, and as the click handler for the
 * back, map and message views registered in onCreate and initViews.
 */
public class BusinessEstateActivity extends TitleActivity implements AbsListView.OnScrollListener {

    /**
     * Default tab titles. The district and price listeners put their default back when a choice
     * has an empty code, and the more tab always keeps its default title.
     */
    private static final String MENU_TAG_DISTRICT = "区域";
    private static final String MENU_TAG_PRICE = "总价";
    private static final String MENU_TAG_MORE = "更多";
    private static final String MENU_TAG_BUSINESS_TYPE = "写字楼出售";

    /**
     * Set from whether the query code contains "i1" and changed by the business type menu; it
     * picks the adapter class, the price data, the sort options and the unit in price titles.
     */
    private int houseType;// 1：出售，2：出租
    private MyExpandTabView expandTabView;// 菜单栏
    private BaseAdapter adapter;
    private ListView listView;
    private ListView noDataListView;
    private HttpClient httpClient;
    private String from;
    /**
     * currentPage is the last page loaded into the list and totalPage the count from the latest
     * first-page response; paging stops once they are equal.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Slots used here: 0 district, 1 business type, 2 price, 3 more-menu code, 4 page segment
     * "n"+page, 6 initial query or district code, 7 keyword segment "o"+keywords. buildQuery reads
     * only slots 4 and 7; menu choices reach the request through expandTabView.getQuery().
     */
    private String[] filterParams = new String[8];
    private String liveFilter = "";// 是否只搜直播
    /**
     * Read from preferences under "mlive"; liveFilter holds a copy of it while the live checkbox
     * is checked and is empty otherwise.
     */
    private String liveCode = "";
    DistrictMenu districtMenu = null;
    BusinessMenu businessMenu = null;
    PriceMenu priceMenu = null;
    MoreMenu moreMenu = null;
    private CheckBox liveCheckBox;
    public View loadingView;
    /**
     * Keeps the scroll listener from starting a second page request while one is running.
     */
    private boolean canLoadMore = true;
    /**
     * Inflated in showHouseList when more pages remain; it is the view removed when the last page
     * arrives or a new first page loads.
     */
    private View footerView;
    private ImageView mapIcon;
    private ClearEditText searchEditText;
    /**
     * Comes from the "q" extra or from the saved query for this city; it seeds the menus' initial
     * selections and decides houseType.
     */
    private String queryCode;
    /**
     * The key includes the city code, so each city keeps its own saved query.
     */
    private String menuDataKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the bundle keeps the framework from restoring earlier fragments
        // and view state; the bundle goes only to restoreSavedState.
        super.onCreate(null);
        restoreSavedState(savedInstanceState);
        setContentView(R.layout.activity_business_estate);
        // 读取菜单选择数据的key
        menuDataKey = "BusinessEstateMenuData" + MyApplication.cityCode;
        queryCode = getIntent().getStringExtra("q");
        // 读取之前保存的查询条件
        String menuData = PrefsUtils.getString(getApplicationContext(), menuDataKey);
        // A missing query or either of these two codes counts as a generic entry, so a saved query
        // replaces it when one exists. The saved string is a full buildQuery result, so it begins
        // with a page segment such as "n1".
        if (TextUtils.isEmpty(queryCode) || "t5-i2".equals(queryCode) || "t5-i1".equals(queryCode)) {
            if (!TextUtils.isEmpty(menuData))
                queryCode = menuData;// 取上次查询
        }
        // 添加消息角标的显示
        EventBus.getDefault().register(this);
        // Both must exist before initViews: the search entry path calls
        // ExpandTabHelper.getDistrictCode, and every list load goes through httpClient.
        httpClient = new HttpClient(this);
        ExpandTabHelper.init(this);

        initViews();
        // 监听菜单布局完成后加载列表
        expandTabView.getView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        loadHouseList();
                        // buildQuery reads expandTabView.getQuery(), so the first load waits for
                        // the tab fragment's view to be laid out. Removing the listener after one
                        // call keeps later layout passes from reloading the list.
                        expandTabView.getView().getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        //更新角标
        EventBus.getDefault().post(new MessageCountEvent(ChatHelper.unreadCount));
        findViewById(R.id.layout_msg).setOnClickListener(this);
    }

    /** 容云接受消息监听 */
    @Subscribe
    public void onEventMainThread(MessageCountEvent event) {
        // Counts above 99 show as "99+": 150 shows "99+", 7 shows "7", and 0 or less hides the
        // badge. The post in onCreate comes after register, so the badge is set at start.
        if (event != null) {
            int msgNum = event.getCount();
            if (msgNum > 0) {
                findViewById(R.id.msg_num).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.msg_num)).setText(msgNum > 99 ? "99+" : msgNum + "");
            } else
                findViewById(R.id.msg_num).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        expandTabView = (MyExpandTabView) getSupportFragmentManager().findFragmentById(R.id.expand_tabview);
        listView = (ListView) findViewById(R.id.listview);
        noDataListView = (ListView) findViewById(R.id.no_data_listview);
        mapIcon = (ImageView) findViewById(R.id.title_right);
        loadingView = findViewById(R.id.loading);
        searchEditText = (ClearEditText) findViewById(R.id.search);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        liveCheckBox = (CheckBox) findViewById(R.id.checkbox);

        // 只搜直播
        boolean fromVideo = getIntent().getBooleanExtra("live", false);
        liveCode = PrefsUtils.getString(this, "mlive");
        if (fromVideo) {
            liveFilter = liveCode;
        }
        // setChecked runs before the listener is attached, so restoring the state from the "live"
        // extra does not trigger an extra load.
        liveCheckBox.setChecked(fromVideo);
        liveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle reloads from page one, with or without the live code in the query.
                if (isChecked) {
                    Analytics.onEvent(getApplicationContext(), "Sydclist_broadcast_tap");
                    liveFilter = liveCode;
                } else {
                    liveFilter = "";
                }
                loadHouseList();
            }
        });
        if (MyApplication.liveEnabled)
            liveCheckBox.setVisibility(View.VISIBLE);

        searchEditText.setVisibility(View.INVISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText("商业地产");
        findViewById(R.id.title_left).setOnClickListener(this);
        mapIcon.setOnClickListener(this);
        mapIcon.setVisibility(View.VISIBLE);

        from = getIntent().getStringExtra("from");

        // houseType must be set before initMenus, because getPriceMenu and getMoreMenu choose sale
        // or rent data by it.
        if (queryCode != null && queryCode.contains("i1"))
            houseType = 1;// 出售
        else
            houseType = 2;// 出租

        initMenus();
        String keyWords = null;
        // 根据索搜入口设置区域，只搜，过滤选项等
        filterParams[6] = queryCode;
        if ("main".equals(from))// 从首页进来，不需要什么
        {

        } else if ("search".equals(from)) {// 从浮动索搜入口进来
            keyWords = getIntent().getStringExtra("key_words");
            String districtName = getIntent().getStringExtra("districtName");
            String blockName = getIntent().getStringExtra("blockName");
            // Without keywords, the district and block names become a district code in slot 6.
            // With keywords, slot 7 gets the keyword segment instead, so "shop" becomes "oshop".
            if (TextUtils.isEmpty(keyWords)) {
                filterParams[6] = ExpandTabHelper.getDistrictCode(districtName, blockName);
            } else {
                filterParams[7] = "o" + keyWords;
            }
        } else if ("house_list_map".equals(from))// 从地图找房进来
        {
            keyWords = getIntent().getStringExtra("key_words");
            if (!TextUtils.isEmpty(keyWords)) {
                filterParams[7] = "o" + keyWords;
            }
            filterParams[6] = queryCode;
        }

        // keyWords stays null for every entry other than search and map, and then no delete
        // listener is attached.
        initSearch(keyWords);
    }

    private void initMenus() {
        // businessMenu is built before getPriceMenu and getMoreMenu because both read its selected
        // code. priceMenu and moreMenu are still null here, so those calls construct new menus
        // rather than reloading data.
        HouseOptionBean houseOptionBean = MyApplication.optionData.getHouse_option();
        // 筛选下拉部分
        // 区域
        districtMenu = new DistrictMenu(houseOptionBean.getDistinct_block_option(),
                MyApplication.optionData.getSubway_data(), queryCode);
        // 类型
        businessMenu = new BusinessMenu(houseOptionBean.getBusiness_estate(), queryCode);
        // 价格
        priceMenu = getPriceMenu();
        // 更多
        moreMenu = getMoreMenu();

        // 菜单监听
        districtMenu.setOnSelectListener(new DistrictMenu.OnSelectListener() {

            @Override
            public void onDistrictSelected(DistinctBlockOptionBean distinctBlockOptionBean, int position) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_district_tap");
                filterParams[0] = distinctBlockOptionBean.getData().getCode();
                // An empty code is the no-filter choice, so the default title is shown instead of
                // the district name.
                if (TextUtils.isEmpty(distinctBlockOptionBean.getData().getCode()))
                    expandTabView.setTitle(0, MENU_TAG_DISTRICT);
                else
                    expandTabView.setTitle(0, distinctBlockOptionBean.getName());
                expandTabView.closeMenu();

                loadHouseList();
            }

            @Override
            public void onPlaceSelected(String code, String name, Double longitude, Double latitude,
                    int position) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_district_tap");
                filterParams[0] = code;
                expandTabView.setTitle(0, name);
                expandTabView.closeMenu();

                loadHouseList();
            }
        });

        businessMenu.setOnSelectListener(new BusinessMenu.OnSelectListener() {
            @Override
            public void onSelected(ChildBean childBean) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_class_tap");
                // The chosen type code decides sale ("i1", map icon shown) or rent ("i2", map icon
                // hidden). A code with neither leaves houseType as it was.
                if (childBean.getCode().contains("i1")) {
                    mapIcon.setVisibility(View.VISIBLE);
                    houseType = 1;
                } else if (childBean.getCode().contains("i2")) {
                    mapIcon.setVisibility(View.GONE);
                    houseType = 2;
                }

                filterParams[1] = childBean.getCode();
                expandTabView.setTitle(1, childBean.getName());
                expandTabView.closeMenu();

                // Both calls rebuild the existing menus in place for the new houseType and type
                // code, so their return values are not needed. getPriceMenu also resets the price
                // tab title.
                getMoreMenu();
                getPriceMenu();
                loadHouseList();
            }
        });

        priceMenu.setOnSelectListener(new PriceMenu.OnSelectListener() {

            @Override
            public void onSelected(ChildBean childBean) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_price_tap");
                filterParams[2] = childBean.getCode();
                if (TextUtils.isEmpty(childBean.getCode()))
                    expandTabView.setTitle(2, MENU_TAG_PRICE);
                else
                    expandTabView.setTitle(2, childBean.getName());
                expandTabView.closeMenu();

                loadHouseList();
            }

            @Override
            public void onRangeSelected(int min, int max) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_price_tap");
                // The price segment always puts the smaller bound first: min 300 and max 100 give
                // "c100,300". The title unit follows houseType, 万 for sale and 元 for rent.
                if (min < max)
                    filterParams[2] = "c" + min + "," + max;
                else
                    filterParams[2] = "c" + max + "," + min;
                if (houseType == 1)
                    expandTabView.setTitle(2, min + "-" + max + "万");
                else if (houseType == 2)
                    expandTabView.setTitle(2, min + "-" + max + "元");

                expandTabView.closeMenu();
                loadHouseList();
            }
        });

        moreMenu.setOnSelectListener(new MoreMenu.OnSelectListener() {

            @Override
            public void onClose() {
                expandTabView.closeMenu();
            }

            @Override
            public void onSelected(String code) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_more_tap");
                // A code containing "so2" hides the map entry; any other code shows it.
                if (code.contains("so2"))
                    mapIcon.setVisibility(View.GONE);
                else
                    mapIcon.setVisibility(View.VISIBLE);
                filterParams[3] = code;
                expandTabView.setTitle(3, MENU_TAG_MORE);
                expandTabView.closeMenu();
                loadHouseList();
            }
        });

        // Tab indexes 0 to 3 here match the indexes passed to setTitle in the listeners above.
        expandTabView.addMenu(districtMenu, MENU_TAG_DISTRICT, 0);
        expandTabView.addMenu(businessMenu, MENU_TAG_BUSINESS_TYPE, 1);
        expandTabView.addMenu(priceMenu, MENU_TAG_PRICE, 2);
        expandTabView.addMenu(moreMenu, MENU_TAG_MORE, 3);
    }

    // 价格菜单，交易类型，可能有切换
    private PriceMenu getPriceMenu() {
        HouseOptionBean houseOptionBean = MyApplication.optionData.getHouse_option();

        // 根据交易类型变价格
        if (houseType == 1) {
            // The first call constructs the menu with queryCode for its initial selection. Later
            // calls only swap the data and reset the tab title.
            if (priceMenu == null)
                priceMenu = new PriceMenu(houseOptionBean.getHtml_price(), 1,queryCode);
            else {
                priceMenu.setData(houseOptionBean.getHtml_price(), 1);
                expandTabView.setTitle(2, MENU_TAG_PRICE);
            }
        } else {
            // For rent, shop types ("t4") and office types ("t5") use different rent price lists,
            // and the title becomes 租金.
            if (businessMenu.getSelectedCode().contains("t4")) {// 商铺
                if (priceMenu == null)
                    priceMenu = new PriceMenu(houseOptionBean.getRent_shopprice(), 2,queryCode);
                else {
                    priceMenu.setData(houseOptionBean.getRent_shopprice(), 2);
                    expandTabView.setTitle(2, "租金");
                }
            } else if (businessMenu.getSelectedCode().contains("t5")) {
                if (priceMenu == null)
                    priceMenu = new PriceMenu(houseOptionBean.getRent_officeprice(), 2,queryCode);
                else {
                    priceMenu.setData(houseOptionBean.getRent_officeprice(), 2);
                    expandTabView.setTitle(2, "租金");
                }
            }
        }
        return priceMenu;
    }

    // 获取更多
    private MoreMenu getMoreMenu() {
        HouseOptionBean houseOptionBean = MyApplication.optionData.getHouse_option();

        // 组装数据
        ArrayList<String> categories = new ArrayList<String>();
        // Each row index in categories matches its key in items: 0 sort, 1 area, 2 level or type,
        // 3 source.
        SparseArray<List<ChildBean>> items = new SparseArray<List<ChildBean>>();
        categories.add("排序");// 第一行永远是排序
        if (houseType == 1)
            items.put(0, houseOptionBean.getHtml_sale_orderby());
        else
            items.put(0, houseOptionBean.getHtml_rent_orderby());

        // 若交易类型里写字楼出售/出租
        if (businessMenu.getSelectedCode().contains("t5")) {
            categories.add("面积");
            items.put(1, houseOptionBean.getOffice_area());
            categories.add("级别");
            items.put(2, houseOptionBean.getOffice_level());
        } else {
            categories.add("面积");
            items.put(1, houseOptionBean.getShop_area());
            categories.add("类型");
            items.put(2, houseOptionBean.getShop_type());
        }
        categories.add("来源");// 最后一行永远是来源
        items.put(3, houseOptionBean.getSource_from());

        // As with the price menu, the first call constructs the menu and later calls replace its
        // rows.
        if (moreMenu == null)
            moreMenu = new MoreMenu(categories, items, queryCode);
        else
            moreMenu.setData(categories, items);
        return moreMenu;
    }

    private void initSearch(String keyWords) {
        // Only when an initial keyword exists does clearing the field drop slot 7 and reload
        // without the keyword.
        if (keyWords != null) {
            searchEditText.setText(keyWords);
            searchEditText.setDeleteListener(new ClearEditText.OnDeleteListener() {

                @Override
                public void onDelete() {
                    filterParams[7] = null;
                    searchEditText.setText("");
                    loadHouseList();
                }
            });
        }
        searchEditText.setOnClickListener(new ClearEditText.OnSearchClickListener() {

            @Override
            public void onSearchClick() {
                // 去掉关键字前缀 "o"
                String keyWord = filterParams[7] != null ? filterParams[7].substring(1) : null;
                // For example "oshop" is passed as "shop". With no keyword the search screen opens
                // empty.
                openSearch(keyWord);
            }
        });
    }

    private void openSearch(String keyWords) {
        // 跳转到searchActivity
        Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
        searchIntent.putExtra("from", "business_estate");
        searchIntent.putExtra("house_type", houseType);
        if (keyWords != null) {
            searchIntent.putExtra("keyword", keyWords);
        }
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(searchIntent, 100);
    }

    private void showHouseList(HouseListBean houseResponse) {
        // With no rows, a sale result still fills noDataListView from the response list under a
        // header, while a rent result shows the no-data layout. The old adapter's list is cleared
        // first so the hidden list keeps no stale rows.
        if (houseResponse.getTotal_rows() == 0) {// 无数据
            listView.setVisibility(View.GONE);
            if (houseType == 1) {// 出售
                if (adapter != null && adapter instanceof SaleHouseAdapter) {
                    ((SaleHouseAdapter) adapter).getList().clear();
                    adapter.notifyDataSetChanged();
                }
            } else if (houseType == 2) {
                if (adapter != null && adapter instanceof RentHouseAdapter) {
                    ((RentHouseAdapter) adapter).getList().clear();
                    adapter.notifyDataSetChanged();
                }
            }

            if (houseType == 1) {
                findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                noDataListView.setVisibility(View.VISIBLE);
                showNoDataList(houseResponse);
            } else {
                findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                noDataListView.setVisibility(View.GONE);
                showNoDataLayoutDelayed();
            }
        } else {
            findViewById(R.id.listview).setVisibility(View.VISIBLE);
            noDataListView.setVisibility(View.GONE);
            findViewById(R.id.no_data_layout).setVisibility(View.GONE);
        }

        // Runs for both empty and non-empty responses: paging restarts at page one and a fresh
        // adapter replaces the old one.
        currentPage = 1;
        totalPage = houseResponse.getTotal_page();
        if (houseType == 1) {
            adapter = new SaleHouseAdapter(getApplicationContext(), 2, houseResponse.getList());
        } else if (houseType == 2) {
            adapter = new RentHouseAdapter(getApplicationContext(), 2, houseResponse.getList());
        }

        // The footer is added only when more pages remain, for example totalPage 3 against
        // currentPage 1. loadHouseList removes an earlier footer before calling here, so footers
        // do not pile up.
        if (totalPage > currentPage) {
            footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            listView.addFooterView(footerView, null, false);
        }

        // addFooterView comes before setAdapter, which ListView on older platform levels requires
        // for footers.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_house_tap");
                HouseBean houseBean = null;
                if (houseType == 1) {
                    // position indexes the adapter's list directly because the footer follows all
                    // rows and cannot be selected.
                    houseBean = ((SaleHouseAdapter) adapter).getList().get(position);
                } else if (houseType == 2) {
                    houseBean = ((RentHouseAdapter) adapter).getList().get(position);
                }

                Intent detailIntent = new Intent(BusinessEstateActivity.this,
                        NewHouseDetailActivity.class);
                detailIntent.putExtra("houseBean", houseBean);
                startActivity(detailIntent);
            }
        });
        listView.setOnScrollListener(this);
    }

    private void showNoDataList(HouseListBean houseListBean) {

        View view = LayoutInflater.from(this).inflate(R.layout.no_data_header, null);
        // The header is added only once, since this method runs again on every empty sale result.
        if (noDataListView.getHeaderViewsCount() == 0)
            noDataListView.addHeaderView(view, null, false);

        final SaleHouseAdapter adapter = new SaleHouseAdapter(BusinessEstateActivity.this, 0, houseListBean.getList());
        noDataListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        noDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.onEvent(getApplicationContext(), "Sydclist_house_tap");
                Intent detailIntent = new Intent(BusinessEstateActivity.this,
                        NewHouseDetailActivity.class);
                // 列表有一个头部，位置减一
                detailIntent.putExtra("houseBean", adapter.getList().get(position - 1));
                startActivity(detailIntent);
            }
        });
    }

    private void showNoDataLayoutDelayed() {
        // The Handler takes the looper of the main thread that creates it, so the delayed message
        // runs on the UI thread and reads the tab bar position 300 ms later.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                View noDataLayout = findViewById(R.id.no_data_layout);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noDataLayout
                        .getLayoutParams();
                // The top margin puts the layout below the tab bar. With the bar at Y 120 px and
                // UiUtils.dp2px returning 153 for 51, the margin is 273.
                params.topMargin = (int) (ViewHelper.getY(expandTabView.getView()) + UiUtils.dp2px(
                        BusinessEstateActivity.this, 51.0F));
                noDataLayout.setLayoutParams(params);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }.sendEmptyMessageDelayed(0, 300);
    }

    // 查询二手商铺/写字楼
    private void loadHouseList() {
        // 停止请求
        // A page request dropped here never finishes, so paging is allowed again.
        httpClient.cancel();
        canLoadMore = true;

        // A new query always starts at page one, and the page segment is set before buildQuery
        // reads it.
        setPage(1);
        RequestParams params = new RequestParams();
        params.put("citycode", MyApplication.cityCode);
        params.put("q", buildQuery());
        // 请求数据的代码
        httpClient.post(ApiUrl.getUrl(ApiUrl.BUSINESS_HOUSE_LIST), params, new HttpClient.ApiRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Drops the footer of the previous list so showHouseList can add a new one when
                // needed.
                if (listView.getFooterViewsCount() != 0) {
                    listView.removeFooterView(footerView);
                }
                // Responses are parsed only for the two known house types.
                if (houseType == 1 || houseType == 2) {
                    HouseListBean houseResponse = JSON.parseObject(response, HouseListBean.class);
                    showHouseList(houseResponse);
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    // 查询更多房子
    private void loadMoreHouses() {
        RequestParams params = new RequestParams();
        params.put("citycode", MyApplication.cityCode);
        // currentPage is raised before the request so buildQuery carries the next page. onFailure
        // lowers it again, so the next scroll retries the same page.
        setPage(++currentPage);
        params.put("q", buildQuery());

        httpClient.post(ApiUrl.getUrl(ApiUrl.BUSINESS_HOUSE_LIST), params,
                new HttpClient.ApiRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // After the last page arrives the footer is removed, and the scroll check
                        // currentPage < totalPage stops further requests. With totalPage 3, pages
                        // 2 and 3 load and then paging ends.
                        if (currentPage == totalPage) {
                            listView.removeFooterView(footerView);
                        }
                        // Rows are appended to the current adapter's list, so the cast must match
                        // the adapter created for the same houseType in showHouseList.
                        if (houseType == 1) {
                            HouseListBean houseListBean = JSON.parseObject(response,
                                    HouseListBean.class);
                            ((SaleHouseAdapter) adapter).getList().addAll(houseListBean.getList());
                        } else if (houseType == 2) {
                            HouseListBean houseListBean = JSON.parseObject(response,
                                    HouseListBean.class);
                            ((RentHouseAdapter) adapter).getList().addAll(houseListBean.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // canLoadMore is false while a page request runs. onFinish sets it back, so it
                    // resets after both success and failure; a fresh load resets it for a dropped one.
                    @Override
                    public void onStart() {
                        canLoadMore = false;
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        setPage(--currentPage);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        canLoadMore = true;
                    }
                });
    }

    private void setPage(int page) {
        // Page 3 becomes "n3".
        filterParams[4] = "n" + page;
    }

    /**
     * 封装地址q参数
     */
    private String buildQuery() {
        // Segments join with "-": page, the live code when checked, the tab view's query, then the
        // keyword. With page 2, no live filter, tab query Q and keyword "oshop", the result is
        // "n2-Q-oshop".
        String q;
        if (!TextUtils.isEmpty(liveFilter)) {
            q = filterParams[4] + "-" + liveFilter + "-" + expandTabView.getQuery();
        } else
            q = filterParams[4] + "-" + expandTabView.getQuery();
        // The search keyword ("o" and the words) narrows the list too.
        if (!TextUtils.isEmpty(filterParams[7]))
            q += "-" + filterParams[7];

        return q;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                goBack();
                break;
            case R.id.title_right:
                Analytics.onEvent(getApplicationContext(), "Sydclist_map_tap");
                // The icon is disabled so a second tap cannot open the map again before this
                // activity finishes.
                findViewById(R.id.title_right).setEnabled(false);

                // 跳转到地图
                Intent intent = new Intent(this, HouseOnMapActivity.class);
                intent.putExtra("from", "business_estate");
                intent.putExtra("house_type", houseType);
                // The map screen gets the same query, keyword and live state, and this activity
                // closes so the map replaces it.
                intent.putExtra("q", buildQuery());
                if (!TextUtils.isEmpty(searchEditText.getText().toString()))
                    intent.putExtra("key_words", searchEditText.getText().toString());
                intent.putExtra("video_check", liveCheckBox.isChecked());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;
            case R.id.layout_msg:
                Analytics.onEvent(getApplicationContext(), "Sydclist_message_tap");
                ChatHelper.openConversationList(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Back first closes an open drop-down menu. Only a back press with all menus closed leaves
        // the screen.
        if (expandTabView != null && !expandTabView.isClosed()) {
            expandTabView.closeMenu();
        } else
            this.finish();
    }

    // 返回到houseList重新渲染
    private void returnToHouseList(Intent intent) {
        // The search result intent is reused and only retargeted to HouseListActivity, so its
        // extras carry the search into that screen.
        finish();
        intent.setClass(getApplicationContext(), HouseListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Only a successful search hands over; a cancelled one keeps this screen and its
                // filters.
                if (resultCode == RESULT_OK) {
                    returnToHouseList(data);
                }
                break;

            default:
                break;
        }
    }

    // =============adapter listview滚动事件==============
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The last visible position counts the footer, so loading starts when the last row or
            // the footer is on screen: with 20 rows, position 19 or 20 passes. canLoadMore blocks
            // a second request while one is running.
            if (view.getLastVisiblePosition() >= adapter.getCount() - 1 && currentPage < totalPage
                    && canLoadMore) {
                loadMoreHouses();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onDestroy() {
        // Saves the full query, page and keyword included, under the city key before
        // unregistering. onCreate reuses it on the next generic entry.
        PrefsUtils.putString(getApplicationContext(), menuDataKey, buildQuery());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
