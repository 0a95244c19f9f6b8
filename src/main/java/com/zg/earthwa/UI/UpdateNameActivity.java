/*
 * Lets the user edit the display name kept under "uname" in the userInfo preferences. The field
 * starts from the stored name. The menu's update action trims the text, rejects an empty value
 * with a toast, and otherwise posts user_id, name and type "name" to the profile-edit endpoint.
 * Only after the server reports status.succeed == 1 is the name written back to preferences and
 * the screen closed.
 */
package com.zg.earthwa.UI;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

public class UpdateNameActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.et_name)
    EditText et_name;

    @Override
    protected int bindLayout() {
        return R.layout.activity_update_name;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Must run before any bound field is used, since it fills toolbar, tv_top_title and
        // et_name.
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
        tv_top_title.setText(getString(R.string.update_name));
        // The success listener reuses the same preferences object to save the new name.
        preferences = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        et_name.setText(preferences.getString("uname",""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_pwd_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only when a request was sent for the update action. An empty name shows a
        // toast and returns false, and other items go to the superclass.
        boolean isOK = false;
        int id = item.getItemId();
        if (id == R.id.action_update) {
            if (TextUtils.isEmpty(et_name.getText().toString().trim())){
                showLongToast(getString(R.string.personal_user_name));
            }else {
                RequestParams params = new RequestParams();
                params.put("user_id", getUserId_2());
                params.put("name", et_name.getText().toString().trim());
                params.put("type", "name");
                updateUserMsg(params);
                isOK = true;
            }
        } else {
            isOK = super.onOptionsItemSelected(item);
        }
        return isOK;
    }

    private void updateUserMsg(RequestParams params) {
        String url = "https://www.shop.example/ecmobile/?url=/user/profile_edit";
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
                    if (jostatus.getInt("succeed") == 1) {
                        // The saved name is read from et_name again when the reply arrives,
                        // trimmed the same way as when it was sent.
                        SharedPreferences.Editor et = preferences.edit();
                        et.putString("uname",et_name.getText().toString().trim());
                        et.commit();//提交修改
                        finish();
                    } else {
                        // On failure the screen stays open with the server's error_desc; parse
                        // failures and network errors get their own toasts.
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
}
