/*
 * Connects ProductDetailsActivity to its inflated layout. bind looks up each view by resource id,
 * stores it in the matching field of the target, and attaches debounced click listeners that all
 * call the target's single onClick(View) method. Views are resolved in a fixed order. A missing or
 * wrongly typed view stops binding at that point, with an error naming the field or method. unbind
 * later clears the stored fields so the activity no longer holds the views, but it leaves the
 * click listeners in place on the views themselves.
 */
package com.zg.earthwa.UI;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

/**
 * Generic over subclasses of ProductDetailsActivity, so the same binder can fill the fields of the
 * activity or of anything extending it. The fields are package-visible rather than private, which
 * these direct assignments need in order to compile.
 */
public class ProductDetailsActivity$$ViewBinder<T extends ProductDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the views are searched in, and finder decides how the search runs. The single
   * local view is reused for each lookup, so each block must finish wiring its listener before the
   * next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument is used only in the failure message, so it names both the field and the
    // method that needed this id. A layout lacking iv_back makes bind throw here, before any later
    // view is touched.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    // castView casts to the declared type of the target field. If the layout's view at this id has
    // another type, binding fails at this line rather than later, when the field is used.
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The debouncing base class drops a second click that arrives before the first one's re-enable
    // has run, so a fast double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this method forwards to the same target.onClick, which tells the views
        // apart by getId(). A new clickable view therefore needs both a listener here and a case
        // in that switch.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'iv_menu' and method 'onClick'");
    target.iv_menu = finder.castView(view, R.id.iv_menu, "field 'iv_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // navBar and lineNavBar are declared as plain View, so the found view is stored without a cast
    // and gets no listener.
    target.navBar = finder.findRequiredView(source, R.id.nav_bar, "field 'navBar'");
    target.lineNavBar = finder.findRequiredView(source, R.id.line_nav_bar, "field 'lineNavBar'");
    view = finder.findRequiredView(source, R.id.iv_shoppingcart, "field 'iv_shoppingcart' and method 'onClick'");
    target.iv_shoppingcart = finder.castView(view, R.id.iv_shoppingcart, "field 'iv_shoppingcart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views bound only as fields follow the same find-then-cast pair with no
    // listener. The activity fills in their contents after binding.
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'tv_product_name'");
    target.tv_product_name = finder.castView(view, R.id.tv_product_name, "field 'tv_product_name'");
    view = finder.findRequiredView(source, R.id.iv_goods_format, "field 'iv_goods_format'");
    target.iv_goods_format = finder.castView(view, R.id.iv_goods_format, "field 'iv_goods_format'");
    view = finder.findRequiredView(source, R.id.iv_shop_price, "field 'iv_shop_price'");
    target.iv_shop_price = finder.castView(view, R.id.iv_shop_price, "field 'iv_shop_price'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tv_company'");
    target.tv_company = finder.castView(view, R.id.tv_company, "field 'tv_company'");
    view = finder.findRequiredView(source, R.id.tv_market_price, "field 'tv_market_price'");
    target.tv_market_price = finder.castView(view, R.id.tv_market_price, "field 'tv_market_price'");
    view = finder.findRequiredView(source, R.id.ll_start, "field 'll_start'");
    target.ll_start = finder.castView(view, R.id.ll_start, "field 'll_start'");
    view = finder.findRequiredView(source, R.id.tv_salenum, "field 'tv_salenum'");
    target.tv_salenum = finder.castView(view, R.id.tv_salenum, "field 'tv_salenum'");
    view = finder.findRequiredView(source, R.id.tv_postage, "field 'tv_postage'");
    target.tv_postage = finder.castView(view, R.id.tv_postage, "field 'tv_postage'");
    // The tab host is looked up by the platform id android.R.id.tabhost rather than an app id, so
    // the layout must give the FragmentTabHost that id.
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, android.R.id.tabhost, "field 'mTabHost'");
    view = finder.findRequiredView(source, R.id.tv_count_comment, "field 'tv_count_comment'");
    target.tv_count_comment = finder.castView(view, R.id.tv_count_comment, "field 'tv_count_comment'");
    view = finder.findRequiredView(source, R.id.tv_good_comments, "field 'tv_good_comments'");
    target.tv_good_comments = finder.castView(view, R.id.tv_good_comments, "field 'tv_good_comments'");
    view = finder.findRequiredView(source, R.id.tv_mind_comment, "field 'tv_mind_comment'");
    target.tv_mind_comment = finder.castView(view, R.id.tv_mind_comment, "field 'tv_mind_comment'");
    view = finder.findRequiredView(source, R.id.tv_bad_comment, "field 'tv_bad_comment'");
    target.tv_bad_comment = finder.castView(view, R.id.tv_bad_comment, "field 'tv_bad_comment'");
    view = finder.findRequiredView(source, R.id.tv_pic_comment, "field 'tv_pic_comment'");
    target.tv_pic_comment = finder.castView(view, R.id.tv_pic_comment, "field 'tv_pic_comment'");
    view = finder.findRequiredView(source, R.id.ll_comment_count, "field 'll_comment_count'");
    target.ll_comment_count = finder.castView(view, R.id.ll_comment_count, "field 'll_comment_count'");
    view = finder.findRequiredView(source, R.id.rl_comment_1, "field 'rl_comment_1'");
    target.rl_comment_1 = finder.castView(view, R.id.rl_comment_1, "field 'rl_comment_1'");
    view = finder.findRequiredView(source, R.id.rl_comment_2, "field 'rl_comment_2'");
    target.rl_comment_2 = finder.castView(view, R.id.rl_comment_2, "field 'rl_comment_2'");
    // This is the last view that is both stored in a field and clickable. All later listener
    // blocks belong to views that have no field.
    view = finder.findRequiredView(source, R.id.tv_comment_more, "field 'tv_comment_more' and method 'onClick'");
    target.tv_comment_more = finder.castView(view, R.id.tv_comment_more, "field 'tv_comment_more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_shouchang, "field 'iv_shouchang'");
    target.iv_shouchang = finder.castView(view, R.id.iv_shouchang, "field 'iv_shouchang'");
    view = finder.findRequiredView(source, R.id.tv_is_available, "field 'tv_is_available'");
    target.tv_is_available = finder.castView(view, R.id.tv_is_available, "field 'tv_is_available'");
    view = finder.findRequiredView(source, R.id.tv_city_location, "field 'tv_city_location'");
    target.tv_city_location = finder.castView(view, R.id.tv_city_location, "field 'tv_city_location'");
    view = finder.findRequiredView(source, R.id.tv_comment_name_1, "field 'tv_comment_name_1'");
    target.tv_comment_name_1 = finder.castView(view, R.id.tv_comment_name_1, "field 'tv_comment_name_1'");
    view = finder.findRequiredView(source, R.id.tv_comment_time1, "field 'tv_comment_time1'");
    target.tv_comment_time1 = finder.castView(view, R.id.tv_comment_time1, "field 'tv_comment_time1'");
    view = finder.findRequiredView(source, R.id.tv_context_1, "field 'tv_context_1'");
    target.tv_context_1 = finder.castView(view, R.id.tv_context_1, "field 'tv_context_1'");
    view = finder.findRequiredView(source, R.id.tv_comment_name_2, "field 'tv_comment_name_2'");
    target.tv_comment_name_2 = finder.castView(view, R.id.tv_comment_name_2, "field 'tv_comment_name_2'");
    view = finder.findRequiredView(source, R.id.tv_comment_time2, "field 'tv_comment_time2'");
    target.tv_comment_time2 = finder.castView(view, R.id.tv_comment_time2, "field 'tv_comment_time2'");
    view = finder.findRequiredView(source, R.id.tv_context_2, "field 'tv_context_2'");
    target.tv_context_2 = finder.castView(view, R.id.tv_context_2, "field 'tv_context_2'");
    // Views from here on are looked up only to attach a click listener and are never stored.
    // unbind has nothing to clear for them, and the activity cannot reach them through fields.
    view = finder.findRequiredView(source, R.id.tab_rb_1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_rb_2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_rb_3, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_buy_now, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_shear, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_kefu, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_dianpu, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_shouchang, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_shopping, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_good_comments, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mind_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bad_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_pic_comment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the final lookup; a failure on any earlier id means no listener after that point is
    // attached.
    view = finder.findRequiredView(source, R.id.rl_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order, so the activity drops its
   * references to the views. The click listeners set in bind stay on the views, and the click-only
   * views are not touched.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_menu = null;
    target.navBar = null;
    target.lineNavBar = null;
    target.iv_shoppingcart = null;
    target.tv_product_name = null;
    target.iv_goods_format = null;
    target.iv_shop_price = null;
    target.tv_company = null;
    target.tv_market_price = null;
    target.ll_start = null;
    target.tv_salenum = null;
    target.tv_postage = null;
    target.mTabHost = null;
    target.tv_count_comment = null;
    target.tv_good_comments = null;
    target.tv_mind_comment = null;
    target.tv_bad_comment = null;
    target.tv_pic_comment = null;
    target.ll_comment_count = null;
    target.rl_comment_1 = null;
    target.rl_comment_2 = null;
    target.tv_comment_more = null;
    target.iv_shouchang = null;
    target.tv_is_available = null;
    target.tv_city_location = null;
    target.tv_comment_name_1 = null;
    target.tv_comment_time1 = null;
    target.tv_context_1 = null;
    target.tv_comment_name_2 = null;
    target.tv_comment_time2 = null;
    target.tv_context_2 = null;
  }
}
