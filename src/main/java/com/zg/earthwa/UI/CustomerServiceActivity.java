/*
 * Shows the service QQ number from a string resource and, when the chat entry is tapped, opens a
 * QQ conversation with that number. The toolbar's back icon finishes the screen.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;

/**
 * 客服中心：QQ 咨询
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int bindLayout() {
        return R.layout.activity_customer_service;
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
        ((TextView) findViewById(R.id.tv_top_title)).setText("客服中心");
        ((TextView) findViewById(R.id.tv_qq)).setText(getString(R.string.service_qq));
        // The activity is the only click target registered here, so onClick needs no id check.
        findViewById(R.id.tv_qq_chat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new QQAuth is created on each tap; its token lets WPA start the chat with the same
        // number that is shown on screen.
        QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        new WPA(this, mqqAuth.getQQToken()).startWPAConversation(this, getString(R.string.service_qq), null);
    }
}
