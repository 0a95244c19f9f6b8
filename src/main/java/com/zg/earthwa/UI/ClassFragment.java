/*
 * Loads a three-level product category tree from the shop's category endpoint and shows it as a
 * column of first-level radio buttons beside a list of that category's subcategories. The request
 * starts in onCreate, before any views exist. The response listener parses the JSON into nested
 * maps and builds the menu through initData only if the views are already bound. It also caches
 * the response in jobj, so bindUIValue can build the menu when the response arrives first. Tapping
 * a button swaps the list's adapter to that category's second-level data.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.zg.earthwa.Adapter.ProductClassAdapter;
import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分类页面
 */
public class ClassFragment extends BaseFragment {
	/**
	 * Parsed first-level categories, each a map with cat_id, cat_name and secondClass; initData
	 * empties and refills it on every call.
	 */
	private ArrayList<Map<String, Object>> classLists = new ArrayList<Map<String, Object>>();
	private ProductClassAdapter productClassAdapter;
	/**
	 * Last successful response, kept so bindUIValue can rebuild the menu from it when the views
	 * are created after the response or recreated later.
	 */
	private JSONObject jobj = null;
	private ListView lv_procuct_class;
	private RadioGroup tab_class_menu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Firing the request here means its reply may come before or after bindUIValue, which is
		// why both paths check for the other's state.
		getProductClass(null);
	}

	@Override
	protected int bindLayout() {
		return R.layout.fragment_product_class;
	}

	@Override
	protected void bindUIValue(Bundle savedInstanceState, View rootView) {
		lv_procuct_class = (ListView) rootView
				.findViewById(R.id.lv_procuct_class);
		tab_class_menu = (RadioGroup) rootView.findViewById(R.id.tab_class_menu);
		// Null means no successful reply has come yet; the listener will build the menu when it
		// does.
		if (jobj != null) {
			try {
				initData(jobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	// 获取商品分类数据
	private void getProductClass(RequestParams params) {
		post("https://shop.example/ecmobile/?url=/fenlei", params,
				requestListener("https://shop.example/ecmobile/?url=/fenlei"));
	}

	protected void post(String url, RequestParams param,
			RequestListener listener) {
		RequestManager.post(url, this, param, listener);
	}

	private RequestListener requestListener(String url) {
		return new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				Log.d("dddddd", result.toString());
				try {
					JSONObject jo = new JSONObject(result);
					JSONObject jostatus = jo.getJSONObject("status");
					// Only a succeed value of 1 counts; any other value shows error_desc, and a
					// missing key throws JSONException, which is merely printed.
					if (jostatus.getInt("succeed") == 1) {
						// Before the views exist only the cache is filled; bindUIValue builds the
						// menu from it.
						if (tab_class_menu != null) initData(jo);
						jobj = jo;
					} else {
						showShortToast(getActivity(),
								jostatus.getString("error_desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError error) {
				showShortToast(getActivity(), "网络连接失败");
				error.printStackTrace();
			}
		};
	}

	// ///////////////////数据绑定////////////////////////////////////////////
	// 将数据添加到对象中
	private void initData(JSONObject jo) throws JSONException {
		// 将分类数据添加到对象中
		classLists.clear();
		// Clearing both the list and the buttons keeps repeated calls, from the listener and from
		// bindUIValue, from stacking duplicate buttons.
		tab_class_menu.removeAllViews();
		JSONArray jsonArray = jo.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cat_id", jsonObject.getString("cat_id"));
			map.put("cat_name", jsonObject.getString("cat_name"));
			// 第二级
			ArrayList<Map<String, Object>> secondClass = new ArrayList<Map<String, Object>>();
			// Every entry must carry second_fenlei, and every second-level entry must carry third;
			// a missing array throws and stops the loop, leaving only the buttons already added.
			JSONArray jsonArray1 = jsonObject.getJSONArray("second_fenlei");
			for (int j = 0; j < jsonArray1.length(); j++) {
				JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("cat_id", jsonObject1.getString("cat_id"));
				map1.put("cat_name", jsonObject1.getString("cat_name"));
				// 第三级
				ArrayList<Map<String, String>> thirdClass = new ArrayList<Map<String, String>>();
				JSONArray jsonArray2 = jsonObject1.getJSONArray("third");
				for (int k = 0; k < jsonArray2.length(); k++) {
					JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("cat_id", jsonObject2.getString("cat_id"));
					map2.put("cat_name", jsonObject2.getString("cat_name"));
					thirdClass.add(map2);
				}
				map1.put("thirdClass", thirdClass);
				secondClass.add(map1);
			}
			map.put("secondClass", secondClass);
			// 初始化一级标题
			initFirstClass(map.get("cat_name").toString(),i,secondClass);
			classLists.add(map);
		}
	}
	// 初始化一级分类
	private void initFirstClass(String text,int porstion,ArrayList<Map<String, Object>> secondClass){
		// Layout params are set in code because inflating with a null parent ignores the XML's
		// root layout attributes.
		LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		RadioButton radioButton = (RadioButton) LayoutInflater.from(
				getActivity()).inflate(R.layout.class_radiobutton, null);
		radioButton.setLayoutParams(sp_params);
		radioButton.setText(text);
		tab_class_menu.addView(radioButton);
		// 默认选中第一个分类
		if(porstion == 0){
			radioButton.setChecked(true);
			productClassAdapter = new ProductClassAdapter(getActivity(),
					secondClass);
			lv_procuct_class.setAdapter(productClassAdapter);
		}
		// Each listener holds its own category's secondClass list, so a click needs no lookup by
		// index.
		radioButton.setOnClickListener(new RadioButtonOnClick(secondClass));
	}
	// 控制选择事件
	private class RadioButtonOnClick implements View.OnClickListener{
		private ArrayList<Map<String, Object>> secondClass;
		public RadioButtonOnClick(ArrayList<Map<String, Object>> secondClass){
			this.secondClass=secondClass;
		}
		@Override
		public void onClick(View v) {
			// 初始化列表填充数据
			productClassAdapter = new ProductClassAdapter(
					getActivity(), secondClass);
			lv_procuct_class.setAdapter(productClassAdapter);
			
		}
		
	}
}
