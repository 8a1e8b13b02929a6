/*
 * Builds the four-menu expand bar (district, business type, price, more) in a plain
 * FragmentActivity, from MyApplication.optionData and a query string. It then checks the tab
 * titles and the query the bar builds from its menus' codes. It also checks how a business choice
 * and a typed price range change them. Each start makes a fresh activity, bar and menus and
 * replaces the fields, so one test may call start twice.
 */
package cn.com.dradafen.views.myexpandtabview;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.house.bean.ChildBean;
import cn.com.dradafen.house.bean.HouseOptionBean;
import cn.com.dradafen.views.myexpandtabview.util.ExpandTabHelper;
import cn.com.dradafen.views.myexpandtabview.view.BusinessMenu;
import cn.com.dradafen.views.myexpandtabview.view.DistrictMenu;
import cn.com.dradafen.views.myexpandtabview.view.MoreMenu;
import cn.com.dradafen.views.myexpandtabview.view.MyExpandTabView;
import cn.com.dradafen.views.myexpandtabview.view.PriceMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the commercial list's menus rest on, with the bar hosted in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandMenusTest {

    private MyExpandTabView bar;
    private HouseOptionBean options;
    private BusinessMenu business;
    private PriceMenu price;
    /**
     * Set by the price listener in the range test and null until then.
     */
    private String range;

    /**
     * The four menus preset from q and added as BusinessEstateActivity adds them (shop rows in more).
     */
    private void start(String q) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExpandTabHelper.init(activity);
        options = MyApplication.optionData.getHouse_option();
        bar = new MyExpandTabView();
        // commitNow attaches the bar at once, so its view exists before the menus are added.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        business = new BusinessMenu(options.getBusiness_estate(), q);
        // The price list follows the business code. A code containing i1 gets the html prices in
        // mode 1. Otherwise, t4 gets the shop rents and anything else the office rents, both in
        // mode 2; t5-i2, for example, gets the office rents.
        String type = business.getSelectedCode();
        price = new PriceMenu(type.contains("i1") ? options.getHtml_price()
                : type.contains("t4") ? options.getRent_shopprice() : options.getRent_officeprice(),
                type.contains("i1") ? 1 : 2, q);
        SparseArray<List<ChildBean>> items = new SparseArray<List<ChildBean>>();
        items.put(0, options.getHtml_rent_orderby());
        items.put(1, options.getShop_area());
        items.put(2, options.getShop_type());
        items.put(3, options.getSource_from());
        bar.addMenu(new DistrictMenu(options.getDistinct_block_option(), MyApplication.optionData.getSubway_data(), q), "区域", 0);
        bar.addMenu(business, "写字楼出售", 1);
        bar.addMenu(price, "总价", 2);
        bar.addMenu(new MoreMenu(Arrays.asList("排序", "面积", "类型", "来源"), items, q), "更多", 3);
    }

    private String tab(int index) {
        // Tab titles are the TextView children of expand_tab_bar, in index order.
        return ((TextView) ((ViewGroup) bar.getView().findViewById(R.id.expand_tab_bar)).getChildAt(index)).getText().toString();
    }

    private View menu(int index) {
        ((ViewGroup) bar.getView().findViewById(R.id.expand_tab_bar)).getChildAt(index).performClick();
        return ((ViewGroup) bar.getView().findViewById(R.id.expand_menu_holder)).getChildAt(index);
    }

    private static void tapRow(View menu, int id, int row) {
        ((ListView) menu.findViewById(id)).performItemClick(null, row, row);
    }

    @Test
    public void menusArePresetFromTheQueryCodeAndTheQueryJoinsTheirCodes() {
        start("n2-b2-t4-i2-p7-a6-so2");
        assertEquals("中山路|商铺出租|3000-5000元|更多", tab(0) + "|" + tab(1) + "|" + tab(2) + "|" + tab(3));
        // n2 does not come back in the query, and the other codes return in menu order, joined by
        // "-".
        assertEquals("b2-t4-i2-p7-a6-so2", bar.getQuery());

        // Row 0 of the district's left list clears its code, so b2 drops out and the rest keep
        // their places.
        tapRow(menu(0), R.id.expand_left, 0);// 不限
        assertEquals("t4-i2-p7-a6-so2", bar.getQuery());
    }

    @Test
    public void aBusinessRowSwitchesTheTypeAndTheSelectedCodeIsNeverEmpty() {
        start(null);
        // With no query, the business menu still selects t5-i2.
        assertEquals("t5-i2", business.getSelectedCode());
        start("t5-i2-p12");
        // The bar does not swap the price list by itself; this listener does it when the new code
        // contains i1.
        business.setOnSelectListener(new BusinessMenu.OnSelectListener() {
            @Override
            public void onSelected(ChildBean childBean) {
                if (business.getSelectedCode().contains("i1")) {
                    price.setData(options.getHtml_price(), 1);
                }
            }
        });
        tapRow(menu(1), R.id.expand_list, 3);// 商铺出售
        // Row 3 gives t4-i1, and the earlier p12 no longer appears once the price list has been
        // replaced.
        assertEquals("t4-i1", bar.getQuery());
        ListView prices = (ListView) menu(2).findViewById(R.id.expand_list);
        // The price menu now lists the html prices, with 100万以下 at row 1.
        assertEquals("100万以下", prices.getAdapter().getItem(1));
    }

    @Test
    public void aTypedRangeAppliesAsASortedRangeCodeAndIsPresetFromIt() {
        start("t5-i1");
        price.setOnSelectListener(new PriceMenu.OnSelectListener() {
            @Override
            public void onSelected(ChildBean childBean) {
            }

            @Override
            public void onRangeSelected(int min, int max) {
                range = min + "," + max;
            }
        });
        View menu = menu(2);
        ((EditText) menu.findViewById(R.id.price_min)).setText("500");
        ((EditText) menu.findViewById(R.id.price_max)).setText("200");
        menu.findViewById(R.id.price_confirm).performClick();
        // The listener gets the numbers as typed, with min above max.
        assertEquals("500,200", range);
        // The query holds the range low end first, as c200,500.
        assertEquals("t5-i1-c200,500", bar.getQuery());

        start("n1-t5-i1-c200,500");
        menu = menu(2);
        // Read back from c200,500, the tab is titled in 万, the unit of mode 1, and both fields are
        // filled.
        assertEquals("200-500万", tab(2));
        assertEquals("200", ((EditText) menu.findViewById(R.id.price_min)).getText().toString());
        assertEquals("500", ((EditText) menu.findViewById(R.id.price_max)).getText().toString());
    }
}
