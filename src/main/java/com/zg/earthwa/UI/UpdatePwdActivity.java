/*
 * Change-password screen. The menu's update action checks the three password fields and, when they
 * pass, posts the user id with the old and new passwords to the change endpoint. The reply is
 * judged by status.succeed: 1 shows a success toast and closes the screen, anything else shows
 * error_desc and keeps the form. Nothing is stored locally.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class UpdatePwdActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.et_old_pwd)
    EditText et_old_pwd;
    @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.et_re_pwd)
    EditText et_re_pwd;

    @Override
    protected int bindLayout() {
        return R.layout.activity_update_pwd;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Must run before the toolbar and title are used, since it fills all five bound fields.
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
        tv_top_title.setText(getString(R.string.title_activity_update_pwd));
    }

    private void updatePwd(RequestParams params) {
        String url = "https://www.shop.example/ecmobile/?url=/user/change";
        post(url, params, requestListener());
    }

    protected void post(String url, RequestParams params, final RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.i("ddddddddd'", result);
                try {
                    JSONObject jo =  new JSONObject(result);
                    JSONObject jostatus = jo.getJSONObject("status");
                    // Only a succeed value of 1 closes the screen; a missing status or a non-JSON
                    // reply lands in the catch below.
                    if (jostatus.getInt("succeed") == 1) {
                        showShortToast(getString(R.string.update_pwd_ok));
                        finish();
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (Exception ex) {
                    showShortToast("数据解析失败");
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_pwd_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order and stop at the first failure, each with its own toast: old password
        // empty, new password empty, new password shorter than 6 characters, confirmation
        // different. For example, a new password "abc12" fails on length even when the
        // confirmation matches. Nothing is trimmed, so spaces count toward the length.
        boolean isOK = false;
        int id = item.getItemId();
        if (id == R.id.action_update) {
            String pwd;
            if (et_old_pwd.getText().toString().isEmpty()) {
                showShortToast(getString(R.string.update_pwd_hint));
            } else if ((pwd = et_pwd.getText().toString()).isEmpty()) {
                showShortToast(getString(R.string.update_pwd_new_hint));
            } else if (pwd.length() < 6) {
                showShortToast(getString(R.string.register_pwd_length));
            } else if (!pwd.equals(et_re_pwd.getText().toString())) {
                showShortToast(getString(R.string.register_pwd_inconsistent));
            } else {
                RequestParams params = new RequestParams();
                // The user id goes under "id" here, while the name screen sends it as "user_id".
                params.put("id", getUserId_2());
                params.put("pass_old", et_old_pwd.getText().toString());
                params.put("pass_new", pwd);
                updatePwd(params);
                // true only when the request was actually sent; any failed check returns false.
                isOK = true;
            }
        } else {
            isOK = super.onOptionsItemSelected(item);
        }
        return isOK;
    }
}
