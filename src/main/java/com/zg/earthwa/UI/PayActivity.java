/*
 * Shows an order's price and starts payment for it. bindUIValue binds the views and sets up the
 * toolbar. It then reads the order amount, name and serial number from the launching intent's
 * extras into fields. click later hands those three fields to ZFBPay, so they must be filled
 * before the pay view is tapped.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.ZFBPay;

public class PayActivity extends BaseActivity {
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_price)
    TextView tv_price;
    private String order_amount;
    private String order_name;
    private String order_sn;

    @Override
    protected int bindLayout() {
        return R.layout.activity_pay;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Binding must come first, because toolbar, tv_top_title and tv_price are null until it
        // runs.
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
        tv_top_title.setText(getString(R.string.activity_pay_status));
        // The launching intent must carry extras, since bundle is dereferenced directly. A missing
        // key leaves its field null, and the concatenation below would then show "null" after the
        // currency sign.
        Bundle bundle = getIntent().getExtras();
        order_amount = bundle.getString("order_amount");
        order_name = bundle.getString("order_name");
        order_sn = bundle.getString("order_sn");
        tv_price.setText("￥" + order_amount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.personal_data_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action_menu item opens the popup, anchored on the title view. Every item,
        // including that one, still goes on to the base handler.
        if (item.getItemId() == R.id.action_menu) {
            showPopupWindow(tv_top_title);
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_pay)
    void click(View view) {
        // A new ZFBPay is built on each tap, with this activity passed in, and given the order
        // name, amount and serial number read in bindUIValue.
        ZFBPay zfbPay = new ZFBPay(this);
        zfbPay.pay(order_name, order_amount, order_sn);

    }
}
