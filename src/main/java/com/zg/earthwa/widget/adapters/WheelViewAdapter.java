/*
 * Supplies a wheel with its item count and a view for each index, optionally built from a recycled
 * convertView.
 */
package com.zg.earthwa.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
