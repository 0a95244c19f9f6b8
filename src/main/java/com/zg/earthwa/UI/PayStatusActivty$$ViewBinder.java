/*
 * Connects PayStatusActivty's layout to its fields and handlers. bind fetches eight required views
 * by id and casts each into the matching field. It then puts debounced listeners on the
 * order-message and back-to-main views, which both forward to one onClick that tells them apart by
 * view id. unbind nulls the eight fields.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class PayStatusActivty$$ViewBinder<T extends PayStatusActivty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails when its id is not in the source, so a layout missing any of these ids
    // stops binding at that point, and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.tv_pay_status, "field 'tv_pay_status'");
    target.tv_pay_status = finder.castView(view, R.id.tv_pay_status, "field 'tv_pay_status'");
    view = finder.findRequiredView(source, R.id.tv_b_status, "field 'tv_b_status'");
    target.tv_b_status = finder.castView(view, R.id.tv_b_status, "field 'tv_b_status'");
    view = finder.findRequiredView(source, R.id.tv_u_name, "field 'tv_u_name'");
    target.tv_u_name = finder.castView(view, R.id.tv_u_name, "field 'tv_u_name'");
    view = finder.findRequiredView(source, R.id.tv_u_tel, "field 'tv_u_tel'");
    target.tv_u_tel = finder.castView(view, R.id.tv_u_tel, "field 'tv_u_tel'");
    view = finder.findRequiredView(source, R.id.tv_u_ads, "field 'tv_u_ads'");
    target.tv_u_ads = finder.castView(view, R.id.tv_u_ads, "field 'tv_u_ads'");
    view = finder.findRequiredView(source, R.id.tv_total_p, "field 'tv_total_p'");
    target.tv_total_p = finder.castView(view, R.id.tv_total_p, "field 'tv_total_p'");
    view = finder.findRequiredView(source, R.id.tv_order_msg, "method 'onClick'");
    // The debounced listener lets one tap through and ignores further taps until that tap has been
    // handled, so a double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_to_main, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.tv_pay_status = null;
    target.tv_b_status = null;
    target.tv_u_name = null;
    target.tv_u_tel = null;
    target.tv_u_ads = null;
    target.tv_total_p = null;
  }
}
