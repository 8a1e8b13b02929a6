package cn.com.dradafen.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dradafen.R;
import cn.com.dradafen.utils.Analytics;

/**
 * A screen with a title bar: its own layout holds the bar (back, title, a right button) and a
 * content area that addView fills. A screen that sets a layout with its own title bar gets the
 * same title fields from it. It is its screens' click listener: title_left goes back.
 */
public class TitleActivity extends BasicActivity implements View.OnClickListener {

    protected View titleBar;
    protected TextView titleTextView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        // Not setTitleText: screens override it for their own title views, which don't exist yet.
        titleTextView.setText(getTitle());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleBar = findViewById(R.id.layout_title);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        View back = findViewById(R.id.title_left);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    /**
     * Puts the view into the content area of the title layout.
     */
    public void addView(View view) {
        ((ViewGroup) findViewById(R.id.title_content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        TextView button = (TextView) findViewById(R.id.title_right_button);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setLoadingVisibility(View.GONE);
    }

    private void setLoadingVisibility(int visibility) {
        View loading = findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候…");
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reports a page change to the analytics.
     */
    public void trackPage(String from, String to, String extra) {
        Analytics.onEvent(this, "page_change", from + "->" + to + extra);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finish();
        }
    }
}
