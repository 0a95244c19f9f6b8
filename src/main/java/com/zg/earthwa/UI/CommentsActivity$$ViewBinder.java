/*
 * Attaches the comments screen's views to the target's fields and routes the four level tabs'
 * clicks to the target's click method. bind looks up each id through the Finder, casts the view to
 * the field's type and stores it. Only the four LinearLayout tabs also get a click listener; the
 * text views, the toolbar and the list are just assigned. unbind nulls every field that bind
 * filled, so the target holds no reference to the old view tree after it runs.
 */
package com.zg.earthwa.UI;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.R;

public class CommentsActivity$$ViewBinder<T extends CommentsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one: ButterKnife raises an error carrying the given description if
   * the id is absent from source, so the layout must contain all fifteen ids. The local view is
   * reused, and each listener is attached before view is reassigned to the next lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_count_comments, "field 'tv_count_comments'");
    target.tv_count_comments = finder.castView(view, R.id.tv_count_comments, "field 'tv_count_comments'");
    // The description names both the field and the click method, so a missing tab reports both
    // uses of the id.
    view = finder.findRequiredView(source, R.id.ll_good_comments, "field 'll_good_comments' and method 'click'");
    target.ll_good_comments = finder.castView(view, R.id.ll_good_comments, "field 'll_good_comments'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a tab runs
    // click once; all four tabs share the same handler and are told apart by the view passed in.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_good_comments, "field 'tv_good_comments'");
    target.tv_good_comments = finder.castView(view, R.id.tv_good_comments, "field 'tv_good_comments'");
    view = finder.findRequiredView(source, R.id.tv_good_comments_count, "field 'tv_good_comments_count'");
    target.tv_good_comments_count = finder.castView(view, R.id.tv_good_comments_count, "field 'tv_good_comments_count'");
    view = finder.findRequiredView(source, R.id.ll_mind_comment, "field 'll_mind_comment' and method 'click'");
    target.ll_mind_comment = finder.castView(view, R.id.ll_mind_comment, "field 'll_mind_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mind_comment, "field 'tv_mind_comment'");
    target.tv_mind_comment = finder.castView(view, R.id.tv_mind_comment, "field 'tv_mind_comment'");
    view = finder.findRequiredView(source, R.id.tv_mind_comment_count, "field 'tv_mind_comment_count'");
    target.tv_mind_comment_count = finder.castView(view, R.id.tv_mind_comment_count, "field 'tv_mind_comment_count'");
    view = finder.findRequiredView(source, R.id.ll_bad_comment, "field 'll_bad_comment' and method 'click'");
    target.ll_bad_comment = finder.castView(view, R.id.ll_bad_comment, "field 'll_bad_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_bad_comment, "field 'tv_bad_comment'");
    target.tv_bad_comment = finder.castView(view, R.id.tv_bad_comment, "field 'tv_bad_comment'");
    view = finder.findRequiredView(source, R.id.tv_bad_comment_count, "field 'tv_bad_comment_count'");
    target.tv_bad_comment_count = finder.castView(view, R.id.tv_bad_comment_count, "field 'tv_bad_comment_count'");
    view = finder.findRequiredView(source, R.id.ll_pic_comment, "field 'll_pic_comment' and method 'click'");
    target.ll_pic_comment = finder.castView(view, R.id.ll_pic_comment, "field 'll_pic_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_pic_comment, "field 'tv_pic_comment'");
    target.tv_pic_comment = finder.castView(view, R.id.tv_pic_comment, "field 'tv_pic_comment'");
    view = finder.findRequiredView(source, R.id.tv_pic_comment_count, "field 'tv_pic_comment_count'");
    target.tv_pic_comment_count = finder.castView(view, R.id.tv_pic_comment_count, "field 'tv_pic_comment_count'");
    // The list is cast to the PullToRefreshListView type of the field, so the layout must use that
    // widget for this id.
    view = finder.findRequiredView(source, R.id.lv_comments, "field 'lv_comments'");
    target.lv_comments = finder.castView(view, R.id.lv_comments, "field 'lv_comments'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_count_comments = null;
    target.ll_good_comments = null;
    target.tv_good_comments = null;
    target.tv_good_comments_count = null;
    target.ll_mind_comment = null;
    target.tv_mind_comment = null;
    target.tv_mind_comment_count = null;
    target.ll_bad_comment = null;
    target.tv_bad_comment = null;
    target.tv_bad_comment_count = null;
    target.ll_pic_comment = null;
    target.tv_pic_comment = null;
    target.tv_pic_comment_count = null;
    target.lv_comments = null;
  }
}
