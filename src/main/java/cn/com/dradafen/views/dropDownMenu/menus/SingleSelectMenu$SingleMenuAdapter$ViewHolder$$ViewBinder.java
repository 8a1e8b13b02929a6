/*
 * Fills a SingleSelectMenu row holder from one inflated row view: bind finds the text view by id
 * and casts it into itemMenuSingleTv, and unbind clears that field.
 */
package cn.com.dradafen.views.dropDownMenu.menus;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.dradafen.R;

public class SingleSelectMenu$SingleMenuAdapter$ViewHolder$$ViewBinder<T extends SingleSelectMenu.SingleMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_menu_single_tv, "field 'itemMenuSingleTv'");
    target.itemMenuSingleTv = finder.castView(view, R.id.item_menu_single_tv, "field 'itemMenuSingleTv'");
  }

  @Override public void unbind(T target) {
    target.itemMenuSingleTv = null;
  }
}
