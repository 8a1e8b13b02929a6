package cn.com.dradafen;

import android.app.Application;

import cn.com.dradafen.house.bean.OptionDataBean;
import cn.com.dradafen.personalcenter.bean.UserDetailInfoBean;
import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;
import cn.com.dradafen.views.myexpandtabview.util.ExpandTabHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's Application: holds the data that the screens share.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The city's areas for the area menu; their selection flags live on with the app.
     */
    public static ArrayList<SimpleMenuItem> areaData;

    /**
     * The current city.
     */
    public static String cityCode = "qd";
    public static String cityName = "青岛";

    /**
     * The logged-in user, null when logged out.
     */
    public static UserDetailInfoBean user;

    /**
     * The page last shown, for page analytics.
     */
    public static String currentPage;

    /**
     * The filter menus' option data (assets/option.json), read by ExpandTabHelper.init.
     */
    public static OptionDataBean optionData;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        areaData = ExpandTabHelper.readItems(this, R.array.area_names, R.array.area_keys);
    }

    /**
     * A folder the app may write, ending in a separator.
     */
    public static String getCachePath() {
        return instance.getCacheDir().getPath() + File.separator;
    }
}
