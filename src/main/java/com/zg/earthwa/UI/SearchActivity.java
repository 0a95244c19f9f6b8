/*
 * Runs a search screen with three parts: a hot-keyword cloud loaded from the server, a suggestion
 * list requested again on every edit, and a search history kept as one comma-separated string in
 * SharedPreferences. bindUIValue binds the views, requests the hot keywords and then calls init,
 * which opens the preferences and installs the listeners. Each time the screen resumes, MyThread
 * posts a message to myHandler so that getOldStr reloads the history on the handler's thread.
 * Tapping a hot keyword or pressing Enter records the word with putStr. Every selection opens
 * ProductListActivity through startToActivity.
 */
package com.zg.earthwa.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.Adapter.SearchOldAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.AutoBreakLayout;
import com.zg.earthwa.customview.CustomEditText;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * Search history, newest first and comma-separated. putStr rewrites it and saves it, and
     * getOldStr reloads it from preferences; an empty string means there is no history.
     */
    String search_str = "";
    @Bind(R.id.et_search)
    CustomEditText et_search;
    @Bind(R.id.ll_hot)
    LinearLayout ll_hot;
    @Bind(R.id.ll_old)
    LinearLayout ll_old;
    @Bind(R.id.ll_old_hot)
    LinearLayout ll_old_hot;
    @Bind(R.id.abl_text)
    AutoBreakLayout abl_text;
    @Bind(R.id.lv_old)
    ListView lv_old;
    @Bind(R.id.lv_old_hot)
    ListView lv_old_hot;
    /**
     * These are the "search_old" preferences and their editor. Both are set in init, so any code
     * that reads or writes history needs init to have run first.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds the last split of search_str, as made by getOldStr.
     */
    String[] oldKey;
    /**
     * Holds whichever adapter was built last: the history adapter from getOldStr or the suggestion
     * adapter from the keysearch response. The et_search click listener reuses it.
     */
    private SearchOldAdapter searchOldAdapter;
    private MyThread myThread;

    /**
     * Hides the soft keyboard first, then closes the screen through defaultFinish.
     */
    @OnClick(R.id.tv_dimiss)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dimiss:
                hideInput();
                defaultFinish();
                break;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Binding has to come first, because both the request callback and init touch bound views.
        ButterKnife.bind(this);
        // Passing null params posts the hot-keyword request with no arguments; its response fills
        // abl_text.
        getSearchKeywords(null);
        init();
    }

    private void init() {

        preferences = getSharedPreferences("search_old", MODE_PRIVATE);
        editor = preferences.edit();

        // The footer row is added after the history entries, so its position equals
        // oldList.size(). The lv_old item listener relies on this to treat the footer as the clear
        // button.
        View inflate = LayoutInflater.from(this).inflate(R.layout.search_clear_old, null);
        lv_old.addFooterView(inflate);

        initListener();

        // The watcher is added last, so every text change from this point on sends a keysearch
        // request.
        et_search.addTextChangedListener(watcher);
    }

    private void getSearchKeywords(RequestParams params) {
        String url = "https://www.shop.example/ecmobile/?url=/searchKeywords";
        post(url, params, requestListener(url));
    }

    private void getKeySearch(RequestParams params) {
        String url = "https://www.shop.example/ecmobile/?url=/keysearch";
        post(url, params, requestListener(url));
    }

    protected void post(String url, RequestParams params, RequestListener requestListener) {
        RequestManager.post(url, this, params, requestListener);
    }

    /**
     * Both endpoints share one listener shape. The success branch is picked by comparing url with
     * the same two literal URLs used in getSearchKeywords and getKeySearch, so all of them must
     * stay equal.
     */
    private RequestListener requestListener(final String url) {
        return new RequestListener() {


            @Override
            public void requestSuccess(String result) {
                Log.i("ddddd", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // Only status.succeed equal to 1 is handled; any other value skips both
                    // branches. Any exception from parsing is caught and printed below.
                    int succeed = jo.getJSONObject("status").getInt("succeed");
                    if (succeed == 1) {
                        if (url.equals("https://www.shop.example/ecmobile/?url=/searchKeywords")) {
                            // hot_query is a single comma-separated string. For example, "a,b"
                            // produces two tag views in abl_text, and tapping either one opens the
                            // product list for that word and records it in history.
                            String[] split = jo.getJSONObject("data").getString("hot_query").split(",");
                            for (final String str : split) {
                                TextView textView = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_text, null);
                                textView.setText(str);
                                abl_text.addView(textView);
                                textView.setOnClickListener(new View.OnClickListener() {


                                    @Override
                                    public void onClick(View v) {
                                        startToActivity(str);
                                        putStr(str);

                                    }
                                });
                            }

                        } else if (url.equals("https://www.shop.example/ecmobile/?url=/keysearch")) {
                            // The suggestions replace keyList's contents completely. A new adapter
                            // is set on lv_old_hot and stored in searchOldAdapter, which replaces
                            // the history adapter reference.
                            JSONArray jsonArray = jo.getJSONArray("data");
                            keyList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                keyList.add(jsonArray.get(i).toString());
                            }


                            searchOldAdapter = new SearchOldAdapter(SearchActivity.this, keyList);
                            lv_old_hot.setAdapter(searchOldAdapter);
                            searchOldAdapter.notifyDataSetChanged();

                            Log.d("dddddddddd", "==========>");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {

                // On a request failure a short toast is shown and the stack trace is printed; no
                // list is updated.
                showShortToast("网络连接失败");
                error.printStackTrace();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new MyThread is started on every resume, so the history list is reloaded each time the
        // screen returns, for example after coming back from ProductListActivity.
        myThread = new MyThread();
        myThread.start();

    }

    private void initListener() {
        et_search.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Index 2 of getCompoundDrawables is the right-hand drawable.
                Drawable drawable = et_search.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (event.getX() > et_search.getWidth()
                        - et_search.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                }
                // Returning false lets the EditText go on handling the touch as usual.
                return false;
            }
        });

        et_search.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The check looks at the stored history string, not at the typed text. Whenever
                // any history exists, a tap swaps the hot panel for the suggestion panel.
                if (!"".equals(search_str)) {
                    ll_hot.setVisibility(View.GONE);
                    ll_old_hot.setVisibility(View.VISIBLE);
                    lv_old_hot.setAdapter(searchOldAdapter);
                    searchOldAdapter.notifyDataSetChanged();
                }
            }
        });

        et_search.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // react once per Enter press, not on both down and up
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The keyword is recorded and the keyboard hidden before the next screen
                    // opens. An empty entry is not recorded by putStr, but it still starts the
                    // product list.
                    putStr(et_search.getText().toString().trim());
                    hideInput();
                    startToActivity(et_search.getText().toString().trim());
                }
                // Returning false also leaves the key event to the EditText.
                return false;
            }
        });
        lv_old_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a suggestion opens the product list without adding the word to history.
                startToActivity((String) parent.getItemAtPosition(position));
            }
        });
        lv_old.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer after the last entry clears the history
                if (position == oldList.size()) {
                    // Only the stored preference is emptied here. The new MyThread then makes
                    // getOldStr reload search_str from that empty value and rebuild the list.
                    editor.putString("search_str", "");
                    editor.commit();
                    myThread = new MyThread();
                    myThread.start();
                } else
                    startToActivity(oldList.get(position));
            }
        });
    }

    /**
     * Does no work of its own: it only posts message 1, so that getOldStr runs on the thread that
     * created myHandler, which is the thread that owns the views.
     */
    private class MyThread extends Thread {

        @Override
        public void run() {

            super.run();
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Puts type "keywords" and the keyword into a Bundle and passes it to ProductListActivity
     * through startActivity(Class, Bundle).
     */
    private void startToActivity(String keywords) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "keywords");
        bundle.putString("keywords", keywords);
        startActivity(ProductListActivity.class, bundle);
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view currently has focus.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Because the Handler is created in a field initializer, it is bound to the Looper of the
     * thread that builds the activity. The content of the message is ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getOldStr();
        }
    };

    /**
     * Moves str to the front of the history and saves it; an empty str does nothing. Example: with
     * search_str "a,b,c" and str "b", the loop keeps "a" and then appends "c" to get "a,c", so the
     * result is "b,a,c". Old entries at index 9 or later are not appended after the first kept
     * one. When str is the only stored entry, the result is "b,", and the trailing empty part is
     * dropped by a later split.
     */
    private void putStr(String str) {
        if (!"".equals(str)) {
            if ("".equals(search_str)) {
                search_str = str;
            } else {
                String search = "";
                String[] split = search_str.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (!split[i].equals(str)) {
                        if ("".equals(search)) {
                            search = split[i];
                        } else {
                            if (i < 9)
                                search += "," + split[i];
                        }
                    }
                }
                search_str = str + "," + search;
            }
            editor.putString("search_str", search_str);
            // commit writes the value before it returns.
            editor.commit();
        }
    }

    private void getOldStr() {
        // Clearing first stops repeated reloads from duplicating rows.
        oldList.clear();
        search_str = preferences.getString("search_str", "");
        oldKey = search_str.split(",");
        // An empty string still splits into one empty element, so oldList gets a single "" entry
        // while ll_old is hidden.
        if (search_str.length() == 0)
            ll_old.setVisibility(View.GONE);
        else
            ll_old.setVisibility(View.VISIBLE);
        for (int i = 0; i < oldKey.length; i++) {
            oldList.add(oldKey[i]);
        }

        // A new adapter is built on each reload and also stored in searchOldAdapter.
        searchOldAdapter = new SearchOldAdapter(SearchActivity.this, oldList);
        lv_old.setAdapter(searchOldAdapter);
        searchOldAdapter.notifyDataSetChanged();
    }

    /**
     * The history list and the suggestion list. Each reload clears its list and refills it.
     */
    private ArrayList<String> oldList = new ArrayList<>(), keyList = new ArrayList<>();

    /**
     * Only afterTextChanged does any work.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including one that empties the field, posts keysearch with the trimmed
            // text as key.
            RequestParams params = new RequestParams();
            params.put("key", et_search.getText().toString().trim());
            getKeySearch(params);

        }
    };
}
