/*
 * Looks up the toolbar, title and content views of an AboutUsActivity by their resource IDs and
 * casts them into its fields, then clears those fields on unbind. Each lookup goes through the
 * finder's required-view call, so the view must be present in the source.
 */
package com.zg.earthwa.UI;

import android.view.View;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.tv_context, "field 'tv_context'");
    target.tv_context = finder.castView(view, R.id.tv_context, "field 'tv_context'");
  }

  /**
   * Only drops the three field references; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.tv_context = null;
  }
}
