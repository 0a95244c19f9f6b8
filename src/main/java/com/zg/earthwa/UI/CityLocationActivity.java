/*
 * Shows a city chooser. A list header holds the current city, up to three nearby cities read from
 * preferences and seven fixed hot cities, and below it an expandable list of all cities grouped by
 * the adapter. Clicking any header city writes its name into MyApp.cityName and starts
 * MainActivity. Touching a key on the side index view scrolls the list to the matching group. All
 * setup happens once in init, which bindUIValue calls after ButterKnife has bound the views.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zg.earthwa.Adapter.CityLocationAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.MyApp;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.AssortView;
import com.zg.earthwa.domain.Region;

import java.util.ArrayList;

/**
 * 城市定位
 */
public class CityLocationActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.elv_region)
    ExpandableListView elv_region;
    @Bind(R.id.av_assort)
    AssortView av_assort;

    private TextView tv_location_city; //当前定位城市
    private TextView tv_location_1;
    private TextView tv_location_2;
    private TextView tv_location_3;
    private TextView tv_hot_1;
    private TextView tv_hot_2;
    private TextView tv_hot_3;
    private TextView tv_hot_4;
    private TextView tv_hot_5;
    private TextView tv_hot_6;
    private TextView tv_hot_7;

    private ArrayList<Region> citys;
    private CityLocationAdapter cityLocationAdapter;

    /**
     * Holds the nearby city names split from the nearcity preference. It is a field because the
     * click listener reads entries by position.
     */
    String[] str;

    @Override
    protected int bindLayout() {
        return R.layout.activity_city_location;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        tv_top_title.setText(getString(R.string.activity_city_location_title));
        init();

    }

    private void init() {
        // The header is inflated without a parent and attached below, before setAdapter, which
        // older ListView versions require for header views.
        View view = LayoutInflater.from(this).inflate(R.layout.city_location_top, null);
        tv_location_1 = (TextView) view.findViewById(R.id.tv_location_1);
        tv_location_2 = (TextView) view.findViewById(R.id.tv_location_2);
        tv_location_3 = (TextView) view.findViewById(R.id.tv_location_3);
        tv_hot_1 = (TextView) view.findViewById(R.id.tv_hot_1);
        tv_hot_2 = (TextView) view.findViewById(R.id.tv_hot_2);
        tv_hot_3 = (TextView) view.findViewById(R.id.tv_hot_3);
        tv_hot_4 = (TextView) view.findViewById(R.id.tv_hot_4);
        tv_hot_5 = (TextView) view.findViewById(R.id.tv_hot_5);
        tv_hot_6 = (TextView) view.findViewById(R.id.tv_hot_6);
        tv_hot_7 = (TextView) view.findViewById(R.id.tv_hot_7);

        tv_location_1.setOnClickListener(new ClickListener());
        tv_location_2.setOnClickListener(new ClickListener());
        tv_location_3.setOnClickListener(new ClickListener());
        tv_hot_1.setOnClickListener(new ClickListener());
        tv_hot_2.setOnClickListener(new ClickListener());
        tv_hot_3.setOnClickListener(new ClickListener());
        tv_hot_4.setOnClickListener(new ClickListener());
        tv_hot_5.setOnClickListener(new ClickListener());
        tv_hot_6.setOnClickListener(new ClickListener());
        tv_hot_7.setOnClickListener(new ClickListener());

        elv_region.addHeaderView(view);
        tv_location_city = (TextView) view.findViewById(R.id.tv_location_city);
        tv_location_city.setText(MyApp.cityName);
        // A stored value such as A,B gives two entries, so the first two slots are filled and the
        // third is hidden. A missing or empty preference splits to one empty string, so the first
        // slot shows no text and the others are hidden. More than three entries match no branch
        // and leave all three slots as the layout defines them.
        str = preferences.getString("nearcity", "").split(",");
        if (str.length == 1) {
            tv_location_1.setText(str[0]);
            tv_location_2.setVisibility(View.GONE);
            tv_location_3.setVisibility(View.GONE);
        } else if (str.length == 2) {
            tv_location_1.setText(str[0]);
            tv_location_2.setText(str[1]);
            tv_location_3.setVisibility(View.GONE);
        } else if (str.length == 3) {
            tv_location_1.setText(str[0]);
            tv_location_2.setText(str[1]);
            tv_location_3.setText(str[2]);
        }


        ArrayList<Region> cityList = getCitys();

        cityLocationAdapter = new CityLocationAdapter(this, cityList);
        elv_region.setAdapter(cityLocationAdapter);

        // Every group is expanded once, so the cities read as one continuous list under their
        // group headers.
        int length = cityLocationAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            elv_region.expandGroup(i);
        }

        av_assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortUP() {
            }

            @Override
            public void onTouchAssortListener(String str) {
                // The touched key's position in the adapter's hash list is used as the group
                // index. -1 means the key is absent, and the list stays where it is.
                int index = cityLocationAdapter.getAssort().getHashList().indexOfKey(str);
                if (index != -1) {
                    elv_region.setSelectedGroup(index);
                }
            }
        });
    }

    /**
     * One listener class serves all ten header views by switching on the clicked view's id. The
     * nearby slots read str by index, and a slot is hidden whenever str has no entry for it, so a
     * visible slot always has a name.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_location_1:
                    MyApp.cityName = str[0];
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_location_2:
                    MyApp.cityName = str[1];
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_location_3:
                    MyApp.cityName = str[2];
                    startActivity(MainActivity.class);
                    break;
                // Hot cities use fixed names rather than preference data.
                case R.id.tv_hot_1:
                    MyApp.cityName = "重庆";
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_hot_2:
                    MyApp.cityName = "北京";
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_hot_3:
                    MyApp.cityName = "深圳";
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_hot_4:
                    MyApp.cityName = "武汉";
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_hot_5:
                    MyApp.cityName = "杭州";
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_hot_6:
                    MyApp.cityName = "成都";
                    startActivity(MainActivity.class);
                    break;
                case R.id.tv_hot_7:
                    MyApp.cityName = "上海";
                    startActivity(MainActivity.class);
                    break;
            }
        }
    }
}
