/*
 * Binds GuideActivity's pager, indicator group and two buttons to their layout views, and sends
 * clicks on both buttons to the activity's single click method. unbind clears all four fields.
 */
package com.zg.earthwa.UI;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_pager, "field 'vp_pager'");
    target.vp_pager = finder.castView(view, R.id.vp_pager, "field 'vp_pager'");
    view = finder.findRequiredView(source, R.id.rg_guide_icon, "field 'rg_guide_icon'");
    target.rg_guide_icon = finder.castView(view, R.id.rg_guide_icon, "field 'rg_guide_icon'");
    // One view serves as both a field and a click source, so the description names both. The
    // listener is attached to the looked-up view, not through the cast field.
    view = finder.findRequiredView(source, R.id.btn_pass, "field 'btn_pass' and method 'click'");
    target.btn_pass = finder.castView(view, R.id.btn_pass, "field 'btn_pass'");
    // DebouncingOnClickListener drops a click that arrives too soon after an earlier one, so a
    // fast double tap does not call click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_goin, "field 'btn_goin' and method 'click'");
    target.btn_goin = finder.castView(view, R.id.btn_goin, "field 'btn_goin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the activity's references are cleared here. The click listeners stay attached to the
    // button views.
    target.vp_pager = null;
    target.rg_guide_icon = null;
    target.btn_pass = null;
    target.btn_goin = null;
  }
}
