/*
 * Supplies region names to a wheel picker, where item i is regions.get(i).getRegion_name(), shown
 * in the tv_context view of the region_item layout.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;

import com.zg.earthwa.R;
import com.zg.earthwa.domain.Region;
import com.zg.earthwa.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class ProvinAdapter extends AbstractWheelTextAdapter {

    private ArrayList<Region> regions;

    public ProvinAdapter(Context context, ArrayList<Region> regions) {
        super(context, R.layout.region_item, 0);
        this.regions = regions;

        setItemTextResource(R.id.tv_context);
    }

    @Override
    public int getItemsCount() {
        return regions.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // index must lie in 0..size-1, or get throws IndexOutOfBoundsException.
        return regions.get(index).getRegion_name();
    }

}
