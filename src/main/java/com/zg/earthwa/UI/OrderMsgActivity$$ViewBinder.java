/*
 * Connects each view field of OrderMsgActivity to its widget in the activity's layout and wires
 * the action buttons to the activity's click handler. bind looks up one resource id at a time,
 * casts the found view to the field's declared type and stores it on the target. For the nine
 * action views it also installs a debounced listener that forwards to target.click, which tells
 * the buttons apart by view id. unbind sets the same 28 fields back to null.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

/**
 * The type parameter lets the same binder fill the fields of OrderMsgActivity or of a subclass.
 * Because the fields are assigned directly from this class, they cannot be private in the
 * activity.
 */
public class OrderMsgActivity$$ViewBinder<T extends com.zg.earthwa.UI.OrderMsgActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views and target is the object that receives them; when the
   * activity calls ButterKnife.bind(this), both are the activity. Lookups run in a fixed order,
   * and the first missing or mistyped view stops the bind with an exception, leaving every later
   * field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only appears in an exception message, either when the id is absent
    // from the inflated layout or when castView finds a different widget class; it has no effect
    // on a successful bind.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = (TextView) finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = (View) finder.findRequiredView(source, R.id.tv_order_status, "field 'tv_order_status'");
    target.tv_order_status = (TextView) finder.castView(view, R.id.tv_order_status, "field 'tv_order_status'");
    view = (View) finder.findRequiredView(source, R.id.tv_fee, "field 'tv_fee'");
    target.tv_fee = (TextView) finder.castView(view, R.id.tv_fee, "field 'tv_fee'");
    view = (View) finder.findRequiredView(source, R.id.tv_order_price, "field 'tv_order_price'");
    target.tv_order_price = (TextView) finder.castView(view, R.id.tv_order_price, "field 'tv_order_price'");
    view = (View) finder.findRequiredView(source, R.id.rl_logistics, "field 'rl_logistics'");
    target.rl_logistics = (RelativeLayout) finder.castView(view, R.id.rl_logistics, "field 'rl_logistics'");
    view = (View) finder.findRequiredView(source, R.id.tv_logistics_content, "field 'tv_logistics_content'");
    target.tv_logistics_content = (TextView) finder.castView(view, R.id.tv_logistics_content, "field 'tv_logistics_content'");
    view = (View) finder.findRequiredView(source, R.id.tv_logistics_time, "field 'tv_logistics_time'");
    target.tv_logistics_time = (TextView) finder.castView(view, R.id.tv_logistics_time, "field 'tv_logistics_time'");
    view = (View) finder.findRequiredView(source, R.id.tv_u_name, "field 'tv_u_name'");
    target.tv_u_name = (TextView) finder.castView(view, R.id.tv_u_name, "field 'tv_u_name'");
    view = (View) finder.findRequiredView(source, R.id.tv_ads, "field 'tv_ads'");
    target.tv_ads = (TextView) finder.castView(view, R.id.tv_ads, "field 'tv_ads'");
    view = (View) finder.findRequiredView(source, R.id.tv_tel, "field 'tv_tel'");
    target.tv_tel = (TextView) finder.castView(view, R.id.tv_tel, "field 'tv_tel'");
    view = (View) finder.findRequiredView(source, R.id.tv_business_name, "field 'tv_business_name'");
    target.tv_business_name = (TextView) finder.castView(view, R.id.tv_business_name, "field 'tv_business_name'");
    view = (View) finder.findRequiredView(source, R.id.ll_product, "field 'll_product'");
    target.ll_product = (LinearLayout) finder.castView(view, R.id.ll_product, "field 'll_product'");
    view = (View) finder.findRequiredView(source, R.id.ll_product_more, "field 'll_product_more'");
    target.ll_product_more = (LinearLayout) finder.castView(view, R.id.ll_product_more, "field 'll_product_more'");
    view = (View) finder.findRequiredView(source, R.id.tv_order_num, "field 'tv_order_num'");
    target.tv_order_num = (TextView) finder.castView(view, R.id.tv_order_num, "field 'tv_order_num'");
    view = (View) finder.findRequiredView(source, R.id.tv_order_create_time, "field 'tv_order_create_time'");
    target.tv_order_create_time = (TextView) finder.castView(view, R.id.tv_order_create_time, "field 'tv_order_create_time'");
    view = (View) finder.findRequiredView(source, R.id.tv_pay_time, "field 'tv_pay_time'");
    target.tv_pay_time = (TextView) finder.castView(view, R.id.tv_pay_time, "field 'tv_pay_time'");
    // The description names the click method too because this view is both stored in a field and
    // given a listener. The same view reference is reused for setOnClickListener below before view
    // is reassigned.
    view = (View) finder.findRequiredView(source, R.id.tv_more, "field 'tv_more' and method 'click'");
    target.tv_more = (TextView) finder.castView(view, R.id.tv_more, "field 'tv_more'");
    // DebouncingOnClickListener drops a repeat tap that arrives before the previous one has been
    // released on the main thread, so a quick double tap does not call click twice. doClick
    // receives the tapped view so that click can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Each action button gets its own listener instance, but all of them call the single
    // target.click method. Adding a new action here needs a matching case in that switch, or the
    // tap does nothing.
    view = (View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'click'");
    target.tv_cancel = (TextView) finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_logistcs, "field 'tv_logistcs' and method 'click'");
    target.tv_logistcs = (TextView) finder.castView(view, R.id.tv_logistcs, "field 'tv_logistcs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // tv_customer is bound as a field only, with no listener; the activity just toggles its
    // visibility.
    view = (View) finder.findRequiredView(source, R.id.tv_customer, "field 'tv_customer'");
    target.tv_customer = (TextView) finder.castView(view, R.id.tv_customer, "field 'tv_customer'");
    view = (View) finder.findRequiredView(source, R.id.tv_del, "field 'tv_del' and method 'click'");
    target.tv_del = (TextView) finder.castView(view, R.id.tv_del, "field 'tv_del'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_pay, "field 'tv_pay' and method 'click'");
    target.tv_pay = (TextView) finder.castView(view, R.id.tv_pay, "field 'tv_pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'click'");
    target.tv_confirm = (TextView) finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_evaluate, "field 'tv_evaluate' and method 'click'");
    target.tv_evaluate = (TextView) finder.castView(view, R.id.tv_evaluate, "field 'tv_evaluate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_apply_back, "field 'tv_apply_back' and method 'click'");
    target.tv_apply_back = (TextView) finder.castView(view, R.id.tv_apply_back, "field 'tv_apply_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_apply_dis, "field 'tv_apply_dis' and method 'click'");
    target.tv_apply_dis = (TextView) finder.castView(view, R.id.tv_apply_dis, "field 'tv_apply_dis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // tv_isapply, like tv_customer, has no listener and is only shown or hidden by the activity.
    view = (View) finder.findRequiredView(source, R.id.tv_isapply, "field 'tv_isapply'");
    target.tv_isapply = (TextView) finder.castView(view, R.id.tv_isapply, "field 'tv_isapply'");
  }

  /**
   * Nulls every field set by bind, in the same order, so the activity stops holding references to
   * the views of an unbound layout. Listeners already set on the views are not touched here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.tv_order_status = null;
    target.tv_fee = null;
    target.tv_order_price = null;
    target.rl_logistics = null;
    target.tv_logistics_content = null;
    target.tv_logistics_time = null;
    target.tv_u_name = null;
    target.tv_ads = null;
    target.tv_tel = null;
    target.tv_business_name = null;
    target.ll_product = null;
    target.ll_product_more = null;
    target.tv_order_num = null;
    target.tv_order_create_time = null;
    target.tv_pay_time = null;
    target.tv_more = null;
    target.tv_cancel = null;
    target.tv_logistcs = null;
    target.tv_customer = null;
    target.tv_del = null;
    target.tv_pay = null;
    target.tv_confirm = null;
    target.tv_evaluate = null;
    target.tv_apply_back = null;
    target.tv_apply_dis = null;
    target.tv_isapply = null;
  }
}
