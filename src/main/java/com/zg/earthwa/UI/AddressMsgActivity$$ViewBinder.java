/*
 * Connects an AddressMsgActivity's view fields to the views in its layout and sends clicks on six
 * of them to its onClick method. bind looks up each id with findRequiredView, casts the view into
 * the matching field, and attaches a debouncing listener to the consignee, phone, zip code, region
 * label, detail address and submit views that forwards to target.onClick. unbind clears every
 * field that bind set, so the activity no longer holds the views.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;
import com.zg.earthwa.widget.WheelView;

public class AddressMsgActivity$$ViewBinder<T extends AddressMsgActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field must exist on T with a type the found view can be cast to. If a view is missing or
   * the cast does not fit, the finder reports the quoted description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. Right after each assignment it still holds the View that the
    // following listener is attached to.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.wv_provin, "field 'wv_provin'");
    target.wv_provin = finder.castView(view, R.id.wv_provin, "field 'wv_provin'");
    view = finder.findRequiredView(source, R.id.wv_city, "field 'wv_city'");
    target.wv_city = finder.castView(view, R.id.wv_city, "field 'wv_city'");
    view = finder.findRequiredView(source, R.id.wv_area, "field 'wv_area'");
    target.wv_area = finder.castView(view, R.id.wv_area, "field 'wv_area'");
    // The description names both the field and the onClick binding, so a missing view reports both
    // uses.
    view = finder.findRequiredView(source, R.id.et_ads_consignee, "field 'et_ads_consignee' and method 'onClick'");
    target.et_ads_consignee = finder.castView(view, R.id.et_ads_consignee, "field 'et_ads_consignee'");
    // DebouncingOnClickListener drops repeat clicks that arrive too soon after an accepted one, so
    // a quick double tap on submit reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'onClick'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_num, "field 'et_num' and method 'onClick'");
    target.et_num = finder.castView(view, R.id.et_num, "field 'et_num'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_ads_provincial_city, "field 'tv_ads_provincial_city' and method 'onClick'");
    target.tv_ads_provincial_city = finder.castView(view, R.id.tv_ads_provincial_city, "field 'tv_ads_provincial_city'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // ll_provin_city gets no listener. onClick only toggles its visibility.
    view = finder.findRequiredView(source, R.id.ll_provin_city, "field 'll_provin_city'");
    target.ll_provin_city = finder.castView(view, R.id.ll_provin_city, "field 'll_provin_city'");
    view = finder.findRequiredView(source, R.id.et_detail_ads, "field 'et_detail_ads' and method 'onClick'");
    target.et_detail_ads = finder.castView(view, R.id.et_detail_ads, "field 'et_detail_ads'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClick'");
    target.tv_comment = finder.castView(view, R.id.tv_comment, "field 'tv_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the same twelve fields that bind assigned. The click listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.wv_provin = null;
    target.wv_city = null;
    target.wv_area = null;
    target.et_ads_consignee = null;
    target.et_phone = null;
    target.et_num = null;
    target.tv_ads_provincial_city = null;
    target.ll_provin_city = null;
    target.et_detail_ads = null;
    target.tv_comment = null;
  }
}
