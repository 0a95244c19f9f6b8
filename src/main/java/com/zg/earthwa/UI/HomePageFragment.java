/*
 * Builds the shop home screen: a swipeable banner with dot indicators, eight category shortcuts,
 * four featured product slots and a pull-to-refresh list of products. onCreate sends three POST
 * requests, tagged "new", "hot" and "banner". Each request gets its own listener from
 * requestListener, which uses the tag to pick the renderer and caches the raw JSON in bannerStr,
 * newStr or hotStr. bindUIValue inflates the banner and category views, adds them as list headers,
 * then calls initData to replay any cached JSON into the fresh views. A pull-down resends the same
 * three requests, and each success ends the refresh animation.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.BannerAdapter;
import com.zg.earthwa.Adapter.ProductListAdapter;
import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.MapToString;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment {

    /**
     * Stays GONE until getHotProduct first renders a list; every successful response also calls
     * onRefreshComplete on it.
     */
    PullToRefreshListView lv_main;
    private BannerAdapter bannerAdapter;
    ViewPager banner_viewpager;
    RadioGroup rg_banner_icon;
    FrameLayout banner_main_view;
    LinearLayout category_page_view;
    private ProductListAdapter mainListAdapter;
    private LinearLayout ll_class_liangyou;
    private LinearLayout ll_class_ruz;
    private LinearLayout ll_class_tangguo;
    private LinearLayout ll_class_lingshi;
    private LinearLayout ll_class_chongtiao;
    private LinearLayout ll_class_guozi;
    private LinearLayout ll_class_shengxian;
    private LinearLayout ll_class_jinkou;


    /**
     * 新品推荐设置
     */
    private RelativeLayout ll_product_1;
    private TextView tv_product_name_1;
    private ImageView iv_product_img_1;
    private TextView tv_content_1;

    private RelativeLayout ll_product_2;
    private TextView tv_product_name_2;
    private ImageView iv_product_img_2;
    private TextView tv_content_2;

    private RelativeLayout ll_product_3;
    private TextView tv_product_name_3;
    private ImageView iv_product_img_3;
    private TextView tv_content_3;

    private RelativeLayout ll_product_4;
    private TextView tv_product_name_4;
    private ImageView iv_product_img_4;
    private TextView tv_content_4;

    /**
     * Filled in step with bannerList by initBanner, so index i in both lists belongs to banner
     * image i; onPageSelected relies on this to find the indicator for a page.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private ArrayList<View> bannerList = new ArrayList<>();
    /**
     * One map per product in the lower list, in list order; the item click handler turns a list
     * position back into an index here.
     */
    private ArrayList<Map<String, String>> productLists = new ArrayList<>();

    /**
     * Raw JSON of the last successful response for each tag, empty until that response arrives;
     * initData replays non-empty ones so a rebuilt view is filled without waiting for the network.
     */
    private String bannerStr = "";
    private String newStr = "";
    private String hotStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These requests start in onCreate, before bindUIValue binds any view. A response that
        // lands before the views exist makes its renderer fail inside its own catch block, but the
        // JSON is still cached and initData draws it later.
        RequestParams params = new RequestParams();

        Map<String, String> map = new HashMap<String, String>();

        map.put("intro", "new");

        // Both search requests send the MapToString output under "filter" and differ only in
        // "intro"; the second argument to getSearchList is the tag that routes the reply.
        params.put("json", "{\"filter\":"+MapToString.mapToString(map)+"}");
        getSearchList(params, "new");


        Map<String, String> map1 = new HashMap<String, String>();
        RequestParams params1 = new RequestParams();

        map1.put("intro", "hot");

        params1.put("json", "{\"filter\":"+MapToString.mapToString(map1)+"}");
        getSearchList(params1, "hot");

        // The banner request goes to its own endpoint and sends no parameters.
        getBanner(null, "banner");
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_home_page;
    }

    /**
     * Called with the view inflated from bindLayout; it binds all views, wires the click and
     * refresh listeners, and draws whatever data is already cached.
     */
    @Override
    protected void bindUIValue(Bundle savedInstanceState, View view) {

        lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        lv_main.setVisibility(View.GONE);

        LayoutInflater mInflater = getLayoutInflater(savedInstanceState);
        // Inflated without a parent because they are added below as list headers, so the banner
        // and categories scroll together with the products.
        banner_main_view = (FrameLayout) mInflater.inflate(R.layout.banner_main_view, null);
        banner_viewpager = (ViewPager) banner_main_view.findViewById(R.id.banner_viewpager);
        rg_banner_icon = (RadioGroup) banner_main_view.findViewById(R.id.rg_banner_icon);
        category_page_view = (LinearLayout) mInflater.inflate(R.layout.category_page_view, null);

        ll_class_liangyou = (LinearLayout) category_page_view.findViewById(R.id.ll_class_liangyou);
        ll_class_ruz = (LinearLayout) category_page_view.findViewById(R.id.ll_class_ruz);
        ll_class_tangguo = (LinearLayout) category_page_view.findViewById(R.id.ll_class_tangguo);
        ll_class_lingshi = (LinearLayout) category_page_view.findViewById(R.id.ll_class_lingshi);
        ll_class_chongtiao = (LinearLayout) category_page_view.findViewById(R.id.ll_class_chongtiao);
        ll_class_guozi = (LinearLayout) category_page_view.findViewById(R.id.ll_class_guozi);
        ll_class_shengxian = (LinearLayout) category_page_view.findViewById(R.id.ll_class_shengxian);
        ll_class_jinkou = (LinearLayout) category_page_view.findViewById(R.id.ll_class_jinkou);

        // A single OnClick class handles all eight shortcuts by switching on the clicked view's
        // id; it holds no state, so a separate instance per view changes nothing.
        ll_class_liangyou.setOnClickListener(new OnClick());
        ll_class_ruz.setOnClickListener(new OnClick());
        ll_class_tangguo.setOnClickListener(new OnClick());
        ll_class_lingshi.setOnClickListener(new OnClick());
        ll_class_chongtiao.setOnClickListener(new OnClick());
        ll_class_guozi.setOnClickListener(new OnClick());
        ll_class_shengxian.setOnClickListener(new OnClick());
        ll_class_jinkou.setOnClickListener(new OnClick());


        /**
         * 新品推荐视图设置
         */
        ll_product_1 = (RelativeLayout) category_page_view.findViewById(R.id.ll_product_1);
        // These four slots are filled by getNewProduct, where slot n takes item n-1 of the "new"
        // response.
        tv_product_name_1 = (TextView) category_page_view.findViewById(R.id.tv_product_name_1);
        iv_product_img_1 = (ImageView) category_page_view.findViewById(R.id.iv_product_img_1);
        tv_content_1 = (TextView) category_page_view.findViewById(R.id.tv_content_1);

        ll_product_2 = (RelativeLayout) category_page_view.findViewById(R.id.ll_product_2);
        tv_product_name_2 = (TextView) category_page_view.findViewById(R.id.tv_product_name_2);
        iv_product_img_2 = (ImageView) category_page_view.findViewById(R.id.iv_product_img_2);
        tv_content_2 = (TextView) category_page_view.findViewById(R.id.tv_content_2);


        ll_product_3 = (RelativeLayout) category_page_view.findViewById(R.id.ll_product_3);
        tv_product_name_3 = (TextView) category_page_view.findViewById(R.id.tv_product_name_3);
        iv_product_img_3 = (ImageView) category_page_view.findViewById(R.id.iv_product_img_3);
        tv_content_3 = (TextView) category_page_view.findViewById(R.id.tv_content_3);


        ll_product_4 = (RelativeLayout) category_page_view.findViewById(R.id.ll_product_4);
        tv_product_name_4 = (TextView) category_page_view.findViewById(R.id.tv_product_name_4);
        iv_product_img_4 = (ImageView) category_page_view.findViewById(R.id.iv_product_img_4);
        tv_content_4 = (TextView) category_page_view.findViewById(R.id.tv_content_4);


        ListView lv = lv_main.getRefreshableView();
        // Headers are added before initData, which can call setAdapter; older Android versions
        // only accept addHeaderView before an adapter is set.
        lv.addHeaderView(banner_main_view);
        lv.addHeaderView(category_page_view);
        initData();


        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The first three list positions are treated as non-product rows, two of them
                // being the headers added above. For example, position 3 opens productLists index
                // 0 and position 5 opens index 2. Clicks on lower positions are ignored.
                if (position >= 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("good_id", productLists.get(position - 3).get("goods_id"));
                    startActivity(ProductDetailsActivity.class, bundle);
                }
            }
        });

        lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> rv) {
                // Resends the same three requests as onCreate; whichever succeeds first stops the
                // refresh animation.
                RequestParams params = new RequestParams();

                Map<String, String> map = new HashMap<String, String>();

                map.put("intro", "new");

                params.put("json", "{\"filter\":"+MapToString.mapToString(map)+"}");
                getSearchList(params, "new");


                Map<String, String> map1 = new HashMap<String, String>();
                RequestParams params1 = new RequestParams();

                map1.put("intro", "hot");

                params1.put("json", "{\"filter\":"+MapToString.mapToString(map1)+"}");
                getSearchList(params1, "hot");

                getBanner(null, "banner");

            }

            // Left empty: the list loads a single response and has no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void initData() {
        // Each section is redrawn only if its response has arrived; sections with no cached JSON
        // wait for their listener.
        if (!bannerStr.equals("")) {
            initBanner(bannerStr);
        }

        if (!newStr.equals("")) {
            getNewProduct(newStr);

        }

        if (!hotStr.equals("")) {
            productLists.clear();
            getHotProduct(hotStr);
        }
    }

    private void getBanner(RequestParams params, String searchType) {
        // The second argument is the routing tag that requestListener compares against.
        post("https://shop.example/ecmobile/?url=/index_ad", params, requestListener(searchType));
    }

    /**
     * 获取商品列表
     */
    private void getSearchList(RequestParams params, final String searchType) {

        // "new" and "hot" use this same endpoint; only the filter in params and the tag differ.
        post("https://shop.example/ecmobile/?url=/search", params, requestListener(searchType));
    }

    /**
     * Every request passes through here, handing this fragment to RequestManager together with the
     * listener.
     */
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    /**
     * The returned listener captures strSearch, so a reply is always handled by the renderer
     * matching the request that produced it.
     */
    private RequestListener requestListener(final String strSearch) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddddddd" + strSearch, json);
                try {
                    // Wrapped in try because lv_main is still null if a reply arrives before
                    // bindUIValue runs.
                    lv_main.onRefreshComplete();
                }catch (Exception e){

                }

                // Each renderer is called before its JSON is stored. Because the renderers catch
                // their own exceptions, the string is cached even when drawing fails. A tag other
                // than these three is logged and otherwise ignored.
                if ("banner".equals(strSearch)) {
                    initBanner(json);
                    bannerStr = json;
                } else if ("new".equals(strSearch)) {
                    getNewProduct(json);
                    newStr = json;
                } else if ("hot".equals(strSearch)) {
                    getHotProduct(json);
                    hotStr = json;
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // A failed pull-down stops refreshing too; lv_main is null before bindUIValue.
                if (lv_main != null) lv_main.onRefreshComplete();
                showShortToast(getActivity(), "网络连接失败");
                e.printStackTrace();
            }
        };
    }

    /**
     * 初始化Banner
     */
    private void initBanner(String json) {
        try {
            // Expects data.img to be an array of image URL strings; one page and one indicator dot
            // are built per entry, so an empty array leaves the banner with no pages.
            JSONArray jsonArray = new JSONObject(json).getJSONObject("data").getJSONArray("img");
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Cleared before rebuilding so that a refresh replaces the pages and dots instead of
            // adding to them.
            bannerList.clear();
            radioButtons.clear();
            rg_banner_icon.removeAllViews();

            for (int i = 0; i < jsonArray.length(); i++) {
                View imgPage = inflater.inflate(R.layout.banner_image_page, null);
                ImageView iv = (ImageView) imgPage.findViewById(R.id.iv_banner_img);
                // The bundled placeholder image shows until the network image from
                // ImageCacheManager replaces it.
                iv.setImageDrawable(getResources().getDrawable(R.mipmap.pic_img1));
                ImageLoader.ImageListener listener = ImageCacheManager.getImageListener(iv, null, null);

                ImageCacheManager.loadImage(jsonArray.getString(i), listener);

                RadioButton tempButton = new RadioButton(getActivity());
                tempButton.setButtonDrawable(R.drawable.radio_banner_check);
                tempButton.setPadding(10, 0, 10, 0);
                rg_banner_icon.addView(tempButton, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // The ViewPager shows page 0 after setAdapter, so the first dot starts checked to
                // match it.
                if (i == 0) {
                    tempButton.setChecked(true);
                }

                radioButtons.add(tempButton);
                bannerList.add(imgPage);
            }
            // A new adapter is built on every call, so the pager always shows the list just
            // rebuilt.
            bannerAdapter = new BannerAdapter(bannerList);
            banner_viewpager.setAdapter(bannerAdapter);
            banner_viewpager.setOnPageChangeListener(new OnPagerChangerListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the "new" search reply into the four featured slots. If any required field is
     * missing, JSONException stops the loop at that item, and the slots already filled keep their
     * new values.
     */
    private void getNewProduct(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray jsonArray = jo.getJSONArray("data");
            // The reply must contain a "paginated" object as well as the "data" array; if it is
            // missing, getJSONObject throws before any slot is filled.
            jo = jo.getJSONObject("paginated");

            for (int i = 0; i < jsonArray.length(); i++) {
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
                map.put("small", jo.getJSONObject("img").getString("small"));

                // Only items 0 to 3 reach a slot. With six items, items 4 and 5 are parsed and
                // then dropped. With two items, slots 3 and 4 keep whatever an earlier response
                // put there.
                switch (i) {
                    case 0:
                        tv_product_name_1.setText(map.get("brand_name"));
                        ImageLoader.ImageListener listener = ImageCacheManager.getImageListener(iv_product_img_1, null, null);
                        ImageCacheManager.loadImage(map.get("small"), listener);
                        tv_content_1.setText(map.get("name"));
                        // The goods_id is captured when the slot is drawn, so a click opens the
                        // product shown at that moment; the next response replaces the listener.
                        ll_product_1.setOnClickListener(new NewOnClick(map.get("goods_id")));
                        break;
                    case 1:
                        ImageLoader.ImageListener listener1 = ImageCacheManager.getImageListener(iv_product_img_2, null, null);
                        ImageCacheManager.loadImage(map.get("small"), listener1);
                        tv_product_name_2.setText(map.get("brand_name"));
                        tv_content_2.setText(map.get("name"));
                        ll_product_2.setOnClickListener(new NewOnClick(map.get("goods_id")));
                        break;
                    case 2:
                        ImageLoader.ImageListener listener2 = ImageCacheManager.getImageListener(iv_product_img_3, null, null);
                        ImageCacheManager.loadImage(map.get("small"), listener2);
                        tv_product_name_3.setText(map.get("brand_name"));
                        tv_content_3.setText(map.get("name"));
                        ll_product_3.setOnClickListener(new NewOnClick(map.get("goods_id")));
                        break;
                    case 3:
                        ImageLoader.ImageListener listener3 = ImageCacheManager.getImageListener(iv_product_img_4, null, null);
                        ImageCacheManager.loadImage(map.get("small"), listener3);
                        tv_product_name_4.setText(map.get("brand_name"));
                        tv_content_4.setText(map.get("name"));
                        ll_product_4.setOnClickListener(new NewOnClick(map.get("goods_id")));
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getHotProduct(String json) {
        // Cleared first so that a refresh replaces the list instead of adding to it; the same
        // parsing rules as getNewProduct apply to each item.
        productLists.clear();
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray jsonArray = jo.getJSONArray("data");
            jo = jo.getJSONObject("paginated");

            for (int i = 0; i < jsonArray.length(); i++) {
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
                map.put("small", jo.getJSONObject("img").getString("small"));
                productLists.add(map);

            }
            // The list becomes visible only once a reply has parsed without error, and a new
            // adapter is set over productLists each time.
            lv_main.setVisibility(View.VISIBLE);
            mainListAdapter = new ProductListAdapter(getActivity(), productLists);
            lv_main.setAdapter(mainListAdapter);
            mainListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Each shortcut opens ProductListActivity with type "class" and a fixed category_id from "1"
     * to "8", in the order the views are bound above; clicks from any other id do nothing.
     */
    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_class_liangyou:
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "class");
                    bundle.putString("category_id", "1");
                    startActivity(ProductListActivity.class, bundle);
                    break;
                case R.id.ll_class_ruz:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", "class");
                    bundle1.putString("category_id", "2");
                    startActivity(ProductListActivity.class, bundle1);
                    break;
                case R.id.ll_class_tangguo:
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "class");
                    bundle2.putString("category_id", "3");
                    startActivity(ProductListActivity.class, bundle2);
                    break;
                case R.id.ll_class_lingshi:
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "class");
                    bundle3.putString("category_id", "4");
                    startActivity(ProductListActivity.class, bundle3);
                    break;
                case R.id.ll_class_chongtiao:
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("type", "class");
                    bundle4.putString("category_id", "5");
                    startActivity(ProductListActivity.class, bundle4);
                    break;
                case R.id.ll_class_guozi:
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("type", "class");
                    bundle5.putString("category_id", "6");
                    startActivity(ProductListActivity.class, bundle5);
                    break;
                case R.id.ll_class_shengxian:
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("type", "class");
                    bundle6.putString("category_id", "7");
                    startActivity(ProductListActivity.class, bundle6);
                    break;
                case R.id.ll_class_jinkou:
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("type", "class");
                    bundle7.putString("category_id", "8");
                    startActivity(ProductListActivity.class, bundle7);
                    break;
            }
        }
    }

    /**
     * Opens ProductDetailsActivity with the same "good_id" key that the list's item click uses.
     */
    private class NewOnClick implements View.OnClickListener {
        private String goodId;

        public NewOnClick(String goodId) {
            this.goodId = goodId;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("good_id", goodId);
            startActivity(ProductDetailsActivity.class, bundle);
        }
    }


    /**
     * Keeps the indicator dots in step with the banner page; the scroll callbacks are not needed.
     */
    private class OnPagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page and dot indices match because initBanner fills both lists in the same loop.
            // Swiping to page 2 checks radioButtons.get(2), and since the dots are children of
            // rg_banner_icon, RadioGroup unchecks the previously checked dot.
            radioButtons.get(position).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
