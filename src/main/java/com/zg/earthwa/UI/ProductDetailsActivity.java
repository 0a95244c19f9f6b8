/*
 * Shows one product. It reads the product id from the launching intent, fetches the product's
 * details and its first two comments from the shop server, and fills the header, price, star,
 * banner and comment views from the JSON replies. Every request goes through post with a listener
 * built by requestListener, whose msg string selects the init method that parses the reply, so
 * each fetch must pass one of the four strings compared there. initProductDetails also fills the
 * share fields and productStr that the share, chat and buy-now actions read later, and the address
 * dialog reruns the details request with the chosen region. Scrolling the pull-push layout
 * cross-fades the nav bar against the floating header buttons.
 */
package com.zg.earthwa.UI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zg.earthwa.Adapter.BannerAdapter;
import com.zg.earthwa.Adapter.ProvinAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.MyApp;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.CoverDialog;
import com.zg.earthwa.customview.PullPushLayout;
import com.zg.earthwa.domain.Region;
import com.zg.earthwa.utils.Bimp;
import com.zg.earthwa.utils.ImageItem;
import com.zg.earthwa.utils.MapToString;
import com.zg.earthwa.volley.IRequest;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;
import com.zg.earthwa.widget.OnWheelChangedListener;
import com.zg.earthwa.widget.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends BaseActivity {
    /**
     * Peak alpha of the header-button backgrounds at the top of the page. onSlide subtracts the
     * slide alpha from it, so the buttons fade out as the nav bar fades in.
     */
    private int alphaMax = 180;
    /**
     * Backgrounds taken from bound views in initView and faded in onSlide; they stay null until
     * initView runs.
     */
    private Drawable spNavBarDrawable, bgNavBarDrawable, bgBackDrawable, bgShareDrawable, bglineNavBarDrawable;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_menu)
    ImageView iv_menu;
    @Bind(R.id.nav_bar)
    View navBar;
    @Bind(R.id.line_nav_bar)
    View lineNavBar;
    private PullPushLayout mLayout;
    @Bind(R.id.iv_shoppingcart)
    ImageView iv_shoppingcart;
    @Bind(R.id.tv_product_name)
    TextView tv_product_name;
    @Bind(R.id.iv_goods_format)
    TextView iv_goods_format;
    @Bind(R.id.iv_shop_price)
    TextView iv_shop_price;
    @Bind(R.id.tv_company)
    TextView tv_company;
    @Bind(R.id.tv_market_price)
    TextView tv_market_price;
    @Bind(R.id.ll_start)
    LinearLayout ll_start;
    @Bind(R.id.tv_salenum)
    TextView tv_salenum;
    @Bind(R.id.tv_postage)
    TextView tv_postage;
    /**
     * Overwritten from the intent in bindUIValue, then sent with every details, comment, cart and
     * collect request and with every launch of the comments screen.
     */
    private String goods_id="";
    /**
     * Null until a details reply arrives. The shop button passes whatever is here, so tapping it
     * before the reply sends null.
     */
    private String supplier_id;
    //商品轮播图
    RadioGroup rg_banner_icon;
    ViewPager banner_viewpager;
    /**
     * bannerList pages and radioButtons indicators are built in the same loop in
     * initProductDetails, so index i of one matches index i of the other; onPageSelected relies on
     * this.
     */
    private ArrayList<View> bannerList = new ArrayList<View>();
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    //商品详情和评价
    @Bind(android.R.id.tabhost)
    FragmentTabHost mTabHost;
    @Bind(R.id.tv_count_comment)
    TextView tv_count_comment;
    @Bind(R.id.tv_good_comments)
    TextView tv_good_comments;
    @Bind(R.id.tv_mind_comment)
    TextView tv_mind_comment;
    @Bind(R.id.tv_bad_comment)
    TextView tv_bad_comment;
    @Bind(R.id.tv_pic_comment)
    TextView tv_pic_comment;
    @Bind(R.id.ll_comment_count)
    LinearLayout ll_comment_count;
    @Bind(R.id.rl_comment_1)
    RelativeLayout rl_comment_1;
    @Bind(R.id.rl_comment_2)
    RelativeLayout rl_comment_2;
    @Bind(R.id.tv_comment_more)
    TextView tv_comment_more;
    //分享
    private CoverDialog coverDialog;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * The share fields start empty and are filled from goods_basic and goods_img in
     * initProductDetails. Sharing before that reply arrives sends empty strings.
     */
    private String searchUrl = "";
    private String searchImg = "";
    private String searchTiele = "";
    private String searchContent = "";
    /**
     * Holds the raw details reply, stored after parsing. Buy now forwards it whole to the order
     * screen, or forwards an empty string if no reply has arrived.
     */
    private String productStr="";

    @Override
    protected int bindLayout() {
        return R.layout.activity_product_details;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Views must be bound before initView runs. initView reads the backgrounds of iv_back,
        // iv_menu, iv_shoppingcart, navBar and lineNavBar and calls setup on mTabHost, and those
        // fields would be null without binding.
        ButterKnife.bind(this);
        initView();
        // getExtras() must be non-null here: the launching intent has to carry a good_id extra.
        // The request parameter it feeds is named goods_id.
        goods_id = getIntent().getExtras().getString("good_id");


        RequestParams params = new RequestParams();
        params.put("goods_id", goods_id);
        params.put("user_id", getUserId_2());
        params.put("addr_id", MyApp.cityId);
        // The second argument is not used as the URL, since getProductDetails posts to a fixed
        // address. It is the routing key that requestListener compares, so it must equal the
        // goods_detail string used there.
        getProductDetails(params, "https://www.shop.example/ecmobile/?url=/goods_detail");

        RequestParams params1 = new RequestParams();
        Map<String, String> paramMap = new HashMap<>();
        // Asks for page 1 with 2 entries, because the page has only two comment rows, rl_comment_1
        // and rl_comment_2, for initComments to fill.
        paramMap.put("page", "1");
        paramMap.put("count", "2");

        params1.put("goods_id", goods_id);
        // Level e is sent only here; onClick opens the comment screens with levels a to d.
        params1.put("comment_level", "e");
        params1.put("pagination", MapToString.mapToString(paramMap));
        getProductComments(params1, "https://www.shop.example/ecmobile/?url=/comments");

        // Shows the app-wide city name at once. The details reply does not change this text; only
        // the address dialog's OK button does.
        tv_city_location.setText(MyApp.cityName);

    }

    private void getProductDetails(RequestParams params, String msg) {
        post("https://www.shop.example/ecmobile/?url=/goods_detail", params, requestListener(msg));
    }

    private void getProductComments(RequestParams params, String msg) {
        post("https://www.shop.example/ecmobile/?url=/comments", params, requestListener(msg));
    }

    private void addCart(RequestParams params, String msg) {
        post("https://www.shop.example/ecmobile/?url=/cart/create", params, requestListener(msg));
    }
    private void addCollect(RequestParams params, String msg) {
        post("https://www.shop.example/ecmobile/?url=/user/collect/create", params, requestListener(msg));
    }

    /**
     * Every fetch method funnels into this one call. The listener, not the URL, decides how the
     * reply is handled.
     */
    protected void post(String url, RequestParams params, RequestListener l) {
        IRequest.post(this, url, params, " ", l);
    }

    /**
     * Each request gets its own listener closed over msg, so replies that arrive in any order
     * still reach the right parser. A msg matching none of the four strings is logged and then
     * ignored.
     */
    private RequestListener requestListener(final String msg) {
        return new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.d("ddddddd", json);
                if (msg.equals("https://www.shop.example/ecmobile/?url=/comments")) {
                    initComments(json);
                } else if (msg.equals("https://www.shop.example/ecmobile/?url=/goods_detail")) {
                    initProductDetails(json);
                    // productStr is assigned even when parsing failed, because initProductDetails
                    // catches its own exceptions.
                    productStr = json;
                } else if (msg.equals("https://www.shop.example/ecmobile/?url=/cart/create")) {
                    initAddCart(json);
                }else if(msg.equals("https://www.shop.example/ecmobile/?url=/user/collect/create")){
                    initCollect(json);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // A network error only shows a toast. Nothing is retried, and the views keep their
                // previous contents.
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }


    private void initView() {
        rg_banner_icon = (RadioGroup) findViewById(R.id.rg_banner_icon);
        banner_viewpager = (ViewPager) findViewById(R.id.banner_viewpager);
        mLayout = (PullPushLayout) findViewById(R.id.layout);
        // Only onSlide reacts; the slide-up and slide-down callbacks are empty. The drawables that
        // onSlide reads are fetched below, after registration, which works because the callback
        // runs only on a later touch.
        mLayout.setOnTouchEventMoveListenre(new PullPushLayout.OnTouchEventMoveListenre() {
            @Override
            public void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight) {
            }

            @Override
            public void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight) {
            }

            @Override
            public void onSlide(int aplha) {
                // Example: aplha 60 gives alphaReverse 120, so the header buttons stay mostly
                // visible while the nav bar is faint. aplha 200 gives -20, which switches all
                // three icons to the second set and clamps the button backgrounds to 0.
                int alphaReverse = alphaMax - aplha;
                if (alphaReverse < 0) {
                    iv_back.setImageDrawable(getResources().getDrawable(R.mipmap.fanhui2));
                    iv_menu.setImageDrawable(getResources().getDrawable(R.mipmap.bdian2));
                    iv_shoppingcart.setImageDrawable(getResources().getDrawable(R.mipmap.gouwuche_x2));
                    alphaReverse = 0;
                } else {
                    iv_back.setImageDrawable(getResources().getDrawable(R.mipmap.fanhui));
                    iv_menu.setImageDrawable(getResources().getDrawable(R.mipmap.bdian));
                    iv_shoppingcart.setImageDrawable(getResources().getDrawable(R.mipmap.gouwuche_x));
                }
                bgBackDrawable.setAlpha(alphaReverse);
                bgShareDrawable.setAlpha(alphaReverse);
                spNavBarDrawable.setAlpha(alphaReverse);
                bgNavBarDrawable.setAlpha(aplha);
                bglineNavBarDrawable.setAlpha(aplha);
            }
        });
        // Starting state: the button backgrounds sit at alphaMax and the nav bar and its line are
        // fully transparent, the same as onSlide with aplha 0.
        spNavBarDrawable = iv_shoppingcart.getBackground();
        spNavBarDrawable.setAlpha(alphaMax);
        bgBackDrawable = iv_back.getBackground();
        bgBackDrawable.setAlpha(alphaMax);
        bgShareDrawable = iv_menu.getBackground();
        bgShareDrawable.setAlpha(alphaMax);
        bgNavBarDrawable = navBar.getBackground();
        bglineNavBarDrawable = lineNavBar.getBackground();
        bgNavBarDrawable.setAlpha(0);
        bglineNavBarDrawable.setAlpha(0);


        // Tabs are tagged 0, 1 and 2 in the order of fragments, and the tab_rb buttons in onClick
        // select them by that index. fragments is a field initializer, so it is already set when
        // this loop runs.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0, count = fragments.length; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator("" + i);
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        mTabHost.setCurrentTab(0);
    }

    @OnClick({R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.iv_back, R.id.iv_menu, R.id.iv_shoppingcart, R.id.iv_shear,R.id.rl_service,
            R.id.tv_buy_now, R.id.ll_kefu, R.id.ll_dianpu, R.id.ll_shouchang,R.id.tv_comment_more,
            R.id.ll_good_comments, R.id.ll_mind_comment, R.id.ll_bad_comment, R.id.ll_pic_comment, R.id.tv_add_shopping})
    void onClick(View view) {
        // Every listener attached by the generated binder calls this method, so this switch on the
        // view id is the only place that tells the buttons apart.
        switch (view.getId()) {
            // The four comment-count rows open CommentsActivity with levels a, b, c and d; the
            // more link further down reuses level a.
            case R.id.ll_good_comments:
                Bundle gbundle = new Bundle();
                gbundle.putString("goods_id", goods_id);
                gbundle.putString("comment_level", "a");
                startActivity(CommentsActivity.class, gbundle);
                break;
            case R.id.ll_mind_comment:
                Bundle mbundle = new Bundle();
                mbundle.putString("goods_id", goods_id);
                mbundle.putString("comment_level", "b");
                startActivity(CommentsActivity.class, mbundle);
                break;
            case R.id.ll_bad_comment:
                Bundle bbundle = new Bundle();
                bbundle.putString("goods_id", goods_id);
                bbundle.putString("comment_level", "c");
                startActivity(CommentsActivity.class, bbundle);
                break;
            case R.id.ll_pic_comment:
                Bundle pbundle = new Bundle();
                pbundle.putString("goods_id", goods_id);
                pbundle.putString("comment_level", "d");
                startActivity(CommentsActivity.class, pbundle);
                break;


            case R.id.tab_rb_1:// 详情
                mTabHost.setCurrentTab(0);
                break;
            case R.id.tab_rb_2:// 商品参数
                mTabHost.setCurrentTab(1);
                break;
            case R.id.tab_rb_3:// 商家资质
                mTabHost.setCurrentTab(2);
                break;

            case R.id.iv_back://返回
                defaultFinish();
                break;
            case R.id.iv_menu://菜单
                showPopupWindow(view);
                break;
            case R.id.iv_shoppingcart://购物车
                MainActivity.index = 2;
                startActivity(MainActivity.class);
                break;
            case R.id.iv_shear://分享2
                // Each tap builds a new share dialog. coverDialog is assigned only here, so it
                // always refers to the latest dialog, which the inner OnClickListener dismisses on
                // cancel.
                coverDialog = new CoverDialog(R.layout.dialog_search, this, new OnClickListener());
                coverDialog.show();
                break;
            case R.id.rl_service://全国
                // alertService rebuilds alertDialog on each tap. The width is set to the display
                // width after show(), so the dialog spans the screen.
                alertService();
                alertDialog.show();
                Display display = getWindowManager().getDefaultDisplay();
                final WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.width = display.getWidth(); //设置宽度
                alertDialog.getWindow().setAttributes(lp);
                break;
            case R.id.tv_comment_more:
                Bundle morebundle = new Bundle();
                morebundle.putString("goods_id", goods_id);
                morebundle.putString("comment_level", "a");
                startActivity(CommentsActivity.class, morebundle);
                break;
            case R.id.ll_kefu://客服
                QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
                WPA mWPA = new WPA(this, mqqAuth.getQQToken());
                String ESQ = "123456789";
                // Passes searchTiele, which stays empty until the details reply has arrived.
                mWPA.startWPAConversation(this, ESQ, searchTiele);
                break;
            case R.id.ll_dianpu://进店
                Bundle bundle1 = new Bundle();
                bundle1.putString("supplier_id", supplier_id);
                startActivity(BusinessActivity.class, bundle1);
                break;
            case R.id.ll_shouchang://收藏
                // Collect, add-to-cart and buy-now act only when getUserId_2() is non-empty;
                // otherwise this method sends and starts nothing.
                if (!"".equals(getUserId_2())) {
                    RequestParams param = new RequestParams();
                    param.put("user_id", getUserId_2());
                    param.put("goods_id", goods_id);
                    addCollect(param, "https://www.shop.example/ecmobile/?url=/user/collect/create");
                }

                break;
            case R.id.tv_add_shopping://加入购物车
                if (!"".equals(getUserId_2())) {
                    RequestParams params = new RequestParams();
                    params.put("user_id", getUserId_2());
                    params.put("goods_id", goods_id);
                    // Adds one unit per tap; initAddCart reports the reply.
                    params.put("number", "1");
                    addCart(params, "https://www.shop.example/ecmobile/?url=/cart/create");
                }

                break;
            case R.id.tv_buy_now://即可购买
                if (!"".equals(getUserId_2())) {
                    Bundle bundle = new Bundle();
                    // Hands the raw details JSON to ConfirmOneOrderActivity instead of an id, so
                    // the order screen works from the reply captured in requestSuccess.
                    bundle.putString("productMsg", productStr);
                    startActivity(ConfirmOneOrderActivity.class,bundle);
                }

                break;


        }
    }

    /**
     * Recreated by each alertService call. The OK and cancel handlers in OnClickListener read this
     * field, so they act on the most recent dialog.
     */
    Dialog alertDialog;

    /**
     * Builds the address picker from getCityList(regionList, 1). Pressing OK sends the province
     * the wheel shows.
     */
    public void alertService() {
        alertDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        alertDialog.setContentView(R.layout.service_change);
        WheelView wv_provin = (WheelView) alertDialog.findViewById(R.id.wv_provin);
        provinList = getCityList(regionList, 1);
        ProvinAdapter provinAdapter = new ProvinAdapter(this, provinList);
        wv_provin.setViewAdapter(provinAdapter);
        final TextView tv_dimess = (TextView) alertDialog.findViewById(R.id.tv_dimess);
        final TextView tv_ads = (TextView) alertDialog.findViewById(R.id.tv_ads);
        final TextView tv_ok = (TextView) alertDialog.findViewById(R.id.tv_ok);
        tv_dimess.setOnClickListener(new OnClickListener());
        tv_ok.setOnClickListener(new OnClickListener());

        // Keeps provin_name and provinId in step with the wheel and previews the name in tv_ads.
        // OK still rereads the wheel's current item, so it takes a selection even if this listener
        // never fired.
        wv_provin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                provin_name = provinList.get(newValue).getRegion_name();
                tv_ads.setText(provin_name);
                provinId = provinList.get(newValue).getRegion_id();
            }
        });
    }

    private void initComments(String json) {
        try {
            // The counts come from data.brief and are set before the comment list is checked, so
            // they appear even when there are no comments.
            JSONObject jo = new JSONObject(json).getJSONObject("data");
            JSONObject joNum = jo.getJSONObject("brief");
            tv_count_comment.setText(joNum.getString("commentnum") + "条");
            tv_good_comments.setText("(" + joNum.getString("goodtnum") + "条)");
            tv_mind_comment.setText("(" + joNum.getString("midnum") + "条)");
            tv_bad_comment.setText("(" + joNum.getString("badnum") + "条)");
            tv_pic_comment.setText("(" + joNum.getString("picnum") + "条)");

            JSONArray jsonArray = jo.getJSONArray("comments");
            // Example: with one comment, row 1 is filled and row 2 is hidden. With none, the count
            // row, both rows and the more link are hidden. With two or more, both rows are filled
            // and the rest are ignored.
            if (jsonArray.length() == 0) {
                ll_comment_count.setVisibility(View.GONE);
                rl_comment_1.setVisibility(View.GONE);
                rl_comment_2.setVisibility(View.GONE);
                tv_comment_more.setVisibility(View.GONE);
            } else if (jsonArray.length() == 1) {
                rl_comment_2.setVisibility(View.GONE);
                tv_comment_name_1.setText(jsonArray.getJSONObject(0).getString("author"));
                tv_comment_time1.setText(jsonArray.getJSONObject(0).getString("create"));
                tv_context_1.setText(jsonArray.getJSONObject(0).getString("content"));
            } else {
                tv_comment_name_1.setText(jsonArray.getJSONObject(0).getString("author"));
                tv_comment_time1.setText(jsonArray.getJSONObject(0).getString("create"));
                tv_context_1.setText(jsonArray.getJSONObject(0).getString("content"));
                tv_comment_name_2.setText(jsonArray.getJSONObject(1).getString("author"));
                tv_comment_time2.setText(jsonArray.getJSONObject(1).getString("create"));
                tv_context_2.setText(jsonArray.getJSONObject(1).getString("content"));
            }
        } catch (Exception ex) {
            // A missing key stops filling at that point; views not yet reached keep what they
            // showed before.
            ex.printStackTrace();
        }
    }

    private void initAddCart(String json) {
        try {
            JSONObject jostatus = new JSONObject(json).getJSONObject("status");
            // The server reports the outcome in status.succeed. Any value other than 1 shows its
            // error_desc text.
            if (jostatus.getInt("succeed") == 1) {
                showShortToast("添加购物车成功");
            } else {
                showShortToast(jostatus.getString("error_desc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initCollect(String json) {
        try {
            JSONObject jostatus = new JSONObject(json).getJSONObject("status");
            if (jostatus.getInt("succeed") == 1) {
                // Success only sets the collected icon. Nothing here sets it back, except a later
                // details reply whose is_collected is not 1.
                iv_shouchang.setImageResource(R.mipmap.shoucangdianjihou);
                showShortToast("收藏成功");
            } else {
                showShortToast(jostatus.getString("error_desc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Bind(R.id.iv_shouchang)
    ImageView iv_shouchang;
    @Bind(R.id.tv_is_available)
    TextView tv_is_available;
    @Bind(R.id.tv_city_location)
    TextView tv_city_location;
    @Bind(R.id.tv_comment_name_1)
    TextView tv_comment_name_1;
    @Bind(R.id.tv_comment_time1)
    TextView tv_comment_time1;
    @Bind(R.id.tv_context_1)
    TextView tv_context_1;
    @Bind(R.id.tv_comment_name_2)
    TextView tv_comment_name_2;
    @Bind(R.id.tv_comment_time2)
    TextView tv_comment_time2;
    @Bind(R.id.tv_context_2)
    TextView tv_context_2;

    private void initProductDetails(String json) {
        try {
            JSONObject jobj = new JSONObject(json).getJSONObject("data");
            JSONObject jo = jobj.getJSONObject("goods_basic");
            // The product name serves as both the share title and the share text.
            searchTiele = jo.getString("goods_name");
            searchContent = jo.getString("goods_name");
            searchUrl = jo.getString("share_url");
            supplier_id= jo.getString("supplier_id");
            tv_product_name.setText(jo.getString("goods_name"));
            iv_goods_format.setText(jo.getString("goods_format"));
            iv_shop_price.setText(jo.getString("shop_price"));
            tv_company.setText("");
            tv_market_price.setText(jo.getString("market_price"));
            // ORs the strike-through bit into the existing paint flags, so the market price is
            // drawn crossed out without losing the flags already set.
            tv_market_price.getPaint().setFlags(tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_salenum.setText(jo.getString("sale_count") + "笔");
            tv_postage.setText(jo.getString("shipping_fee"));

            LayoutInflater mInflater = LayoutInflater.from(this);

            // Only the exact string 1 counts as collected or deliverable; any other value,
            // including 0 or an empty string, shows the opposite state.
            if (jo.getString("is_collected").equals("1")){
                iv_shouchang.setImageResource(R.mipmap.shoucangdianjihou);
            }else{
                iv_shouchang.setImageResource(R.mipmap.shoucang);
            }
            if (jo.getString("is_available").equals("1")){
                tv_is_available.setText("(可送达)");
            }else{
                tv_is_available.setText("(不可送达)");
            }

            // star "1" to "5" picks a strip; any other value shows no stars.
            ll_start.removeAllViews();
            View startView = null;
            if (jo.getString("star").equals("1")) {
                startView = mInflater.inflate(R.layout.start_1, null);
            } else if (jo.getString("star").equals("2")) {
                startView = mInflater.inflate(R.layout.start_2, null);
            } else if (jo.getString("star").equals("3")) {
                startView = mInflater.inflate(R.layout.start_3, null);
            } else if (jo.getString("star").equals("4")) {
                startView = mInflater.inflate(R.layout.start_4, null);
            } else if (jo.getString("star").equals("5")) {
                startView = mInflater.inflate(R.layout.start_5, null);
            }
            if (startView != null) ll_start.addView(startView);

            // The first image becomes the share image. An empty goods_img array throws on get(0);
            // the catch below swallows it, and the banner keeps its old pages.
            JSONArray jsonArray = jobj.getJSONArray("goods_img");
            searchImg = jsonArray.get(0).toString();
            // The lists, the indicator group and the shared static Bimp.tempSelectBitmap are
            // cleared first. This stops a repeated details reply, such as one after an address
            // change, from appending a second copy of every image.
            Bimp.tempSelectBitmap.clear();
            imagePaths.clear();
            bannerList.clear();
            radioButtons.clear();
            rg_banner_icon.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                View imgPage = mInflater.inflate(R.layout.banner_image_page, null);
                ImageView iv = (ImageView) imgPage.findViewById(R.id.iv_banner_img);
                // The page is added right away, and its image is loaded through ImageCacheManager
                // into iv.
                ImageCacheManager.loadImage(jsonArray.get(i).toString(), ImageCacheManager.getImageListener(iv, null, null));
                RadioButton tempButton = new RadioButton(this);
                tempButton.setButtonDrawable(R.drawable.radio_banner_check);
                tempButton.setPadding(10, 0, 10, 0);
                rg_banner_icon.addView(tempButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imagePaths.add(jsonArray.get(i).toString());
                // Only the first indicator starts checked, matching the pager's initial page 0.
                if(i==0){tempButton.setChecked(true);}
                bannerList.add(imgPage);
                radioButtons.add(tempButton);
                //抛到缓存
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(jsonArray.get(i).toString());
                // Bimp.tempSelectBitmap receives every banner URL in order; onDestroy clears it
                // again.
                Bimp.tempSelectBitmap.add(imageItem);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any banner image opens GalleryActivity with type url and no
                        // index.
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "url");
                        startActivity(GalleryActivity.class, bundle);
                    }
                });
            }
            BannerAdapter bannerAdapter = new BannerAdapter(bannerList);
            banner_viewpager.setAdapter(bannerAdapter);
            // The listener is replaced on each reply; it keeps the indicator in step with swipes.
            banner_viewpager.setOnPageChangeListener(new OnPagerChangerListener());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //轮播图的切换事件
    private class OnPagerChangerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position indexes radioButtons directly. This holds because each page was added
            // together with its indicator.
            radioButtons.get(position).setChecked(true);
        }

    }

    //分享对话框监听事件
    private class OnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One class serves both the share dialog and the address dialog. Each dialog creates
            // its own instance, and this switch on the view id decides which dialog's action runs.
            switch (v.getId()) {
                case R.id.tv_dimiss://分享取消
                    coverDialog.dismiss();
                    break;
                case R.id.ll_search_wx://微信分享
                    // The WeChat share starts on a worker thread because returnBitMap downloads
                    // the thumbnail, and network access is not allowed on the main thread. handler
                    // then finishes the share on the main thread.
                    new Thread(networkTask).start();
                    break;
                case R.id.ll_search_qq://QQ分享
                    onClickShareQQ();
                    break;
                case R.id.ll_search_qt://其它分享
                    shareQT();
                    break;
                case R.id.tv_dimess:// 地址对话框取消
                    alertDialog.dismiss();
                    break;
                case R.id.tv_ok:// 地址对话框确定
                    alertDialog.dismiss();
                    // Takes the selection from the wheel's current item rather than from the
                    // values kept by the change listener.
                    Region provin = provinList.get(((WheelView) alertDialog.findViewById(R.id.wv_provin)).getCurrentItem());
                    provin_name = provin.getRegion_name();
                    provinId = provin.getRegion_id();
                    tv_city_location.setText(provin_name);

                    RequestParams params = new RequestParams();
                    params.put("goods_id", goods_id);
                    params.put("user_id", getUserId_2());
                    params.put("addr_id", provinId+"");
                    // Re-requests details with the chosen region id as addr_id. The reply passes
                    // through initProductDetails again, which rebuilds the banner and refreshes
                    // the availability text.
                    getProductDetails(params, "https://www.shop.example/ecmobile/?url=/goods_detail");
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * 分享QQ
     */
    private void onClickShareQQ() {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", searchTiele);
        params.putString("summary", searchContent);
        params.putString("targetUrl", searchUrl);
        params.putString("imageUrl", searchImg);
        params.putString("appName", "示例商城");
        // BaseUiListener ignores completion, error and cancel, so this class gives no feedback on
        // how the share ended.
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

    /**
     * 分享微信好友
     */
    private void onClickShareWX() {
        IWXAPI api;
        String appId = "YOUR_WX_APP_ID";
        // The app id is registered before use. If the client is not installed, only a toast is
        // shown.
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            showShortToast("您还未安装微信客户端");
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            String url = "http://baidu.com";
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = searchTiele;
            msg.description = searchContent;
            // networkTask set thumb before handler called this method; it is null if the download
            // failed.
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            api.sendReq(req);
        }
    }


    /**
     * Written on the worker thread in networkTask and read on the main thread in onClickShareWX,
     * which runs only after the worker has posted its message.
     */
    Bitmap thumb;
    //使用Handler处理
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            thumb = returnBitMap(searchImg);
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Created as a field while the activity is constructed, so it is tied to that thread's looper.
     * handleMessage runs there whatever message code arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onClickShareWX();
        }
    };

    /**
     * 从网络加载图片
     */
    public static final Bitmap returnBitMap(String url) {
        // Returns null on a malformed URL or an I/O error. Otherwise it returns whatever
        // decodeStream gives, which is null for data it cannot decode.
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(RequestManager.rewrite(url));
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 调用系统分享对话框
     */

    private void shareQT() {
        // Sends the product name and share URL as plain text, separated by a newline, to the
        // system chooser, so any installed app that accepts text can share them.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, searchContent + "\n" + searchUrl);
        startActivity(Intent.createChooser(intent, "分享"));
    }


    /**
     * This order defines tab indexes 0 to 2, which initView and the tab_rb buttons use.
     */
    private final Class[] fragments = {
            PicTxtFragment.class,
            ProductMsgFragment.class,
            ProductBusinessFragment.class
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared static image list filled by initProductDetails, so its entries do not
        // outlive this screen.
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * Region list and selection for the address dialog. They are set by alertService, its wheel
     * listener and its OK button.
     */
    private ArrayList<Region> provinList = new ArrayList<>();
    /**
     * Stays 0 until a region is picked; OK then sends it as addr_id.
     */
    private int provinId;
    private String provin_name;

}
