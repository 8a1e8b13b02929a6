/*
 * Listens to a ListView's scrolling, and when the last row comes into view with no refresh or
 * earlier load running, calls the load-more listener once. The loading flag blocks further calls
 * until setLoadMoreEnable runs again. A caller must therefore call it after every page, passing
 * false once no pages remain.
 */
package cn.com.dradafen.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout whose ListView asks for the next page once it is scrolled to its last row.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /** Told when the list reaches its end while loading more is on. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    /**
     * True from a load-more call until the next setLoadMoreEnable; onScroll fires on every scroll
     * step, so without it one reach of the end would ask many times.
     */
    private boolean loading;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Watches the list's scrolling for its end. */
    public void initLoadMore(ListView listView) {
        // ListView keeps a single scroll listener, so this replaces any listener the list had
        // before.
        listView.setOnScrollListener(this);
    }

    /**
     * Turns loading more on or off; the caller sets it after each page arrives, which also ends the
     * load that was running.
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is in view: ask once for the next page.
        if (loadMoreEnable && !loading && !isRefreshing() && loadMoreListener != null
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // E.g. 20 rows with rows 15 to 19 visible: 15 + 5 >= 20 sets loading and asks once; an
            // empty list never asks.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
