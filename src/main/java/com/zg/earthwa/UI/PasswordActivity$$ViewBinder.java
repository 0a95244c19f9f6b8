/*
 * Binds the title and the two password fields of PasswordActivity on ButterKnife.bind and nulls
 * them on unbind. The toolbar is not bound here, because PasswordActivity looks it up itself with
 * findViewById.
 */
package com.zg.earthwa.UI;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class PasswordActivity$$ViewBinder<T extends PasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.et_re_pwd, "field 'et_re_pwd'");
    target.et_re_pwd = finder.castView(view, R.id.et_re_pwd, "field 'et_re_pwd'");
  }

  @Override public void unbind(T target) {
    target.tv_top_title = null;
    target.et_pwd = null;
    target.et_re_pwd = null;
  }
}
