/*
 * Signs a user in with an account (a phone number or an email) and a password, and offers register
 * and password-recovery entries that both open RegisteredActivity. On success the reply's user
 * fields are copied into the "userInfo" preferences that the other screens read, and then the
 * screen closes. A single onClick serves all three buttons and dispatches on the view id.
 */
package com.zg.earthwa.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

/**
 * 登录：账号（手机号或邮箱）+ 密码，另有注册和忘记密码入口
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_account, et_password;

    @Override
    protected int bindLayout() {
        return R.layout.activity_login;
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
        ((TextView) findViewById(R.id.tv_top_title)).setText("登录");
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The account is checked after trimming. The password is checked and sent exactly
                // as typed, so a password made only of spaces passes this check.
                if (et_account.getText().toString().trim().isEmpty()) {
                    showShortToast("请输入账号");
                } else if (et_password.getText().toString().isEmpty()) {
                    showShortToast("请输入密码");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("name", et_account.getText().toString().trim());
                    params.put("password", et_password.getText().toString());
                    // The account goes to the server under the key "name", whichever of phone or
                    // email was typed, with no check of its form here.
                    RequestManager.post("https://www.shop.example/ecmobile/?url=/user/signin", this, params, requestListener());
                }
                break;
            case R.id.tv_register:
                // 不带任何 extras，RegisteredActivity 以此判断为注册
                startActivity(new Intent(this, RegisteredActivity.class));
                break;
            case R.id.tv_forget_pwd:
                // Item 0 is phone recovery and item 1 is email recovery. The choice sets the title
                // and hint that RegisteredActivity shows, and a type of which + 1, so phone sends
                // 1 and email sends 2. Registration sends no type at all.
                new AlertDialog.Builder(this).setItems(new String[]{"手机找回", "邮箱找回"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", which == 0 ? "手机找回密码" : "邮箱找回密码");
                        bundle.putString("hint", which == 0 ? "请输入手机号" : "请输入邮箱");
                        bundle.putInt("type", which + 1);
                        startActivity(RegisteredActivity.class, bundle);
                    }
                }).show();
                break;
        }
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        JSONObject data = jo.getJSONObject("data");
                        SharedPreferences.Editor et = preferences.edit();
                        // Each of the seven keys is written with optString, so a key missing from
                        // data is stored as "" instead of failing the whole sign-in. "uid" is the
                        // key getUserId_2() later reads.
                        for (String key : new String[]{"uid", "uname", "uimg", "sex", "pay_points", "email", "phone"})
                            et.putString(key, data.optString(key));
                        // commit() writes synchronously, so the values are saved before finish()
                        // returns the user to the screen that opened the login.
                        et.commit();
                        finish();
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (Exception ex) {
                    // A reply that cannot be parsed is only logged, and the user stays on the form
                    // with no message.
                    ex.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                showShortToast("网络连接失败");
                error.printStackTrace();
            }
        };
    }
}
