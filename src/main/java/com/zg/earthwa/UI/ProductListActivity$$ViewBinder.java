/*
 * Wires ProductListActivity's annotated view fields to the views in its layout and routes clicks
 * on the four sort tabs to its onClick. bind looks up each id in source and fails if the view is
 * missing. It then casts the view into the matching field and, for tab_rb_1 to tab_rb_4, attaches
 * a click listener that forwards the clicked view to target.onClick. unbind clears the same seven
 * fields so the activity no longer holds the views.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.R;

public class ProductListActivity$$ViewBinder<T extends ProductListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string only labels the field or method in the error raised when that id is
   * not in the layout. The tab lookups therefore name both the field and onClick.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tab_rb_1, "field 'tab_rb_1' and method 'onClick'");
    target.tab_rb_1 = finder.castView(view, R.id.tab_rb_1, "field 'tab_rb_1'");
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been reset on the main thread, so a quick double tap on a tab sends one search instead
    // of two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tab_rb_2, "field 'tab_rb_2' and method 'onClick'");
    target.tab_rb_2 = finder.castView(view, R.id.tab_rb_2, "field 'tab_rb_2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tab_rb_3, "field 'tab_rb_3' and method 'onClick'");
    target.tab_rb_3 = finder.castView(view, R.id.tab_rb_3, "field 'tab_rb_3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tab_rb_4, "field 'tab_rb_4' and method 'onClick'");
    target.tab_rb_4 = finder.castView(view, R.id.tab_rb_4, "field 'tab_rb_4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.lv_procuct, "field 'lv_procuct'");
    target.lv_procuct = finder.castView(view, R.id.lv_procuct, "field 'lv_procuct'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tv_top_title = null;
    target.toolbar = null;
    target.tab_rb_1 = null;
    target.tab_rb_2 = null;
    target.tab_rb_3 = null;
    target.tab_rb_4 = null;
    target.lv_procuct = null;
  }
}
