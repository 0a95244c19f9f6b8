/*
 * Connects MainActivity's views to its fields and its click handler when ButterKnife.bind is
 * called, and clears those fields again in unbind. bind fetches each view from the source by
 * resource id, casts it to the field's declared type and stores it on the target. Seven views also
 * get a listener that forwards every click to the single target.onClick method, which then
 * switches on the view id. The fields and click ids handled here must match the @Bind and @OnClick
 * annotations in MainActivity.
 */
package com.zg.earthwa.UI;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted description, when the id is absent from the
    // inflated layout, so every id used here must exist in activity_main.
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    view = finder.findRequiredView(source, R.id.rl_top_main, "field 'rl_top_main'");
    target.rl_top_main = finder.castView(view, R.id.rl_top_main, "field 'rl_top_main'");
    view = finder.findRequiredView(source, R.id.tab_rb_0, "field 'tab_rb_0' and method 'onClick'");
    target.tab_rb_0 = finder.castView(view, R.id.tab_rb_0, "field 'tab_rb_0'");
    // DebouncingOnClickListener ignores a click that arrives while the previous one is still
    // pending, so a fast double tap on a tab runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_rb_1, "field 'tab_rb_1' and method 'onClick'");
    target.tab_rb_1 = finder.castView(view, R.id.tab_rb_1, "field 'tab_rb_1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_rb_2, "field 'tab_rb_2' and method 'onClick'");
    target.tab_rb_2 = finder.castView(view, R.id.tab_rb_2, "field 'tab_rb_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_rb_3, "field 'tab_rb_3' and method 'onClick'");
    target.tab_rb_3 = finder.castView(view, R.id.tab_rb_3, "field 'tab_rb_3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tab host is looked up under the platform id android.R.id.tabhost rather than an app id,
    // so the layout must declare it with that id.
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, android.R.id.tabhost, "field 'mTabHost'");
    // These three views get only a click listener and no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.iv_scanning, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_loction, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the nine fields that bind assigned; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tv_top_title = null;
    target.toolbar = null;
    target.tv_location = null;
    target.rl_top_main = null;
    target.tab_rb_0 = null;
    target.tab_rb_1 = null;
    target.tab_rb_2 = null;
    target.tab_rb_3 = null;
    target.mTabHost = null;
  }
}
