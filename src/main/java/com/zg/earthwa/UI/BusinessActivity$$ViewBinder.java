/*
 * Binds BusinessActivity's toolbar, title, pager and category radio group with ButterKnife. bind
 * finds each required view by id in source and casts it into the matching field of target; unbind
 * nulls those four fields. No click handlers are wired here, so the activity attaches tab and
 * pager listeners itself.
 */
package com.zg.earthwa.UI;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class BusinessActivity$$ViewBinder<T extends BusinessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.vp_pager, "field 'vp_pager'");
    target.vp_pager = finder.castView(view, R.id.vp_pager, "field 'vp_pager'");
    view = finder.findRequiredView(source, R.id.tab_class_menu, "field 'tab_class_menu'");
    target.tab_class_menu = finder.castView(view, R.id.tab_class_menu, "field 'tab_class_menu'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.vp_pager = null;
    target.tab_class_menu = null;
  }
}
