/*
 * Fills a MultiSelectMenu row holder from one inflated row view. bind looks up the text view and
 * the check box by id and casts them into the holder's fields, and unbind sets both back to null.
 */
package cn.com.dradafen.views.dropDownMenu.menus;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.dradafen.R;

public class MultiSelectMenu$MultiMenuAdapter$ViewHolder$$ViewBinder<T extends MultiSelectMenu.MultiMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_menu_multi_tv, "field 'itemMenuMultiTv'");
    target.itemMenuMultiTv = finder.castView(view, R.id.item_menu_multi_tv, "field 'itemMenuMultiTv'");
    view = finder.findRequiredView(source, R.id.item_menu_multi_cbo, "field 'itemMenuMultiCbo'");
    // castView casts the found view to the field's declared type, here CheckBox.
    target.itemMenuMultiCbo = finder.castView(view, R.id.item_menu_multi_cbo, "field 'itemMenuMultiCbo'");
  }

  @Override public void unbind(T target) {
    target.itemMenuMultiTv = null;
    target.itemMenuMultiCbo = null;
  }
}
