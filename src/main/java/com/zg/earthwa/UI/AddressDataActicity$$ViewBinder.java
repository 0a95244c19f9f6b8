/*
 * Wires an AddressDataActicity to its layout. Seven views (the toolbar, the title and five address
 * text views) are looked up and cast into the target's fields. The delete and set-default views
 * get click listeners that both forward to onClicl. Both listeners are DebouncingOnClickListener,
 * which ignores rapid repeat clicks, so a quick double tap does not dispatch twice.
 */
package com.zg.earthwa.UI;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class AddressDataActicity$$ViewBinder<T extends AddressDataActicity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.tv_u_name, "field 'tv_u_name'");
    target.tv_u_name = finder.castView(view, R.id.tv_u_name, "field 'tv_u_name'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tv_tel'");
    target.tv_tel = finder.castView(view, R.id.tv_tel, "field 'tv_tel'");
    view = finder.findRequiredView(source, R.id.tv_youbian, "field 'tv_youbian'");
    target.tv_youbian = finder.castView(view, R.id.tv_youbian, "field 'tv_youbian'");
    view = finder.findRequiredView(source, R.id.tv_ads, "field 'tv_ads'");
    target.tv_ads = finder.castView(view, R.id.tv_ads, "field 'tv_ads'");
    view = finder.findRequiredView(source, R.id.tv_ads_msg, "field 'tv_ads_msg'");
    target.tv_ads_msg = finder.castView(view, R.id.tv_ads_msg, "field 'tv_ads_msg'");
    // The description names only the method, because this view is used just for its listener and
    // is not stored on the target.
    view = finder.findRequiredView(source, R.id.tv_del_ads, "method 'onClicl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicl(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_default, "method 'onClicl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicl(p0);
      }
    });
  }

  /**
   * Clears only the seven view fields. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.tv_u_name = null;
    target.tv_tel = null;
    target.tv_youbian = null;
    target.tv_ads = null;
    target.tv_ads_msg = null;
  }
}
