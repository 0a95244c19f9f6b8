/*
 * Binds the confirm-order activity's four required views into its fields and routes clicks on the
 * submit view to the activity's onClick. unbind clears those fields again.
 */
package com.zg.earthwa.UI;

import android.view.View;

import butterknife.ButterKnife;

public class ConfirmOrderActivity$$ViewBinder<T extends com.zg.earthwa.UI.ConfirmOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent from the layout, so every one of
    // these views must exist in the activity's layout.
    view = finder.findRequiredView(source, com.zg.earthwa.R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, com.zg.earthwa.R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, com.zg.earthwa.R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, com.zg.earthwa.R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, com.zg.earthwa.R.id.lv_business_order, "field 'lv_business_order'");
    target.lv_business_order = finder.castView(view, com.zg.earthwa.R.id.lv_business_order, "field 'lv_business_order'");
    view = finder.findRequiredView(source, com.zg.earthwa.R.id.tv_all_price, "field 'tv_all_price'");
    target.tv_all_price = finder.castView(view, com.zg.earthwa.R.id.tv_all_price, "field 'tv_all_price'");
    view = finder.findRequiredView(source, com.zg.earthwa.R.id.tv_comment, "method 'onClick'");
    // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot
    // submit the order twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the four view fields are set to null here; the click listener set on tv_comment remains
   * on that view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.lv_business_order = null;
    target.tv_all_price = null;
  }
}
