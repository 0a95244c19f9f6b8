/*
 * Binds SearchActivity's annotated fields to the views of its layout and wires the tv_dimiss view
 * to the activity's onClick method. unbind clears the seven field references again.
 */
package com.zg.earthwa.UI;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class SearchActivity$$ViewBinder<T extends com.zg.earthwa.UI.SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is missing from source, so every id listed here
   * must exist in the layout. castView then hands the found view to the field as the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.ll_hot, "field 'll_hot'");
    target.ll_hot = finder.castView(view, R.id.ll_hot, "field 'll_hot'");
    view = finder.findRequiredView(source, R.id.ll_old, "field 'll_old'");
    target.ll_old = finder.castView(view, R.id.ll_old, "field 'll_old'");
    view = finder.findRequiredView(source, R.id.ll_old_hot, "field 'll_old_hot'");
    target.ll_old_hot = finder.castView(view, R.id.ll_old_hot, "field 'll_old_hot'");
    view = finder.findRequiredView(source, R.id.abl_text, "field 'abl_text'");
    target.abl_text = finder.castView(view, R.id.abl_text, "field 'abl_text'");
    view = finder.findRequiredView(source, R.id.lv_old, "field 'lv_old'");
    target.lv_old = finder.castView(view, R.id.lv_old, "field 'lv_old'");
    view = finder.findRequiredView(source, R.id.lv_old_hot, "field 'lv_old_hot'");
    target.lv_old_hot = finder.castView(view, R.id.lv_old_hot, "field 'lv_old_hot'");
    // tv_dimiss is looked up only to attach a listener and is not kept in a field.
    // DebouncingOnClickListener filters rapid repeat clicks before it forwards the clicked view to
    // target.onClick.
    view = finder.findRequiredView(source, R.id.tv_dimiss, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the seven field references are dropped; the click listener set in bind stays attached to
   * the tv_dimiss view.
   */
  @Override public void unbind(T target) {
    target.et_search = null;
    target.ll_hot = null;
    target.ll_old = null;
    target.ll_old_hot = null;
    target.abl_text = null;
    target.lv_old = null;
    target.lv_old_hot = null;
  }
}
