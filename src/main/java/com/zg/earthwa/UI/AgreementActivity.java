/*
 * Shows the registration agreement text. After binding views and setting a toolbar whose
 * navigation button calls defaultFinish, bindUIValue requests the agreement with null parameters.
 * If the reply's status.succeed is 1, the data.content string is rendered as HTML into the content
 * view. Otherwise the server's error_desc, a parse failure or a network failure is shown as a
 * short toast.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.IRequest;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends BaseActivity {
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_context)
    TextView tv_context;

    @Override
    protected int bindLayout() {
        return R.layout.activity_agreement;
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
        tv_top_title.setText(getString(R.string.title_activity_register_agreement));
        // Passes null params, which are handed to IRequest.post as they are.
        getUserAgree(null);
    }

    private void getUserAgree(RequestParams params) {
        post("https://shop.example/ecmobile/?url=/user/user_agree", params, requestListener());
    }

    protected void post(String url, RequestParams params, RequestListener l) {
        // Goes through IRequest.post rather than RequestManager, with this activity first and a
        // single-space string as the fourth argument.
        IRequest.post(this, url, params, " ", l);
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddd", json.toString());
                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        JSONObject jo1 = jo.getJSONObject("data");
                        // Html.fromHtml turns the markup into styled text, so tags in content are
                        // rendered rather than shown literally.
                        tv_context.setText(Html.fromHtml(jo1.getString("content")));
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据解析失败");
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

}
