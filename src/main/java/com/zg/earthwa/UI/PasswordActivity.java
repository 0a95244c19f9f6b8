/*
 * Sets a new password either to finish a registration or to reset a forgotten one, using the phone
 * number or email and the verification code passed in the intent. The confirm menu item checks the
 * two entries, builds request parameters for the chosen flow and posts them through
 * RequestManager. The shared listener turns a success reply into a dialog that offers to go to
 * login. isRegister and etType, read once in bindUIValue, decide which endpoint and which keys are
 * used.
 */
package com.zg.earthwa.UI;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

/**
 * 创建新密码页
 *
 */

public class PasswordActivity extends BaseActivity {
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.et_re_pwd)
    EditText et_re_pwd;
    /*** 目前页面的意义  */
    boolean isRegister = true;
    /*** 1 手机 2邮箱 */
    int etType = 1;
    /*** 手机号 */
    String tel = "";
    /*** 验证码 */
    String varify = "";

    Dialog dialog;

    @Override
    protected int bindLayout() {
        return R.layout.activity_password;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        tv_top_title.setText(getString(R.string.title_activity_password));
        // The extras must be non-null. A missing isRegister reads as false and a missing etType
        // reads as 0, which later takes the email branch.
        Bundle bundle = getIntent().getExtras();
        // tel holds either a phone number or an email address, depending on etType.
        tel = bundle.getString("telPhone");
        varify = bundle.getString("varify");
        isRegister = bundle.getBoolean("isRegister");
        etType = bundle.getInt("etType");
    }

    private void getPhoneMesg(RequestParams params) {
        post("https://www.shop.example/ecmobile/?url=/user/signup", params, requestListener());
    }

    private void findPwd(RequestParams params) {
        post("https://www.shop.example/ecmobile/?url=/user/retrieve", params, requestListener());
    }

    /**
     * Both flows share this listener, and isRegister picks the success text. It expects
     * {"status":{"succeed":...}}. Any other value shows error_desc. A reply that cannot be parsed
     * shows 数据解析失败.
     */
    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json).getJSONObject("status");
                    if (jo.getInt("succeed") == 1) {
                        if (isRegister)
                            goLogin(getString(R.string.register_ok));
                        else
                            goLogin(getString(R.string.update_pwd));
                    } else {
                        showShortToast(jo.getString("error_desc"));
                    }
                } catch (Exception e) {
                    showShortToast("数据解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // A network failure only shows a toast; nothing is retried, and the user can press
                // confirm again.
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    /**
     * Every request from this screen goes through this wrapper, which passes this activity along
     * with the url, params and listener.
     */
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the tv_change_ok item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.password_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.tv_change_ok) {
            String pwd = et_pwd.getText().toString();
            // For example, a 5-character password is rejected. Each failed check returns true, so
            // the menu event is consumed and no request is sent.
            if (pwd.length() < 6) {
                showShortToast(R.string.register_pwd_length);
                return true;
            }
            if (!pwd.equals(et_re_pwd.getText().toString())) {
                showShortToast(R.string.register_pwd_inconsistent);
                return true;
            }
            // Registration sends bin "1" to the signup endpoint; a reset sends bin "2" to the
            // retrieve endpoint, keyed by phone or by email.
            if (isRegister) {
                RequestParams params = new RequestParams();
                params.put("tel", tel);
                params.put("type", "verification");
                params.put("bin", "1");
                params.put("pass", pwd);
                params.put("varify", varify);
                getPhoneMesg(params);
            } else {
                RequestParams params = new RequestParams();
                if (etType == 1) {
                    params.put("tel", tel);
                    params.put("type_tow", "tel");
                } else {
                    params.put("email", tel);
                    params.put("type_tow", "email");
                }
                params.put("bin", "2");
                params.put("type", "verification");
                params.put("pass", pwd);
                params.put("varify", varify);
                findPwd(params);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goLogin(String msg) {
        // dialog is assigned before show, so the listener can dismiss it. The go-login button
        // starts LoginActivity without dismissing the dialog or finishing this screen.
        dialog = alertDialot("提示", msg, "取消", "去登录", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_go_login:
                        startActivity(LoginActivity.class);
                        break;
                }
            }
        });
        dialog.show();
    }
}
