/*
 * Shows the user's orders of every type as a paged list that grows on pull-up. onResume empties
 * orderLists, resets page_num to 1 and requests page one, and each pull-up raises page_num and
 * requests the next page. initData parses a successful response, appends each order as a map to
 * orderLists and rebuilds the adapter over the whole list, while the paginated total decides
 * whether pulling stays enabled. A failed request rolls page_num back, and tapping a row opens
 * OrderMsgActivity with that order's id.
 */
package com.zg.earthwa.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.OrderAdapter;
import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.MapToString;
import com.zg.earthwa.volley.IRequest;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends BaseFragment {
    private OrderAdapter orderAdapter;
    private ArrayList<Map<String, Object>> orderLists;
    SharedPreferences preferences;
    PullToRefreshListView lv_older;
    /**
     * 1-based number of the last page requested. It selects the request path in post and is
     * compared with the server's total.
     */
    private int page_num;

    public AllOrderFragment() {
        this.orderLists = new ArrayList<>();
        this.page_num = 1;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its "uid" entry is sent as user_id and handed to the adapter.
        this.preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    protected int bindLayout() {
        return R.layout.fragment_order;
    }

    protected void bindUIValue(Bundle savedInstanceState, View view) {
        this.lv_older = (PullToRefreshListView) view.findViewById(R.id.lv_older);
        // The list stays hidden until the first response has been handled. Only a pull-up from the
        // end triggers loading, because the pull-down callback does nothing.
        this.lv_older.setVisibility(View.GONE);
        this.lv_older.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.lv_older.setOnItemClickListener(new ItemClick());
        this.lv_older.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request so that both the parameters and post see
                // the new number.
                page_num++;
                getOrderList();
            }
        });
    }


    public void onResume() {
        super.onResume();
        // Clearing the list and restarting at page 1 on every resume keeps orders from being
        // appended twice when the user returns.
        this.orderLists.clear();
        this.page_num = 1;
        getOrderList();
    }

    private void getOrderList() {
        RequestParams params = new RequestParams();
        params.put("user_id", this.preferences.getString("uid", ""));
        params.put("type", "all");
        Map<String, String> map = new HashMap<>();
        // The pagination parameter is this one-entry map turned into a string by MapToString; on
        // page 2, for example, the map holds page set to "2".
        map.put("page", "" + this.page_num);
        params.put("pagination", MapToString.mapToString(map));
        getOrderList(params);
    }

    private void getOrderList(RequestParams params) {
        post("https://www.shop.example/ecmobile/?url=/order/list", params, requestListener("https://www.shop.example/ecmobile/?url=/order/list"));
    }

    // The first page is requested through IRequest, later pages through RequestManager
    protected void post(String url, RequestParams params, RequestListener l) {
        if (this.page_num == 1) {
            IRequest.post(getActivity(), url, params, " ", l);
        } else {
            RequestManager.post(url, this, params, l);
        }
    }

    private RequestListener requestListener(String url) {
        return new RequestListener() {
            public void requestSuccess(String result) {
                // Stops the pull-up indicator before parsing. A JSON error is toasted.
                lv_older.onRefreshComplete();
                Log.d("dddddd", result.toString());
                try {
                    initData(new JSONObject(result));
                } catch (JSONException e) {
                    showShortToast(getActivity(), "数据解析失败");
                    e.printStackTrace();
                }
            }

            public void requestError(VolleyError e) {
                // The pull-up ends, and the next one asks for the page that failed.
                lv_older.onRefreshComplete();
                // Page 1 is never lowered, so a failed first load retries page 1, and a failed
                // page 3 leaves page_num at 2.
                if (page_num > 1) {
                    page_num--;
                }
                showShortToast(getActivity(), "网络连接失败");
                e.printStackTrace();
            }
        };
    }

    private void initData(JSONObject jo) throws JSONException {
        JSONObject jostatus = jo.getJSONObject("status");
        // A failure status still shows the list with whatever orders are already held, then toasts
        // the server's error_desc and leaves paging unchanged.
        if (jostatus.getString("succeed").equals("0")) {
            this.orderAdapter = new OrderAdapter(getActivity(), this.orderLists, this.preferences.getString("uid", ""), true);
            this.lv_older.setVisibility(View.VISIBLE);
            this.lv_older.setAdapter(this.orderAdapter);
            this.orderAdapter.notifyDataSetChanged();
            showShortToast(getActivity(), jostatus.getString("error_desc"));
            return;
        }
        JSONObject joPage = jo.optJSONObject("paginated");
        // Without a paginated object the pull mode is left as it was. total is compared as a page
        // count: total 3 at page 3 disables pulling, while at page 2 pull-from-end stays on.
        if (joPage != null) {
            if (joPage.getInt("total") <= this.page_num) {
                this.lv_older.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                this.lv_older.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
        JSONArray jsonArray = jo.getJSONArray("data");
        // getString throws on any missing key, which ends the parse with the toast in
        // requestSuccess. Orders added before the bad one stay in orderLists.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Map<String, Object> orderMap = new HashMap<>();
            orderMap.put("order_id", jsonObject.getString("order_id"));
            orderMap.put("order_sn", jsonObject.getString("order_sn"));
            orderMap.put("goods_sum", jsonObject.getString("goods_sum"));
            orderMap.put("supplier_name", jsonObject.getString("supplier_name"));
            orderMap.put("zhuangtai", jsonObject.getString("zhuangtai"));
            orderMap.put("total_fee", jsonObject.getString("total_fee"));
            JSONArray jarray = jsonObject.getJSONArray("goods_list");
            ArrayList<Map<String, String>> pList = new ArrayList<>();
            for (int j = 0; j < jarray.length(); j++) {
                JSONObject g_jo = jarray.getJSONObject(j);
                Map<String, String> goodsMap = new HashMap<>();
                goodsMap.put("goods_id", g_jo.getString("goods_id"));
                goodsMap.put("name", g_jo.getString("name"));
                // The server's comment_state is stored under the key pingjia.
                goodsMap.put("pingjia", g_jo.getString("comment_state"));
                goodsMap.put("goods_format", g_jo.getString("goods_format"));
                goodsMap.put("goods_number", g_jo.getString("goods_number"));
                goodsMap.put("brand_name", g_jo.getString("brand_name"));
                goodsMap.put("market_price", g_jo.getString("market_price"));
                goodsMap.put("shop_price", g_jo.getString("shop_price"));
                goodsMap.put("thumb", g_jo.getString("thumb"));
                goodsMap.put("refund_status",g_jo.getString("refund_status"));
                pList.add(goodsMap);
            }
            orderMap.put("pList", pList);
            // shipping_fee comes from the nested order_info object, not from the order itself.
            orderMap.put("shipping_fee", jsonObject.getJSONObject("order_info").getString("shipping_fee"));
            this.orderLists.add(orderMap);
        }
        // After every page, a new adapter over the full accumulated list replaces the old one, and
        // the stored uid is passed to it.
        this.orderAdapter = new OrderAdapter(getActivity(), this.orderLists, this.preferences.getString("uid", ""), true);
        this.lv_older.setVisibility(View.VISIBLE);
        this.lv_older.setAdapter(this.orderAdapter);
        this.orderAdapter.notifyDataSetChanged();
    }

    private class ItemClick implements AdapterView.OnItemClickListener {
        // position counts the list's header row, hence the offset
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // For example, tapping the first order row, at position 1, reads orderLists index 0.
            bundle.putString("order_id", orderLists.get(position - 1).get("order_id").toString());
            startActivity(OrderMsgActivity.class, bundle);
        }
    }
}
