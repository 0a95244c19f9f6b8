/*
 * Binds the three @Bind fields of UpdateNameActivity to their views by id, and clears them again
 * on unbind. Each view is looked up as required, so a layout lacking toolbar, tv_top_title or
 * et_name fails when binding instead of at first use.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class UpdateNameActivity$$ViewBinder<T extends UpdateNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.et_name = null;
  }
}
