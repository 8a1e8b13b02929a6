/*
 * Wires a MultiSelectMenu to its inflated layout. bind finds the list by id and stores it in
 * menuLv. It then routes both the reset and submit buttons to onClickListener, which tells them
 * apart by view id. unbind clears only menuLv and leaves the listeners on the views.
 */
package cn.com.dradafen.views.dropDownMenu.menus;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.dradafen.R;

public class MultiSelectMenu$$ViewBinder<T extends MultiSelectMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each quoted description names the target in the error raised when the id is missing from
    // source.
    view = finder.findRequiredView(source, R.id.menu_multi_lv, "field 'menuLv'");
    target.menuLv = finder.castView(view, R.id.menu_multi_lv, "field 'menuLv'");
    view = finder.findRequiredView(source, R.id.menu_multi_reset_btn, "method 'onClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_multi_submit_btn, "method 'onClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.menuLv = null;
  }
}
