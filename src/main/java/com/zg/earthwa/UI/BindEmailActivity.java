/*
 * Binds an email to the account in two steps that post to the same email_change endpoint. Tapping
 * the code button sends type 1 with the email to request a verification code and starts a
 * 90-second countdown thread. The menu action sends type 2 with the email, the entered code and
 * the user id to confirm. requestListener captures the type at send time: a type 1 success shows a
 * notice, and a type 2 success stores the email in preferences and closes the screen. The shared
 * time field links the countdown thread, the failure path and onDestroy, and any of them ends the
 * countdown by setting it to 0.
 */
package com.zg.earthwa.UI;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

public class BindEmailActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.tv_msg)
    TextView tv_msg;
    @Bind(R.id.et_email)
    EditText et_email;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.tv_getcode)
    TextView tv_getcode;
    /**
     * Seconds left on the countdown. It is volatile so that zeroing it on the UI thread (failed
     * reply, onDestroy) is seen by the countdown thread.
     */
    volatile int time;
    // 1: request a verification code, 2: confirm the binding
    private int type = 1;

    /**
     * Created during activity construction on the main thread, so the countdown thread can update
     * the button through it. what 0 restores the label and clickability; what 1 shows the
     * remaining seconds carried in obj.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    tv_getcode.setText(getString(R.string.activity_get_code));
                    tv_getcode.setClickable(true);
                    break;
                case 1:
                    tv_getcode.setText ("("+msg.obj.toString() + ")秒后重新获取");
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected int bindLayout() {
        return R.layout.activity_bind_email;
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
        tv_top_title.setText(getString(R.string.bind_email_title));
        // Prefills the field with the email already stored for the user, if there is one.
        if (!getEmail().equals("")) {
            et_email.setText(getEmail());
        }
    }
    @OnClick(R.id.tv_getcode)
    void click(View view) {
        String email = et_email.getText().toString().trim();
        // The type is set before changeEmail builds its listener, so the reply is handled as a
        // code request.
        type = 1;
        if (TextUtils.isEmpty(email)) {
            showShortToast("请填写邮箱");
        } else if (!isEmail(email)) {
            showShortToast("请填写正确邮箱");
        } else {
            // The button stays unclickable until the countdown thread posts what 0.
            tv_getcode.setClickable(false);
            RequestParams params = new RequestParams();
            params.put("type", type + "");
            params.put("email", email);
            changeEmail(params);
            Thread th = new Thread() {
                public void run() {
                    super.run();
                    // Trace: time goes 90 to 89 and "(89)" is shown, then one per second down to
                    // "(0)". After the last one-second sleep the loop ends and what 0 re-enables
                    // the button, about 90 seconds in all. If time is zeroed elsewhere, the loop
                    // exits after the current sleep.
                    time = 90;
                    while (time > 0) {
                        time--;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = time;
                        mHandler.sendMessage(msg);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            };
            th.start();
        }
    }
    private void changeEmail(RequestParams params) {
        // A fresh listener is created per call, which snapshots the current value of type.
        post("https://www.shop.example/ecmobile/?url=/user/email_change", params, requestListener());
    }
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }
    private RequestListener requestListener() {
        // the type of this request, kept when another request is sent before its reply arrives
        final int type = this.type;
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddd", json.toString());
                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        if (type == 1) {
                            tv_msg.setText("验证码已发送到" + et_email.getText().toString().trim());
                        } else {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("email", et_email.getText().toString().trim());
                            editor.commit();
                            showShortToast("绑定成功");
                            finish();
                        }
                    } else {
                        // Stop the countdown so the code can be requested again
                        if (type == 1)
                            time = 0;
                        tv_msg.setText(jostatus.getString("error_desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_pwd_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirming needs a code; without one, the item is reported as not handled.
        if (item.getItemId() == R.id.action_update) {
            if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                showShortToast("请填写验证码");
                return false;
            } else {
                // type stays 2 until the next code tap resets it to 1. Only the captured copy in
                // the listener decides how this reply is handled.
                type = 2;
                RequestParams params = new RequestParams();
                params.put("type", type + "");
                params.put("email", et_email.getText().toString().trim());
                params.put("varify", et_code.getText().toString().trim());
                params.put("bin", "1");
                params.put("uid", getUserId_2());
                changeEmail(params);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop the countdown when the screen goes
        time = 0;
    }
}
