/*
 * Drives a shopping-cart list in which each row is one shop with its products nested below it, all
 * read from a list of maps shared with the caller. getView builds a shop row and its product rows.
 * It wires listeners that keep the check boxes, the "isCheck" flags in the maps and the caller's
 * select-all box in step, each ending with getTotalMoney to refresh the total label. Quantity
 * buttons and delete send POST requests, and the maps and views change only when the reply's
 * status reports success.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.ToastUtil;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends BaseAdapter{
	/**
	 * Each shop map holds "isCheck" as "1" or "0", "goods_brand", and "plist", a list of product
	 * maps with their own "isCheck", "rec_id", "user_id", "goods_number" and "goods_price"
	 * strings; the caller's list is kept by reference, so the listeners' edits and removals show
	 * up in it.
	 */
	private ArrayList<Map<String, Object>> shoppingCarts;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Select-all box owned by the caller; the adapter only sets it, to checked exactly when every
	 * shop's flag is "1".
	 */
	private CheckBox rb_check_all;
	/**
	 * Label rewritten by getTotalMoney with the sum of the checked products.
	 */
	TextView tv_all_money;
	/**
	 * Fixed at construction: true shows quantity editors on every product and hides the per-shop
	 * edit controls.
	 */
	private boolean isAllEdit;
	
	public ShoppingCartAdapter(Context context,ArrayList<Map<String, Object>> shoppingCarts,CheckBox rb_check_all,TextView tv_all_money,boolean isAllEdit){
		this.context = context;
		this.shoppingCarts = shoppingCarts;
		this.mInflater = LayoutInflater.from(context);
		this.rb_check_all = rb_check_all;
		this.tv_all_money = tv_all_money;
		this.isAllEdit = isAllEdit;
	}
	
	@Override
	public int getCount() {
		return shoppingCarts.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = shoppingCarts.get(position);
		final ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on every call, so the view lists and listeners built below belong
		// only to this call's row.
		convertView = mInflater.inflate(R.layout.shopping_cart_item, null);
		viewHolder.ck_business = (CheckBox)convertView.findViewById(R.id.ck_business);
		viewHolder.ck_business.setChecked(rb_check_all.isChecked());
		// The stored flag, not the select-all box, decides the final state; "isCheck" must be
		// present or the equals call throws.
		if (map.get("isCheck").equals("1")){
			viewHolder.ck_business.setChecked(true);
		} else {
			viewHolder.ck_business.setChecked(false);
		}
		viewHolder.tv_business_name = (TextView)convertView.findViewById(R.id.tv_business_name);
		viewHolder.ll_edit = (LinearLayout)convertView.findViewById(R.id.ll_edit);
		viewHolder.tv_del = (TextView)convertView.findViewById(R.id.tv_del);
		viewHolder.tv_ok = (TextView)convertView.findViewById(R.id.tv_ok);
		viewHolder.iv_edit = (ImageView)convertView.findViewById(R.id.iv_edit);
		viewHolder.ll_product = (LinearLayout)convertView.findViewById(R.id.ll_product);
		
		if (isAllEdit){
			viewHolder.ll_edit.setVisibility(View.GONE);
			viewHolder.iv_edit.setVisibility(View.GONE);
		} else {
			viewHolder.iv_edit.setVisibility(View.VISIBLE);
		}
		
		
		// The four lists are filled in pList order, so index i in each of them refers to the same
		// product; every listener below relies on that alignment.
		final ArrayList<Map<String, String>> pList = (ArrayList<Map<String, String>>) map.get("plist");
		final ArrayList<View> views_edit = new ArrayList<View>();
		final ArrayList<View> views_pname = new ArrayList<View>();
		final ArrayList<View> views_goods_format = new ArrayList<View>();
		final ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
		for (int i = 0; i < pList.size(); i++){
			View v = mInflater.inflate(R.layout.cart_product_item, null);
			CheckBox ck_product = (CheckBox)v.findViewById(R.id.ck_product);
			// As with the shop box, the product's own flag decides the final state.
			ck_product.setChecked(viewHolder.ck_business.isChecked());
			if (pList.get(i).get("isCheck").equals("1")){
				ck_product.setChecked(true);
			} else {
				ck_product.setChecked(false);
			}
			checks.add(ck_product);
			ImageView iv_pic = (ImageView)v.findViewById(R.id.iv_pic);
			TextView tv_p_name = (TextView)v.findViewById(R.id.tv_p_name);
			views_pname.add(tv_p_name);
			RelativeLayout rl_product_num = (RelativeLayout)v.findViewById(R.id.rl_product_num);
			views_edit.add(rl_product_num);
			ImageView iv_jian_p = (ImageView)v.findViewById(R.id.iv_jian_p);
			EditText et_p_num = (EditText)v.findViewById(R.id.et_p_num);
			ImageView iv_add_p = (ImageView)v.findViewById(R.id.iv_add_p);
			TextView tv_price = (TextView)v.findViewById(R.id.tv_price);
			TextView tv_p_num = (TextView)v.findViewById(R.id.tv_p_num);
			TextView tv_goods_format = (TextView)v.findViewById(R.id.tv_goods_format);
			views_goods_format.add(tv_goods_format);
			
			ImageCacheManager.loadImage("http://www.mall.example/"+pList.get(i).get("goods_thumb"), ImageCacheManager.getImageListener(iv_pic, null, null));
			tv_p_name.setText(pList.get(i).get("goods_name"));
			et_p_num.setText(pList.get(i).get("goods_number"));
			tv_price.setText("￥"+pList.get(i).get("goods_price"));
			tv_p_num.setText("X "+pList.get(i).get("goods_number"));
			tv_goods_format.setText(pList.get(i).get("goods_format"));
			
			viewHolder.ll_product.addView(v);
			
			// In whole-list edit mode the quantity editor replaces the name and format text.
			if (isAllEdit){
				rl_product_num.setVisibility(View.VISIBLE);
				tv_p_name.setVisibility(View.GONE);
				tv_goods_format.setVisibility(View.GONE);
			} else {
				rl_product_num.setVisibility(View.GONE);
				tv_p_name.setVisibility(View.VISIBLE);
				tv_goods_format.setVisibility(View.VISIBLE);
			}
			
			// Both buttons share one listener class, which tells minus from plus by the clicked
			// view's id.
			iv_jian_p.setOnClickListener(new EditProductNumClick(pList.get(i),et_p_num,tv_p_num));
			iv_add_p.setOnClickListener(new EditProductNumClick(pList.get(i),et_p_num,tv_p_num));

			// The checks list is still being filled here; by the time a click arrives it holds
			// every product box of this shop.
			ck_product.setOnClickListener(new ProductCheckClick(viewHolder.ck_business,checks,position,pList));
		}
		
		// The first argument is the view each button reveals: iv_edit reveals ll_edit, and tv_ok
		// reveals iv_edit again.
		viewHolder.iv_edit.setOnClickListener(new EditOnClick(viewHolder.ll_edit,views_edit,views_pname,views_goods_format));
		viewHolder.tv_ok.setOnClickListener(new EditOnClick(viewHolder.iv_edit,views_edit,views_pname,views_goods_format));
		viewHolder.ck_business.setOnClickListener(new BusinessClick(checks,pList,position));
		
		// Delete acts on whichever product boxes are checked at the moment tv_del is pressed.
		viewHolder.tv_del.setOnClickListener(new DelClick(pList,checks,viewHolder.ck_business,position));
		convertView.setTag(viewHolder);
		
		viewHolder.tv_business_name.setText(map.get("goods_brand").toString());
		return convertView;
	}
	/**
	 * Holds the shop-level views of one row; it is attached as the row's tag.
	 */
	private static class ViewHolder {
		CheckBox ck_business;
		TextView tv_business_name;
		LinearLayout ll_edit,ll_product;
		TextView tv_del,tv_ok;
		ImageView iv_edit;
	}
	
	/**
	 * 全选全不选监听
	 *
	 */
	private class BusinessClick implements View.OnClickListener{
		private ArrayList<CheckBox> ckViews;
		private ArrayList<Map<String, String>> pList;
		private int porstion;
		private BusinessClick(ArrayList<CheckBox> ckViews,ArrayList<Map<String, String>> pList,int porstion){
			this.ckViews = ckViews;
			this.pList = pList;
			this.porstion = porstion;
		}
		
		/**
		 * Copies the shop box's state into the shop flag, every product box and every product
		 * flag, and refreshes the total. It then sets the select-all box to checked only if every
		 * shop flag is "1"; the first other flag ends the scan.
		 */
		@Override
		public void onClick(View v) {
			boolean checked;
			if (((CheckBox)v).isChecked()){
				checked = true;
				
				shoppingCarts.get(porstion).put("isCheck", "1");

			} else {
				checked = false;
				shoppingCarts.get(porstion).put("isCheck", "0");
			}
			
			for (int i = 0; i < ckViews.size(); i++){
				ckViews.get(i).setChecked(checked);
				if (checked){
					pList.get(i).put("isCheck", "1");
				} else {
					pList.get(i).put("isCheck", "0");
				}
			}
			
			getTotalMoney();
			for (int i = 0; i < shoppingCarts.size(); i++){
				if (!shoppingCarts.get(i).get("isCheck").equals("1")){
					rb_check_all.setChecked(false);
					return;
				}
			}
			
			rb_check_all.setChecked(true);
			
			
			
		}
		
	}
	
	/**
	 * 每个货物监听
	 *
	 */
	private class ProductCheckClick implements View.OnClickListener{
		private CheckBox ck_business;
		private ArrayList<CheckBox> ckViews;
		private int position;
		private ArrayList<Map<String, String>> pList;
		public ProductCheckClick(CheckBox ck_business,ArrayList<CheckBox> ckViews,int position,ArrayList<Map<String, String>> pList){
			this.ck_business = ck_business;
			this.ckViews = ckViews;
			this.position = position;
			this.pList = pList;
		}
		/**
		 * Rebuilds every product flag from its box, then checks the shop only if all boxes are
		 * checked; for example with three products of which two are checked, the shop flag becomes
		 * "0" and select-all is cleared.
		 */
		@Override
		public void onClick(View v) {
			boolean sucess = true;
			for (int i = 0; i < ckViews.size(); i++){
				if (!ckViews.get(i).isChecked()){
					sucess = false;
					pList.get(i).put("isCheck", "0");
				} else {
					pList.get(i).put("isCheck", "1");
				}
			}
			
			if (sucess){
				ck_business.setChecked(true);
				shoppingCarts.get(position).put("isCheck", "1");
			} else {
				shoppingCarts.get(position).put("isCheck", "0");
				ck_business.setChecked(false);
			}
			getTotalMoney();
			for (int i = 0; i < shoppingCarts.size(); i++){
				if (!shoppingCarts.get(i).get("isCheck").equals("1")){
					rb_check_all.setChecked(false);
					return;
				}
			}
			
			rb_check_all.setChecked(true);
		}
		
	}
	
	
	/**
	 * 编辑监听
	 */
	private class EditOnClick implements View.OnClickListener{
		private ArrayList<View> views;
		private View view;
		private ArrayList<View> views_pname, views_goods_format;
		public EditOnClick(View view,ArrayList<View> views,ArrayList<View> views_pname,ArrayList<View> views_goods_format){
			this.view = view;
			this.views = views;
			this.views_pname = views_pname;
			this.views_goods_format = views_goods_format;
		}
		/**
		 * Entering edit mode hides the clicked pencil and shows the quantity editors in place of
		 * names and formats; tv_ok reverses this by hiding its own parent and showing the pencil
		 * again.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.iv_edit:
				view.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				for (int i = 0; i < views.size(); i++){
					views.get(i).setVisibility(View.VISIBLE);
					views_pname.get(i).setVisibility(View.GONE);
					views_goods_format.get(i).setVisibility(View.GONE);
				}
				break;
			case R.id.tv_ok:
				view.setVisibility(View.VISIBLE);
				View vp = (View) v.getParent();
				vp.setVisibility(View.GONE);	
				for (int i = 0; i < views.size(); i++){
					views.get(i).setVisibility(View.GONE);
					views_pname.get(i).setVisibility(View.VISIBLE);
					views_goods_format.get(i).setVisibility(View.VISIBLE);
				}
				
				break;
			}
		}
	}
	
	/**
	 * 删除监听
	 *
	 */
	private class DelClick implements View.OnClickListener{
		/**
		 * productList and checks are the same-index lists built in getView for one shop.
		 */
		private ArrayList<Map<String, String>> productList;
		private ArrayList<CheckBox> checks;
		private CheckBox ckBusiness;
		private int position;
		public DelClick(ArrayList<Map<String, String>> productList,ArrayList<CheckBox> checks,CheckBox ckBusiness,int position){
			this.productList = productList;
			this.checks = checks;
			this.ckBusiness = ckBusiness;
			this.position = position;
		}
		
		/**
		 * Walks the products from last to first, so checked products with rec_id 7 at index 0 and
		 * 9 at index 2 give "9,7,", and user_id ends up taken from the lowest-index checked
		 * product.
		 */
		@Override
		public void onClick(View v) {
			String rec_id = "";
			String userid = "";
			final ArrayList<Map<String, String>> removes = new ArrayList<Map<String, String>>();
			for (int i = productList.size()-1; i >=0; i--){
				if (checks.get(i).isChecked()){
					rec_id = rec_id+productList.get(i).get("rec_id")+",";
					userid = productList.get(i).get("user_id");
					removes.add(productList.get(i));
				}
			}
			
			// rec_id keeps its starting value only when no box was checked, so a request goes out
			// only if at least one product is selected.
			if (rec_id != ""){
				// Read before the reply arrives: a checked shop box means all its products were
				// selected, so the whole shop map is dropped rather than each product.
				final boolean wholeShop = ckBusiness.isChecked();
				final Map<String, Object> shop = shoppingCarts.get(position);
				RequestParams params = new RequestParams();
				params.put("rec_id",rec_id);
				params.put("user_id",userid);
				// The rows go once the server has deleted them, so a failed delete leaves the cart as it is.
				delCart(params, new Runnable() {
					@Override
					public void run() {
						if (wholeShop){
							shoppingCarts.remove(shop);
						} else {
							productList.removeAll(removes);
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * 修改数量
	 *
	 */
	private class EditProductNumClick implements View.OnClickListener{
		/**
		 * map is the product's own entry in plist, so updating it changes the shared cart data.
		 */
		private Map<String, String> map;
		private EditText et_p_num;
		private TextView tv_p_num;
		public EditProductNumClick(Map<String, String> map,EditText et_p_num,TextView tv_p_num){
			this.map = map;
			this.et_p_num = et_p_num;
			this.tv_p_num = tv_p_num;
		}	
		/**
		 * The count comes from the map, not the edit text, and the map is updated only when the
		 * server confirms; for example "3" with minus sends new_number 2, and minus does nothing
		 * at 1, so the count never goes below 1.
		 */
		@Override
		public void onClick(View v) {
			int p_num = Integer.parseInt(map.get("goods_number"));
			switch (v.getId()){
			case R.id.iv_jian_p:
				RequestParams params = new RequestParams();
				if (p_num > 1){
					--p_num;
					params.put("new_number", p_num+"");
					params.put("rec_id", map.get("rec_id"));
					params.put("user_id", map.get("user_id"));
					updateNum(params,map,p_num,et_p_num,tv_p_num);
				}
				break;
			case R.id.iv_add_p:
				params = new RequestParams();
				++p_num;
				params.put("new_number", p_num+"");
				params.put("rec_id", map.get("rec_id"));
				params.put("user_id", map.get("user_id"));
				updateNum(params,map,p_num,et_p_num,tv_p_num);
				break;
			}
		}
	}
	
	/**
	 * 删除购物车
	 * @param params
	 */
	private void delCart(RequestParams params, Runnable removeDeleted){
		// The delete callback compares against this same URL string to decide whether rows are
		// removed.
		String url = "https://www.mall.example/ecmobile/?url=/cart/delete";
		post(url, params, requestListener(url, removeDeleted));
	}
	
	
	/**
	 * 修改数量接口
	 * @param params
	 */
	private void updateNum(RequestParams params,Map<String, String> pMap,int p_num,EditText et_num,TextView tv_num){
		String url = "https://www.mall.example/ecmobile/?url=/cart/update";
		post(url, params, requestListener(url,pMap,p_num,et_num,tv_num));
	}
	
	
	/**
	 * post请求
	 * @param url
	 * @param params
	 * @param l
	 */
	protected void post(String url, RequestParams params, RequestListener l){
		// Every request goes through RequestManager.post with the adapter passed as its second
		// argument.
		RequestManager.post(url, this, params, l);
	}
	
	
	/**
	 * 删除购物车的请求回调
	 * @return
	 */
	private RequestListener requestListener(final String url, final Runnable removeDeleted){
		// Success means the reply's "status" object has "succeed" equal to 1; then the removal
		// runs, the total is recomputed and the list is redrawn. Otherwise "error_desc" is shown,
		// while a parse failure or network error shows a fixed toast and leaves the data
		// unchanged.
		return new RequestListener(){
			@Override
			public void requestSuccess(String json) {
				Log.d("dddddd", json.toString());
				try {
					JSONObject jostatus = new JSONObject(json).getJSONObject("status");
					if (jostatus.getInt("succeed") == 1){
						if (url.equals("https://www.mall.example/ecmobile/?url=/cart/delete")){
							removeDeleted.run();
							getTotalMoney();
							notifyDataSetChanged();
						}
						
					} else {
						ToastUtil.showToast(context, jostatus.getString("error_desc"), 3);
					}
				} catch (JSONException e) {
					ToastUtil.showToast(context, "数据解析失败", 3);
					e.printStackTrace();
				} 
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtil.showToast(context, "网络连接失败", 3);
				e.printStackTrace();
			}
		};
	}
	
	/**
	 * 修改数量的请求回调
	 * @return
	 */
	private RequestListener requestListener(final String url,final Map<String, String> pMap,final int p_num,final EditText et_num,final TextView tv_num){
		// On success the new count is written into the edit text, the "X" label and the product
		// map, and the total is recomputed; the views are changed directly, so no redraw is
		// requested.
		return new RequestListener(){
			@Override
			public void requestSuccess(String json) {
				Log.d("dddddd", json.toString());
				try {
					JSONObject jostatus = new JSONObject(json).getJSONObject("status");
					if (jostatus.getInt("succeed") == 1){
						et_num.setText(p_num+"");
						tv_num.setText("X"+p_num);
						pMap.put("goods_number", p_num+"");
						getTotalMoney();
					} else {
						ToastUtil.showToast(context, jostatus.getString("error_desc"), 3);
					}
				} catch (JSONException e) {
					ToastUtil.showToast(context, "数据解析失败", 3);
					e.printStackTrace();
				} 
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtil.showToast(context, "网络连接失败", 3);
				e.printStackTrace();
			}
		};
	}
	
	/**
	 * Sums goods_number times goods_price over every checked product of every shop, whatever the
	 * shop flags say; both strings must parse or a NumberFormatException escapes. For example 2 at
	 * 19.90 plus 1 at 5 gives 44.8, shown as "￥ 44.80".
	 */
	@SuppressWarnings("unchecked")
	public void getTotalMoney(){
		double total = 0;
		for (int i = 0; i < shoppingCarts.size(); i++){
			ArrayList<Map<String, String>> pList = (ArrayList<Map<String, String>>) shoppingCarts.get(i).get("plist");
			for (int j = 0; j < pList.size(); j++){
				Map<String, String> map = pList.get(j);
				if (map.get("isCheck").equals("1")){
					total += Integer.parseInt(map.get("goods_number"))*Double.parseDouble(map.get("goods_price"));
				}
			}
		}
		
		
		// The pattern forces at least one integer digit and exactly two decimals, so an empty
		// selection shows 0.00.
		DecimalFormat df=new DecimalFormat("######0.00");   
		tv_all_money.setText("￥ "+df.format(total));
	}
}
