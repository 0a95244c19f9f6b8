/*
 * Runs a two-step phone number change against one server endpoint. First the stored number is
 * shown locked: the user requests a code (type sendout) and confirms it from the update menu item
 * (type verification). On that success the form switches to a new number, which goes through the
 * same request and confirmation with sendout_2 plus update and id. Success then saves the number
 * in preferences and closes the screen. isOldPhone selects the step, and time is shared between a
 * countdown thread and the UI thread, which lowers it to zero to stop the countdown early.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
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

public class ChangePhoneActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.et_phone_num)
    EditText et_phone_num;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.tv_msg)
    TextView tv_msg;
    @Bind(R.id.tv_getcode)
    TextView tv_getcode;    //获取验证码按钮

    /**
     * Starts true so the first pass works on the saved number; only the old-number verification
     * success sets it false, and nothing sets it back.
     */
    private boolean isOldPhone = true; //是否更换旧手机号码
    /**
     * Set just before each request; the request's listener keeps the value it had then, so it knows
     * which reply it is reading.
     */
    private int apiType = 1; //1为发送验证码到手机，2为确认验证码
    //等待时间，90秒
    volatile int time;
    Thread thread;

    @Override
    protected int bindLayout() {
        return R.layout.activity_change_phone;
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
        tv_top_title.setText(getString(R.string.title_activity_update_phone));
        // isOldPhone still holds its initial true here, so the saved number is always filled in
        // and locked for the first step.
        if (isOldPhone) {
            et_phone_num.setText(preferences.getString("phone", ""));
            et_phone_num.setFocusable(false);
        }
    }

    /**
     * Validates the typed number (empty first, then isPhone), sends the code request and starts a
     * 90 second countdown. A validation failure only writes a message into tv_msg and starts
     * nothing.
     */
    @OnClick(R.id.tv_getcode)
    void onClick(View view) {
        String strPhone = et_phone_num.getText().toString();
        if (strPhone.isEmpty()) {
            tv_msg.setText(getString(R.string.register_input_phone));
        } else {
            if (!isPhone(strPhone)) {
                tv_msg.setText(getString(R.string.register_phone_error));
            } else {
                apiType = 1;
                RequestParams params = new RequestParams();
                params.put("tel", et_phone_num.getText().toString());
                if (isOldPhone) {
                    params.put("type", "sendout");
                } else {
                    params.put("type", "sendout_2");
                }
                // The request goes out before the countdown starts; its reply can set time to zero
                // to cut the countdown short.
                changePhone(params);
                // blocked until the countdown ends and the handler re-enables it
                tv_getcode.setClickable(false);
                // Each second time is lowered and the new value is posted to mHandler with what 1,
                // so the label reads 89, 88 … 0. After the loop, what 0 restores the label and
                // clickability. Setting time to 0 from elsewhere ends the loop at its next check.
                thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        time = 90;
                        while (time > 0) {
                            time--;
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = time;
                            mHandler.sendMessage(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                };
                thread.start();
            }
        }
    }


    private void changePhone(RequestParams params) {
        // Both steps post to this URL; the type parameter tells the server which action is meant.
        String url = "https://www.app-host.example/ecmobile/?url=/user/number_change";
        post(url, params, requestListener());
    }

    protected void post(String url, RequestParams params, RequestListener requestListener) {
        RequestManager.post(url, this, params, requestListener);
    }

    /**
     * Builds a new listener for each request. A reply is JSON with a status object: succeed equal
     * to 1 means success, otherwise error_desc is shown. Any exception from parsing or updating
     * views inside is caught and only printed.
     */
    private RequestListener requestListener() {
        // 这次请求的类型，回复到达前再发别的请求也不变
        final int apiType = this.apiType;
        return new RequestListener() {
            @Override
            public void requestSuccess(String info) {
                Log.i("ddddddddd'", info);
                try {
                    JSONObject josnObjectAll = new JSONObject(info);
                    JSONObject json = josnObjectAll.getJSONObject("status");
                    if (json.getInt("succeed") == 1) {
                        // The new number's code was accepted, so the change is finished: the new
                        // number is stored and the screen closes.
                        if (apiType == 2 && !isOldPhone) {
                            Log.i("ddd", "dddddd" + isOldPhone);
                            preferences.edit().putString("phone", et_phone_num.getText().toString()).commit();
                            showShortToast(getString(R.string.update_new_phone_ok));
                            finish();
                        } else if (apiType == 2 && isOldPhone) {
                            et_phone_num.setText("");
                            et_phone_num.setHint(getString(R.string.update_phone_new));
                            et_code.setText("");
                            tv_msg.setText("");
                            isOldPhone = false;
                            time = 0;
                            et_phone_num.setFocusable(true);
                            et_phone_num.setFocusableInTouchMode(true);
                            et_phone_num.requestFocus();
                            et_phone_num.requestFocusFromTouch();
                        } else if (apiType == 1) {
                            String strPhone = et_phone_num.getText().toString();
                            strPhone = strPhone.substring(0, 3) + "****" + strPhone.substring(7, strPhone.length());
                            tv_msg.setText(getString(R.string.register_code) + strPhone);
                        }
                    } else {
                        // A failed code request stops the countdown so the user can ask again at
                        // once; a failed verification leaves it running.
                        if (apiType == 1) {
                            time = 0;
                        }
                        tv_msg.setText(json.getString("error_desc"));
                    }
                } catch (Exception ex) {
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

    /**
     * Created with the activity on the UI thread, so messages from the countdown thread are
     * handled where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_getcode.setText(getString(R.string.activity_get_code));
                    tv_getcode.setClickable(true);
                    break;
                case 1:
                    tv_getcode.setText("(" + msg.obj.toString() + ")秒后重新获取");
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_phone_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Confirms the typed code. An empty code shows a toast and returns false without a
        // request; otherwise apiType becomes 2 before changePhone builds its listener.
        if (id == R.id.action_update) {
            if (et_code.getText().toString().isEmpty()) {
                showShortToast(getString(R.string.register_in_code));
                return false;
            }
            apiType = 2;
            RequestParams params = new RequestParams();
            params.put("tel", et_phone_num.getText().toString());
            params.put("type", "verification");
            params.put("varify", et_code.getText().toString());
            // Only the new-number confirmation asks the server to apply the change, sending update
            // Y and the user id.
            if (!isOldPhone) {
                params.put("update", "Y");
                params.put("id", getUserId_2());
            }
            changePhone(params);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时结束倒计时
        time = 0;
    }
}
