/*
 * Shows the signed-in user's orders of type "finished" as a list that loads one page at a time
 * from the order list endpoint. onResume empties orderLists, resets page_num to 1 and requests
 * page 1, and each pull-up raises page_num and requests the next page. Every reply goes through
 * requestListener into initData, which appends the parsed orders, turns pull-up off at the last
 * page and binds a new OrderAdapter over the same list. page_num is shared by the request, the
 * reply and the error path, so it always names the page most recently asked for.
 */
package com.zg.earthwa.UI;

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

public class WaitEvaluatedFragment extends BaseFragment {

	PullToRefreshListView lv_older;

	/**
	 * Holds every order loaded since the last onResume, in page order, and both the adapter and
	 * ItemClick index into it.
	 */
	private ArrayList<Map<String, Object>> orderLists = new ArrayList<Map<String, Object>>();
	SharedPreferences preferences;
	private OrderAdapter orderAdapter;
	/**
	 * Starts at 1, is raised before each pull-up request and is lowered again if that request
	 * fails.
	 */
	private int page_num = 1;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every request and adapter reads "uid" from these preferences, and a missing uid is sent
		// as an empty string.
		preferences = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
	}

	@Override
	protected int bindLayout() {
		return R.layout.fragment_order;
	}

	@Override
	protected void bindUIValue(Bundle bundle, View view) {

		lv_older = (PullToRefreshListView) view.findViewById(R.id.lv_older);

		// The list stays hidden until the first reply arrives, whether that reply holds orders or
		// an error status.
		lv_older.setVisibility(View.GONE);
		// 设置PullRefreshListView上提加载时的加载页面
		lv_older.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_older.setOnItemClickListener(new ItemClick());
		// 上拉加载更多
		lv_older.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 这里是下拉刷新，可以不用写
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			// 这里是上啦加载，在这里请求网络数据，获得数据后调用onRefreshComplete方法
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the call so that getOrderList asks for the next page.
				page_num = page_num + 1;
				getOrderList();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// initData only appends, so the list is cleared here to keep a resumed screen from showing
		// its orders twice.
		orderLists.clear();
		page_num = 1;
		getOrderList();
	}

	private void getOrderList() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("uid", ""));
		params.put("type", "finished");
		Map<String, String> map = new HashMap<>();
		map.put("page", page_num + "");
		// The page number is sent as a one-entry map under "pagination"; for example, page_num 2
		// puts "2" under the key "page".
		params.put("pagination", MapToString.mapToString(map));
		getOrderList(params);

	}

	private void getOrderList(RequestParams params) {
		String url = "https://www.mall.example/ecmobile/?url=/order/list";
		post(url, params, requestListener(url));
	}



	protected void post(String url, RequestParams params, RequestListener l) {
		// Page 1 goes through IRequest.post with the activity, while later pages go through
		// RequestManager.post with this fragment.
		if (page_num == 1) {
			IRequest.post(getActivity(), url, params, " ", l);
		} else {
			RequestManager.post(url, this, params, l);
		}
	}

	private RequestListener requestListener(final String url) {
		return new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				// Ends the pull-up spinner before parsing, so it also stops when parsing fails.
				lv_older.onRefreshComplete();
				Log.d("dddddd", json.toString());
				try {
					JSONObject jo = new JSONObject(json);
					initData(jo);
				} catch (JSONException e) {
					showShortToast(getActivity(), "数据解析失败");
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// The pull-up ends, and the next one asks for the page that failed.
				lv_older.onRefreshComplete();
				// Page 1 is never lowered, so a failed first load leaves page_num at 1.
				if (page_num > 1) {
					page_num = page_num - 1;
				}
				showShortToast(getActivity(), "网络连接失败");
				e.printStackTrace();
			}
		};
	}

	private void initData(JSONObject jo) throws JSONException {

		// 状态
		JSONObject jostatus = jo.getJSONObject("status");
		// On a "0" status the error text is shown and the orders already loaded are bound with the
		// adapter flag true. Pagination and data are not read.
		if (jostatus.getString("succeed").equals("0")) {
			showShortToast(getActivity(), jostatus.getString("error_desc"));
			orderAdapter = new OrderAdapter(getActivity(),orderLists,preferences.getString("uid", ""),true);
			lv_older.setVisibility(View.VISIBLE);
			lv_older.setAdapter(orderAdapter);
			orderAdapter.notifyDataSetChanged();
			return;
		}

		JSONObject joPage = jo.optJSONObject("paginated");
		// 分页
		if (joPage != null) {
			// Treats total as a page count. With total 3, page 2 keeps pull-up on and page 3 turns
			// it off. If "paginated" is absent, the mode stays unchanged.
			if (joPage.getInt("total") <= page_num) {
				lv_older.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				lv_older.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		}


		JSONArray jsonArray = jo.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Map<String, Object> orderMap = new HashMap<String, Object>();
			orderMap.put("order_id", jsonObject.getString("order_id"));
			orderMap.put("order_sn", jsonObject.getString("order_sn"));
			orderMap.put("goods_sum", jsonObject.getString("goods_sum"));
			orderMap.put("supplier_name", jsonObject.getString("supplier_name"));
			orderMap.put("zhuangtai", jsonObject.getString("zhuangtai"));
			orderMap.put("total_fee", jsonObject.getString("total_fee"));
			JSONArray jarray = jsonObject.getJSONArray("goods_list");
			ArrayList<Map<String, String>> pList = new ArrayList<Map<String, String>>();
			for (int j = 0; j < jarray.length(); j++) {
				JSONObject g_jo = jarray.getJSONObject(j);
				Map<String, String> goodsMap = new HashMap<String, String>();
				goodsMap.put("goods_id", g_jo.getString("goods_id"));
				goodsMap.put("name", g_jo.getString("name"));
				// The JSON field comment_state is stored under the key "pingjia".
				goodsMap.put("pingjia", g_jo.getString("comment_state"));
				goodsMap.put("goods_format", g_jo.getString("goods_format"));
				goodsMap.put("goods_number", g_jo.getString("goods_number"));
				goodsMap.put("brand_name", g_jo.getString("brand_name"));
				goodsMap.put("market_price", g_jo.getString("market_price"));
				goodsMap.put("shop_price", g_jo.getString("shop_price"));
				goodsMap.put("thumb", g_jo.getString("thumb"));
				goodsMap.put("refund_status", g_jo.getString("refund_status"));
				pList.add(goodsMap);
			}
			orderMap.put("pList", pList);
			// shipping_fee is read from the nested order_info object.
			orderMap.put("shipping_fee", jsonObject.getJSONObject("order_info").getString("shipping_fee"));

			orderLists.add(orderMap);
		}

		// A new adapter is built over the same orderLists after every page, so orders from earlier
		// pages stay shown.
		orderAdapter = new OrderAdapter(getActivity(),orderLists,preferences.getString("uid", ""),false);
		lv_older.setVisibility(View.VISIBLE);
		lv_older.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();



	}

	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// position - 1 turns the clicked row into an index in orderLists, so position 1 opens
			// orderLists.get(0).
			bundle.putString("order_id", orderLists.get(position - 1).get("order_id").toString());
			startActivity(OrderMsgActivity.class, bundle);
		}
	}
}
