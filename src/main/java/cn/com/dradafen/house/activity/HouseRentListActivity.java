package cn.com.dradafen.house.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import cn.com.dradafen.base.TitleActivity;

public class HouseRentListActivity extends TitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setupViews();
    }

    private void setupViews() {

    }
}
