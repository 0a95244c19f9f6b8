/*
 * Shows a supplier's shop as one pager page per goods category. On start it posts supplier_id with
 * s_g "supplier" to the dianpu endpoint; the reply sets the title and builds a radio tab, a page
 * with a pull-to-refresh list, and a pageList entry for each category. Goods for a category are
 * requested with s_g "goods", its cat_id and page 1, and the reply fills that category's list. The
 * integer porstion is the shared index into pageList, views and the pager, and it is carried
 * through each request into its listener. The menu action posts the user and supplier to the
 * collect endpoint.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.BannerAdapter;
import com.zg.earthwa.Adapter.BusinessListAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.MapToString;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.vp_pager)
    ViewPager vp_pager;
    @Bind(R.id.tab_class_menu)
    RadioGroup tab_class_menu;
    private BannerAdapter bannerAdapter;
    private BusinessListAdapter businessListAdapter;
    /**
     * Pager pages, kept in the same order as pageList so that one index addresses both.
     */
    private ArrayList<View> views = new ArrayList<>();

    /**
     * One map per category with keys radio_type, cat_id, page, listView and plist. Readers cast
     * the values back to their stored types.
     */
    private ArrayList<Map<String, Object>> pageList = new ArrayList<>();
    private String supplier_id;

    /**
     * msg tells the listener how to treat the reply; porstion says which category a goods reply
     * belongs to.
     */
    private void getProductDetails(RequestParams params, String msg, int porstion) {
        post("https://www.shop.example/ecmobile/?url=/dianpu", params, requestListener(msg, porstion));
    }

    private void getSuplierCollect(RequestParams params) {
        // The endpoint URL itself doubles as the msg tag, and porstion is unused for this request.
        post("https://www.shop.example/ecmobile/?url=/user/collect/suppliers_creat", params, requestListener("https://www.shop.example/ecmobile/?url=/user/collect/suppliers_creat", 0));
    }

    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    private RequestListener requestListener(final String msg, final int porstion) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("ddddddd", json);
                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        // A successful reply whose msg matches none of the three tags is ignored.
                        if (msg.equals("supplier")) {
                            initType(jo);
                        } else if (msg.equals("goods")) {
                            initGoods(jo, porstion);
                        } else if (msg.equals("https://www.shop.example/ecmobile/?url=/user/collect/suppliers_creat")) {
                            showShortToast("收藏成功");
                        }
                    } else {
                        showLongToast(jostatus.getString("error_desc"));
                    }
                } catch (JSONException e) {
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

    @Override
    protected int bindLayout() {
        return R.layout.activity_business;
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
                finish();
            }
        });
        RequestParams params = new RequestParams();
        // Requires the intent to carry extras with supplier_id; it is kept for the collect
        // request.
        supplier_id = getIntent().getExtras().getString("supplier_id");
        params.put("supplier_id", supplier_id);
        params.put("s_g", "supplier");
        getProductDetails(params, "supplier", 0);
    }

    /**
     * Adds one tab, one page and one pageList entry per element of data.type. Only the first
     * category is checked and loaded right away; the rest load when their page is selected.
     */
    private void initType(JSONObject jo) throws JSONException {
        JSONObject jsonObject = jo.getJSONObject("data");
        tv_top_title.setText(jsonObject.getString("supplier_name"));
        JSONArray jarry = jsonObject.getJSONArray("type");
        for (int i = 0; i < jarry.length(); i++) {
            JSONObject jsonObject1 = jarry.getJSONObject(i);
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.business_type_radio, null);
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            radioButton.setLayoutParams(sp_params);
            radioButton.setText(jsonObject1.getString("type_neme"));
            tab_class_menu.addView(radioButton);
            if (i == 0) {
                radioButton.setChecked(true);
                onRefresh(jsonObject1.getString("cat_id"), 1, i);
            }
            // Each tab captures its own index, so a tap moves the pager to the matching page.
            radioButton.setOnClickListener(new RadioOnClick(i));
            View view = LayoutInflater.from(this).inflate(R.layout.business_pager, null);
            PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.lv_procuct);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            views.add(view);
            // The list stays hidden until initGoods receives goods for this category.
            listView.setVisibility(View.GONE);
            ArrayList<Map<String, String>> plist = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("radio_type", radioButton);
            map.put("cat_id", jsonObject1.getString("cat_id"));
            map.put("page", "1");
            map.put("listView", listView);
            map.put("plist", plist);
            pageList.add(map);
        }
        bannerAdapter = new BannerAdapter(views);
        // The adapter and page listener are attached only after all pages exist.
        vp_pager.setAdapter(bannerAdapter);
        vp_pager.setOnPageChangeListener(new OnPagerChangerListener());
    }

    private void initGoods(JSONObject jo, int porstion) throws JSONException {
        JSONArray jsonArray = jo.getJSONArray("data");
        // Goods are appended to the category's existing plist. A new adapter is then created over
        // that list on each reply.
        final ArrayList<Map<String, String>> plist = (ArrayList<Map<String, String>>) pageList.get(porstion).get("plist");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            map.put("goods_name", jsonObject.getString("goods_name"));
            map.put("goods_format", jsonObject.getString("goods_format"));
            map.put("star", jsonObject.getString("star"));
            map.put("market_price", jsonObject.getString("market_price"));
            map.put("shop_price", jsonObject.getString("shop_price"));
            map.put("goods_thumb", jsonObject.getString("goods_thumb"));
            map.put("goods_id", jsonObject.getString("goods_id"));
            map.put("brand_name", jsonObject.getString("brand_name"));
            map.put("sale_num",jsonObject.getString("sale_num"));
            plist.add(map);
        }
        PullToRefreshListView listView = (PullToRefreshListView) pageList.get(porstion).get("listView");
        listView.setVisibility(View.VISIBLE);
        businessListAdapter = new BusinessListAdapter(this, plist);
        listView.setAdapter(businessListAdapter);
        businessListAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The pull-to-refresh list counts one header row before the data rows. So tapping
                // the first product gives position 1, which maps to plist index 0.
                bundle.putString("good_id", plist.get(position - 1).get("goods_id"));
                startActivity(ProductDetailsActivity.class, bundle);
            }
        });
    }

    /**
     * Builds the goods request for one category: the page number goes inside a map serialized by
     * MapToString into the pagination parameter.
     */
    private void onRefresh(String carId, int page, int porstion) {
        RequestParams params = new RequestParams();
        params.put("cat_id", carId);
        params.put("s_g", "goods");
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        params.put("pagination", MapToString.mapToString(map));
        getProductDetails(params, "goods", porstion);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.business_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Posts the current user and this supplier to add the shop to the user's collection.
        if (item.getItemId() == R.id.action_address_sure) {
            RequestParams params = new RequestParams();
            params.put("user_id", getUserId_2());
            params.put("supplier_id", supplier_id);
            getSuplierCollect(params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tab click handler that moves the pager to its stored index. The resulting page selection
     * then checks the radio button and loads goods if needed.
     */
    private class RadioOnClick implements View.OnClickListener {
        private int porstion;

        public RadioOnClick(int porstion) {
            this.porstion = porstion;
        }

        @Override
        public void onClick(View v) {
            vp_pager.setCurrentItem(porstion);
        }
    }

    private class OnPagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) pageList.get(position).get("radio_type")).setChecked(true);
            ArrayList<Map<String, String>> plist = (ArrayList<Map<String, String>>) pageList.get(position).get("plist");
            // Load the first page of a category the first time it is shown
            if (plist.size() == 0) {
                onRefresh(pageList.get(position).get("cat_id").toString(), 1, position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
