/*
 * Shows the signed-in user's avatar, nickname and sex from the "userInfo" preferences and lets the
 * user change the sex. Name edits go to UpdateNameActivity. Sex edits go through a CoverDialog
 * whose option clicks come back into this class's onClick; they are posted to the profile edit
 * endpoint and, on success, saved to preferences and shown. The toolbar menu opens the shared tab
 * popup from BaseActivity.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.CoverDialog;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、性别（"userInfo" 的 sex：0 保密，1 男，2 女）
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView iv_head_img;
    private TextView tv_name, tv_sex;
    /**
     * A new dialog is created each time the sex row is tapped. The tv_dimss and option branches
     * dismiss this instance, so they rely on the dialog having been opened first.
     */
    private CoverDialog coverDialog;
    /**
     * Holds the value last sent to the server until its reply arrives, so requestSuccess stores
     * exactly what was posted.
     */
    private String sex;

    @Override
    protected int bindLayout() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_title)).setText("个人资料");
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default picture is set first, so a stored avatar loads over it and an empty uimg
        // leaves the default showing.
        iv_head_img.setImageResource(R.mipmap.touxiang2);
        if (!"".equals(preferences.getString("uimg", "")))
            ImageCacheManager.loadImage(preferences.getString("uimg", ""), ImageCacheManager.getImageListener(iv_head_img, null, null));
        tv_name.setText(preferences.getString("uname", ""));
        tv_sex.setText(sexText(preferences.getString("sex", "")));
    }

    private String sexText(String s) {
        // Only "1" and "2" name a sex. "0", "" or any other value shows 保密.
        return "1".equals(s) ? "男" : "2".equals(s) ? "女" : "保密";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_name:
                startActivity(UpdateNameActivity.class);
                break;
            case R.id.rl_sex:
                // This activity is passed in as the click listener, so taps inside the dialog
                // arrive at this same onClick and are told apart by view id.
                coverDialog = new CoverDialog(R.layout.popu_sex_dialog, this, this);
                String s = preferences.getString("sex", "");
                coverDialog.rbtn_boy.setChecked("1".equals(s));
                coverDialog.rbtn_girl.setChecked("2".equals(s));
                // Secrecy is checked exactly when neither boy nor girl is, so one button is always
                // marked, matching sexText.
                coverDialog.rbtn_secrecy.setChecked(!"1".equals(s) && !"2".equals(s));
                coverDialog.show();
                break;
            case R.id.tv_dimss:
                coverDialog.dismiss();
                break;
            default: // ll_secrecy / ll_boy / ll_girl
                // Any id not matched above is treated as a sex choice: ll_boy sends "1", ll_girl
                // sends "2", and every other id sends "0".
                sex = v.getId() == R.id.ll_boy ? "1" : v.getId() == R.id.ll_girl ? "2" : "0";
                RequestParams params = new RequestParams();
                params.put("user_id", getUserId_2());
                params.put("sex", sex);
                params.put("type", "sex");
                RequestManager.post("https://www.shop.example/ecmobile/?url=/user/profile_edit", this, params, requestListener());
                // The dialog closes as soon as the request is sent. The text changes only later,
                // when a successful reply arrives.
                coverDialog.dismiss();
                break;
        }
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jostatus = new JSONObject(result).getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        // A failed reply leaves both the stored sex and the shown text unchanged.
                        preferences.edit().putString("sex", sex).commit();
                        tv_sex.setText(sexText(sex));
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.personal_data_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            // The popup is anchored under the toolbar. Returning the super result leaves other
            // menu items to default handling.
            showPopupWindow(toolbar);
        }
        return super.onOptionsItemSelected(item);
    }
}
