/*
 * Wires a SingleSelectMenu to its inflated layout. bind finds the list and the reset/submit bar by
 * id and stores them in menuLv and resetLay. It then hooks the reset and submit buttons to
 * onClickListener, which branches on the clicked view's id. unbind clears both fields but leaves
 * the listeners attached.
 */
package cn.com.dradafen.views.dropDownMenu.menus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.dradafen.R;

public class SingleSelectMenu$$ViewBinder<T extends SingleSelectMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_single_lv, "field 'menuLv'");
    target.menuLv = finder.castView(view, R.id.menu_single_lv, "field 'menuLv'");
    view = finder.findRequiredView(source, R.id.menu_single_reset_lay, "field 'resetLay'");
    target.resetLay = finder.castView(view, R.id.menu_single_reset_lay, "field 'resetLay'");
    view = finder.findRequiredView(source, R.id.menu_single_reset_btn, "method 'onClickListener'");
    // Debouncing listeners drop a quick repeat click, so a double tap does not fire twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_single_submit_btn, "method 'onClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.menuLv = null;
    target.resetLay = null;
  }
}
