/*
 * Shows a list of orders as rows. Each row lists the order's products and a set of action buttons
 * picked from the numeric "zhuangtai" status code. getView builds each row and calls getStatus,
 * which returns the status label and also sets which buttons are visible. Each button gets an
 * Onclick that either opens another screen with order data in a Bundle or posts a request carrying
 * the user id and order id. The listener made for that request edits the same orderLists on
 * success, by removing the order or rewriting its status, then calls notifyDataSetChanged so the
 * list redraws.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.R;
import com.zg.earthwa.UI.BackMoneyActivity;
import com.zg.earthwa.UI.EvaluationActiviy;
import com.zg.earthwa.UI.LogisticsActivity;
import com.zg.earthwa.UI.OrderCommentActivity;
import com.zg.earthwa.UI.PayActivity;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.utils.SerializableObjectMap;
import com.zg.earthwa.utils.ToastUtil;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	/**
	 * The constructor stores this list reference without copying it, and the reply listeners
	 * remove from it or change it. Each map is read for "pList", "zhuangtai", "supplier_name",
	 * "goods_sum", "shipping_fee", "total_fee", "order_id" and "order_sn", and a missing key
	 * throws a NullPointerException at toString().
	 */
	private ArrayList<Map<String, Object>> orderLists;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Sent as "user_id" in every cancel, delete and confirm request.
	 */
	private String u_id;
	/**
	 * When true, a successful cancel or confirm rewrites the order's status in place. When false,
	 * the order is removed from the list instead.
	 */
	private boolean isAll;

	public OrderAdapter(Context context,
			ArrayList<Map<String, Object>> orderLists, String u_id,
			boolean isAll) {
		this.context = context;
		this.orderLists = orderLists;
		mInflater = LayoutInflater.from(context);
		this.u_id = u_id;
		this.isAll = isAll;
	}

	@Override
	public int getCount() {
		// The size drops when a reply listener removes an order, which is why those listeners call
		// notifyDataSetChanged.
		return orderLists.size();
	}

	@Override
	public Object getItem(int position) {
		return orderLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a row is removed.
		return position;
	}

	/**
	 * Holds one row's views so that getStatus can switch the button visibilities for that row.
	 */
	private static class ViewHolder {
		private TextView tv_order_status, tv_business_name, tv_cancel, tv_more,
				tv_del, tv_customer, tv_confirm, tv_evaluate, tv_pay,
				tv_logistcs, tv_apply_back, tv_apply_dis, tv_isapply,
				tv_p_num, tv_total_money, tv_fee;
		LinearLayout ll_product, ll_more;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = orderLists.get(position);
		final ViewHolder viewHolder;
			// convertView is not reused: each call inflates a fresh row, so the product views
			// added below go into empty containers.
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_item, null);
			viewHolder.tv_business_name = (TextView) convertView
					.findViewById(R.id.tv_business_name);// 商家名称
			viewHolder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);// 订单状态
			viewHolder.tv_more = (TextView) convertView
					.findViewById(R.id.tv_more);// 查看更多
			viewHolder.tv_p_num = (TextView) convertView
					.findViewById(R.id.tv_p_num);// 商品数
			viewHolder.tv_total_money = (TextView) convertView
					.findViewById(R.id.tv_total_money);// 订单总金额
			viewHolder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);// 配送费
			viewHolder.ll_product = (LinearLayout) convertView
					.findViewById(R.id.ll_product);
			viewHolder.ll_more = (LinearLayout) convertView
					.findViewById(R.id.ll_more);
			viewHolder.tv_cancel = (TextView) convertView
					.findViewById(R.id.tv_cancel);// 取消订单
			// Each clickable button gets its own Onclick holding this row's map and position.
			// Onclick tells the buttons apart by view id.
			viewHolder.tv_cancel.setOnClickListener(new Onclick(map, position));
			viewHolder.tv_logistcs = (TextView) convertView
					.findViewById(R.id.tv_logistcs);// 查看物流
			viewHolder.tv_logistcs.setOnClickListener(new Onclick(map,
					position));
			viewHolder.tv_customer = (TextView) convertView
					.findViewById(R.id.tv_customer);// 联系客服
			viewHolder.tv_customer
					.setOnClickListener(new Onclick(map, position));
			viewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);// 删除订单
			viewHolder.tv_del.setOnClickListener(new Onclick(map, position));
			viewHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);// 立即支付
			viewHolder.tv_pay.setOnClickListener(new Onclick(map, position));
			viewHolder.tv_confirm = (TextView) convertView
					.findViewById(R.id.tv_confirm);// 确认收货
			viewHolder.tv_confirm.setOnClickListener(new Onclick(map, position));
			viewHolder.tv_evaluate = (TextView) convertView
					.findViewById(R.id.tv_evaluate);// 我要评价
			viewHolder.tv_evaluate
					.setOnClickListener(new Onclick(map, position));
			viewHolder.tv_apply_back = (TextView) convertView
					.findViewById(R.id.tv_apply_back);// 申请退货
			viewHolder.tv_apply_back.setOnClickListener(new Onclick(map,
					position));
			viewHolder.tv_apply_dis = (TextView) convertView
					.findViewById(R.id.tv_apply_dis);// 申请换货
			viewHolder.tv_apply_dis.setOnClickListener(new Onclick(map,
					position));
			// This label gets no listener, and getStatus only ever changes its visibility.
			viewHolder.tv_isapply = (TextView) convertView
					.findViewById(R.id.tv_isapply);// 已申请退货
			
			// Each product is a map of strings. A missing "pList" throws at size(), and an empty
			// list adds no product views.
			ArrayList<Map<String, String>> pList = (ArrayList<Map<String, String>>) map
					.get("pList");
			for (int i = 0; i < pList.size(); i++) {
				View view1 = mInflater.inflate(R.layout.order_item_item, null);
				ImageView iv_pic = (ImageView) view1
						.findViewById(R.id.iv_pic);
				// 图片
				ImageCacheManager.loadImage(pList.get(i).get("thumb"),
						ImageCacheManager.getImageListener(iv_pic,
								null, null));

				// 品牌名
				TextView tv_brand_name = (TextView) view1
						.findViewById(R.id.tv_brand_name);
				// Each product view shows its brand, name, format, both prices and quantity, read
				// from the product map by key.
				tv_brand_name.setText(pList.get(i).get("brand_name"));
				// 品名
				TextView tv_p_name = (TextView) view1
						.findViewById(R.id.tv_p_name);
				tv_p_name.setText(pList.get(i).get("name"));
				// 规格
				TextView tv_goods_format = (TextView) view1
						.findViewById(R.id.tv_goods_format);
				tv_goods_format.setText(pList.get(i).get("goods_format"));

				// 特价
				TextView tv_shop_price = (TextView) view1
						.findViewById(R.id.tv_shop_price);
				tv_shop_price.setText("￥" + pList.get(i).get("shop_price"));

				// 原价
				TextView tv_market_price = (TextView) view1
						.findViewById(R.id.tv_market_price);
				tv_market_price.setText("￥" + pList.get(i).get("market_price"));
				// ORs in the strike-through flag, keeping the paint's other flags, so the market
				// price appears crossed out.
				tv_market_price.getPaint().setFlags(
						tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				// 数量
				TextView tv_goods_number = (TextView) view1
						.findViewById(R.id.tv_goods_number);
				tv_goods_number.setText("X"
						+ pList.get(i).get("goods_number"));
				TextView tv_p_status = (TextView) view1
						.findViewById(R.id.tv_p_status);
				// A missing "refund_status" throws here. For any value other than "2", the label
				// keeps its layout text.
				if (pList.get(i).get("refund_status").equals("2")) {
					tv_p_status.setText("已申请退货");
				}
				// The first two products go into ll_product and the rest go into ll_more. For
				// example, with 4 products, indexes 0 and 1 are always shown, while 2 and 3 sit in
				// the collapsible part.
				if (i >= 2) {
					viewHolder.ll_more.addView(view1);
				} else {
					viewHolder.ll_product.addView(view1);
				}

			}
			// The tag is stored, but getView never reads it back because each call builds a new
			// holder.
			convertView.setTag(viewHolder);

		// A non-numeric status throws NumberFormatException. getStatus sets the button
		// visibilities as a side effect, and a code it does not handle gives an empty label and
		// leaves the buttons at their layout values.
		viewHolder.tv_order_status.setText(getStatus(
				Integer.parseInt(map.get("zhuangtai").toString()), viewHolder));
		// 商家名称
		viewHolder.tv_business_name.setText(map.get("supplier_name")
				.toString());
		// 商品数
		viewHolder.tv_p_num.setText("共" + map.get("goods_sum").toString()
				+ "件商品");
		// 运费
		viewHolder.tv_fee.setText("(含运费:￥"
				+ map.get("shipping_fee").toString() + ")");
		// 总金额
		viewHolder.tv_total_money.setText("￥"
				+ map.get("total_fee").toString());
		// With 3 products and status 3, the "more" link shows and the third product stays hidden
		// until it is tapped. With status 1 (awaiting payment), or with 2 or fewer products,
		// ll_more is shown directly (it is empty in the latter case) and there is no link.
		if (((ArrayList<?>) map.get("pList")).size() > 2
				&& (Integer.parseInt(map.get("zhuangtai").toString())) != 1) {
			viewHolder.tv_more.setVisibility(View.VISIBLE);
			viewHolder.ll_more.setVisibility(View.GONE);
		} else {
			viewHolder.tv_more.setVisibility(View.GONE);
			viewHolder.ll_more.setVisibility(View.VISIBLE);
		}

		// The listener gets the same row's ll_more, so tapping reveals only this order's extra
		// products.
		viewHolder.tv_more.setOnClickListener(new MoreClick(viewHolder.ll_more));
		return convertView;
	}

	/**
	 * Returns the label for status code i and shows only the buttons that fit that state. In every
	 * case listed, tv_apply_back, tv_apply_dis and tv_isapply are hidden.
	 */
	private String getStatus(int i, ViewHolder viewHolder) {
		// 订单状态:
		// 1 待付款
		// 2 待发货
		// 3 待收货
		// 4 交易完成
		// 5 交易关闭
		// 6 待评价
		String status = "";
		switch (i) {
		case 1:
			status = "待付款";
			// Awaiting payment: the only buttons shown are cancel and pay.
			viewHolder.tv_cancel.setVisibility(View.VISIBLE);
			viewHolder.tv_logistcs.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.GONE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.VISIBLE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		case 2:
			status = "待发货";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.GONE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		// Awaiting receipt: shows logistics and confirm receipt.
		case 3:
			status = "待收货";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.VISIBLE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.VISIBLE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		// Completed: shows logistics and delete.
		case 4:
			status = "交易完成";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.VISIBLE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.VISIBLE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		// Closed: only delete is shown. A successful cancel in the full list sets this code.
		case 5:
			status = "交易关闭";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.VISIBLE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		// Awaiting evaluation: shows logistics, delete and evaluate. A successful confirm in the
		// full list sets this code.
		case 6:
			status = "待评价";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.VISIBLE);
			viewHolder.tv_del.setVisibility(View.VISIBLE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.VISIBLE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		// Codes 12 and 14 get the same label and buttons as code 2.
		case 12:
			status = "待发货";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.GONE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		// Gets the same label as code 3 but shows only logistics, with no confirm button.
		case 13:
			status = "待收货";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.VISIBLE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		case 14:
			status = "待发货";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.GONE);
			viewHolder.tv_customer.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;
		// Unlike the other cases, tv_customer's visibility is not set here, so it keeps its layout
		// value.
		case 20:
			status = "未知信息";
			viewHolder.tv_cancel.setVisibility(View.GONE);
			viewHolder.tv_logistcs.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.GONE);
			viewHolder.tv_pay.setVisibility(View.GONE);
			viewHolder.tv_confirm.setVisibility(View.GONE);
			viewHolder.tv_evaluate.setVisibility(View.GONE);
			viewHolder.tv_apply_back.setVisibility(View.GONE);
			viewHolder.tv_apply_dis.setVisibility(View.GONE);
			viewHolder.tv_isapply.setVisibility(View.GONE);
			break;

		// Any other code returns the empty label and changes no visibility.
		default:
			break;
		}
		return status;
	}

	/**
	 * Shows the hidden products and hides the tapped link. Nothing collapses them again until the
	 * row is rebuilt.
	 */
	private class MoreClick implements OnClickListener {
		private LinearLayout moreView;

		public MoreClick(LinearLayout moreView) {
			this.moreView = moreView;

		}

		@Override
		public void onClick(View v) {
			moreView.setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);
		}

	}

	/**
	 * porstion is the row's position when it was bound. requestListener uses it to look up the
	 * order when a request is sent.
	 */
	private class Onclick implements OnClickListener {
		private Map<String, Object> map;
		private int porstion;

		public Onclick(Map<String, Object> map, int porstion) {
			super();
			this.map = map;
			this.porstion = porstion;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			Bundle bundle;
			// tv_customer and tv_apply_dis have listeners but no case here, so taps on them fall
			// to default and do nothing.
			switch (v.getId()) {
			// Delete, cancel and confirm send the same two parameters and differ only in the
			// endpoint they call.
			case R.id.tv_del:
				RequestParams params = new RequestParams();
				params.put("user_id", u_id);
				params.put("order_id", map.get("order_id").toString());
				getOrderDel(params, porstion);
				break;
			case R.id.tv_pay:
				// Pay passes total_fee as the amount, supplier_name as the name, and the order_sn.
				intent = new Intent(context, PayActivity.class);
				bundle = new Bundle();
				bundle.putString("order_amount", map.get("total_fee").toString());
				bundle.putString("order_name", map.get("supplier_name").toString());
				bundle.putString("order_sn", map.get("order_sn").toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			case R.id.tv_cancel:
				params = new RequestParams();
				params.put("user_id", u_id);
				params.put("order_id", map.get("order_id").toString());
				getOrderCancel(params, porstion);
				break;
			case R.id.tv_logistcs:
				intent = new Intent(context, LogisticsActivity.class);
				bundle = new Bundle();
				bundle.putString("order_sn", map.get("order_sn").toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			case R.id.tv_confirm:
				params = new RequestParams();
				params.put("user_id", u_id);
				params.put("order_id", map.get("order_id").toString());
				getOrderEnter(params, porstion);
				break;
			case R.id.tv_evaluate:
				ArrayList<Map<String, String>> pList = (ArrayList<Map<String, String>>) map
						.get("pList");
				// With a single product, order_id is put into that product's own map, which
				// changes the map held in orderLists, and only that map is sent. With several
				// products, the whole order map goes to the multi-item screen.
				if (pList.size() == 1) {
					intent = new Intent(context, EvaluationActiviy.class);
					SerializableMap smap = new SerializableMap();
					pList.get(0).put("order_id", map.get("order_id").toString());
					smap.setMap(pList.get(0));
					bundle = new Bundle();
					bundle.putSerializable("map", smap);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					intent = new Intent(context, OrderCommentActivity.class);
					SerializableObjectMap serializableMap = new SerializableObjectMap();
					serializableMap.setMap(map);
					bundle = new Bundle();
					bundle.putSerializable("map", serializableMap);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			case R.id.tv_apply_back:
				// Sends the whole order map, wrapped so it can travel in the Bundle.
				intent = new Intent(context, BackMoneyActivity.class);
				SerializableObjectMap serializableMap = new SerializableObjectMap();
				serializableMap.setMap(map);
				bundle = new Bundle();
				bundle.putSerializable("map", serializableMap);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 取消订单
	 * 
	 * @param params
	 */
	private void getOrderCancel(RequestParams params, int porstion) {
		// The reply listener compares against this same string to decide how to update the list,
		// so any change here must also be made in requestSuccess.
		String url = "https://shop.example/ecmobile/?url=/order/cancel";
		post(url, params, requestListener(url, porstion));
	}

	/**
	 * 订单删除
	 * 
	 * @param params
	 */
	private void getOrderDel(RequestParams params, int porstion) {
		// On success, this order is removed from the list whether isAll is true or false.
		String url = "https://shop.example/ecmobile/?url=/order/delete";
		post(url, params, requestListener(url, porstion));
	}

	/**
	 * 待收货到待评价
	 * 
	 * @param params
	 */
	private void getOrderEnter(RequestParams params, int porstion) {
		// On success, this moves the order to status 6, or removes it when isAll is false.
		String url = "https://shop.example/ecmobile/?url=/order/enter_consignee";
		post(url, params, requestListener(url, porstion));
	}

	protected void post(String url, RequestParams params, RequestListener l) {
		// All three order requests go through here, each with the listener built for its endpoint.
		RequestManager.post(url, this, params, l);
	}

	/**
	 * Builds the reply handler for one request. It picks the list update by comparing url against
	 * the three endpoint strings.
	 */
	private RequestListener requestListener(final String url, final int porstion) {
		// The order is taken when the request goes out: an earlier reply may move it before this one comes.
		final Map<String, Object> order = orderLists.get(porstion);
		return new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.d("dddddd", json.toString());
				try {
					JSONObject jobj = new JSONObject(json);
					// Expects a "status" object holding "succeed", plus "error_desc" on failure. A
					// missing key or malformed JSON throws JSONException, which the catch below
					// turns into a toast.
					JSONObject jostatus = jobj.getJSONObject("status");
					if (jostatus.getInt("succeed") == 1) {
						if ("https://shop.example/ecmobile/?url=/order/delete"
								.equals(url)) {
							// List.remove(Object) removes the first element equal to order. Map
							// equality compares contents, so this is not tied to the position.
							orderLists.remove(order);
							notifyDataSetChanged();
						} else if ("https://shop.example/ecmobile/?url=/order/cancel"
								.equals(url)) {
							// Example: after confirming receipt in the full list, the order stays
							// and shows "待评价" with the evaluate button. In a filtered list, the
							// order disappears.
							if (isAll) {
								order.put("zhuangtai", "5");
							} else {
								orderLists.remove(order);
							}
							notifyDataSetChanged();
						} else if ("https://shop.example/ecmobile/?url=/order/enter_consignee"
								.equals(url)) {
							if (isAll) {
								order.put("zhuangtai", "6");
							} else {
								orderLists.remove(order);
							}
							notifyDataSetChanged();
						}
					} else {
						// When the server reports failure, only its message is shown and the list
						// is left unchanged.
						ToastUtil.showToast(context, jostatus
								.getString("error_desc"), 2);
					}
				} catch (JSONException e) {
					// When the reply cannot be parsed, a generic message is shown and the list is
					// not touched.
					ToastUtil.showToast(context, "数据解析失败", 2);
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// When the network fails, a toast appears and the list is not changed.
				ToastUtil.showToast(context, "网络连接失败", 2);
				e.printStackTrace();
			}
		};
	}

}
