/*
 * Binds the refund screen's toolbar, title and product list into the target activity. Each
 * required view is found by id in source and cast to its field's type. unbind sets those three
 * fields back to null.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class BackMoneyActivity$$ViewBinder<T extends BackMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.lv_procuct, "field 'lv_procuct'");
    target.lv_procuct = finder.castView(view, R.id.lv_procuct, "field 'lv_procuct'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.lv_procuct = null;
  }
}
