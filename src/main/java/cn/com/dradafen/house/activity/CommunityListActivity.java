/*
 * Shows a paged list of communities for the current city, fetched over HTTP one page at a time.
 * onCreate binds the views and requests page 1, and CommunityResponseHandler passes each parsed
 * page to showCommunities, which adds it to the communities list the adapter displays. Scrolling
 * to the end calls onLoadMore, which moves pageNumber forward before the request; a failed later
 * page moves it back. Tapping a row opens that community's detail, and tapping the search box
 * opens the search screen.
 */
package cn.com.dradafen.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.base.TitleActivity;
import cn.com.dradafen.bean.CommunityBean;
import cn.com.dradafen.house.adapter.CommunityListAdapter;
import cn.com.dradafen.house.bean.CommunityListBean;
import cn.com.dradafen.search.activity.SearchActivity;
import cn.com.dradafen.utils.http.ApiUrl;
import cn.com.dradafen.utils.http.HttpClient;
import cn.com.dradafen.views.ClearEditText;
import cn.com.dradafen.views.RefreshLayout;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityListActivity extends TitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        RefreshLayout.OnLoadMoreListener {

    private ListView listView;

    private ImageView titleRightIcon;

    public View loadingView;

    private ClearEditText searchInput;

    /**
     * Backs the adapter for the whole screen; pages are appended in order, and only a page-1
     * result empties it first.
     */
    private List<CommunityBean> communities = new ArrayList<>();

    CommunityListAdapter adapter;

    RefreshLayout refreshLayout;

    boolean loadingMore;

    private int houseType;

    /**
     * One-based number of the page most recently requested; loadCommunities sends it, and
     * onFailure moves it back after a failed later page.
     */
    private int pageNumber = 1;

    private int offset = 0;

    private String sourceFrom;

    private View noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);
        initViews();
        loadCommunities();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        titleRightIcon = (ImageView) findViewById(R.id.title_right);
        loadingView = findViewById(R.id.loading);
        searchInput = (ClearEditText) findViewById(R.id.search);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh);
        noDataLayout = findViewById(R.id.no_data_layout);
        searchInput.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);
        titleRightIcon.setVisibility(View.GONE);
        findViewById(R.id.title_left).setOnClickListener(this);
        searchInput.setOnClickListener(new ClearEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick() {
                openSearch(null);
            }
        });

        sourceFrom = getIntent().getStringExtra("from");

        refreshLayout.setEnabled(false);
        refreshLayout.initLoadMore(listView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void loadCommunities() {
        RequestParams params = new RequestParams();
        params.put("citycode", MyApplication.cityCode);
        // The page goes out as the q parameter with an n prefix, so page 3 is sent as "n3".
        params.put("q", "n" + pageNumber);
        new HttpClient(this).get(ApiUrl.getUrl(ApiUrl.COMMUNITY_LIST), params, new CommunityResponseHandler(this));
    }

    private void showCommunities(CommunityListBean result) {
        // Page 1 replaces the earlier rows, so onRefresh reloads from scratch instead of
        // duplicating them.
        if (pageNumber == 1) {
            communities.clear();
        }
        communities.addAll(result.getData());
        if (communities.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The adapter is built once over this list; later pages only hand it the same list
            // again.
            if (adapter == null) {
                adapter = new CommunityListAdapter(this, communities);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(communities);
            }
            // A new listener is set after each non-empty page and replaces the previous one.
            listView.setOnItemClickListener(new CommunityItemClickListener(this));

            // More pages are offered only while fewer rows are held than the server's total: 20 of
            // 45 keeps load-more on, and 45 of 45 turns it off.
            refreshLayout.setLoadMoreEnable(communities.size() < result.getTotal_rows());
        } else {
            // When even the accumulated list is empty, the list is hidden and the no-data layout
            // is shown instead.
            listView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openSearch(String keyword) {
        // The analytics event depends on houseType; a value other than 1, 2 or 3 logs nothing.
        if (houseType == 1) {// 二手房
            MobclickAgent.onEvent(getApplicationContext(), "Esflist_searchbox_tap");// 统计
        } else if (houseType == 2) {// 租房
            MobclickAgent.onEvent(getApplicationContext(), "Zflist_searchbox_tap");// 统计
        } else if (houseType == 3) {
            MobclickAgent.onEvent(getApplicationContext(), "Xqlist_searchbox_tap");// 统计
        }
        Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
        intent.putExtra("from", "house_list");
        // Whatever houseType holds, the search screen gets house type 3; its result comes back
        // under request code 100.
        intent.putExtra("house_type", 3);
        if (keyword != null) {
            intent.putExtra("keyword", keyword);
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the response replace the list rather than add to it.
        pageNumber = 1;
        loadingMore = true;
        loadCommunities();
    }

    @Override
    public void onLoadMore() {
        // The page moves forward before the request is sent, and onFailure undoes this if the
        // request fails.
        pageNumber++;
        loadingMore = true;

        loadCommunities();
    }

    /**
     * The list request's callback: loading shows while it runs, a page is shown, a failure
     * toasts the server's message and leaves the list as it was before the request.
     */
    static class CommunityResponseHandler implements HttpClient.ApiRequestCallback {

        private final CommunityListActivity activity;

        CommunityResponseHandler(CommunityListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            activity.showLoading();
        }

        @Override
        public void onSuccess(String result) {
            // The body is parsed by fastjson straight into CommunityListBean and shown as the
            // current page.
            activity.showCommunities(JSON.parseObject(result, CommunityListBean.class));
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            activity.showToast(msg);
            // A later page that failed is asked for again by the next scroll to the end.
            if (activity.pageNumber > 1) {
                activity.pageNumber--;
                activity.refreshLayout.setLoadMoreEnable(true);
            }
        }

        @Override
        public void onFinish() {
            // Clears the flag set by onRefresh and onLoadMore and hides the loading view shown in
            // onStart.
            activity.loadingMore = false;
            activity.hideLoading();
        }
    }

    /**
     * Opens the detail of the tapped community.
     */
    static class CommunityItemClickListener implements AdapterView.OnItemClickListener {

        private final CommunityListActivity activity;

        CommunityItemClickListener(CommunityListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, CommunityDetailActivity.class);
            // The row's bean comes from the adapter through the list and goes to the detail screen
            // under the key communityBean.
            intent.putExtra("communityBean", (CommunityBean) parent.getItemAtPosition(position));
            activity.startActivity(intent);
        }
    }
}
