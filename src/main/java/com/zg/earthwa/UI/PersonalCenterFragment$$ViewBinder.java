/*
 * Binds PersonalCenterFragment's views and clicks. bind casts four required views into fields. It
 * installs a debounced listener on ten views, tv_login and nine others, each forwarding to the
 * fragment's single click method, which branches on the view id. unbind clears the four fields
 * only.
 */
package com.zg.earthwa.UI;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class PersonalCenterFragment$$ViewBinder<T extends PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_img, "field 'iv_head_img'");
    target.iv_head_img = finder.castView(view, R.id.iv_head_img, "field 'iv_head_img'");
    view = finder.findRequiredView(source, R.id.tv_userName, "field 'tv_userName'");
    target.tv_userName = finder.castView(view, R.id.tv_userName, "field 'tv_userName'");
    view = finder.findRequiredView(source, R.id.ll_update, "field 'll_update'");
    target.ll_update = finder.castView(view, R.id.ll_update, "field 'll_update'");
    // tv_login is both a field and a click target, so one lookup serves both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'click'");
    target.tv_login = finder.castView(view, R.id.tv_login, "field 'tv_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // From here on, views are looked up only for their listeners. They have no field, and so
    // nothing for unbind to clear.
    view = finder.findRequiredView(source, R.id.ll_record, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_address, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_personal_update, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_order, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_collection, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_agreement, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_customer_service, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_customer, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_setting, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * After this the fields are null, so fragment code that touches them, such as onResume, must not
   * run again until bind has run.
   */
  @Override public void unbind(T target) {
    target.iv_head_img = null;
    target.tv_userName = null;
    target.ll_update = null;
    target.tv_login = null;
  }
}
