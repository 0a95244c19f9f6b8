/*
 * Shows the user's saved goods and saved suppliers as two pull-up-paged lists in a ViewPager, and
 * lets the user select and delete entries. Each list is backed by a list of string maps filled
 * from JSON pages fetched by POST. Every request goes through post with a listener that sends the
 * reply to a parser by comparing the request URL. A shared isEdit flag and each row's "isCheck"
 * value ("0" or "1") drive edit mode: the menu toggles it, the checkbox marks every row of the
 * current page, and delete sends the checked ids. Checked rows are dropped locally only after the
 * server answers with succeed == 1.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.BannerAdapter;
import com.zg.earthwa.Adapter.CollectionAdapter;
import com.zg.earthwa.Adapter.CollectionSuppliersAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity {
    /**
     * These view fields are null until ButterKnife.bind runs in bindUIValue, and the view binder
     * sets them back to null on unbind.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_product)
    TextView tv_top_product;
    @Bind(R.id.tv_top_business)
    TextView tv_top_business;
    @Bind(R.id.ll_operation)
    LinearLayout ll_operation;
    @Bind(R.id.cb_all)
    CheckBox cb_all;
    @Bind(R.id.vp_pager)
    ViewPager vp_pager;

    /**
     * One flag covers both pages. Each adapter receives its value at construction, so every change
     * of the flag is followed by building a new adapter.
     */
    private boolean isEdit=false;
    PullToRefreshListView lv_collection;
    PullToRefreshListView lv_collectionSuppliers;
    /**
     * The last goods page requested, starting at 1. A pull-up increments it before the request,
     * and a failed list request decrements it again. s_page does the same for suppliers.
     */
    private int p_page=1;
    private int s_page=1;
    /**
     * Index 0 holds the goods page and index 1 the suppliers page. Code throughout picks the list,
     * adapter and id field by testing vp_pager.getCurrentItem() == 0.
     */
    private ArrayList<View> views=new ArrayList<View>();
    private BannerAdapter bannerAdapter;
    private CollectionAdapter collectionAdapter;
    private CollectionSuppliersAdapter collectionSuppliersAdapter;
    /**
     * Rows pile up across pages and are never cleared on reload. Each map holds the server's
     * fields as strings plus "isCheck", which the parsers start at "0".
     */
    private ArrayList<Map<String,String>> collectionList=new ArrayList<Map<String,String>>();
    private ArrayList<Map<String,String>> collectionSuppliersList=new ArrayList<Map<String,String>>();

    @Override
    protected int bindLayout() {
        return R.layout.activity_collection;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Must run before the toolbar is touched and before initData, which needs vp_pager and the
        // other bound views.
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
        initData();
    }

    //获取收藏商品列表
    private void getCollectList(RequestParams params) {
        String url = "https://www.mallhost.example/ecmobile/?url=/user/collect/list";
        post(url, params, requestListener(url));
    }

    //删除收藏商品
    private void delCollectList(RequestParams params) {
        String url = "https://www.mallhost.example/ecmobile/?url=/user/collect/delete";
        post(url, params, requestListener(url));
    }

    //获取收藏商家
    private void getSuppliers( RequestParams params) {
        String url ="https://www.mallhost.example/ecmobile/?url=/user/collect/suppliers_list";
        post(url, params, requestListener(url));
    }

    //删除收藏商家
    private void delCollectListSuppliers(RequestParams params) {
        String url = "https://www.mallhost.example/ecmobile/?url=/user/collect/suppliers_del";
        post(url, params, requestListener(url));
    }

    //发送POST请求
    protected void post(String url, RequestParams params, RequestListener requestListener) {
        RequestManager.post(url, this, params, requestListener);
    }

    //请求监听
    private RequestListener requestListener(final String url) {
        return new RequestListener() {


            @Override
            public void requestSuccess(String result) {
                Log.d("dddddd",result.toString());
                if(url.equals("https://www.mallhost.example/ecmobile/?url=/user/collect/list")){
                    initCollection(result);
                }
                else if(url.equals("https://www.mallhost.example/ecmobile/?url=/user/collect/delete")){
                    initDel(result);
                }
                else if(url.equals("https://www.mallhost.example/ecmobile/?url=/user/collect/suppliers_list")){
                    initSuppliersData(result);
                }
                else if(url.equals("https://www.mallhost.example/ecmobile/?url=/user/collect/suppliers_del")){
                    initDelSuppliers(result);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                showShortToast("网络连接失败");
                error.printStackTrace();
                //加载失败时收起上拉，页码退回，下次上拉重新加载这一页
                if(url.equals("https://www.mallhost.example/ecmobile/?url=/user/collect/list")){
                    lv_collection.onRefreshComplete();
                    if (p_page > 1) p_page--;
                }
                else if(url.equals("https://www.mallhost.example/ecmobile/?url=/user/collect/suppliers_list")){
                    lv_collectionSuppliers.onRefreshComplete();
                    if (s_page > 1) s_page--;
                }
            }

        };
    }
    //页面初始化
    private void initData() {
        // Both pages inflate the same layout and look up the same id, but each inflation yields
        // separate views. Each list stays hidden until its first successful load makes it visible.
        View view1 = LayoutInflater.from(this).inflate(R.layout.business_pager, null);
        lv_collection=(PullToRefreshListView) view1.findViewById(R.id.lv_procuct) ;
        // PULL_FROM_END enables only pull-up loading, which is why the pull-down callback is
        // empty.
        lv_collection.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_collection.setVisibility(View.GONE);
        views.add(view1);
        lv_collection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request so the success parser sees the new
                // number. requestError moves it back if the request fails.
                p_page=p_page + 1;
                onLoadProduct(p_page);
            }
        });
        View view2 = LayoutInflater.from(this).inflate(R.layout.business_pager, null);
        lv_collectionSuppliers=(PullToRefreshListView) view2.findViewById(R.id.lv_procuct) ;
        lv_collectionSuppliers.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_collectionSuppliers.setVisibility(View.GONE);
        views.add(view2);
        lv_collectionSuppliers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                s_page=s_page + 1;
                onLoadSuppliers(s_page);
            }
        });
        // The adapter pages over the two inflated views, so the order in which they were added
        // sets the page indexes.
        bannerAdapter=new BannerAdapter(views);
        vp_pager.setAdapter(bannerAdapter);
        //获取收藏商品信息
       onLoadProduct(p_page);
        vp_pager.setOnPageChangeListener(new OnPagerChangerListener());
        lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The clicked position is shifted down by one before indexing collectionList.
                // Position 1 therefore opens the first saved item, and its goods_id is passed on
                // under the key "good_id".
                bundle.putString("good_id", collectionList.get(position-1).get("goods_id"));
                startActivity(ProductDetailsActivity.class, bundle);
            }
        });
    }
    //加载商品
    private void onLoadProduct(int page) {
        RequestParams params = new RequestParams();
        params.put("user_id", getUserId_2());
        // The page number is sent as a decimal string, e.g. "2".
        params.put("page", page+"");
        getCollectList(params);
    }
    //加载商家
    private void onLoadSuppliers(int page) {
        RequestParams params = new RequestParams();
        params.put("user_id", getUserId_2());
        params.put("page", page+"");
        getSuppliers(params);
    }

    //商家收藏数据
    private void initSuppliersData(String result) {
        try {
            // Refreshing ends before parsing starts, so the pull-up footer resets even when the
            // JSON later fails to parse.
            lv_collectionSuppliers.onRefreshComplete();
            JSONObject jo = new JSONObject(result);
            JSONObject jostatus = jo.getJSONObject("status");
            // "paginated" is optional. When it is present and s_page has reached "total", pull-up
            // is turned off. For example, total 3 with s_page 3 disables it, and this happens even
            // if succeed is not 1.
            JSONObject joPage = jo.optJSONObject("paginated");
            if (joPage != null && s_page >= joPage.getInt("total")) {
                lv_collectionSuppliers.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            if (jostatus.getInt("succeed") == 1)
            {
                JSONArray jsonArray = jo.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // jo is reused for each array element. The top-level object is not needed
                    // again after "status", "paginated" and "data" have been read.
                    jo = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("supplier_name", jo.getString("supplier_name"));
                    map.put("logo", jo.getString("logo"));
                    map.put("supplier_id", jo.getString("supplier_id"));
                    map.put("count", jo.getString("count"));
                    map.put("isCheck","0");
                    collectionSuppliersList.add(map);
                }
                // A new adapter is built over the whole accumulated list. Setting it resets the
                // scroll position, so the selection below restores it.
                collectionSuppliersAdapter = new CollectionSuppliersAdapter(this,
                        collectionSuppliersList,isEdit);
                lv_collectionSuppliers.setVisibility(View.VISIBLE);
                lv_collectionSuppliers.setAdapter(collectionSuppliersAdapter);
                collectionSuppliersAdapter.notifyDataSetChanged();

                // Uses ten rows per page. After page 3 arrives, the selection is (3 - 1) * 10 - 1
                // = 19, the last row of page 2, so the newly added rows start just below it.
                if (s_page > 1) {
                    lv_collectionSuppliers.getRefreshableView().setSelection(
                            (s_page - 1) * 10 - 1);
                }

            }
            else {
                showShortToast(jostatus.getString("error_desc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //商品收藏数据
    private void initCollection(String result) {
        try {
            lv_collection.onRefreshComplete();
            JSONObject jo = new JSONObject(result);
            JSONObject jostatus = jo.getJSONObject("status");
            JSONObject joPage = jo.optJSONObject("paginated");
            if (joPage != null && p_page >= joPage.getInt("total")) {
                lv_collection.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            if (jostatus.getInt("succeed") == 1)
            {
                JSONArray jsonArray = jo.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    jo = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("goods_id", jo.getString("goods_id"));
                    map.put("name", jo.getString("name"));
                    map.put("star", jo.getString("star"));
                    map.put("brand_name", jo.getString("brand_name"));
                    map.put("format", jo.getString("format"));
                    map.put("salenum", jo.getString("salenum"));
                    map.put("market_price", jo.getString("market_price"));
                    map.put("shop_price", jo.getString("shop_price"));
                    map.put("promote_price", jo.getString("promote_price"));
                    map.put("rec_id", jo.getString("rec_id"));
                    JSONObject imgjo = jo.getJSONObject("img");
                    map.put("small", imgjo.getString("small"));
                    map.put("isCheck", "0");
                    collectionList.add(map);
                }
                // Unlike the supplier adapter, the goods adapter also gets cb_all.
                collectionAdapter = new CollectionAdapter(this, collectionList,isEdit,cb_all);
                lv_collection.setAdapter(collectionAdapter);
                lv_collection.setVisibility(View.VISIBLE);
                collectionAdapter.notifyDataSetChanged();
                if (p_page > 1) {
                    lv_collection.getRefreshableView().setSelection(
                            (p_page - 1) * 10 - 1);
                }

            }
            else {
                showShortToast(jostatus.getString("error_desc"));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    //数据删除后刷新页面
    private void initDel(String result) {
        // On success, the local rows removed are the ones still flagged "1". These are the same
        // flags getIds read when building the request, as long as they were not changed in
        // between.
        try{
            JSONObject jo = new JSONObject(result);
            JSONObject jostatus = jo.getJSONObject("status");
            if(jostatus.getInt("succeed")==1){
                removeChecked();
                // Leaves edit mode and rebuilds the adapter with isEdit false, hiding the
                // operation bar.
                isEdit=false;
                ll_operation.setVisibility(View.GONE);
                collectionAdapter=new CollectionAdapter(this, collectionList,isEdit,cb_all);
                lv_collection.setAdapter(collectionAdapter);
                collectionAdapter.notifyDataSetChanged();
            }
            else {
                showShortToast(jostatus.getString("error_desc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //商家删除后刷新页面
    private void initDelSuppliers(String result) {
        // Mirrors initDel for the suppliers page: on success it removes the flagged supplier rows,
        // leaves edit mode and rebuilds the supplier adapter.
        try{
            JSONObject jo = new JSONObject(result);
            JSONObject jostatus = jo.getJSONObject("status");
            if(jostatus.getInt("succeed")==1){
                removeSuppliersChecked();
                isEdit=false;
                ll_operation.setVisibility(View.GONE);
                collectionSuppliersAdapter=new CollectionSuppliersAdapter(this,collectionSuppliersList,isEdit);
                lv_collectionSuppliers.setAdapter(collectionSuppliersAdapter);
                collectionSuppliersAdapter.notifyDataSetChanged();
            }
            else {
                showShortToast(jostatus.getString("error_desc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view binder routes clicks on all five ids here through debounced listeners.
     */
    @OnClick({R.id.cb_all,R.id.tv_dimiss,R.id.tv_del,R.id.tv_top_product,R.id.tv_top_business})
    void click(View view){
        switch (view.getId()){
            // Copies the checkbox's new state to every row of the visible page, then refreshes
            // only that page's adapter.
            case R.id.cb_all:
                for(Map<String,String>map:vp_pager.getCurrentItem()==0?collectionList:collectionSuppliersList){
                    map.put("isCheck",cb_all.isChecked()?"1":"0");
                }
                (vp_pager.getCurrentItem()==0?collectionAdapter:collectionSuppliersAdapter).notifyDataSetChanged();
                break;
            // Leaves edit mode without clearing the "isCheck" flags. They are reset when edit mode
            // is next entered from the menu.
            case R.id.tv_dimiss:
                isEdit=false;
                if(vp_pager.getCurrentItem()==0){
                    collectionAdapter=new CollectionAdapter(this, collectionList,isEdit,cb_all);
                    lv_collection.setAdapter(collectionAdapter);
                    collectionAdapter.notifyDataSetChanged();
                }
                else {
                    collectionSuppliersAdapter=new CollectionSuppliersAdapter(this,collectionSuppliersList,isEdit);
                    lv_collectionSuppliers.setAdapter(collectionSuppliersAdapter);
                    collectionSuppliersAdapter.notifyDataSetChanged();
                }

                ll_operation.setVisibility(View.GONE);

                break;
            case R.id.tv_del:

                // Nothing is sent when no row is checked, because the id string is then "".
                // Otherwise the ids are comma-joined with a trailing comma, e.g. "12,15,".
                if(vp_pager.getCurrentItem()==0){
                    String str=getIds();
                    if(!"".equals(str)){
                        RequestParams params = new RequestParams();
                        params.put("user_id", getUserId_2());
                        params.put("rec_id", str);
                        delCollectList(params);
                    }
                }
              else {
                    String str=getSuppliersIds();

                    if(!"".equals(str)){
                        RequestParams params = new RequestParams();
                        params.put("user_id", getUserId_2());
                        params.put("supplier_id", str);
                        delCollectListSuppliers(params);
                    }
                }

                break;
            // Restyles the two tabs and moves the pager. When this changes the page,
            // onPageSelected also runs and applies the same styling.
            case R.id.tv_top_product:
                tv_top_business.setBackgroundResource(R.drawable.half_left_line2);
                tv_top_product.setBackgroundResource(R.drawable.half_right_line2);
                tv_top_product.setTextColor(getResources().getColor(R.color.a_color));
                tv_top_business.setTextColor(getResources().getColor(R.color.h_color));
                vp_pager.setCurrentItem(0);
                break;
            case R.id.tv_top_business:
                tv_top_product.setBackgroundResource(R.drawable.half_right_line);
                tv_top_business.setBackgroundResource(R.drawable.half_left_line);
                tv_top_product.setTextColor(getResources().getColor(R.color.h_color));
                tv_top_business.setTextColor(getResources().getColor(R.color.a_color));
                vp_pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Keeps the tab styling in step with swipes. It also closes edit mode whenever a page is
     * selected.
     */
    private class OnPagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Hides the operation bar on any page change. The visible adapters are not rebuilt
            // here.
            isEdit = false;
            ll_operation.setVisibility(View.GONE);
            if (position == 0) {
                tv_top_business.setBackgroundResource(R.drawable.half_left_line2);
                tv_top_product.setBackgroundResource(R.drawable.half_right_line2);
                tv_top_product.setTextColor(getResources().getColor(R.color.a_color));
                tv_top_business.setTextColor(getResources().getColor(R.color.h_color));
            } else if (position == 1) {
                tv_top_product.setBackgroundResource(R.drawable.half_right_line);
                tv_top_business.setBackgroundResource(R.drawable.half_left_line);
                tv_top_product.setTextColor(getResources().getColor(R.color.h_color));
                tv_top_business.setTextColor(getResources().getColor(R.color.a_color));
                // Suppliers are fetched only while their list is empty, always as page 1, so
                // s_page stays 1. If a fetch returns no rows, the next visit requests page 1
                // again.
                if (collectionSuppliersList.size() == 0) {
                    onLoadSuppliers(1);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
    /**
     * 得到选中的收藏商品数IDs
     */
    private String getIds() {
        // Joins rec_id for every row flagged "1", adding a comma after each one. It returns ""
        // when nothing is flagged.
        String ids = "";

        for (int i = 0; i < collectionList.size(); i++) {

            if (collectionList.get(i).get("isCheck").equals("1")) {
                ids += collectionList.get(i).get("rec_id") + ",";
            }

        }


        return ids;

    }
    /**
     * 得到选中的收藏商家数IDs
     */
    private String getSuppliersIds() {
        // Same as getIds, but reads supplier_id from the supplier rows.
        String ids = "";

        for (int i = 0; i < collectionSuppliersList.size(); i++) {

            if (collectionSuppliersList.get(i).get("isCheck").equals("1")) {
                ids += collectionSuppliersList.get(i).get("supplier_id") + ",";
            }

        }


        return ids;

    }
    //删除选中商品数据
    private void removeChecked() {
        // Walks from the end so that remove(i) shifts only entries already visited and no flagged
        // row is skipped.
        for(int i=collectionList.size() -1;i>=0;i--) {
            if(collectionList.get(i).get("isCheck").equals("1")) {
                collectionList.remove(i);
            }

        }

    }
    //删除选中商家数据
    private void removeSuppliersChecked() {
        for(int i=collectionSuppliersList.size() -1;i>=0;i--) {
            if(collectionSuppliersList.get(i).get("isCheck").equals("1")) {
                collectionSuppliersList.remove(i);
            }

        }

    }

    /**
     * Supplies the menu whose items action_operation and action_menu are handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.collection_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_operation:
                // Toggles edit mode. Entering it resets every flag on both lists to "0", so each
                // editing session starts with nothing selected.
                if(isEdit){
                    isEdit=false;
                    ll_operation.setVisibility(View.GONE);
                }
                else {
                    isEdit=true;
                    ll_operation.setVisibility(View.VISIBLE);
                    for(Map<String,String>map:collectionList){
                        map.put("isCheck","0");
                    }
                    for(Map<String,String>map:collectionSuppliersList){
                        map.put("isCheck","0");
                    }
                }

                // Only the visible page's adapter is rebuilt with the new flag. The other page
                // keeps the flag it was built with.
                if(vp_pager.getCurrentItem()==0){
                    collectionAdapter=new CollectionAdapter(this, collectionList,isEdit,cb_all);
                    lv_collection.setAdapter(collectionAdapter);
                    collectionAdapter.notifyDataSetChanged();

                }
                else{
                    collectionSuppliersAdapter=new CollectionSuppliersAdapter(this,collectionSuppliersList,isEdit);
                    lv_collectionSuppliers.setAdapter(collectionSuppliersAdapter);
                    collectionSuppliersAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.action_menu:
                // The popup is anchored to the toolbar.
                showPopupWindow(toolbar);
                break;

        }



        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }
}
