/*
 * Shows a paged list of products, filtered by keywords or by a category taken from the launching
 * intent, with four tabs that change the sort order. Every load goes through getSearchList, which
 * posts a JSON string built from the shared filter map and pageMap. Pull-down reloads page 1,
 * pull-up asks for page_num plus one, and a tab click rebuilds the filter and restarts at page 1.
 * requestSuccess parses the reply, clears productLists on page 1, appends the rows and rebuilds
 * the adapter over the whole list. page_num is the shared cursor, and the failure paths step it
 * back so the next pull-up asks for the same page again.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.ProductListAdapter;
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
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity {

    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tab_rb_1)
    RadioButton tab_rb_1;
    @Bind(R.id.tab_rb_2)
    RadioButton tab_rb_2;
    @Bind(R.id.tab_rb_3)
    RadioButton tab_rb_3;
    @Bind(R.id.tab_rb_4)
    RadioButton tab_rb_4;
    @Bind(R.id.lv_procuct)
    PullToRefreshListView lv_procuct;

    //综合1，销量2，价格3，好评4
    private int search_type=1;
    //升序1，降序2
    private int search_desc=1;
    /**
     * Set only when the intent type is keywords. onClick puts it back into the filter only when it
     * is non-empty, so the empty string means no keyword filter.
     */
    private String keywords="";
    /**
     * Set only when the intent type is class; an empty value keeps onClick from adding a category
     * filter.
     */
    private String category_id="";
    /**
     * Last page requested, starting at 1. Pull-up increments it before sending, while pull-down
     * and tab clicks reset it to 1. requestSuccess reads it to decide whether to clear the list
     * and where to scroll.
     */
    private int page_num=1;
    /**
     * Sent under the filter key. Pull-down and pull-up reuse it unchanged, so the keywords,
     * category_id and sort_by placed here by init or onClick stay in force while paging.
     */
    Map<String,String> map=new HashMap<>();
    /**
     * Holds only the page key; each request writes page_num into it just before it is serialised.
     */
    Map<String,String> pageMap=new HashMap<>();
    /**
     * Rows from every page received so far, each a map of string fields keyed as in
     * requestSuccess. List item positions index into it.
     */
    private ArrayList<Map<String, String>> productLists = new ArrayList<>();
    ProductListAdapter mainListAdapter;

    @Override
    protected int bindLayout() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Must run before any bound field below is used, because it fills them and attaches the
        // tab click listeners.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        // The title is blanked before the toolbar becomes the action bar, so only tv_top_title
        // shows text.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        tv_top_title.setText("商品列表");
        init();
    }

    private void init(){
        // BOTH allows pull-down and pull-up. requestSuccess narrows this to pull-down only when
        // the server reports no more pages.
        lv_procuct.setMode(PullToRefreshBase.Mode.BOTH);
        // Hidden until the first successful response installs an adapter. If the type extra is
        // neither keywords nor class, init sends no request and the list stays hidden until a tab
        // is tapped.
        lv_procuct.setVisibility(View.GONE);
        // getLoadingLayoutProxy(false, true) addresses only the end loading layout, so these three
        // labels change the pull-up footer and leave the header as it is.
        lv_procuct.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        lv_procuct.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));// 刷新时
        lv_procuct.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load)); //下来达到一定距离时，显示的提示

        // The type extra picks the filter: a keyword search or a category browse. Each path sends
        // page 1 with a filter holding that single key.
        if ("keywords".equals(getIntent().getExtras().getString("type"))){
            RequestParams params=new RequestParams();
            keywords=getIntent().getExtras().getString("keywords");
            map.put("keywords", keywords);
            pageMap.put("page",""+page_num);
            params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
            getSearchList(params);
        }else if ("class".equals(getIntent().getExtras().getString("type"))){
            RequestParams params=new RequestParams();
            category_id=getIntent().getExtras().getString("category_id");
            map.put("category_id",category_id);
            pageMap.put("page",""+page_num);
            params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
            getSearchList(params);
        }

        lv_procuct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // position counts the refresh header row the list places above the items, so
                // position 1 is productLists index 0. The goods_id goes to the details screen
                // under the key good_id, which ProductMsgFragment reads back.
                bundle.putString("good_id",productLists.get(position-1).get("goods_id"));
                startActivity(ProductDetailsActivity.class,bundle);
            }
        });

        lv_procuct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RequestParams params=new RequestParams();
                // Rows from earlier pages disappear once the page 1 response rebuilds the adapter.
                page_num=1;
                pageMap.put("page",""+page_num);
                params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                getSearchList(params);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RequestParams params=new RequestParams();
                // Incremented before the request is sent. requestSuccess and requestError step it
                // back on failure so a retry asks for the same page.
                page_num+=1;
                pageMap.put("page",""+page_num);
                params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                getSearchList(params);
            }
        });
    }

    /**
     * The single entry point for loading. The reply always lands in a listener from
     * requestListener(), whether init, a refresh or a tab started the request.
     */
    private void getSearchList(RequestParams params){
        String url = "https://www.mall.example/ecmobile/?url=/search";
        post(url, params, requestListener());
    }

    /**
     * Hands the request to RequestManager with this activity as the second argument; the outcome
     * comes back through the given listener.
     */
    protected void post(String url,com.zg.earthwa.volley.RequestParams params,RequestListener requestListener){
        RequestManager.post(url,this,params,requestListener);
    }

    /**
     * A fresh listener is built per request, but all of them share the activity fields. The
     * page_num read in the callback is therefore the value it holds when the reply arrives, not
     * the page that was asked for.
     */
    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddddddd",json);
                // Stops the refresh spinner before parsing, so it stops even when parsing throws.
                lv_procuct.onRefreshComplete();
                try {
                    JSONObject jo=new JSONObject(json);
                    JSONArray jsonArray=jo.getJSONArray("data");
                    // jo now points at the paginated block, and total and more are read from it.
                    jo=jo.getJSONObject("paginated");
                    // A zero total only shows the toast. Parsing continues, and on page 1 an empty
                    // data array clears the list and shows an empty adapter.
                    if(jo.getInt("total")==0){
                        showLongToast("抱歉，没有符合条件的商品");
                    }
                    // A more of 0 switches to pull-from-start only, which turns off pull-up on the
                    // last page; any other value turns both directions back on.
                    if (jo.getInt("more")==0){
                        lv_procuct.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        lv_procuct.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (page_num==1){
                        productLists.clear();
                    }
                    // Each item must carry all nine string fields and an img object with a small
                    // field. The first missing key throws to the catch below.
                    for(int i=0;i<jsonArray.length();i++){
                        jo=jsonArray.getJSONObject(i);
                        Map<String,String> map=new HashMap<>();
                        map.put("goods_id",jo.getString("goods_id"));
                        map.put("name",jo.getString("name"));
                        map.put("star",jo.getString("star"));
                        map.put("brand_name",jo.getString("brand_name"));
                        map.put("format",jo.getString("format"));
                        map.put("salenum",jo.getString("salenum"));
                        map.put("market_price",jo.getString("market_price"));
                        map.put("shop_price",jo.getString("shop_price"));
                        map.put("promote_price",jo.getString("promote_price"));
                        // jo is reused for the nested img object so that its small field can be
                        // read.
                        jo=jo.getJSONObject("img");
                        map.put("small",jo.getString("small"));
                        productLists.add(map);
                    }
                    // productLists holds every page loaded so far, so the adapter is rebuilt over
                    // the whole accumulated list each time. A page 1 response replaces it.
                    mainListAdapter=new ProductListAdapter(ProductListActivity.this,productLists);
                    lv_procuct.setVisibility(View.VISIBLE);
                    lv_procuct.setAdapter(mainListAdapter);
                    mainListAdapter.notifyDataSetChanged();
                    if (page_num>1){
                        // The index is 10*(page_num-1)-1, so page_num 3 gives 19, the last row of
                        // page 2 when each page holds ten rows. This keeps the view near where the
                        // user pulled up, since the new adapter would otherwise leave the list at
                        // the top.
                        lv_procuct.getRefreshableView().setSelection((10*(page_num-1))-1);
                    }
                }catch (Exception ex){
                    // Any missing key abandons the rest of the response. Items already added in
                    // this pass stay in productLists, but the adapter is not rebuilt to show them.
                    // The next pull-up asks for this page again.
                    ex.printStackTrace();
                    if (page_num > 1) page_num--;
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // The spinner stops, and the next pull-up asks for the failed page again.
                lv_procuct.onRefreshComplete();
                if (page_num > 1) page_num--;
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    /**
     * Tabs 1 to 3 each sort ascending when tapped after another tab; repeat taps on the same tab
     * toggle between ascending and descending, and the arrow icon follows. Tab 4 always sends
     * goodrate_desc. For example, from the start values search_type 1 and search_desc 1, the first
     * tap on tab 1 takes the second branch and sends star_desc.
     */
    @OnClick({R.id.tab_rb_1,R.id.tab_rb_2,R.id.tab_rb_3,R.id.tab_rb_4})
    void onClick(View v){
        // Resets the arrows on tabs 1 to 3 to the neutral icon, and the branch below then sets the
        // arrow of the tapped tab. Tab 4 has no arrow to reset.
        backIcon();
        RequestParams params=new RequestParams();
        // A fresh filter drops the previous sort_by, while keywords and category_id from the
        // launching intent are carried over. page_num is reset because a new sort starts from
        // page 1; the rows shown stay until its response replaces them.
        map=new HashMap<>();
        if (!"".equals(keywords)){
            map.put("keywords", keywords);
        }
        if (!TextUtils.isEmpty(category_id)){
            map.put("category_id",category_id);
        }
        page_num=1;
        switch (v.getId()){
            case R.id.tab_rb_1:
                // search_type!=1 covers arriving from any other tab, including tab 4. The two
                // branches after it toggle on search_desc.
                if (search_type!=1){
                    tab_rb_1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sheng), null);
                    search_desc=1;
                    search_type=1;
                    map.put("sort_by", "star_asc");
                    pageMap.put("page",""+page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }else if (search_type==1&&search_desc==1){
                    tab_rb_1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.jiang), null);
                    search_desc=2;
                    search_type=1;
                    map.put("sort_by", "star_desc");
                    pageMap.put("page",""+page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }else if (search_type==1&&search_desc==2){
                    tab_rb_1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sheng), null);
                    search_desc=1;
                    search_type=1;
                    map.put("sort_by", "star_asc");
                    pageMap.put("page", "" + page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }
                break;
            case R.id.tab_rb_2:
                if (search_type!=2){
                    tab_rb_2.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.sheng),null);
                    search_desc=1;
                    search_type=2;
                    map.put("sort_by","salenum_asc");
                    pageMap.put("page",""+page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }else if (search_type==2&&search_desc==1){
                    tab_rb_2.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.jiang),null);
                    search_desc=2;
                    search_type=2;
                    map.put("sort_by","salenum_desc");
                    pageMap.put("page", "" + page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }else if (search_type==2&&search_desc==2){
                    tab_rb_2.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.sheng),null);
                    search_desc=1;
                    search_type=2;
                    map.put("sort_by","salenum_asc");
                    pageMap.put("page", "" + page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }
                break;
            case R.id.tab_rb_3:
                if (search_type!=3){
                    tab_rb_3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sheng), null);
                    search_desc=1;
                    search_type=3;
                    map.put("sort_by", "price_asc");
                    pageMap.put("page", "" + page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }else if (search_type==3&&search_desc==1){
                    tab_rb_3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.jiang), null);
                    search_desc=2;
                    search_type=3;
                    map.put("sort_by", "price_desc");
                    pageMap.put("page", "" + page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }else if (search_type==3&&search_desc==2){
                    tab_rb_3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sheng), null);
                    search_desc=1;
                    search_type=3;
                    map.put("sort_by", "price_asc");
                    pageMap.put("page", "" + page_num);
                    params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                    getSearchList(params);
                }
                break;
            case R.id.tab_rb_4:
                // search_desc is left as it is here. It returns to 1 the next time tab 1, 2 or 3
                // is tapped, because search_type then differs.
                search_type=4;
                map.put("sort_by", "goodrate_desc");
                pageMap.put("page",""+page_num);
                params.put("json", "{\"filter\":" + MapToString.mapToString(map) + ",\"pagination\":" + MapToString.mapToString(pageMap) + "}");
                getSearchList(params);
                break;
        }
    }

    private void backIcon(){
        tab_rb_1.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.shengjiang),null);
        tab_rb_2.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.shengjiang),null);
        tab_rb_3.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.shengjiang),null);
    }


}
