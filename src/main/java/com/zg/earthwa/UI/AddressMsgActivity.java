/*
 * Lets the user create or edit a shipping address: text fields for consignee, phone, zip code and
 * street address, plus three linked wheels for province, city and district. bindUIValue picks add
 * or edit mode from the intent, prefilling fields and region ids when editing. init then fills the
 * wheels from the shared region list and registers their change listeners. Turning a wheel reloads
 * the wheels below it through updateCity and keeps the chosen names and ids in fields. On submit,
 * onClick validates with isAllRight, builds a JSON body and posts it to the add or update
 * endpoint. The reply listener closes the screen when status.succeed is 1.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.Adapter.ProvinAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.domain.Region;
import com.zg.earthwa.utils.MapToString;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;
import com.zg.earthwa.widget.OnWheelChangedListener;
import com.zg.earthwa.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressMsgActivity extends BaseActivity {
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.wv_provin)
    WheelView wv_provin;
    @Bind(R.id.wv_city)
    WheelView wv_city;
    @Bind(R.id.wv_area)
    WheelView wv_area;
    @Bind(R.id.et_ads_consignee)
    EditText et_ads_consignee;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_num)
    EditText et_num;
    @Bind(R.id.tv_ads_provincial_city)
    TextView tv_ads_provincial_city;
    @Bind(R.id.ll_provin_city)
    LinearLayout ll_provin_city;
    @Bind(R.id.et_detail_ads)
    EditText et_detail_ads;
    @Bind(R.id.tv_comment)
    TextView tv_comment;
    /**
     * Names of the chosen province, city and district, which updateCity joins into the region
     * label. They stay empty in add mode until a wheel moves or the label is tapped.
     */
    private String provincial_province = "";
    private String provincial_city = "";
    private String provincial_area = "";
    /**
     * Region ids sent with the request, 0 until set. isAllRight treats provinId 0 as no region
     * chosen. onClick treats cityId 0 as wheels that have not been cascaded yet.
     */
    private int provinId;
    private int cityId;
    private int areaId;
    /**
     * Points at BaseActivity.regionList. bindUIValue assigns it before init reads it.
     */
    private ArrayList<Region> regionList = null;
    /**
     * Backing lists for the three wheels. updateCity replaces the city and area lists with new
     * ones, and the listeners read these fields on every change, so they always index the current
     * list.
     */
    private ArrayList<Region> provinList = new ArrayList<Region>();
    private ArrayList<Region> cityList = new ArrayList<Region>();
    private ArrayList<Region> areaList = new ArrayList<Region>();
    /**
     * True in add mode. It selects the add or update endpoint and decides whether address_id is
     * sent.
     */
    private Boolean isAdd = false;
    // 滚动
    private boolean scrolling = false;
    /**
     * One adapter per wheel. The city and area adapters are rebuilt in updateCity whenever their
     * lists change.
     */
    ProvinAdapter provinAdapter;
    ProvinAdapter ciytAdapter;
    ProvinAdapter areaAdapter;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Used in edit mode only: the id of the address being changed, read from the passed map and
     * sent as address_id.
     */
    private String addressId;

    @Override
    protected int bindLayout() {
        return R.layout.activity_addriss_msg;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Must run before any field is used, because the toolbar and text views are null until
        // bound.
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
        // An adsMsg extra of "add" selects add mode. Any other value, or a missing key, falls
        // through to edit mode and reads the address extra. getExtras() must not return null here.
        if ("add".equals(getIntent().getExtras().getString("adsMsg"))) {
            tv_top_title.setText(getString(R.string.activity_add_ads));
            isAdd = true;
        } else {
            isAdd = false;
            // Expects a SerializableMap holding id, consignee, mobile, zipcode, address, the three
            // region names and numeric province, city and district values. Integer.parseInt throws
            // NumberFormatException if one of those ids is absent or not numeric.
            SerializableMap serializableMap = (SerializableMap) this.getIntent().getExtras().get("address");
            Map<String, String> map = serializableMap.getMap();
            addressId = map.get("id");
            et_ads_consignee.setText(map.get("consignee"));
            et_phone.setText(map.get("mobile"));
            et_num.setText(map.get("zipcode"));
            et_detail_ads.setText(map.get("address"));
            provincial_province = map.get("province_name");
            provincial_city = map.get("city_name");
            provincial_area = map.get("district_name");
            provinId = Integer.parseInt(map.get("province"));
            cityId = Integer.parseInt(map.get("city"));
            areaId = Integer.parseInt(map.get("district"));
            // The names are joined with no separator: names A, B and C show as ABC.
            tv_ads_provincial_city.setText(provincial_province + provincial_city + provincial_area);
            tv_top_title.setText(getString(R.string.activity_update_ads));
        }
        regionList = BaseActivity.regionList;
        init();
    }


    /**
     * Fills each wheel from getCityList over regionList, starting with the fixed arguments 1, 2
     * and 52. It then builds one adapter per list, sets the adapters on the wheels, and registers
     * the change listeners last.
     */
    private void init() {
        provinList = getCityList(regionList, 1);
        cityList = getCityList(regionList, 2);
        areaList = getCityList(regionList, 52);
        provinAdapter = new ProvinAdapter(this, provinList);
        ciytAdapter = new ProvinAdapter(this, cityList);
        areaAdapter = new ProvinAdapter(this, areaList);
        wv_provin.setViewAdapter(provinAdapter);
        wv_city.setViewAdapter(ciytAdapter);
        wv_area.setViewAdapter(areaAdapter);
        initListener();
    }

    private void initListener() {
        // On a province change, stores its name, rebuilds the city and district wheels from that
        // province's region id, then records the province id. The city and district ids are
        // already reset inside updateCity.
        wv_provin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    provincial_province = provinList.get(newValue).getRegion_name();
                    updateCity(provinList.get(newValue).getRegion_id(), 1);
                    provinId = provinList.get(newValue).getRegion_id();
                }
            }
        });
        // On a city change, stores its name, rebuilds only the district wheel from the city's
        // region id, then records the city id.
        wv_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    provincial_city = cityList.get(newValue).getRegion_name();
                    updateCity(cityList.get(newValue).getRegion_id(), 2);
                    cityId = cityList.get(newValue).getRegion_id();
                }
            }
        });
        // On a district change, stores only the name and id. updateCity(0, 0) matches neither
        // branch, so it just rewrites the label.
        wv_area.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    provincial_area = areaList.get(newValue).getRegion_name();
                    areaId = areaList.get(newValue).getRegion_id();
                    updateCity(0, 0);
                }
            }
        });
    }

    /**
     * type 1 rebuilds both the city and district wheels starting from region id newValue, type 2
     * rebuilds only the district wheel, and any other type only rewrites the label. Each rebuild
     * resets its wheel to item 0 and copies that first entry's name and id into the selection
     * fields, so the stored values match what the wheels show. Each new list must be non-empty,
     * since get(0) is read.
     */
    private void updateCity(int newValue, int type) {
        if (type == 1) {
            cityList.clear();
            cityList = getCityList(regionList, newValue);
            ciytAdapter = new ProvinAdapter(this, cityList);
            wv_city.setViewAdapter(ciytAdapter);
            wv_city.setCurrentItem(0);

            areaList.clear();
            // The district list is built from the first city of the new list, matching the city
            // wheel that was just reset to item 0.
            areaList = getCityList(regionList, cityList.get(0).getRegion_id());
            areaAdapter = new ProvinAdapter(this, areaList);
            wv_area.setViewAdapter(areaAdapter);
            wv_area.setCurrentItem(0);

            provincial_city = cityList.get(0).getRegion_name();
            provincial_area = areaList.get(0).getRegion_name();
            cityId = cityList.get(0).getRegion_id();
            areaId = areaList.get(0).getRegion_id();

        } else if (type == 2) {
            areaList.clear();
            areaList = getCityList(regionList, newValue);
            areaAdapter = new ProvinAdapter(this, areaList);
            wv_area.setViewAdapter(areaAdapter);
            wv_area.setCurrentItem(0);
            provincial_area = areaList.get(0).getRegion_name();
            areaId = areaList.get(0).getRegion_id();
        }
        tv_ads_provincial_city.setText(provincial_province + provincial_city + provincial_area);
    }

    /**
     * Checks run in this order, and only the first failure shows a toast: consignee not blank,
     * phone not blank, phone accepted by isPhone, provinId not 0, detail address not blank. The
     * zip code is not checked. Returns true only when every check passes.
     */
    private boolean isAllRight() {
        if (TextUtils.isEmpty(et_ads_consignee.getText().toString().trim())) {
            showShortToast("请输入收件人姓名");
        } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            showShortToast("请输入手机号");
        } else if (!isPhone(et_phone.getText().toString().trim())) {
            showShortToast("请输入手正确机号");
        } else if (provinId == 0) {
            showShortToast("请选择区域地址");
        } else if (TextUtils.isEmpty(et_detail_ads.getText().toString().trim())) {
            showShortToast("请填写详细地址");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Every click first hides the region picker, so tapping any text field or submit closes it.
     * Only the region label shows it again.
     */
    @OnClick({R.id.tv_ads_provincial_city, R.id.tv_comment, R.id.et_ads_consignee, R.id.et_phone, R.id.et_num, R.id.et_detail_ads})
    void onClick(View v) {
        ll_provin_city.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.tv_ads_provincial_city:
                // cityId 0 means the wheels have not been cascaded, for example in add mode before
                // any wheel moved. It selects the first province and cascades, so the city and
                // district fields take their lists' first entries before the picker opens.
                if (cityId == 0) {
                    provincial_province = provinList.get(0).getRegion_name();
                    provinId = provinList.get(0).getRegion_id();
                    updateCity(provinList.get(0).getRegion_id(), 1);
                }
                this.ll_provin_city.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_comment:
                if (isAllRight()) {
                    // country is fixed at "1", and email, tel, sign_building and best_time are
                    // sent empty. The province, city and district ids are sent as decimal strings,
                    // e.g. 12 becomes "12".
                    Map<String, String> map_add = new HashMap<String, String>();
                    map_add.put("consignee", et_ads_consignee.getText().toString());
                    map_add.put("country", "1");  //国家
                    map_add.put("province", provinId + "");
                    map_add.put("city", cityId + "");
                    map_add.put("district", areaId + "");
                    map_add.put("address", et_detail_ads.getText().toString());
                    map_add.put("zipcode", et_num.getText().toString());
                    map_add.put("mobile", et_phone.getText().toString());
                    map_add.put("email", "");
                    map_add.put("tel", "");
                    map_add.put("sign_building", "");
                    map_add.put("best_time", "");
                    // Body shape is {user_id, address:{...}}, plus address_id in edit mode only.
                    // It is sent as a string under the json parameter.
                    JSONObject body = new JSONObject();
                    try {
                        body.put("user_id", String.valueOf(getUserId_2()));
                        body.put("address", new JSONObject(map_add));
                        if (!isAdd) {
                            body.put("address_id", String.valueOf(addressId));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Leaves the switch, so nothing is posted if building the body throws.
                        break;
                    }
                    if (isAdd) {
                        RequestParams params = new RequestParams();
                        params.put("json", body.toString());
                        addAds(params);
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("json", body.toString());
                        upAds(params);
                    }
                }
                break;
        }
    }

    /**
     * url only chooses the success toast. A reply with status.succeed equal to 1 closes the
     * screen, and any other value shows status.error_desc. Any parsing exception, including a
     * missing status object, is only printed, so the screen stays open.
     */
    private RequestListener requestListener(final String url) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddd", json.toString());
                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        if (url.equals("https://shop.example/ecmobile/?url=/address/add")) {
                            showLongToast("添加成功");
                        } else if (url.equals("https://shop.example/ecmobile/?url=/address/update")) {
                            showLongToast("修改成功");
                        }
                        finish();
                    } else {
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

    private void addAds(RequestParams params) {
        post("https://shop.example/ecmobile/?url=/address/add", params, requestListener("https://shop.example/ecmobile/?url=/address/add"));
    }

    private void upAds(RequestParams params) {
        post("https://shop.example/ecmobile/?url=/address/update", params, requestListener("https://shop.example/ecmobile/?url=/address/update"));
    }

    /**
     * post 请求
     */
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates personal_data_menu. Its action_menu item opens the popup anchored to the title
        // view in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.personal_data_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            showPopupWindow(tv_top_title);
        }
        // Every item, including action_menu, also goes through the superclass handler, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }
}
