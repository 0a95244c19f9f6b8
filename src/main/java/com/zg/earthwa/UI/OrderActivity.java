/*
 * Hosts the four order lists in a FragmentTabHost and switches between them from a RadioGroup, so
 * the tab host's own indicators serve only as tab ids. Tab i shows fragments[i].
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;

/**
 * 我的订单：全部 / 待付款 / 待收货 / 待评价 四个标签（rb_order_0..3）
 */
public class OrderActivity extends BaseActivity {

    /**
     * The order of this array matters. A class's index here is its tab index, and it must match
     * the position of its RadioButton inside rg_order.
     */
    private final Class fragments[] = {AllOrderFragment.class, WaitPayFragment.class, WaitReceivedFragment.class, WaitEvaluatedFragment.class};

    @Override
    protected int bindLayout() {
        return R.layout.activity_order;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_title)).setText("我的订单");
        final FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any addTab. It attaches the fragment manager and the
        // realtabcontent container where the current tab's fragment is placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < fragments.length; i++) {
            mTabHost.addTab(mTabHost.newTabSpec(i + "").setIndicator(i + ""), fragments[i], null);
        }
        // 标签栏是 rg_order 的四个 RadioButton，选中第几个就切到第几个标签
        ((RadioGroup) findViewById(R.id.rg_order)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOfChild gives the checked button's position, so checking the third button
                // (index 2) shows WaitReceivedFragment. This relies on the buttons being direct
                // children of rg_order.
                mTabHost.setCurrentTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }
}
