/*
 * Collects feedback text and posts it, with the signed-in user's id, to the feedback endpoint. The
 * screen closes only when the server reports success. bindUIValue wires the toolbar back button
 * and the submit button, and the listener from requestListener() turns the JSON reply into a
 * toast.
 */
package com.zg.earthwa.UI;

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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText et_content;

    @Override
    protected int bindLayout() {
        return R.layout.activity_feedback;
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
        ((TextView) findViewById(R.id.tv_top_title)).setText("意见反馈");
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so "   " shows the prompt and sends
                // nothing. The same trimmed text is what goes to the server.
                if (et_content.getText().toString().trim().isEmpty()) {
                    showShortToast("请输入反馈内容");
                    return;
                }
                RequestParams params = new RequestParams();
                // getUserId_2() yields "" when no uid is stored, so a signed-out user's feedback
                // is still posted, with an empty user_id.
                params.put("user_id", getUserId_2());
                params.put("content", et_content.getText().toString().trim());
                RequestManager.post("https://www.shop.example/ecmobile/?url=/user/feedback", FeedbackActivity.this, params, requestListener());
            }
        });
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    // The reply must carry a status object. succeed == 1 means the feedback was
                    // accepted; any other value shows the server's error_desc and keeps the screen
                    // open.
                    JSONObject jostatus = new JSONObject(result).getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        showShortToast("提交成功");
                        finish();
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (Exception ex) {
                    // A reply that is not JSON, or that lacks status, succeed or error_desc, lands
                    // here and is only logged, so the user sees no message.
                    ex.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // On a Volley network or HTTP failure the typed text stays in the field, so the
                // user can press submit again.
                showShortToast("网络连接失败");
                error.printStackTrace();
            }
        };
    }
}
