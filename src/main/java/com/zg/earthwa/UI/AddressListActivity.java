/*
 * Lists the user's saved addresses and, in picking mode, returns the default one to the caller.
 * Each onResume posts user_id to the list endpoint. The reply refills adsList and a new
 * AddressListAdapter is set on the list, so edits made on other screens appear on return. Tapping
 * a row opens AddressDataActicity with that row's id, and the add row opens AddressMsgActivity in
 * add mode. The sure menu item, visible only while isShowType is true, sends back the row marked
 * isCheck 1 through setResult.
 */
package com.zg.earthwa.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.Adapter.AddressListAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址列表
 */

public class AddressListActivity extends BaseActivity {
    @Bind(R.id.address_lv)
    ListView addressLv;
    @Bind(R.id.address_add_linear)
    View addAddr;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;

    /**
     * Read when the menu is prepared and when each adapter is built. Because it is static, one
     * value holds for every instance.
     */
    public static boolean isShowType = false;

    private AddressListAdapter addressListAdapter;
    /**
     * Holds the row data in list order. onItemClick uses position directly as an index into it, so
     * it must match what the adapter shows.
     */
    private ArrayList<Map<String, String>> adsList = new ArrayList<Map<String, String>>();

    @Override
    protected int bindLayout() {
        return R.layout.activity_address_list;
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
        tv_top_title.setText(getString(R.string.address_title));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in bindUIValue refreshes the list every time the screen returns
        // to the front.
        initData();
    }

    private void initData(){
        //获得地址列表
        RequestParams params = new RequestParams();
        params.put("user_id",getUserId_2());
        getAddressList(params);
    }
    /**
     * 获得地址列表
     */
    private void getAddressList(RequestParams params){
        post("https://api.shop.example/ecmobile/?url=/address/list",params,requestListener("https://api.shop.example/ecmobile/?url=/address/list"));
    }

    //post 请求json数据
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url,this, params, l);
    }
    private RequestListener requestListener(final String url){
          return new RequestListener() {
              @Override
              public void requestSuccess(String json) {
                  Log.d("dddddd",json.toString());
                  // Cleared before the status is checked, so adsList stays empty when succeed is
                  // not 1 or parsing fails.
                  adsList.clear();
                  try {
                      JSONObject  jo = new JSONObject(json);
                      JSONObject  jostatus = jo.getJSONObject("status");
                      if(jostatus.getInt("succeed")==1){
                          JSONArray jsonArray = jo.getJSONArray("data");
                          for (int i = 0; i < jsonArray.length(); i++) {
                              jo = jsonArray.getJSONObject(i);
                              Map<String,String> map = new HashMap<String,String>();
                              map.put("id",jo.getString("id"));
                              map.put("consignee",jo.getString("consignee"));
                              map.put("address",jo.getString("address"));
                              map.put("province_name",jo.getString("province_name"));
                              map.put("city_name",jo.getString("city_name"));
                              map.put("district_name",jo.getString("district_name"));
                              map.put("default_address",jo.getString("default_address"));
                              map.put("mobile",jo.getString("mobile"));
                              // isCheck mirrors default_address: 1 marks the default row and any
                              // other value gives 0. The sure action later picks the first row
                              // marked 1.
                              if(jo.getInt("default_address")==1){
                                  map.put("isCheck","1");
                              }else{
                                  map.put("isCheck","0");
                              }
                              adsList.add(map);
                          }
                          // A new adapter is built for each reply rather than updating the old
                          // one.
                          addressListAdapter = new AddressListAdapter(AddressListActivity.this,adsList,isShowType);
                          addressLv.setAdapter(addressListAdapter);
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


    @OnClick(R.id.address_add_linear)
    void click(View view){
        switch (view.getId()){
            case R.id.address_add_linear:
                Bundle bundle = new Bundle();
                bundle.putString("adsMsg","add");
                startActivity(AddressMsgActivity.class,bundle);
                break;
        }
    }

    @OnItemClick(R.id.address_lv)
    void onItemClick(AdapterView<?> parent, View view, int position, long id){
        Bundle bundle = new Bundle();
        // The id is a String, which the detail screen reads back with getString.
        bundle.putSerializable("addressId",adsList.get(position).get("id"));
        startActivity(AddressDataActicity.class,bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.address_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_address_sure) {
            Map<String,String> map = null;
            for (int i = 0; i < adsList.size(); i++) {
                // Every row sets isCheck, so this get is never null. If no row is marked 1, map
                // stays null and is passed to setMap as it is.
                if(adsList.get(i).get("isCheck").equals("1")){
                    map = adsList.get(i);
                    break;
                }
            }

            Intent intent = new Intent(this, ConfirmOneOrderActivity.class);
            SerializableMap myMap = new SerializableMap();
            myMap.setMap(map);
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", myMap);
            intent.putExtras(bundle);
            // Returns result code 0 with the map under the key "map", then closes this screen.
            setResult(0, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown, so the sure item follows the current isShowType value.
        if(isShowType){
            menu.findItem(R.id.action_address_sure).setVisible(true);
        }else{
            menu.findItem(R.id.action_address_sure).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
