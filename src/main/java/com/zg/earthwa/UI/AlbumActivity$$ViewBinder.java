/*
 * Connects AlbumActivity's annotated fields to views in its inflated layout: bind looks up each id
 * in source, casts the view to the field's type and assigns it, and unbind clears the same fields
 * so the activity stops holding the views.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zg.earthwa.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each required lookup fails if the id is absent, and the quoted field name goes into that
        // error. Several field names differ from their ids, such as gridView from myGrid and
        // tv_no_pic from myText.
        view = (View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View)finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
        target.tv_top_title = (TextView) finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
        view = (View)finder.findRequiredView(source, R.id.myGrid, "field 'gridView'");
        target.gridView = (GridView) finder.castView(view, R.id.myGrid, "field 'gridView'");
        view = (View)finder.findRequiredView(source, R.id.myText, "field 'tv_no_pic'");
        target.tv_no_pic = (TextView) finder.castView(view, R.id.myText, "field 'tv_no_pic'");
        view = (View)finder.findRequiredView(source, R.id.ok_button, "field 'okButton'");
        target.okButton = (Button) finder.castView(view, R.id.ok_button, "field 'okButton'");
    }

    public void unbind(T target) {
        target.toolbar = null;
        target.tv_top_title = null;
        target.gridView = null;
        target.tv_no_pic = null;
        target.okButton = null;
    }
}
