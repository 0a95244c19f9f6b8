/*
 * Base for wheel adapters that show one line of text per item: a subclass supplies the text for an
 * index through getItemText, and getItem inflates the item layout when no view is passed in, finds
 * its TextView and sets that text.
 */
package com.zg.earthwa.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are inflated from a layout and show one text each. With text resource
 * 0 the item layout itself is the TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    private LayoutInflater inflater;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A passed-in convertView is reused as is, so it must have been inflated from the same
        // item layout.
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // The cast requires the chosen view to be a TextView; a later setItemTextResource call
        // affects only later getItem calls, which may reuse views inflated earlier.
        TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
        textView.setText(getItemText(index));
        return convertView;
    }
}
