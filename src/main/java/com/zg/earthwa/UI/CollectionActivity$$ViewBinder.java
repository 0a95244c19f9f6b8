/*
 * Binds the activity's view fields and click handling. bind looks up each required view by id in
 * the source and casts it into the matching field on the target. For the five clickable ids it
 * also attaches a debouncing listener that hands the clicked view to the target's click method.
 * unbind later clears the six stored fields.
 */
package com.zg.earthwa.UI;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class CollectionActivity$$ViewBinder<T extends com.zg.earthwa.UI.CollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in the description string, if the id is missing
    // from the source. Binding therefore stops at the first absent view and leaves the later
    // fields unset.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_product, "field 'tv_top_product' and method 'click'");
    target.tv_top_product = finder.castView(view, R.id.tv_top_product, "field 'tv_top_product'");
    // DebouncingOnClickListener drops a second tap that comes before the first one has been
    // handled. A quick double tap therefore calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_top_business, "field 'tv_top_business' and method 'click'");
    target.tv_top_business = finder.castView(view, R.id.tv_top_business, "field 'tv_top_business'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_operation, "field 'll_operation'");
    target.ll_operation = finder.castView(view, R.id.ll_operation, "field 'll_operation'");
    view = finder.findRequiredView(source, R.id.cb_all, "field 'cb_all' and method 'click'");
    target.cb_all = finder.castView(view, R.id.cb_all, "field 'cb_all'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vp_pager, "field 'vp_pager'");
    target.vp_pager = finder.castView(view, R.id.vp_pager, "field 'vp_pager'");
    // tv_dimiss and tv_del have no matching field on the target. They only get a listener, and
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_dimiss, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_del, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_product = null;
    target.tv_top_business = null;
    target.ll_operation = null;
    target.cb_all = null;
    target.vp_pager = null;
  }
}
