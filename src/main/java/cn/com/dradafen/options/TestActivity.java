/*
 * Test screen for the drop-down filter bar. It builds a type menu, a sort menu and an area menu
 * and attaches them to the bar, with a content area below it. It registers itself as the listener
 * for menu changes, and each time the selection changes it shows the applied option texts in a
 * toast.
 */
package cn.com.dradafen.options;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dradafen.MyApplication;
import cn.com.dradafen.R;
import cn.com.dradafen.base.BasicActivity;
import cn.com.dradafen.options.menu.AreaMenu;
import cn.com.dradafen.options.menu.SortMenu;
import cn.com.dradafen.options.menu.TypeMenu;
import cn.com.dradafen.views.dropDownMenu.BaseMenu;
import cn.com.dradafen.views.dropDownMenu.DropDownMenuBar;
import cn.com.dradafen.views.dropDownMenu.DropDownMenuGroup;
import cn.com.dradafen.views.dropDownMenu.DropDownMenuListener;
import cn.com.dradafen.views.dropDownMenu.DropDownMenuOption;
import cn.com.dradafen.views.myexpandtabview.util.ExpandTabHelper;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BasicActivity implements
		DropDownMenuListener {

	private DropDownMenuBar menuBar;
	private TextView startButton;
	private RelativeLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity_main);

		menuBar = (DropDownMenuBar) findViewById(R.id.menuBar);
		contentView = (RelativeLayout) findViewById(R.id.menuContentView);
		startButton = (TextView) findViewById(R.id.tv_start);

		initMenus();
	}

	protected void initMenus() {

		
		// ExpandTabHelper is initialised before any menu is constructed.
		ExpandTabHelper.init(getApplicationContext());
		List<BaseMenu> menus = new ArrayList<BaseMenu>();
		

		TypeMenu typeMenu = new TypeMenu();
		menus.add(typeMenu);
		SortMenu sortMenu = new SortMenu();
		menus.add(sortMenu);
		// The area menu is built from the shared MyApplication.areaData. The two trailing
		// arguments are null.
		AreaMenu areaMenu = new AreaMenu(TestActivity.this,
				MyApplication.areaData, null, null);
		menus.add(areaMenu);

		// The menus are passed in list order (type, sort, area), along with the container view
		// they display over.
		menuBar.setDropDownMenu(menus, contentView);

		menuBar.setOnMenusChangedListener(this);

	}

	@Override
	public void onMenusChanged(List<DropDownMenuGroup> changedMenus,
			DropDownMenuGroup currentMenu) {
		String result = "";
		// Joins the applied options of every changed group, each followed by "-". For example,
		// options A and B give "A-B-", and an empty list gives an empty toast.
		for (DropDownMenuGroup group : changedMenus) {
			for (DropDownMenuOption option : group.getApplyOptions()) {
				result = result + option.getText() + "-";
			}
		}
		Toast.makeText(TestActivity.this, result, Toast.LENGTH_LONG)
				.show();
	}
}
