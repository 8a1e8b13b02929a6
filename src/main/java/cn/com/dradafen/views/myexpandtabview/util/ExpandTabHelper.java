/*
 * Loads the filter option data once into MyApplication.optionData, from the bundled asset unless
 * it is already set, and keeps the application context for the context-free readItems. init also
 * sets the live flag from the option data's mlive code and stores that code in the preferences.
 * getDistrictCode searches that data by district and block name, and readItems pairs two string
 * arrays into menu rows.
 */
package cn.com.dradafen.views.myexpandtabview.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.house.bean.DistinctBlockOptionBean;
import cn.com.dradafen.house.bean.OptionDataBean;
import cn.com.dradafen.utils.PrefsUtils;
import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Gives the filter menus their rows; init runs before any menu is constructed.
 */
public class ExpandTabHelper {

    private static Context context;

    public static void init(Context context) {
        // The application context outlives any screen, so keeping it in a static field holds no
        // activity alive.
        ExpandTabHelper.context = context.getApplicationContext();
        if (MyApplication.optionData == null) {
            // Runs only when no data is loaded yet, so repeated init calls keep the data loaded
            // earlier.
            MyApplication.optionData = readOptionData(context);
        }
        // The list screens read the live-only code from the preferences.
        MyApplication.liveEnabled = !TextUtils.isEmpty(MyApplication.optionData.getMlive());
        PrefsUtils.putString(context, "mlive", MyApplication.optionData.getMlive());
    }

    /**
     * The option data shipped with the app, from assets/option.json.
     */
    private static OptionDataBean readOptionData(Context context) {
        try (InputStream in = context.getAssets().open("option.json")) {
            return JSON.parseObject(in, OptionDataBean.class);
        } catch (IOException e) {
            // A missing or unreadable asset fails init with an unchecked exception rather than
            // leaving optionData null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The code of a block of the named district, or of the district itself when blockName is
     * empty; null when the option data has no such name.
     */
    public static String getDistrictCode(String districtName, String blockName) {
        for (DistinctBlockOptionBean district : MyApplication.optionData.getHouse_option().getDistinct_block_option()) {
            // Names must match exactly; the districts are searched in order.
            if (district.getName().equals(districtName)) {
                // A district without blocks returns its own code even when a block name was given.
                if (TextUtils.isEmpty(blockName) || district.getBlocks() == null) {
                    return district.getData().getCode();
                }
                for (DistinctBlockOptionBean block : district.getBlocks()) {
                    // A block name missing under the matched district lets the search go on to
                    // later districts of the same name, then ends in null.
                    if (block.getName().equals(blockName)) {
                        return block.getData().getCode();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rows from two string arrays of the app's resources: the names and, at the same index, the keys.
     */
    public static ArrayList<SimpleMenuItem> readItems(Context context, int namesRes, int keysRes) {
        String[] names = context.getResources().getStringArray(namesRes);
        String[] keys = context.getResources().getStringArray(keysRes);
        ArrayList<SimpleMenuItem> items = new ArrayList<>();
        // keys must be at least as long as names, or this throws ArrayIndexOutOfBoundsException;
        // extra keys are ignored.
        for (int i = 0; i < names.length; i++) {
            items.add(new SimpleMenuItem(names[i], keys[i]));
        }
        return items;
    }

    public static ArrayList<SimpleMenuItem> readItems(int namesRes, int keysRes) {
        // Needs init first; before it the static context is null.
        return readItems(context, namesRes, keysRes);
    }
}
