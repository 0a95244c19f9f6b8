/*
 * Binds the five @Bind fields of UpdatePwdActivity to their views by id: the toolbar, the title,
 * and the old, new and repeated password inputs. Each view is looked up as required, so a layout
 * that lacks one fails when binding. unbind nulls the same five fields so the activity keeps no
 * view references afterwards.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class UpdatePwdActivity$$ViewBinder<T extends UpdatePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'et_old_pwd'");
    target.et_old_pwd = finder.castView(view, R.id.et_old_pwd, "field 'et_old_pwd'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.et_re_pwd, "field 'et_re_pwd'");
    target.et_re_pwd = finder.castView(view, R.id.et_re_pwd, "field 'et_re_pwd'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.tv_top_title = null;
    target.et_old_pwd = null;
    target.et_pwd = null;
    target.et_re_pwd = null;
  }
}
