/*
 * Hosts the four main tabs in a FragmentTabHost and keeps the header, the radio buttons and the
 * shown fragment in agreement through the static index. bindUIValue binds the views, builds the
 * tabs in initView, installs the toolbar and starts an update check. Tab clicks in onClick set
 * index and switch the header and the page. onResume reapplies index through setCurrentTab and
 * changeIndex, shows the current city and records it in a short recent-cities list through
 * initNearCity. The back key exits only when it is pressed twice within two seconds.
 */
package com.zg.earthwa.UI;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.MyApp;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.BdAutoUpdateUtils;

/**
 * APP 主界面
 *
 */
public class MainActivity extends BaseActivity {
    /*** 首次按返回键时间 */
    private long firstTime;
    /*** 第二次按返回键时间 */
    private long secondTime;
    /*** 两次按返回键的时间间隔  */
    private long spaceTime;
    @Bind(R.id.tv_location)
    TextView tv_location;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rl_top_main)
    RelativeLayout rl_top_main;
    @Bind(R.id.tab_rb_0)
    RadioButton tab_rb_0;
    @Bind(R.id.tab_rb_1)
    RadioButton tab_rb_1;
    @Bind(R.id.tab_rb_2)
    RadioButton tab_rb_2;
    @Bind(R.id.tab_rb_3)
    RadioButton tab_rb_3;
    @Bind(android.R.id.tabhost)
    FragmentTabHost mTabHost;
    /*** 选中第几个页面 */
    public static int index = 0;
    /*** fragment  */
    private final Class fragments[] = {HomePageFragment.class, ClassFragment.class, ShoppingCartFragment.class, PersonalCenterFragment.class};

    @Override
    protected int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Binding must come first, because initView and the toolbar calls below read the bound
        // fields and would hit null without it.
        ButterKnife.bind(this);
        initView();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        new BdAutoUpdateUtils(this, false).check();
    }

    private void initView() {
        // setup must run before addTab. Tab i gets the tag and indicator text "i", so the
        // fragments array order must match tab_rb_0 to tab_rb_3 and the index values 0 to 3.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = fragments.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
            mTabHost.addTab(tabSpec, fragments[i], null);
        }

        // A failure while reading the region list is printed and swallowed, leaving regionList
        // null, so the next initView tries the read again.
        try {
            //区域列表
            if (regionList == null)
                regionList = readExcelFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most three comma-separated city names in the "nearcity" preference, newest first,
     * and leaves the list unchanged if the current city is already in it. For example, stored
     * "A,B,C" with current city D splits into three parts and becomes "D,A,B"; stored "A" becomes
     * "D,A"; an empty value becomes "D".
     */
    private void initNearCity() {
        String nearCity = preferences.getString("nearcity", "");
        String[] str = nearCity.split(",");
        for (String strCity : str) {
            if (MyApp.cityName.equals(strCity))
                return;
        }
        // The empty case is checked on its own because splitting "" yields one empty element,
        // which would otherwise take the length-1 branch.
        if ("".equals(nearCity))
            nearCity = MyApp.cityName;
        else if (str.length == 1)
            nearCity = MyApp.cityName + "," + nearCity;
        else if (str.length == 2)
            nearCity = MyApp.cityName + "," + nearCity;
        else if (str.length == 3)
            nearCity = MyApp.cityName + "," + str[0] + "," + str[1];
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("nearcity", nearCity);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // index is static, so the tab chosen before leaving is restored here, even for a new
        // instance of this activity in the same process.
        mTabHost.setCurrentTab(index);
        changeIndex(index);
        tv_location.setText(MyApp.cityName);
        // cityId is recomputed on every resume, so a city name changed while this screen was away
        // is picked up on return.
        MyApp.cityId = getCityId(MyApp.cityName);
        initNearCity();
    }

    @OnClick({R.id.tab_rb_0, R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.iv_scanning, R.id.ll_loction, R.id.et_search})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_rb_0:
                index = 0;
                tv_top_title.setVisibility(View.GONE);
                rl_top_main.setVisibility(View.VISIBLE);
                mTabHost.setCurrentTab(0);
                break;
            case R.id.tab_rb_1:
                index = 1;
                tv_top_title.setVisibility(View.VISIBLE);
                rl_top_main.setVisibility(View.GONE);
                tv_top_title.setText(getString(R.string.activity_class));
                mTabHost.setCurrentTab(1);
                break;
            case R.id.tab_rb_2:
                index = 2;
                tv_top_title.setVisibility(View.VISIBLE);
                rl_top_main.setVisibility(View.GONE);
                tv_top_title.setText(getString(R.string.shopping_cart));
                mTabHost.setCurrentTab(2);
                break;
            case R.id.tab_rb_3:
                index = 3;
                tv_top_title.setVisibility(View.VISIBLE);
                rl_top_main.setVisibility(View.GONE);
                tv_top_title.setText(getString(R.string.personal_center));
                mTabHost.setCurrentTab(3);
                break;
            // The non-tab targets only open another screen and leave index and the current tab as
            // they are.
            case R.id.ll_loction:
                startActivity(CityLocationActivity.class);
                break;
            case R.id.et_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_scanning:
                startActivity(ScanningActivity.class);
                break;
        }
    }

    /**
     * Repeats the header changes that onClick makes for tabs and also checks the matching radio
     * button, because a restore from onResume does not come from a click; values outside 0 to 3 do
     * nothing.
     */
    private void changeIndex(int inPage) {
        switch (inPage) {
            case 0:
                tv_top_title.setVisibility(View.GONE);
                rl_top_main.setVisibility(View.VISIBLE);
                tab_rb_0.setChecked(true);
                break;
            case 1:
                tv_top_title.setText(getString(R.string.activity_class));
                tv_top_title.setVisibility(View.VISIBLE);
                rl_top_main.setVisibility(View.GONE);
                tab_rb_1.setChecked(true);
                break;
            case 2:
                tv_top_title.setText(getString(R.string.shopping_cart));
                tv_top_title.setVisibility(View.VISIBLE);
                rl_top_main.setVisibility(View.GONE);
                tab_rb_2.setChecked(true);
                break;
            case 3:
                tv_top_title.setText(getString(R.string.personal_center));
                tv_top_title.setVisibility(View.VISIBLE);
                rl_top_main.setVisibility(View.GONE);
                tab_rb_3.setChecked(true);
                break;
        }
    }


    /**
     * 双击退出app
     *
     * @see Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // secondTime starts at 0, so the first press always gives a large gap and only shows the
        // toast. Example: presses at 10000 ms and then 11500 ms give spaceTime 1500, which is not
        // over 2000, so the app finishes and the process exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            firstTime = System.currentTimeMillis();
            spaceTime = firstTime - secondTime;
            secondTime = firstTime;
            if (spaceTime > 2000) {
                showShortToast("再按一次退出程序");
            } else {
                finish();
                System.exit(0);
            }
            // Returning false without calling super keeps the default back handling from closing
            // the screen on the first press.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
