/*
 * Connects CityLocationActivity's four view fields to its layout through ButterKnife. bind finds
 * each required id in the source, casts the view to the field's type and assigns it, and throws
 * with the description string when an id is missing.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;
import com.zg.earthwa.customview.AssortView;

public class CityLocationActivity$$ViewBinder<T extends com.zg.earthwa.UI.CityLocationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
        target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
        view = finder.findRequiredView(source, R.id.elv_region, "field 'elv_region'");
        target.elv_region = finder.castView(view, R.id.elv_region, "field 'elv_region'");
        view = finder.findRequiredView(source, R.id.av_assort, "field 'av_assort'");
        target.av_assort = finder.castView(view, R.id.av_assort, "field 'av_assort'");
    }

    /**
     * Clears the same four fields that bind set, so the target no longer holds the views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.tv_top_title = null;
        target.elv_region = null;
        target.av_assort = null;
    }
}
