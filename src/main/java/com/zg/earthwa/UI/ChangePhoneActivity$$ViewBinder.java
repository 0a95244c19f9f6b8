/*
 * Connects ChangePhoneActivity's view fields to its layout through ButterKnife. bind looks up each
 * id in the given source, casts the view to the field's type and stores it on the target, and
 * unbind clears the same six fields. findRequiredView throws with the quoted description string
 * when an id is absent, so every listed id must exist in the layout.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class ChangePhoneActivity$$ViewBinder<T extends com.zg.earthwa.UI.ChangePhoneActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_top_title, "field \'tv_top_title\'");
        target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field \'tv_top_title\'");
        view = finder.findRequiredView(source, R.id.et_phone_num, "field \'et_phone_num\'");
        target.et_phone_num = finder.castView(view, R.id.et_phone_num, "field \'et_phone_num\'");
        view = finder.findRequiredView(source, R.id.et_code, "field \'et_code\'");
        target.et_code = finder.castView(view, R.id.et_code, "field \'et_code\'");
        view = finder.findRequiredView(source, R.id.tv_msg, "field \'tv_msg\'");
        target.tv_msg = finder.castView(view, R.id.tv_msg, "field \'tv_msg\'");
        // The get-code view is both a field and a click target, so its description string names
        // both.
        view = finder.findRequiredView(source, R.id.tv_getcode, "field \'tv_getcode\' and method \'onClick\'");
        target.tv_getcode = finder.castView(view, R.id.tv_getcode, "field \'tv_getcode\'");
        // Clicks reach the activity's onClick through ButterKnife's debouncing listener, which
        // drops a click that arrives before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.tv_top_title = null;
        target.et_phone_num = null;
        target.et_code = null;
        target.tv_msg = null;
        target.tv_getcode = null;
    }
}
