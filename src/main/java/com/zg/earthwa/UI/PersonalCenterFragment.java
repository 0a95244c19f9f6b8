/*
 * The user's personal center screen. Each time it resumes, it reads the stored login state from
 * the "userInfo" preferences and shows either a login prompt or the saved avatar and name. Taps on
 * its entries go through click. For the entries that need an account, a user with no stored uid is
 * sent to LoginActivity; otherwise the target screen opens. The fragment also adds its own options
 * menu.
 */
package com.zg.earthwa.UI;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.ImageCacheManager;

public class PersonalCenterFragment extends BaseFragment {

    @Bind(R.id.ll_update)
    LinearLayout ll_update;

    @Bind(R.id.iv_head_img)
    ImageView iv_head_img;

    @Bind(R.id.tv_userName)
    TextView tv_userName;

    @Bind(R.id.tv_login)
    TextView tv_login;
    /**
     * Loaded in bindLayout, so it is ready before click or onResume reads it.
     */
    SharedPreferences preferences;

    @Override
    protected int bindLayout() {
        preferences = getActivity().getSharedPreferences("userInfo", FragmentActivity.MODE_PRIVATE);
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState, View mView) {
        // Without this call, the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
    }

    @OnClick({R.id.ll_record, R.id.ll_address, R.id.tv_login, R.id.tv_personal_update, R.id.rl_order,
            R.id.rl_collection, R.id.rl_agreement, R.id.rl_customer_service, R.id.rl_customer, R.id.rl_setting})
    void click(View view) {

        switch (view.getId()) {
            case R.id.tv_personal_update:
                startActivity(PersonalDataActivity.class);
                break;
            case R.id.tv_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.ll_record:
                // An empty or absent uid counts as logged out, because getString's default of ""
                // covers the absent case. The same test guards the address, order and settings
                // entries.
                if ("".equals(preferences.getString("uid", "")))
                    startActivity(LoginActivity.class);
                else
                    startActivity(CollectionActivity.class);
                break;
            case R.id.ll_address:
                if ("".equals(preferences.getString("uid", "")))
                    startActivity(LoginActivity.class);
                else {
                    AddressListActivity.isShowType = false;
                    startActivity(AddressListActivity.class);
                }
                break;
            case R.id.rl_order:
                if ("".equals(preferences.getString("uid", "")))
                    startActivity(LoginActivity.class);
                else
                    startActivity(OrderActivity.class);
                break;
            case R.id.rl_collection:
                break;
            case R.id.rl_agreement:
                // The agreement and customer-service screens open without any login check.
                startActivity(AgreementActivity.class);
                break;
            case R.id.rl_customer:
                startActivity(CustomerServiceActivity.class);
                break;
            case R.id.rl_setting:
                if ("".equals(preferences.getString("uid", "")))
                    startActivity(LoginActivity.class);
                else
                    startActivity(SettingsActivity.class);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.personal_center_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_msg) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
            // This runs on every resume, so coming back from login or settings refreshes the
            // header from preferences. For example, once a login stores a non-empty uid, the next
            // resume hides tv_login and shows the name, ll_update and the avatar.
            if ("".equals(preferences.getString("uid",""))){
                iv_head_img.setImageResource(R.mipmap.touxiang2);
                tv_login.setVisibility(View.VISIBLE);
                ll_update.setVisibility(View.GONE);
                tv_userName.setVisibility(View.GONE);
            }else{
                // The avatar url comes from "uimg", and getImageListener is passed null for its
                // last two arguments.
                ImageCacheManager.loadImage(preferences.getString("uimg", ""),
                        ImageCacheManager.getImageListener(iv_head_img, null, null));
                tv_userName.setText(preferences.getString("uname", ""));
                tv_login.setVisibility(View.GONE);
                ll_update.setVisibility(View.VISIBLE);
                tv_userName.setVisibility(View.VISIBLE);
            }

    }
}
