/*
 * Shows one saved address and lets the user delete it, make it the default or open it for editing.
 * initData reads addressId from the intent and posts user_id and address_id to the info endpoint.
 * The shared listener branches on the URL it was built with: for info it fills the text views and
 * caches the fields in myMap, and for delete or setDefault it toasts and closes. The update menu
 * item hands myMap to AddressMsgActivity, so it only carries data once the info reply has arrived.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地址详情
 */

public class AddressDataActicity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.tv_u_name)
    TextView tv_u_name;
    @Bind(R.id.tv_tel)
    TextView tv_tel;
    @Bind(R.id.tv_youbian)
    TextView tv_youbian;
    @Bind(R.id.tv_ads)
    TextView tv_ads;
    @Bind(R.id.tv_ads_msg)
    TextView tv_ads_msg;

    /**
     * Read once in initData and reused by both the delete and the set-default requests.
     */
    String addressId;
    /**
     * Starts empty and is filled by the info reply. The update menu item passes it on in whatever
     * state it is in.
     */
    SerializableMap myMap = new SerializableMap();
    @Override
    protected int bindLayout() {
        return R.layout.activity_ads_data;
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
        tv_top_title.setText("地址详情");
        initData();
    }

    private void initData(){
        // The launching screen stores addressId with putSerializable, but since the value is a
        // String, getString reads it back.
        addressId = getIntent().getExtras().getString("addressId");
        RequestParams params = new RequestParams();
        params.put("user_id",getUserId_2());
        params.put("address_id",addressId);
        getInfoAda(params);
    }

    /**
     * 获取地址详情
     */
    private void getInfoAda(RequestParams params){
        // The same URL string goes to the listener, so requestSuccess can tell which call a reply
        // belongs to.
        post("https://api.shop.example/ecmobile/?url=/address/info",params,requestListener("https://api.shop.example/ecmobile/?url=/address/info"));
    }

    /**
     * 删除地址
     */
    private void delAds(RequestParams params){
        post("https://api.shop.example/ecmobile/?url=/address/delete", params, requestListener("https://api.shop.example/ecmobile/?url=/address/delete"));
    }

    /**
     * 默认地址
     */
    private void defaultAds(RequestParams params){
        post("https://api.shop.example/ecmobile/?url=/address/setDefault", params, requestListener("https://api.shop.example/ecmobile/?url=/address/setDefault"));
    }

    //post 请求json数据
    protected void post(String url, RequestParams params, RequestListener l) {
        // Uses RequestManager, which takes the URL first and the context second.
        RequestManager.post(url,this, params, l);
    }
    private RequestListener requestListener(final String url){
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddd",json.toString());
                try {
                    JSONObject  jo = new JSONObject(json);
                    JSONObject  jostatus = jo.getJSONObject("status");
                    if(jostatus.getInt("succeed")==1){
                        // Only the URL picks the branch, so a successful reply for any other URL
                        // does nothing.
                        if(url.equals("https://api.shop.example/ecmobile/?url=/address/info")){
                            jo = jo.getJSONObject("data");
                            // Copies twelve fields, keeping province, city and district next to
                            // their _name forms, so the edit screen receives both.
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("id",jo.getString("id"));
                            map.put("consignee",jo.getString("consignee"));
                            map.put("address",jo.getString("address"));
                            map.put("province_name",jo.getString("province_name"));
                            map.put("city_name",jo.getString("city_name"));
                            map.put("district_name",jo.getString("district_name"));
                            map.put("default_address",jo.getString("default_address"));
                            map.put("province",jo.getString("province"));
                            map.put("city",jo.getString("city"));
                            map.put("district",jo.getString("district"));
                            map.put("mobile",jo.getString("mobile"));
                            map.put("zipcode",jo.getString("zipcode"));
                            myMap.setMap(map);
                            tv_u_name.setText(jo.getString("consignee"));
                            tv_tel.setText(jo.getString("mobile"));
                            // Joins the three names with no separator; for example, names A, B and
                            // C show as ABC.
                            tv_ads.setText(jo.getString("province_name") + jo.getString("city_name") + jo.getString("district_name"));
                            tv_youbian.setText(jo.getString("zipcode"));
                            tv_ads_msg.setText(jo.getString("address"));
                        }else if(url.equals("https://api.shop.example/ecmobile/?url=/address/setDefault")){
                            showLongToast("设置成功");
                            // Closing returns to the previous screen. AddressListActivity reloads
                            // its list in onResume, so the change appears there.
                            finish();
                        }else if(url.equals("https://api.shop.example/ecmobile/?url=/address/delete")){
                            showLongToast("删除成功");
                            finish();
                        }
                    }else{
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (Exception e) {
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

    /**
     * Both views share one handler. Each sends the same user_id and address_id pair and differs
     * only in the endpoint.
     */
    @OnClick({R.id.tv_del_ads,R.id.tv_default})
    void onClicl(View v){
        switch (v.getId()){
            case R.id.tv_del_ads:
                //删除地址
                RequestParams params = new RequestParams();
                params.put("user_id",getUserId_2());
                params.put("address_id",addressId);
                delAds(params);
                break;
            case R.id.tv_default:
                //默认地址
                params = new RequestParams();
                params.put("user_id",getUserId_2());
                params.put("address_id",addressId);
                defaultAds(params);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.address_data_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sends the cached map with adsMsg set to update. Finishing here means the edit screen
        // returns to the screen below this one.
        if (id == R.id.action_address_update) {
            //更改地址
            Bundle bundle = new Bundle();
            bundle.putSerializable("address",myMap);
            bundle.putString("adsMsg","update");
            startActivity(AddressMsgActivity.class,bundle);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
