/*
 * Binds four OrderCommentActivity views to their fields on ButterKnife.bind and nulls them on
 * unbind, with no click listeners attached. Each lookup requires its id to be in the inflated
 * layout, otherwise bind throws an error naming the quoted field.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class OrderCommentActivity$$ViewBinder<T extends OrderCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.tv_business_name, "field 'tv_business_name'");
    target.tv_business_name = finder.castView(view, R.id.tv_business_name, "field 'tv_business_name'");
    view = finder.findRequiredView(source, R.id.lv_procuct, "field 'lv_procuct'");
    target.lv_procuct = finder.castView(view, R.id.lv_procuct, "field 'lv_procuct'");
  }

  /**
   * Clears only the four fields that bind set.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.tv_business_name = null;
    target.lv_procuct = null;
  }
}
