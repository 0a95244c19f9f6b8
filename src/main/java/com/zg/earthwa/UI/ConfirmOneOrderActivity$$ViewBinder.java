/*
 * Connects a ConfirmOneOrderActivity instance to its inflated layout. bind looks up each view by
 * id in the given source, casts it into the matching activity field, and hooks four clickable
 * views to the activity's single onClick handler. Because findRequiredView fails when an id is
 * missing, a layout without any one of these ids stops binding with an exception instead of
 * leaving a null field. unbind clears only the view fields, so the click listeners stay attached
 * to the views.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

/**
 * The type parameter lets a subclass of the activity be bound through the same code, but only
 * fields declared on ConfirmOneOrderActivity are filled.
 */
public class ConfirmOneOrderActivity$$ViewBinder<T extends ConfirmOneOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides where views are searched for. The description string passed with each id is
   * what the error message shows if that view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the found view to the field's declared type, here Toolbar. A layout that
    // puts another widget under this id fails at this point, with the description in the message.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.tv_u_name, "field 'tv_u_name'");
    target.tv_u_name = finder.castView(view, R.id.tv_u_name, "field 'tv_u_name'");
    view = finder.findRequiredView(source, R.id.tv_ads, "field 'tv_ads'");
    target.tv_ads = finder.castView(view, R.id.tv_ads, "field 'tv_ads'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tv_tel'");
    target.tv_tel = finder.castView(view, R.id.tv_tel, "field 'tv_tel'");
    view = finder.findRequiredView(source, R.id.tv_bussiness_name, "field 'tv_bussiness_name'");
    target.tv_bussiness_name = finder.castView(view, R.id.tv_bussiness_name, "field 'tv_bussiness_name'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.tv_brand, "field 'tv_brand'");
    target.tv_brand = finder.castView(view, R.id.tv_brand, "field 'tv_brand'");
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'tv_product_name'");
    target.tv_product_name = finder.castView(view, R.id.tv_product_name, "field 'tv_product_name'");
    view = finder.findRequiredView(source, R.id.tv_specifications, "field 'tv_specifications'");
    target.tv_specifications = finder.castView(view, R.id.tv_specifications, "field 'tv_specifications'");
    view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'tv_discount_price'");
    target.tv_discount_price = finder.castView(view, R.id.tv_discount_price, "field 'tv_discount_price'");
    view = finder.findRequiredView(source, R.id.tv_p_money, "field 'tv_p_money'");
    target.tv_p_money = finder.castView(view, R.id.tv_p_money, "field 'tv_p_money'");
    view = finder.findRequiredView(source, R.id.et_mum, "field 'et_mum'");
    // et_mum is an EditText, unlike the TextViews around it, because the activity reads the typed
    // quantity back out of it.
    target.et_mum = finder.castView(view, R.id.et_mum, "field 'et_mum'");
    view = finder.findRequiredView(source, R.id.tv_ems_name, "field 'tv_ems_name'");
    target.tv_ems_name = finder.castView(view, R.id.tv_ems_name, "field 'tv_ems_name'");
    view = finder.findRequiredView(source, R.id.tv_ems_price, "field 'tv_ems_price'");
    target.tv_ems_price = finder.castView(view, R.id.tv_ems_price, "field 'tv_ems_price'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    view = finder.findRequiredView(source, R.id.tv_all_price, "field 'tv_all_price'");
    target.tv_all_price = finder.castView(view, R.id.tv_all_price, "field 'tv_all_price'");
    // The four clickable views are looked up but never stored in fields. Their only job is to call
    // onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_comment, "method 'onClick'");
    // The debouncing listener drops a further click that arrives before the previous one has
    // finished being handled, so one burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_user_ads, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_num, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_del_num, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets each of the seventeen bound view fields back to null, so the activity stops holding the
   * views after teardown.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.tv_u_name = null;
    target.tv_ads = null;
    target.tv_tel = null;
    target.tv_bussiness_name = null;
    target.iv_pic = null;
    target.tv_brand = null;
    target.tv_product_name = null;
    target.tv_specifications = null;
    target.tv_discount_price = null;
    target.tv_p_money = null;
    target.et_mum = null;
    target.tv_ems_name = null;
    target.tv_ems_price = null;
    target.et_content = null;
    target.tv_all_price = null;
  }
}
