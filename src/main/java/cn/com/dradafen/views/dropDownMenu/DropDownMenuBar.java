/*
 * Builds a horizontal bar of equal-width tabs, one per menu fragment, and hosts those fragments in
 * a shared container laid over a dimming mask inside a caller-supplied parent. setDropDownMenu
 * creates the mask and container and then hands the list to refreshMenu, which builds the tabs,
 * calls init on each menu and adds it hidden. A tab tap goes through switchMenu, which toggles the
 * tapped menu and hides the others. The open, close and dismiss paths all update tab styling, menu
 * state (1 when opened, 2 when closed) and openedMenuIndex. Menus report their view creation back
 * so that listeners can run once every menu is ready.
 */
package cn.com.dradafen.views.dropDownMenu;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dradafen.R;
import cn.com.dradafen.views.dropDownMenu.menus.MultiSelectMenu;
import cn.com.dradafen.views.dropDownMenu.menus.SimpleMenuItem;
import cn.com.dradafen.views.dropDownMenu.menus.SingleSelectMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DropDownMenuBar extends LinearLayout {

    /**
     * Holds the menus in tab order, so an index here is also the tab's index in tabBar; stays null
     * until refreshMenu first runs.
     */
    private List<BaseMenu> menus;
    private View maskView;
    private FrameLayout menuContainer;

    /**
     * Both out animations share animationListener, which hides the matching view when its
     * animation ends.
     */
    private Animation menuOutAnimation, maskOutAnimation;
    private LinearLayout tabBar;
    private FragmentManager fragmentManager;
    private FragmentActivity activity;
    private DropDownMenuListener menusChangedListener;
    /**
     * Index of the last opened menu, or -1 once a close has cleared it; closeNotEmptyMenu and
     * closeMenu fall back to it when they get no position.
     */
    private int openedMenuIndex;
    private AttributeSet attributeSet;

    public DropDownMenuBar(Context context) {
        this(context, null);
    }

    /**
     * Menus whose views are not yet reported through onMenuViewCreated; it fills in
     * setDropDownMenu and empties one menu at a time.
     */
    private List<BaseMenu> pendingMenus = new ArrayList<>();

    public DropDownMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenuBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.attributeSet = attributeSet;
        // fragmentManager and activity are set only here, so every later fragment transaction and
        // color lookup needs the context to be a FragmentActivity.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        menuOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_menu_out);
        maskOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_mask_out);
        menuOutAnimation.setAnimationListener(animationListener);
        maskOutAnimation.setAnimationListener(animationListener);
        setOrientation(LinearLayout.VERTICAL);
        tabBar = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(ContextCompat.getColor(context, R.color.drop_down_menu_BackgroundColor));
        tabBar.setLayoutParams(params);
        addView(tabBar, 0);
    }

    /**
     * Tells the two animations apart by identity and sets GONE only when an out animation
     * finishes, so the view stays visible while it plays.
     */
    private Animation.AnimationListener animationListener =  new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation.equals(maskOutAnimation)) {
                maskView.setVisibility(View.GONE);
            }else if (animation.equals(menuOutAnimation)){
                menuContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The mask is added to the parent before the container, so the container draws above the mask
     * and the mask catches taps outside the menu.
     */
    public void setDropDownMenu(@NonNull
                                final List<BaseMenu> menuList, @NonNull ViewGroup parent) {
        parentView = parent;
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(ContextCompat.getColor(activity, R.color.drop_down_menu_maskColor));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotEmptyMenu();
            }
        });
        // Mask and container both start GONE and appear only when openMenu runs.
        maskView.setVisibility(GONE);
        parent.addView(maskView);
        menuContainer = new FrameLayout(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Needs a non-zero id because refreshMenu adds fragments to this container by id.
            menuContainer.setId(View.generateViewId() + 2000);
        } else {
            menuContainer.setId((int) System.currentTimeMillis() + new Random().nextInt(1000));
        }
        menuContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuContainer.setVisibility(GONE);
        parent.addView(menuContainer);
        // pendingMenus is filled before refreshMenu, so each menu that reports its view from then
        // on counts toward the all-created callback.
        pendingMenus.addAll(menuList);
        refreshMenu(menuList);
        //restore last selection
        restoreSelectionTask = new OnMenusCreatedListener() {
            @Override
            public void onMenusCreated() {
                for (BaseMenu menu : menuList) {
                    if (menu instanceof SingleSelectMenu) {
                        for (SimpleMenuItem item : ((SingleSelectMenu) menu).getItems()) {
                            if (item.isSelect()) {
                                ((SingleSelectMenu) menu).selectByKey(item.getKey());
                                break;
                            }
                        }
                    } else if (menu instanceof MultiSelectMenu) {
                        for (SimpleMenuItem item : ((MultiSelectMenu) menu).getItems()) {
                            if (item.isSelect()) {
                                ((MultiSelectMenu) menu).submit(((MultiSelectMenu) menu).getItems());
                                break;
                            }
                        }
                    }
                }
                restoreSelectionTask = null;
            }
        };
    }

    private void addTab(@NonNull final List<BaseMenu> menuList, final int pos) {
        final BaseMenu menu = menuList.get(pos);
        TextView tabText = new TextView(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        // Zero width with weight 1 gives each tab an equal share of the bar's width.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        linearLayout.setGravity(Gravity.CENTER);
        tabText.setSingleLine();
        tabText.setEllipsize(TextUtils.TruncateAt.END);
        tabText.setGravity(Gravity.CENTER);
        // The size is 14 dp converted to pixels, so it follows screen density but not the user's
        // font scale.
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        tabText.setTextColor(ContextCompat.getColor(activity, menu.getSelectedTextColorRes()));
        tabText.setBackgroundColor(ContextCompat.getColor(activity, R.color.drop_down_menu_BackgroundColor));
        // Uses the selected icon unless its resource is -1, in which case the normal icon is
        // shown.
        tabText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(activity, menu.getSelectedIconRes() != -1 ? menu.getSelectedIconRes() : menu.getNormalIconRes()), null);
        tabText.setText(menu.getTitle());
        tabText.setPadding(dpToPx(5), dpToPx(12), dpToPx(5), dpToPx(12));
        linearLayout.addView(tabText);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener holds the menu itself, not its position, so switchMenu looks it up
                // by identity.
                switchMenu(menu);
            }
        });
        tabBar.addView(linearLayout);
    }

    /**
     * Notifies every menu, the changed one included, of the change. The group list keeps only
     * menus with a non-empty selection, while the second argument always describes the changed
     * menu, even when its selection is empty.
     */
    public void menuValueChanged(BaseMenu menu) {
        List<DropDownMenuGroup> dropDownMenuGroups = new ArrayList<>();
        //更新menu
        for (BaseMenu iterMenu : menus) {
            iterMenu.onValueChanged(menu);
            if ((iterMenu.getSelectedItems() != null) && (iterMenu.getSelectedItems().size() > 0))
                dropDownMenuGroups.add(new DropDownMenuGroup(iterMenu.getSelectedItems(), iterMenu.getClass()));
        }

        if (menusChangedListener != null)
            menusChangedListener.onMenusChanged(dropDownMenuGroups, new DropDownMenuGroup(menu.getSelectedItems(), menu.getClass()));
    }

    /**
     * Matches the exact runtime class, so a subclass of the requested class is not found; returns
     * the first match or null.
     */
    public BaseMenu getDropDownMenu(Class<? extends BaseMenu> menu) {
        for (BaseMenu iterMenu : menus) {
            if (iterMenu.getClass() == menu)
                return iterMenu;
        }
        return null;
    }

    public void setTabText(String text, int pos) {
        // pos indexes the tabs in menu order; an out-of-range value makes getChildAt return null
        // and the cast then fails.
        getChildTv(pos).setText(text);
    }

    public void setTabText(String text, int selectedColorRes, int pos) {
        getChildTv(pos).setText(text);
        getChildTv(pos).setTextColor(ContextCompat.getColor(activity, selectedColorRes));
    }

    public void setTabIcon(int icon, int pos) {
        getChildTv(pos).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, icon), null);
    }

    public void setTabClickable(boolean clickable) {
        // The tab's layout holds the click listener.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * Toggles the tapped menu between open and closed. Every other menu gets its own hide
     * transaction, and the non-static ones among them are restyled and marked closed. The commit
     * is not immediate, so isVisible still reports the state from before the hide and onClosed
     * reaches only menus that were showing.
     */
    private void switchMenu(BaseMenu menu) {
        for (int i = 0; i < menus.size(); i++) {
            BaseMenu iteratedMenu = menus.get(i);
            if (menu == iteratedMenu) {
                if (iteratedMenu.getState() == 1) {
                    closeMenu(menu);
                } else {
                    openMenu(menu);

                }
            } else {
                if (!iteratedMenu.isStatic) {
                    if (iteratedMenu.getState() != 0) {
                        // A state other than 0 means the tab may hold opened or selected styling,
                        // so it is reset to normal.
                        getChildTv(i).setTextColor(ContextCompat.getColor(activity, iteratedMenu.getNormalTextColorRes()));
                        getChildTv(i).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, iteratedMenu.getNormalIconRes()), null);
                    }
                    if (iteratedMenu.getState() == 1) {
                        iteratedMenu.setState(2);
                    }
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(iteratedMenu);
                transaction.commitAllowingStateLoss();
                if (iteratedMenu.isVisible()) {
                    iteratedMenu.onClosed();
                }
            }
        }
    }

    protected void openMenu(BaseMenu menu) {
        // When goneMenuParent is set, closeMenu may have hidden the parent, so it is shown again
        // before anything opens.
        if (goneMenuParent) {
            parentView.setVisibility(VISIBLE);
        }
        int pos = getMenuIndex(menu);
        // A static menu is never shown in the container; opening it only restyles its tab and
        // records it as open.
        if (!menu.isStatic) {
            menuContainer.setVisibility(VISIBLE);
            menuContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_menu_in));
            maskView.setVisibility(VISIBLE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_mask_in));

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(menu);
            transaction.commitAllowingStateLoss();
        } else {
            menuContainer.setVisibility(GONE);
            maskView.setVisibility(GONE);
        }
        getChildTv(pos).setTextColor(ContextCompat.getColor(activity, menu.getOpenedTextColorRes()));
        getChildTv(pos).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, menu.getOpenedIconRes()), null);
        menu.setState(1);
        openedMenuIndex = pos;
        menu.onOpened();
        if (menuOpenListener != null)
            menuOpenListener.onMenuOpened(menu);
    }

    /**
     * When goneMenuParent is set, the parent is hidden after 0 ms for a static menu or 250 ms
     * otherwise, using a Handler on the calling thread's looper.
     */
    public void closeMenu(final BaseMenu menu) {
        if (goneMenuParent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A menu opened within the delay keeps the parent shown.
                    for (BaseMenu opened : menus) {
                        if (opened.getState() == 1)
                            return;
                    }
                    parentView.setVisibility(GONE);
                }
            }, (menu.isStatic ? 0 : 250));
        }
        int pos = getMenuIndex(menu);
        // Falls back to openedMenuIndex when the menu is not in the list, and does nothing when
        // neither index is known.
        if (openedMenuIndex != -1 || pos != -1) {
            pos = pos != -1 ? pos : openedMenuIndex;
            // A menu already in state 2 is not restyled or animated again, but onClosed still
            // runs.
            if (menu.getState() != 2) {
                getChildTv(pos).setTextColor(ContextCompat.getColor(activity, menus.get(pos).getNormalTextColorRes()));
                getChildTv(pos).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, menus.get(pos).getNormalIconRes()), null);

                if (!menu.isStatic) {
                    menuContainer.startAnimation(menuOutAnimation);
                    maskView.startAnimation(maskOutAnimation);
                    // Only the non-static path clears openedMenuIndex; a static menu keeps its
                    // index.
                    openedMenuIndex = -1;
                } else {
                    maskView.setVisibility(GONE);
                    menuContainer.setVisibility(GONE);
                }
                menu.setState(2);
            }
            menu.onClosed();
        }
    }

    public void closeNotEmptyMenu() {
        closeNotEmptyMenu(-1);
    }

    public void closeNotEmptyMenu(BaseMenu menu) {
        closeNotEmptyMenu(getMenuIndex(menu));
    }

    /**
     * pos -1 means the currently opened menu. Out animations start only on views that are visible,
     * so a second call does not replay them. A static menu only has both views hidden, and its
     * state is left unchanged. Every path that gets a position ends in onDismissed, not onClosed.
     */
    public void closeNotEmptyMenu(int pos) {
        if (openedMenuIndex != -1 || pos != -1) {
            pos = pos != -1 ? pos : openedMenuIndex;
            BaseMenu menu = menus.get(pos);
            if (!menu.isStatic) {
                getChildTv(pos).setTextColor(ContextCompat.getColor(activity, menus.get(pos).getNormalTextColorRes()));
                getChildTv(pos).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, menus.get(pos).getNormalIconRes()), null);

                if (menuContainer.getVisibility() == View.VISIBLE) {
                    menuContainer.startAnimation(menuOutAnimation);
                }
                if (maskView.getVisibility() == View.VISIBLE) {
                    maskView.startAnimation(maskOutAnimation);
                }
                menu.setState(2);
                openedMenuIndex = -1;
            } else {
                maskView.setVisibility(GONE);
                menuContainer.setVisibility(GONE);
            }
            menu.onDismissed();
        }
    }


    private TextView getChildTv(int pos) {
        // Relies on the layout addTab builds, a wrapper LinearLayout whose first child is the
        // tab's TextView.
        return (TextView) ((LinearLayout) tabBar.getChildAt(pos)).getChildAt(0);
    }

    /**
     * Compares by identity, not equals, and returns -1 for a menu that is not in the list.
     */
    private int getMenuIndex(BaseMenu menu) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i) == menu) {
                return i;
            }
        }
        return -1;
    }

    public void setOnMenusChangedListener(DropDownMenuListener listener) {
        this.menusChangedListener = listener;
    }


    //dp单位转像素px
    public int dpToPx(float dp) {
        // Adds 0.5 before truncating so that it rounds; for example 14 dp at density 2.625 gives
        // 36.75, then 37.25, and the result is 37.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Only records the index, without restyling or showing anything; if the menu is absent, the
     * previous index stays.
     */
    public void setCurrentMenu(BaseMenu menu) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i) == menu) {
                openedMenuIndex = i;
            }
        }
    }

    public interface OnMenusCreatedListener {
        public void onMenusCreated();
    }

    public interface  OnMenuOpenListener {
        public void onMenuOpened(BaseMenu menu);
    }

    /**
     * restoreSelectionTask runs after the user's menusCreatedListener and sets itself to null once
     * it has run.
     */
    private OnMenusCreatedListener menusCreatedListener, restoreSelectionTask;
    private OnMenuOpenListener menuOpenListener;
    /**
     * When true, openMenu shows parentView and closeMenu hides it once no menu is left open.
     */
    private boolean goneMenuParent;
    private ViewGroup parentView;

    public void setOnMenusCreatedListener(OnMenusCreatedListener listener) {
        menusCreatedListener = listener;
    }

    public void onMenuViewCreated(BaseMenu menu) {
        // The contains check makes a repeated or unknown report a no-op, so the callbacks fire
        // once, when the last pending menu reports.
        if (pendingMenus.contains(menu)) {
            pendingMenus.remove(menu);
            if (pendingMenus.size() == 0) {
                if (menusCreatedListener != null) {
                    menusCreatedListener.onMenusCreated();
                }
                if (restoreSelectionTask != null)
                    restoreSelectionTask.onMenusCreated();
            }

        }
    }

    public void setOnMenuOpenListener(OnMenuOpenListener listener) {
        this.menuOpenListener = listener;
    }

    /**
     * Open menus are closed, and old fragments are removed in the same transaction that adds the
     * new ones. On the first call, menus becomes a copy of the caller's list. Later calls copy into
     * it, so the caller's list is never cleared. Each new fragment is added and hidden, so all start
     * invisible until opened.
     * commitAllowingStateLoss does not throw after state is saved, but that state may be lost.
     */
    public void refreshMenu(@NonNull List<BaseMenu> menuList) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (menus != null && menus.size() > 0) {
            for (BaseMenu menu : menus) {
                // Open menus are closed before their fragments are removed, so tabs and state are
                // reset while the views still exist.
                if (menu.getState() == 1)
                    closeMenu(menu);
                transaction.remove(menu);
            }
            tabBar.removeAllViews();
            menus.clear();
            menus.addAll(menuList);
        } else {
            menus = new ArrayList<>(menuList);
        }
        for (int i = 0; i < menuList.size(); i++) {
            // Builds the tabs from menuList rather than menus, in the same order, so tab and menu
            // indexes match.
            addTab(menuList, i);
        }
        for (int i = 0; i < menuList.size(); i++) {
            // init gives each menu this bar and its index, which the menu can later use to call
            // back into the bar.
            menuList.get(i).init(this, i);
            transaction.add(menuContainer.getId(), menuList.get(i));
            transaction.hide(menuList.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    public void closeMenu() {
        // Closes each menu in state 1; closed ones are skipped, so they get no onClosed call.
        for (BaseMenu menu : menus) {
            if (menu.getState() == 1)
                closeMenu(menu);
        }
    }

    /**
     * Read on every open and close, so changing it takes effect on the next call.
     */
    public void setGoneMenuParent(boolean gone) {
        goneMenuParent = gone;
    }
}
