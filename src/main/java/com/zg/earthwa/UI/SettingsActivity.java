/*
 * Shows a settings screen with a toolbar that has a back arrow and a custom title, plus rows that
 * open other screens, a share dialog and a logout confirmation. click receives every row tap
 * through the view binder and switches on the view id. Taps inside the share dialog go to the
 * inner OnClickListener, which either dismisses the dialog or picks one of three share paths.
 * Confirming logout blanks the stored user fields in the "userInfo" preferences and closes the
 * screen.
 */
package com.zg.earthwa.UI;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.CoverDialog;

public class SettingsActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    Dialog dialog;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    private CoverDialog coverDialog;

    @Override
    protected int bindLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);

        // The toolbar's own title is blanked before it becomes the action bar, so only
        // tv_top_title shows a title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        tv_top_title.setText(getString(R.string.title_activity_settings));
    }

    @OnClick({R.id.rl_change_phone, R.id.rl_change_pwd, R.id.rl_bind_email, R.id.rl_shear_app, R.id.rl_feedback, R.id.rl_clear_buffer, R.id.rl_about_us, R.id.tv_login_out})
    void click(View view) {
        // rl_clear_buffer has no case in this switch, so its taps pass through without effect.
        switch (view.getId()) {
            case R.id.rl_change_phone:
                startActivity(ChangePhoneActivity.class);
                break;
            case R.id.rl_change_pwd:
                startActivity(UpdatePwdActivity.class);
                break;
            case R.id.rl_bind_email:
                startActivity(BindEmailActivity.class);
                break;
            case R.id.rl_shear_app:

                // Here new OnClickListener() means the inner class below, not
                // View.OnClickListener, because the inner name shadows it. It is handed to
                // CoverDialog together with the dialog_search layout.
                coverDialog = new CoverDialog(R.layout.dialog_search, SettingsActivity.this, new OnClickListener());
                coverDialog.show();
                break;
            case R.id.rl_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.rl_about_us:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.tv_login_out:
                goLoginOut("是否确定退出登录");
                break;
        }
    }

    private class OnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // These ids come from the dialog_search layout that coverDialog shows.
            switch (v.getId()) {
                case R.id.tv_dimiss:
                    coverDialog.dismiss();
                    break;
                case R.id.ll_search_wx:
                    onClickShareWX();
                    break;
                case R.id.ll_search_qq:
                    onClickShareQQ();
                    break;
                case R.id.ll_search_qt:
                    shareApp();
                    break;
            }
        }
    }

    private void onClickShareWX() {
        // The API object is created and registered again on every share tap. When the client app
        // is missing, only a toast is shown.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (!api.isWXAppInstalled()) {
            showShortToast("您还未安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://baidu.com";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "示例商城";
            msg.description = "http://www.shop.example/AppDownload/test.html";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id for each request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            api.sendReq(req);
        }
    }

    private void onClickShareQQ() {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "示例商城");
        params.putString("targetUrl", "http://www.shop.example/AppDownload/test.html");
        params.putString("appName", "示例商城");
        // BaseUiListener ignores completion, errors and cancellation, so the result of the share
        // is never reported back.
        mTencent.shareToQQ(this, params, new BaseUiListener());

    }

    private class BaseUiListener implements IUiListener {


        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    private void shareApp() {
        // A plain-text send intent: the subject carries the app-name string and the text carries
        // the download link. The chooser lists the apps that accept this intent.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String link = "http://www.shop.example/AppDownload/test.html";
        shareIntent.setType("text/plain");

        String share_text = "示例商城";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_text);
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);

        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    private void loginOut() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("uid", "");
        edit.putString("uname", "");
        edit.putString("sex", "");
        edit.putString("uimg", "");
        edit.putString("pay_points", "");
        edit.putString("email", "");
        // commit saves all six blanked values before finish closes the screen.
        edit.commit();
        finish();
    }

    private void goLoginOut(String message) {
        // The listener reads the dialog field. That field is assigned before show, so it already
        // holds this dialog when a button is clicked.
        dialog = alertDialot("提示", message, "取消",
                "退出登录", new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_dialog_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_dialog_go_login:
                                loginOut();
                                break;
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.personal_data_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_menu) {
            // action_menu opens the popup anchored to the title view; super is still called
            // afterwards.
            showPopupWindow(tv_top_title);
        }

        return super.onOptionsItemSelected(item);
    }
}
