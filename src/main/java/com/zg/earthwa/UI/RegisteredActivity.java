/*
 * Runs a code-verification screen that serves sign-up, or password recovery by phone or email when
 * the intent carries extras. Tapping get-code validates the input, posts a "sendout" request and
 * starts a 90-second countdown thread that posts ticks to mHandler, which updates the button on
 * the main thread. The toolbar's next item posts a "verification" request with the typed code. A
 * listener built for each request shows the masked number after a send, or opens PasswordActivity
 * after a verification. isRun, thread and apiType are shared among the click, menu, response and
 * countdown code.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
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

public class RegisteredActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.et_phone_num)
    EditText et_phone_num;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.tv_getcode)
    TextView tv_getcode;
    @Bind(R.id.tv_msg)
    TextView tv_msg;
    @Bind(R.id.cb_reg_agreement)
    CheckBox cb_reg_agreement;
    @Bind(R.id.tv_agger)
    TextView tv_agger;
    @Bind(R.id.tv_agreement_text)
    TextView tv_agreement_text;

    /**
     * 1 means phone input: numeric keyboard, 11-character limit and phone checks. Any other value
     * from the "type" extra uses email checks and sends an "email" parameter.
     */
    private int  etType = 1;
    private boolean isRegister = true;
    /**
     * 1 while sending a code, 2 while verifying one; each listener copies it when the request is
     * built.
     */
    private int apiType = 1;
    // 验证码倒计时是否继续，为false时倒计时停止
    private volatile boolean isRun = true;
    // 正在倒计时的线程，再点获取验证码换成新线程后，旧线程停止且不再改按钮
    private volatile Thread thread;

    @Override
    protected int bindLayout() {
            return R.layout.activity_registered;
        }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {

        // Must run first; every @Bind field is null until it does.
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

        // Missing extras mean sign-up mode. Otherwise the agreement views are hidden, title and
        // hint come from the extras, and etType comes from "type"; getInt returns 0 for an absent
        // key, which selects the email path.
        Bundle bundle = this.getIntent().getExtras();
        if (null == bundle){
            tv_top_title.setText(getString(R.string.title_activity_register));
        }else {
            isRegister = false;
            cb_reg_agreement.setVisibility(View.GONE);
            tv_agger.setVisibility(View.GONE);
            tv_agreement_text.setVisibility(View.GONE);
            tv_top_title.setText(bundle.getString("title"));
            et_phone_num.setHint(bundle.getString("hint"));
            etType = bundle.getInt("type");
        }

        // Only phone mode gets the numeric keyboard and the length watcher.
        if (etType == 1) {
            et_phone_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_phone_num.addTextChangedListener(new EditTextChangerListener());
        }

    }

    @OnClick({R.id.tv_getcode,R.id.tv_agreement_text})

    void onClick(View v){

        String strPhone = et_phone_num.getText().toString();

        switch (v.getId()){
            case R.id.tv_getcode:
                // A failed earlier response sets isRun to false, so it is reset here or the new
                // countdown would stop at once.
                isRun = true;
                apiType = 1;

                // Sign-up always validates the input as a phone number, whatever etType holds.
                if (isRegister){

                    if (strPhone.isEmpty()){
                        tv_msg.setText(getString(R.string.register_input_phone));
                        return;
                    }
                    if (!isPhone(strPhone)){
                        tv_msg.setText(getString(R.string.register_phone_error));
                        return;
                    }
                    RequestParams params = new RequestParams();
                    params.put("tel",et_phone_num.getText().toString());
                    params.put("type", "sendout");
                    getPhoneMesg(params);

                }else{

                    RequestParams params = new RequestParams();
                    if (etType == 1){

                        if (strPhone.isEmpty()){
                            tv_msg.setText(getString(R.string.register_input_phone));
                            return;
                        }
                        if (!isPhone(strPhone)){
                            tv_msg.setText(getString(R.string.register_phone_error));
                            return;
                        }

                        params.put("tel",et_phone_num.getText().toString());
                        params.put("type_tow", "tel" );

                    }else {

                        if (strPhone.isEmpty()){
                            tv_msg.setText(getString(R.string.find_pwd_email));
                            return;
                        }
                        if (!isEmail(strPhone)){
                            tv_msg.setText(getString(R.string.error_email));
                            return;
                        }

                        params.put("email",et_phone_num.getText().toString());
                        params.put("type_tow", "email" );
                    }

                    params.put("type", "sendout");
                    findPwd(params);
                }
                // 设置按钮为不可点击
                tv_getcode.setClickable(false);
                // Assigning the new thread to the shared field makes any older countdown fail its
                // thread == this check and exit. The counter is decremented before each tick, so
                // the button shows 89 down to 0, one second apart, before the final reset message.
                thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        int i = 90;
                        while (i > 0 && isRun && thread == this) {
                            i--;
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = i;
                            mHandler.sendMessage(msg);
                            try {
                                // An interrupt is only logged; the loop keeps counting.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        // Only the current countdown restores the button, so a replaced thread
                        // cannot re-enable it mid-count.
                        if (thread == this) mHandler.sendMessage(msg);
                    }
                };
                thread.start();
                break;

            case R.id.tv_agreement_text:
                // 打开注册协议
                startActivity(AgreementActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread constructing the activity, so
     * handleMessage runs there and may touch views while the countdown thread only posts messages.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    // obj is the remaining seconds, e.g. 89 shows "(89)秒后重新获取".
                    tv_getcode.setText("(" + msg.obj.toString() + ")秒后重新获取");

                    break;

                // End of countdown, or a failed response ended it: restore the label and make the
                // button clickable again.
                case 0:
                    tv_getcode.setText(getString(R.string.activity_get_code));
                    tv_getcode.setClickable(true);

                    break;

            }

        }
    };

    /**
     * Caps the phone field at 11 characters. The text is saved before each edit; if the result is
     * longer it is put back. A 12th digit is undone, and the nested callback from setText sees
     * only 11 characters and does nothing.
     */
    private class EditTextChangerListener implements TextWatcher{
        String et_phone = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            et_phone = et_phone_num.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (et_phone_num.length()>11) et_phone_num.setText(et_phone);
        }
    }

    /**
     * Sign-up endpoint, used for both "sendout" and "verification" requests.
     */
    private void getPhoneMesg(RequestParams params){
        post("https://api.example/ecmobile/?url=/user/signup" , params, requestListener());
    }

    /**
     * Recovery endpoint, taking the same two request types with a tel or email parameter.
     */
    private void findPwd(RequestParams params){
        post("https://api.example/ecmobile/?url=/user/retrieve", params, requestListener());
    }

    private RequestListener requestListener(){
        // 这次请求的类型，回复到达前再发别的请求也不变
        final int apiType = this.apiType;
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.i("ddddddddd'" + apiType,result);
                try {
                    JSONObject json = new JSONObject(result);
                    json = json.getJSONObject("status");
                    if (json.getInt("succeed") == 1){

                        String phoneNum = et_phone_num.getText().toString();
                        // Keeps the first three characters, then "****", then everything from
                        // index 7, e.g. "13812345678" becomes "138****5678". Input shorter than
                        // three characters makes substring throw, which the catch below reports as
                        // a parse failure.
                        phoneNum = phoneNum.substring(0,3) + "****" + phoneNum.substring(Math.min(7,phoneNum.length()));
                        // After a send, only show the masked number. After a verification, open
                        // PasswordActivity with the mode, raw input and code.
                        if (apiType == 1)
                            tv_msg.setText(getString(R.string.register_code) + phoneNum);
                        else{
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isRegister",isRegister);
                            bundle.putInt("etType",etType);
                            bundle.putString("telPhone",et_phone_num.getText().toString());
                            bundle.putString("varify",et_code.getText().toString());
                            startActivity(PasswordActivity.class,bundle);
                        }
                    }else {
                        // On failure, stop the countdown and re-enable the button now. The thread
                        // then leaves its loop and sends its own reset, which repeats the same
                        // state.
                        isRun = false;
                        tv_msg.setText(json.getString("error_desc"));
                        tv_getcode.setText(getString(R.string.activity_get_code));
                        tv_getcode.setClickable(true);
                    }

                } catch (Exception e) {
                    showShortToast("数据解析失败");
                    e.printStackTrace();
                }
            }
            @Override
            public void requestError(VolleyError error) {
                // A network error leaves the countdown running, so the button stays disabled until
                // it ends.
                showShortToast("网络连接失败");
                error.printStackTrace();
            }
        };
    }

    protected void post(String url, RequestParams params,
                        RequestListener requestListener) {
        // Every request from this screen goes through RequestManager with the activity passed
        // along.
        RequestManager.post(url, this, params, requestListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.registered_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The next item requires a typed code. Sign-up also requires the agreement box to be
        // checked. A failed check returns false without sending anything.
        if (item.getItemId() == R.id.tv_top_next) {

            if (et_code.getText().toString().isEmpty()) {

                showShortToast(getString(R.string.register_in_code));
                return false;

            } else {

                // Set before the request is built so the new listener records it as a
                // verification.
                apiType = 2;
                if (isRegister){

                    if (!cb_reg_agreement.isChecked()) {
                        showShortToast(getString(R.string.register_agreement));
                        return false;
                    }
                    RequestParams params = new RequestParams();
                    params.put("tel",et_phone_num.getText().toString());
                    params.put("type", "verification");
                    params.put("bin", "3");
                    params.put("varify",et_code.getText().toString());
                    getPhoneMesg(params);

                }else{

                    RequestParams params = new RequestParams();
                    if (etType == 1){
                        params.put("tel",et_phone_num.getText().toString());
                        params.put("type_tow", "tel" );
                    }else {
                        params.put("email",et_phone_num.getText().toString());
                        params.put("type_tow", "email" );
                    }
                    params.put("bin", "3");
                    params.put("type", "verification");
                    params.put("varify",et_code.getText().toString());
                    findPwd(params);
                }

                return true;

            }

        }
        // Any other item, such as the toolbar's own items, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时结束倒计时
        isRun = false;
    }

}
