/*
 * Shows the logged-in user's shopping cart as a list of shop groups, each holding its goods. It
 * switches between a pay mode, with the sum of selected items and a checkout button, and an edit
 * mode, where the same button deletes the selected items. Every resume resets to pay mode and,
 * when a uid is stored in the userInfo preferences, posts to the cart-list endpoint; initCart
 * parses the reply into shoppingCarts. shoppingCarts is handed to each new ShoppingCartAdapter, so
 * selection flags written here and by the adapter live in the same maps. One listener factory
 * routes each reply by the URL it was built with.
 */
package com.zg.earthwa.UI;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.ShoppingCartAdapter;
import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends BaseFragment {

    private PullToRefreshListView lv_shopping_cart;
    /**
     * One map per shop group, with "goods_brand", "plist" (an ArrayList of per-item string maps)
     * and "isCheck" ("1" selected, "0" not); every item map carries its own "isCheck" too. The
     * list object lives as long as the fragment and is cleared in place, because every adapter is
     * built on it.
     */
    private ArrayList<Map<String, Object>> shoppingCarts = new ArrayList<Map<String, Object>>();
    private ShoppingCartAdapter shoppingCartAdapter;
    private CheckBox rb_check_all;
    private TextView tv_comment,tv_all_money;
    private SharedPreferences preferences;
    /**
     * Edit and done menu items, captured in onPrepareOptionsMenu; they stay null until the menu
     * has been prepared.
     */
    MenuItem update, update_ok;
    /**
     * True in edit mode, where tv_comment deletes the checked items instead of starting checkout;
     * passed to each adapter that is built.
     */
    private boolean isAllEdit = false;
    private LinearLayout ll_money;

    @Override
    protected int bindLayout() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState, View viewContent) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        lv_shopping_cart = (PullToRefreshListView) viewContent.findViewById(R.id.lv_shopping_cart);
        rb_check_all = (CheckBox) viewContent.findViewById(R.id.rb_check_all);
        tv_comment = (TextView) viewContent.findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(new Click());
        tv_all_money = (TextView) viewContent.findViewById(R.id.tv_all_money);
        // Both the bottom button and the check-all box share Click, which tells them apart by view
        // id.
        rb_check_all.setOnClickListener(new Click());
        // The list stays hidden until initCart gets a successful reply.
        lv_shopping_cart.setVisibility(View.GONE);
        ll_money = (LinearLayout) viewContent.findViewById(R.id.ll_money);
        FragmentActivity activity = getActivity();
        preferences = activity.getSharedPreferences("userInfo", FragmentActivity.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume drops the selection state: the check-all box, edit mode (through
        // showPayMode) and the shown total. The reloaded cart then comes back with every isCheck
        // set to "0" by initCart.
        rb_check_all.setChecked(false);
        showPayMode();
        tv_all_money.setText("￥ 0.00");
        // An empty or missing uid counts as not logged in; the cart is not requested and the list
        // keeps whatever it showed before.
        if ("".equals(preferences.getString("uid", ""))) {
            showShortToast(getActivity(), "请先登录");
        } else {
            RequestParams params = new RequestParams();
            params.put("user_id", preferences.getString("uid", ""));
            getCartList(params);
        }
    }

    private void getCartList(RequestParams params) {
        String url = "https://www.shop.example/ecmobile/?url=/cart/list";
        post(url, params, requestListener(url));
    }

    private void delCart(RequestParams params) {
        String url = "https://www.shop.example/ecmobile/?url=/cart/delete";
        post(url, params, requestListener(url));
    }

    /**
     * Hands the request to RequestManager with this fragment as its second argument; the listener
     * receives the raw response string.
     */
    protected void post(String url, RequestParams params, final RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    /**
     * The listener remembers the URL it was made for, so one factory serves both calls: a list
     * reply goes to initCart and a delete reply to deleteCart. These strings must match the ones
     * in getCartList and delCart exactly, or the reply is ignored.
     */
    private RequestListener requestListener(final String url) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.d("dddddd", result.toString());
                if (url.equals("https://www.shop.example/ecmobile/?url=/cart/list")) {
                    initCart(result);
                } else if (url.equals("https://www.shop.example/ecmobile/?url=/cart/delete")) {
                    deleteCart(result);

                }
            }

            @Override
            public void requestError(VolleyError error) {
                showShortToast(getActivity(), "网络连接失败");
                error.printStackTrace();
            }
        };
    }

    /**
     * The checked items were already removed from shoppingCarts in Click before the delete request
     * went out. On success this only rebinds a fresh adapter to the trimmed list; on failure it
     * only shows the server's error_desc.
     */
    private void deleteCart(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject jostatus = jo.getJSONObject("status");
            if (jostatus.getInt("succeed") == 1) {
                shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), shoppingCarts,rb_check_all, tv_all_money, isAllEdit);
                lv_shopping_cart.setAdapter(shoppingCartAdapter);
                shoppingCartAdapter.notifyDataSetChanged();
            } else {
                showShortToast(getActivity(), jostatus.getString("error_desc"));
            }
        } catch (Exception ex) {
            showShortToast(getActivity(), "数据解析失败");
            ex.printStackTrace();
        }
    }

    /**
     * On status.succeed == 1, replaces shoppingCarts with data.cart_detail: one map per shop
     * group, with its goods_list copied into plist. Every group and item starts unchecked, then
     * the list is shown and a new adapter is built. A missing key throws JSONException, caught
     * below; because shoppingCarts was cleared first, shoppingCarts then holds only the groups
     * parsed before the error.
     */
    private void initCart(String result) {
        Log.d("ddddd", result);
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject jostatus = jo.getJSONObject("status");
            if (jostatus.getInt("succeed") == 1) {
                shoppingCarts.clear();
                // jo is reused for data, then each group, then each item, so the outer reply
                // object is no longer reachable after this line.
                jo = jo.getJSONObject("data");
                JSONArray jsonArray = jo.getJSONArray("cart_detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jo = jsonArray.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("goods_brand", jo.getString("goods_brand"));
                    JSONArray jarry = jo.getJSONArray("goods_list");
                    ArrayList<Map<String, String>> plist = new ArrayList<Map<String, String>>();
                    for (int j = 0; j < jarry.length(); j++) {
                        jo = jarry.getJSONObject(j);
                        Map<String, String> pmap = new HashMap<String, String>();
                        pmap.put("rec_id", jo.getString("rec_id"));
                        pmap.put("goods_number", jo.getString("goods_number"));
                        pmap.put("user_id", jo.getString("user_id"));
                        pmap.put("goods_name", jo.getString("goods_name"));
                        pmap.put("goods_id", jo.getString("goods_id"));
                        pmap.put("goods_price", jo.getString("goods_price"));
                        pmap.put("goods_format", jo.getString("goods_format"));
                        pmap.put("goods_thumb", jo.getString("goods_thumb"));
                        pmap.put("brand_name", jo.getString("brand_name"));
                        // Every item value is stored as a string; goods_number and goods_price
                        // become numbers only in getTotalMoney.
                        pmap.put("isCheck", "0");
                        plist.add(pmap);
                    }
                    map.put("plist", plist);
                    map.put("isCheck", "0");//是否被选中0否1是
                    shoppingCarts.add(map);
                }
                lv_shopping_cart.setVisibility(View.VISIBLE);
                shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), shoppingCarts,rb_check_all, tv_all_money, isAllEdit);
                lv_shopping_cart.setAdapter(shoppingCartAdapter);
            } else {
                showShortToast(getActivity(), jostatus.getString("error_desc"));
            }
        } catch (JSONException e) {
            showShortToast(getActivity(), "数据解析失败");
            e.printStackTrace();
        }
    }

    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_comment:
                    // Delete walks groups and items from the last index down, so remove() never
                    // shifts an entry that is still to be visited. Walking upward, removing index
                    // 0 would move the old index 1 into slot 0, and it would never be checked.
                    if (isAllEdit) {
                        String ids = "";
                        for (int i = (shoppingCarts.size() - 1); i >= 0; i--) {
                            ArrayList<Map<String, String>> plist = (ArrayList<Map<String, String>>) shoppingCarts.get(i).get("plist");
                            for (int j = (plist.size() - 1); j >= 0; j--) {
                                if ("1".equals(plist.get(j).get("isCheck"))) {
                                    // ids gathers rec_id values, each followed by a comma, such as
                                    // "12,7," for two checked items, and they are sent together as
                                    // one rec_id parameter.
                                    ids += plist.get(j).get("rec_id") + ",";
                                    plist.remove(j);
                                }
                            }
                            // A group is dropped only when its own isCheck is "1", which
                            // getTotalMoney sets on every group; a group emptied of items but not
                            // flagged stays in the list.
                            if ("1".equals(shoppingCarts.get(i).get("isCheck"))) {
                                shoppingCarts.remove(i);
                            }
                        }
                        shoppingCartAdapter.getTotalMoney();
                        // ids is still the initial literal only when nothing was appended, so the
                        // request goes out only when at least one item was checked.
                        if (ids != "") {
                            RequestParams params = new RequestParams();
                            params.put("rec_id", ids);
                            params.put("user_id", preferences.getString("uid", ""));
                            delCart(params);
                        }

                    } else {
                        // Checkout builds the selection with getPayProducts and shows a toast when
                        // it is empty. Otherwise the selection becomes the single element of
                        // listall and goes to ConfirmOrderActivity under the key "list".
                        ArrayList listall = new ArrayList();
                        if (getPayProducts().size() == 0) {
                            showShortToast(getActivity(), "请选择要购买的商品");
                        } else {
                            listall.add(getPayProducts());
                            Bundle b = new Bundle();
                            b.putParcelableArrayList("list", listall);
                            startActivity(ConfirmOrderActivity.class, b);
                        }
                    }
                    break;
                case R.id.rb_check_all:
                    // Check-all first rebinds a new adapter. Then it either marks everything
                    // checked and shows the sum (getTotalMoney), or clears every group and item
                    // flag and shows zero.
                    shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), shoppingCarts,rb_check_all, tv_all_money, isAllEdit);
                    lv_shopping_cart.setAdapter(shoppingCartAdapter);
                    shoppingCartAdapter.notifyDataSetChanged();
                    if (rb_check_all.isChecked()) {
                        getTotalMoney();
                    } else {
                        for (int i = 0; i < shoppingCarts.size(); i++) {
                            shoppingCarts.get(i).put("isCheck", "0");
                            ArrayList<Map<String, String>> pList = (ArrayList<Map<String, String>>) shoppingCarts.get(i).get("plist");
                            for (int j = 0; j < pList.size(); j++) {
                                pList.get(j).put("isCheck", "0");
                            }
                        }
                        tv_all_money.setText("￥ 0.00");
                    }

                    break;
            }
        }
    }

    /**
     * 获取要购买的商品列表
     */
    private ArrayList<Map<String, Object>> getPayProducts() {
        // Keeps one map per shop group that has at least one item whose isCheck is "1", holding
        // goods_brand and a plist of only those items; the group's own isCheck is not read. For
        // example, items flagged "1", "0", "1" give a plist of the first and third. The item maps
        // added are the same objects held in shoppingCarts.
        ArrayList<Map<String, Object>> payList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < shoppingCarts.size(); i++) {
            ArrayList<Map<String, String>> plist = (ArrayList<Map<String, String>>) shoppingCarts.get(i).get("plist");
            ArrayList<Map<String, String>> buyList = new ArrayList<Map<String, String>>();
            for (int j = 0; j < plist.size(); j++) {
                if (plist.get(j).get("isCheck").equals("1")) {
                    buyList.add(plist.get(j));
                }
            }
            if (buyList.size() > 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("goods_brand", shoppingCarts.get(i).get("goods_brand"));
                map.put("plist", buyList);
                payList.add(map);
            }
        }
        return payList;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.shopping_cart_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_edit enters edit mode: it swaps the two menu items, hides the total row, relabels
        // the button to delete and rebuilds the adapter with isAllEdit true. action_msg goes back
        // through showPayMode before rebuilding.
        if (id == R.id.action_edit) {
            update.setVisible(false);
            update_ok.setVisible(true);
            ll_money.setVisibility(View.GONE);
            tv_comment.setText("删除");
            isAllEdit = true;
            shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), shoppingCarts,rb_check_all, tv_all_money, isAllEdit);
            lv_shopping_cart.setAdapter(shoppingCartAdapter);
            shoppingCartAdapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.action_msg) {
            showPayMode();
            shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), shoppingCarts,rb_check_all, tv_all_money, isAllEdit);
            lv_shopping_cart.setAdapter(shoppingCartAdapter);
            shoppingCartAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves edit mode: 编辑 in the menu (once it exists), the 合计 row and 结算.
     */
    private void showPayMode() {
        // update is still null on the first onResume, before onPrepareOptionsMenu has run;
        // update_ok is touched only together with it.
        if (update != null) {
            update.setVisible(true);
            update_ok.setVisible(false);
        }
        ll_money.setVisibility(View.VISIBLE);
        tv_comment.setText("结算");
        isAllEdit = false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the inflated items so that mode switches can toggle their visibility later.
        update = menu.findItem(R.id.action_edit);
        update_ok = menu.findItem(R.id.action_msg);
        super.onPrepareOptionsMenu(menu);
    }

    /*
     * 将所有商家和商品标记为选中，并显示总金额
     * */
    private void getTotalMoney() {
        // Sets every flag to "1" while summing goods_number × goods_price over all items. For
        // example, items (2, "9.50") and (1, "3") give 2 × 9.5 + 1 × 3 = 22.0, shown as "￥ 22.00".
        // A non-numeric number or price throws NumberFormatException, and nothing here catches it.
        Double total = 0.00d;
        for (int i = 0; i < shoppingCarts.size(); i++) {
            shoppingCarts.get(i).put("isCheck", "1");
            ArrayList<Map<String, String>> pList = (ArrayList<Map<String, String>>) shoppingCarts.get(i).get("plist");
            for (int j = 0; j < pList.size(); j++) {
                Map<String, String> map = pList.get(j);
                map.put("isCheck", "1");//1代表选中
                total += Integer.parseInt(map.get("goods_number")) * Double.parseDouble(map.get("goods_price"));
            }
        }
        // The pattern gives exactly two decimals and at least one integer digit, so 0.5 shows as
        // 0.50.
        DecimalFormat df = new DecimalFormat("######0.00");
        tv_all_money.setText("￥ " + df.format(total));
    }
}
