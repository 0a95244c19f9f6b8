/*
 * Binds the return-goods screen's views into the target activity. For each field it looks up a
 * required view by id in source, casts it to the field's type and stores it. It also routes the
 * add and remove quantity buttons to the target's click method. unbind reverses only the field
 * assignments.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class BackGoodsActivity$$ViewBinder<T extends BackGoodsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, and the quoted text names the field
   * in that error. So every listed id must exist in the layout the activity inflates.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'noScrollgridview'");
    target.noScrollgridview = finder.castView(view, R.id.noScrollgridview, "field 'noScrollgridview'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.tv_brand_name, "field 'tv_brand_name'");
    target.tv_brand_name = finder.castView(view, R.id.tv_brand_name, "field 'tv_brand_name'");
    view = finder.findRequiredView(source, R.id.tv_p_name, "field 'tv_p_name'");
    target.tv_p_name = finder.castView(view, R.id.tv_p_name, "field 'tv_p_name'");
    view = finder.findRequiredView(source, R.id.tv_goods_format, "field 'tv_goods_format'");
    target.tv_goods_format = finder.castView(view, R.id.tv_goods_format, "field 'tv_goods_format'");
    view = finder.findRequiredView(source, R.id.tv_shop_price, "field 'tv_shop_price'");
    target.tv_shop_price = finder.castView(view, R.id.tv_shop_price, "field 'tv_shop_price'");
    view = finder.findRequiredView(source, R.id.tv_market_price, "field 'tv_market_price'");
    target.tv_market_price = finder.castView(view, R.id.tv_market_price, "field 'tv_market_price'");
    view = finder.findRequiredView(source, R.id.tv_goods_number, "field 'tv_goods_number'");
    target.tv_goods_number = finder.castView(view, R.id.tv_goods_number, "field 'tv_goods_number'");
    view = finder.findRequiredView(source, R.id.tv_back_num, "field 'tv_back_num'");
    target.tv_back_num = finder.castView(view, R.id.tv_back_num, "field 'tv_back_num'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tv_total'");
    target.tv_total = finder.castView(view, R.id.tv_total, "field 'tv_total'");
    view = finder.findRequiredView(source, R.id.tv_order_no, "field 'tv_order_no'");
    target.tv_order_no = finder.castView(view, R.id.tv_order_no, "field 'tv_order_no'");
    view = finder.findRequiredView(source, R.id.et_context, "field 'et_context'");
    target.et_context = finder.castView(view, R.id.et_context, "field 'et_context'");
    // Both quantity buttons share one handler, target.click, which tells them apart by view id.
    // Each button gets its own DebouncingOnClickListener, which ignores a tap that arrives while
    // an earlier one is still pending. A fast double tap therefore changes the count once.
    view = finder.findRequiredView(source, R.id.tv_add_product, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_del_product, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared here. The click listeners set in bind stay on the two
   * buttons, and the target must not touch its views after this call.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.noScrollgridview = null;
    target.iv_pic = null;
    target.tv_brand_name = null;
    target.tv_p_name = null;
    target.tv_goods_format = null;
    target.tv_shop_price = null;
    target.tv_market_price = null;
    target.tv_goods_number = null;
    target.tv_back_num = null;
    target.tv_total = null;
    target.tv_order_no = null;
    target.et_context = null;
  }
}
