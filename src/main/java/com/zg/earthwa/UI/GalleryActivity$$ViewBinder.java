/*
 * Binds GalleryActivity's toolbar, title text and pager fields to views in its layout through
 * ButterKnife's finder, and clears the same three fields on unbind.
 */
package com.zg.earthwa.UI;

import android.view.View;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView does
    // the same if the view's type does not match the field, so a layout mismatch shows up at bind
    // time.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.gv_vpf, "field 'pager'");
    target.pager = finder.castView(view, R.id.gv_vpf, "field 'pager'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views.
    target.toolbar = null;
    target.tv_top_title = null;
    target.pager = null;
  }
}
