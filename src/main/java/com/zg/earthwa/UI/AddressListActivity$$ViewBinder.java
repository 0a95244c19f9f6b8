/*
 * Connects an AddressListActivity to its views. The list gets an item-click listener that forwards
 * to onItemClick. The add row gets a debounced click listener that forwards to click and is also
 * kept in a field. The toolbar and title are cast into fields, and unbind nulls all four fields.
 */
package com.zg.earthwa.UI;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zg.earthwa.R;

public class AddressListActivity$$ViewBinder<T extends AddressListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the addressLv field and its item-click listener, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.address_lv, "field 'addressLv' and method 'onItemClick'");
    target.addressLv = finder.castView(view, R.id.address_lv, "field 'addressLv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.address_add_linear, "field 'addAddr' and method 'click'");
    // Stored without a cast, because the field is declared as a plain View.
    target.addAddr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
  }

  @Override public void unbind(T target) {
    target.addressLv = null;
    target.addAddr = null;
    target.toolbar = null;
    target.tv_top_title = null;
  }
}
