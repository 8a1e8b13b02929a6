package cn.com.dradafen;

import android.app.Application;

import cn.com.dradafen.house.bean.OptionDataBean;
import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;
import cn.com.dradafen.views.myexpandtabview.util.ExpandTabHelper;

import java.util.ArrayList;

/**
 * The app's Application: holds the data that the screens share.
 */
public class MyApplication extends Application {

    /**
     * The city's areas for the area menu; their selection flags live on with the app.
     */
    public static ArrayList<SimpleMenuItem> areaData;

    /**
     * The filter menus' option data (assets/option.json), read by ExpandTabHelper.init.
     */
    public static OptionDataBean optionData;

    @Override
    public void onCreate() {
        super.onCreate();
        areaData = ExpandTabHelper.readItems(this, R.array.area_names, R.array.area_keys);
    }
}
