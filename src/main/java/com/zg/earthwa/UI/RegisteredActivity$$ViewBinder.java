/*
 * Wires the registration screen's views into the activity's fields through Butter Knife. bind
 * looks up each required view in the source by resource id, casts it to the field's type and
 * stores it on the target. The get-code and agreement-text views also get debounced click
 * listeners that forward to target.onClick. unbind nulls the same nine fields, and none of them
 * can be used before bind has run.
 */
package com.zg.earthwa.UI;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class RegisteredActivity$$ViewBinder<T extends com.zg.earthwa.UI.RegisteredActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the id is absent from the inflated layout, and the
    // description string names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.et_phone_num, "field 'et_phone_num'");
    target.et_phone_num = finder.castView(view, R.id.et_phone_num, "field 'et_phone_num'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode' and method 'onClick'");
    target.tv_getcode = finder.castView(view, R.id.tv_getcode, "field 'tv_getcode'");
    // A DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
    target.tv_msg = finder.castView(view, R.id.tv_msg, "field 'tv_msg'");
    view = finder.findRequiredView(source, R.id.cb_reg_agreement, "field 'cb_reg_agreement'");
    target.cb_reg_agreement = finder.castView(view, R.id.cb_reg_agreement, "field 'cb_reg_agreement'");
    view = finder.findRequiredView(source, R.id.tv_agger, "field 'tv_agger'");
    target.tv_agger = finder.castView(view, R.id.tv_agger, "field 'tv_agger'");
    view = finder.findRequiredView(source, R.id.tv_agreement_text, "field 'tv_agreement_text' and method 'onClick'");
    target.tv_agreement_text = finder.castView(view, R.id.tv_agreement_text, "field 'tv_agreement_text'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.et_phone_num = null;
    target.et_code = null;
    target.tv_getcode = null;
    target.tv_msg = null;
    target.cb_reg_agreement = null;
    target.tv_agger = null;
    target.tv_agreement_text = null;
  }
}
