/*
 * Builds an expandable city list. The constructor feeds every region name into the
 * AssortPinyinList and sorts its keys, and the group and child methods then read keys and names
 * from that list by index. A child tap stores the name in the static MyApp.cityName and starts
 * MainActivity, so the choice travels through that field, not through an activity result.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zg.earthwa.MyApp;
import com.zg.earthwa.R;
import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.domain.Region;
import com.zg.earthwa.utils.AssortPinyinList;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * City names grouped by the pinyin first letter, groups A-Z with "#" last. Tapping a city makes it
 * the current city and returns to MainActivity.
 */
public class CityLocationAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the grouped names for the adapter's lifetime; getAssort returns this same instance, so
     * changes made through it show up in this list.
     */
    private AssortPinyinList assort = new AssortPinyinList();

    public CityLocationAdapter(Context context, ArrayList<Region> citys) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        for (Region region : citys) {
            assort.getHashList().add(region.getRegion_name());
        }
        assort.getHashList().sortKeyComparator(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Puts "#" after every other key and orders the rest by String.compareTo:
                // compare("#","B") gives 1, compare("B","#") gives -1, two "#" give 0, and
                // compare("A","B") is negative.
                return "#".equals(a) ? ("#".equals(b) ? 0 : 1) : "#".equals(b) ? -1 : a.compareTo(b);
            }
        });
    }

    public AssortPinyinList getAssort() {
        return assort;
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getKey(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so each group's ids start again at 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_city_group)).setText(assort.getHashList().getKey(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_child_item, parent, false);
        }
        final String name = assort.getHashList().getValueIndex(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(name);
        // The listener is set again on each bind because rows are recycled; the final name
        // captures this row's city.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before MainActivity starts, so that screen finds the new city when it reads
                // MyApp.cityName.
                MyApp.cityName = name;
                context.startActivity(new Intent(context, MainActivity.class));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
