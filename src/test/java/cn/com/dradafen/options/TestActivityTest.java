/*
 * Exercises TestActivity's drop-down menu bar through its views. The bar has three tabs: a
 * multi-select type menu, a single-select sort menu, and a single-select area menu whose rows are
 * MyApplication.areaData. The tests also use the mask behind an open menu and the submit and reset
 * buttons. Every tap is followed by idle, because the bar and its menu fragments work through
 * tasks posted to the main looper. After applying, the activity toasts every applied choice across
 * all menus, each followed by "-", and the tests read the applied state from that toast.
 */
package cn.com.dradafen.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.options.menu.SortMenu;
import cn.com.dradafen.views.dropDownMenu.BaseMenu;
import cn.com.dradafen.views.dropDownMenu.DropDownMenuBar;
import cn.com.dradafen.views.dropDownMenu.menus.MultiSelectMenu;
import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;
import cn.com.dradafen.views.dropDownMenu.menus.SingleSelectMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private TestActivity activity;
    private DropDownMenuBar bar;

    private void start() {
        // setup runs create, start, resume and visible, and idle then lets posted work finish
        // before the bar is read.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        idle();
        bar = (DropDownMenuBar) activity.findViewById(R.id.menuBar);
    }

    private static void idle() {
        // Runs every task already due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LinearLayout tabs() {
        // The bar's first child holds one view per tab, in menu order.
        return (LinearLayout) bar.getChildAt(0);
    }

    private TextView tab(int i) {
        return (TextView) ((ViewGroup) tabs().getChildAt(i)).getChildAt(0);
    }

    private BaseMenu menu(int i) {
        // Relies on the fragment manager listing exactly the menus in tab order; any other
        // fragment would shift the indexes.
        return (BaseMenu) activity.getSupportFragmentManager().getFragments().get(i);
    }

    private void tapTab(int i) {
        tabs().getChildAt(i).performClick();
        idle();
    }

    private void tapRow(int menu, int row) {
        // Menu 0 is the multi-select one and the rest are single-select, so the list id follows
        // the index.
        ListView list = (ListView) menu(menu).getView().findViewById(menu == 0 ? R.id.menu_multi_lv : R.id.menu_single_lv);
        list.performItemClick(null, row, 0);
        idle();
    }

    private void tap(int menu, int id) {
        menu(menu).getView().findViewById(id).performClick();
        idle();
    }

    private View mask() {
        // The mask is taken as the second child of menuContentView.
        return ((ViewGroup) activity.findViewById(R.id.menuContentView)).getChildAt(1);
    }

    @Test
    public void opensWithTheThreeMenuTabs() {
        start();
        assertEquals(3, tabs().getChildCount());
        assertEquals("类型", tab(0).getText().toString());
        assertEquals("排序", tab(1).getText().toString());
        assertEquals("区域", tab(2).getText().toString());
    }

    @Test
    public void tabOpensItsMenuOverTheMaskAndClosesOnSecondTapOrMask() {
        start();
        tapTab(1);
        // The tests read state 1 as open and state 2 as closed.
        assertEquals(1, menu(1).getState());
        assertTrue(menu(1).isVisible());
        assertEquals(View.VISIBLE, mask().getVisibility());
        tapTab(1);
        assertEquals(2, menu(1).getState());

        tapTab(0);
        tapRow(0, 1);
        // Tapping the mask closes the menu like a second tab tap, and the row tapped there but not
        // submitted is dropped.
        mask().performClick();
        idle();
        assertEquals(2, menu(0).getState());
        assertFalse(((MultiSelectMenu) menu(0)).getItems().get(1).isSelect());
    }

    @Test
    public void aRowLeftByTheMaskOrAnotherTabIsNotAppliedLater() {
        start();
        tapTab(2);
        tapRow(2, 1);
        mask().performClick();
        idle();
        // Reopening shows whether the row left by the mask stayed flagged in the shared areaData.
        tapTab(2);
        assertFalse(MyApplication.areaData.get(1).isSelect());
        tap(2, R.id.menu_single_submit_btn);
        assertEquals("区域", tab(2).getText().toString());
        // Nothing was applied, so the toast is empty and the tab keeps its own name.
        assertEquals("", ShadowToast.getTextOfLatestToast());

        tapTab(0);
        tapRow(0, 1);
        // Opening another tab leaves menu 0 unsubmitted, and the sort row tapped there applies at
        // once.
        tapTab(1);
        tapRow(1, 0);
        tapTab(0);
        assertFalse(((MultiSelectMenu) menu(0)).getItems().get(1).isSelect());
        tap(0, R.id.menu_multi_submit_btn);
        // Submitting the type menu applies nothing of its own, so the toast shows only the sort
        // choice applied earlier.
        assertEquals("默认排序-", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBarBuiltInCodeTakesMenusFilledLater() {
        start();
        // A bar made in code, with no layout: its menus are shown in holder, a view the test adds
        // to the activity.
        DropDownMenuBar built = new DropDownMenuBar(activity);
        FrameLayout holder = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(R.id.menuContentView)).addView(holder);
        SingleSelectMenu price = new SingleSelectMenu("价格", "price");
        // The row is added after the menu is made but before the bar receives it, and it still
        // shows.
        price.getItems().add(new SimpleMenuItem("100万以下", "p1"));
        List<BaseMenu> menus = new ArrayList<>(Arrays.asList(price, new SortMenu()));
        built.setDropDownMenu(menus, holder);
        idle();
        LinearLayout tabs = (LinearLayout) built.getChildAt(0);
        tabs.getChildAt(0).performClick();
        idle();
        ((ListView) price.getView().findViewById(R.id.menu_single_lv)).performItemClick(null, 0, 0);
        idle();
        assertEquals("100万以下", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        // The lookup by class returns price, the first menu in the list.
        assertEquals(price, built.getDropDownMenu(SingleSelectMenu.class));

        // Refreshing with the same menus rebuilds the tabs rather than adding more, so there are
        // still two.
        built.refreshMenu(menus);
        idle();
        assertEquals(2, tabs.getChildCount());
        built.setTabClickable(false);
        assertFalse(tabs.getChildAt(0).isClickable() || tabs.getChildAt(1).isClickable());
    }

    @Test
    public void singleChoiceAppliesAtOnceAndTitlesTheTab() {
        start();
        tapTab(1);
        tapRow(1, 2);
        // A single-select row applies on tap, with no submit, and the menu closes.
        assertEquals("价格从高到低", tab(1).getText().toString());
        assertEquals("价格从高到低-", ShadowToast.getTextOfLatestToast());
        assertEquals(2, menu(1).getState());
    }

    @Test
    public void severalChoicesApplyOnSubmitAndNoneAppliesNothing() {
        start();
        tapTab(0);
        tapRow(0, 0);
        tapRow(0, 2);
        tap(0, R.id.menu_multi_submit_btn);
        assertEquals("住宅-商铺-", ShadowToast.getTextOfLatestToast());

        tapTab(0);
        tap(0, R.id.menu_multi_reset_btn);
        tap(0, R.id.menu_multi_submit_btn);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(menu(0).getSelectedItems().isEmpty());
    }

    @Test
    public void areaChoiceWaitsForSubmitAndResetClears() {
        start();
        tapTab(2);
        tapRow(2, 1);
        // The area menu waits for submit even though it is single-select, so the tapped row does
        // not title the tab yet.
        assertEquals("区域", tab(2).getText().toString());
        tap(2, R.id.menu_single_submit_btn);
        assertEquals("市北区", tab(2).getText().toString());
        assertEquals("市北区-", ShadowToast.getTextOfLatestToast());

        tapTab(2);
        tap(2, R.id.menu_single_reset_btn);
        for (SimpleMenuItem item : ((SingleSelectMenu) menu(2)).getItems()) {
            assertFalse(item.isSelect());
        }
        // Closed without submitting: the applied area is flagged again.
        tapTab(2);
        assertTrue(MyApplication.areaData.get(1).isSelect());
    }

    @Test
    public void rowsFlaggedAtCreationAreAppliedOnceTheMenusExist() {
        // Flagged before start: the menus apply rows already flagged when they are made, with no
        // tap.
        MyApplication.areaData.get(3).setSelect(true);
        start();
        assertEquals("崂山区", tab(2).getText().toString());
        assertEquals("崂山区-", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectByKeyWithAnUnknownKeyClearsAndAppliesNothing() {
        start();
        SingleSelectMenu sort = (SingleSelectMenu) menu(1);
        sort.selectByKey("o1");
        idle();
        // "none" matches no row, so every flag is cleared. The choice applied by "o1" stays, as
        // the tab title and the single selected item show.
        sort.selectByKey("none");
        idle();
        for (SimpleMenuItem item : sort.getItems()) {
            assertFalse(item.isSelect());
        }
        assertEquals("价格从低到高", tab(1).getText().toString());
        assertEquals(1, sort.getSelectedItems().size());
    }
}
