/*
 * Opens a titled screen with no content yet: onCreate runs the base setup, then an empty
 * setupViews.
 */
package cn.com.dradafen.house.activity;

import android.os.Bundle;

import cn.com.dradafen.base.TitleActivity;

public class HouseRentListActivity extends TitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {

    }
}
