/*
 * Shows a goods item's comments under four levels, coded "a" to "d", with a tab and a
 * pull-up-to-load-more list. Each level keeps its own page counter, cached comment list and saved
 * pull mode, so switching tabs shows what was already loaded without a new request. bindUIValue
 * reads the starting level and the goods id from the intent extras and asks for page 1; a pull-up
 * raises the current level's counter and asks for the next page. Each reply updates all four tab
 * counts, appends the comments to the list of the level it was requested for and shows that list.
 * A failed or rejected request steps that level's counter back through pageBack.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.CommentsAdapter;
import com.zg.earthwa.BaseActivity;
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

/**
 * 全部评论界面
 */
public class CommentsActivity extends BaseActivity {


    /**
     * 标题栏
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * 全部评论数量
     */
    @Bind(R.id.tv_count_comments)
    TextView tv_count_comments;

    /**
     * 好评
     */
    @Bind(R.id.ll_good_comments)
    LinearLayout ll_good_comments;
    /**
     * 好评（文字部分）
     */
    @Bind(R.id.tv_good_comments)
    TextView tv_good_comments;
    /**
     * 好评（数量部分）
     */
    @Bind(R.id.tv_good_comments_count)
    TextView tv_good_comments_count;
    /**
     * 中评
     */
    @Bind(R.id.ll_mind_comment)
    LinearLayout ll_mind_comment;
    /**
     * 中评（文字部分）
     */
    @Bind(R.id.tv_mind_comment)
    TextView tv_mind_comment;
    /**
     * 中评（数量部分）
     */
    @Bind(R.id.tv_mind_comment_count)
    TextView tv_mind_comment_count;
    /**
     * 差评
     */
    @Bind(R.id.ll_bad_comment)
    LinearLayout ll_bad_comment;
    /**
     * 差评（文字部分）
     */
    @Bind(R.id.tv_bad_comment)
    TextView tv_bad_comment;
    /**
     * 差评（数量部分）
     */
    @Bind(R.id.tv_bad_comment_count)
    TextView tv_bad_comment_count;
    /**
     * 晒单评论
     */
    @Bind(R.id.ll_pic_comment)
    LinearLayout ll_pic_comment;
    /**
     * 晒单评论（文字部分）
     */
    @Bind(R.id.tv_pic_comment)
    TextView tv_pic_comment;
    /**
     * 晒单评论（数量部分）
     */
    @Bind(R.id.tv_pic_comment_count)
    TextView tv_pic_comment_count;


    /**
     * 相应状态下的评论页码
     */
    private int goodPage = 1;
    /**
     * Like goodPage, each counter starts at 1, is raised before a pull-up request is sent and is
     * lowered by pageBack when that request fails, never below 1.
     */
    private int midPage = 1;
    private int badPage = 1;
    private int picPage = 1;

    /**
     * 评论列表视图
     */
    @Bind(R.id.lv_comments)
    PullToRefreshListView lv_comments;

    /**
     * Set to the list of the level whose reply arrived last; click shows a cached list directly
     * and does not update this field.
     */
    ArrayList<Map<String, Object>> coments = new ArrayList<>();
    /**
     * Replaced by a new adapter on every successful reply and on every switch to an already loaded
     * tab.
     */
    private CommentsAdapter commentsAdapter;

    /***
     * 好评，中评，差评，晒单的评论
     */
    ArrayList<Map<String, Object>> goodComents;
    /**
     * Each list stays null until its level is first requested, and click uses that null to decide
     * whether page 1 must be fetched.
     */
    ArrayList<Map<String, Object>> midComents;
    ArrayList<Map<String, Object>> badComents;
    ArrayList<Map<String, Object>> picComents;
    /**
     * Pull mode each level's last page left, so a tab switched back to keeps its own paging.
     */
    private Map<String, PullToRefreshBase.Mode> levelModes = new HashMap<>();

    //规定好评是a  中评是b  差评是c 晒单是d
    private String commentsLevel = "a";

    @Override
    protected int bindLayout() {
        return R.layout.activity_comments;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Must run before any view field is used, since the fields stay null until the binder
        // fills them.
        ButterKnife.bind(this);

        // The list stays hidden until the first successful reply makes it visible, and only
        // pull-up is enabled because the list only loads further pages.
        lv_comments.setVisibility(View.GONE);
        lv_comments.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });

        //获取评论级别
        commentsLevel = getIntent().getExtras().getString("comment_level");
        //相应模块标签变色
        if (commentsLevel.equals("a")) {
            // The intent must carry comment_level, and the goods_id extra is read later for every
            // request; if the level is not one of a to d no tab is colored here.
            ll_good_comments.setBackgroundResource(R.drawable.bold_bottom_green);
            tv_good_comments.setTextColor(getResources().getColor(R.color.a_color));
            tv_good_comments_count.setTextColor(getResources().getColor(R.color.a_color));
        } else if (commentsLevel.equals("b")) {
            ll_mind_comment.setBackgroundResource(R.drawable.bold_bottom_green);
            tv_mind_comment.setTextColor(getResources().getColor(R.color.a_color));
            tv_mind_comment_count.setTextColor(getResources().getColor(R.color.a_color));
        } else if (commentsLevel.equals("c")) {
            ll_bad_comment.setBackgroundResource(R.drawable.bold_bottom_green);
            tv_bad_comment.setTextColor(getResources().getColor(R.color.a_color));
            tv_bad_comment_count.setTextColor(getResources().getColor(R.color.a_color));
        } else if (commentsLevel.equals("d")) {
            ll_pic_comment.setBackgroundResource(R.drawable.bold_bottom_green);
            tv_pic_comment.setTextColor(getResources().getColor(R.color.a_color));
            tv_pic_comment_count.setTextColor(getResources().getColor(R.color.a_color));
        }
        //获取评论

        //好评：a
        //中评：b
        //差评：c
        //晒单：d
        getComments(commentsLevel, 1);

        // Pull-down does nothing. Pull-up raises the counter of the level shown and asks for that
        // page.
        lv_comments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int setPage = 0;
                // The pre-increment leaves the counter on the page being requested; for example
                // goodPage 2 becomes 3 and page 3 is fetched, and a failure brings it back to 2.
                if (commentsLevel.equals("a")) {
                    setPage = ++goodPage;
                } else if (commentsLevel.equals("b")) {
                    setPage = ++midPage;
                } else if (commentsLevel.equals("c")) {
                    setPage = ++badPage;
                } else if (commentsLevel.equals("d")) {
                    setPage = ++picPage;
                }

                getComments(commentsLevel, setPage);
                Log.d("dddddddd", "=========>" + setPage);
            }
        });

    }

    /**
     * 获取评论的方法
     *
     * @param comment_level  评论级别（好评：a 中评：b 差评：c  晒单：d）
     * @param page           当前页数
     */
    private void getComments(String comment_level, int page) {
        // The level's list is created only on its first request, and later pages are appended to
        // the same list. Each branch also checks the level, so at most one list is created per
        // call.
        if (goodComents == null && "a".equals(comment_level)) {
            goodComents = new ArrayList<>();
        } else if (midComents == null && "b".equals(comment_level)) {
            midComents = new ArrayList<>();
        } else if (badComents == null && "c".equals(comment_level)) {
            badComents = new ArrayList<>();
        } else if (picComents == null && "d".equals(comment_level)) {
            picComents = new ArrayList<>();
        }

        // All values go as strings, including the page number.
        RequestParams params = new RequestParams();
        params.put("goods_id", getIntent().getExtras().getString("goods_id"));
        params.put("comment_level", comment_level);
        params.put("page", "" + page);

        getComments(params, comment_level);
    }

    private void getComments(RequestParams params, String comment_level) {
        String url = "https://shop.example/ecmobile/?url=/comments";
        // The listener is bound to the level of this request, not to whichever tab is current when
        // the reply arrives.
        post(url, params, requestListener(comment_level));
    }

    protected void post(String url, RequestParams params, RequestListener l) {
        // Delegates to RequestManager with this activity as the context.
        RequestManager.post(url, this, params, l);
    }

    private RequestListener requestListener(String comment_level) {

        // Each request gets its own listener, so a reply that comes after a tab switch still fills
        // the list of the level it was asked for.
        return new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.d("ddddddd", json);

                // The refresh indicator is stopped first, so it also stops when the status is not
                // success or parsing throws.
                lv_comments.onRefreshComplete();

                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject jostatus = jo.getJSONObject("status");
                    // Only succeed equal to 1 counts as success; otherwise the server's error_desc
                    // is shown and the page counter is stepped back.
                    if (jostatus.getInt("succeed") == 1) {

                        JSONObject job = jo.getJSONObject("data");

                        jo = job.getJSONObject("brief");
                        // Every reply refreshes the total and all four level counts, whatever
                        // level was requested.
                        tv_count_comments.setText("(" + jo.getString("commentnum") + ")");

                        tv_good_comments_count.setText("(" + jo.getString("goodtnum") + "条)");
                        tv_mind_comment_count.setText("(" + jo.getString("midnum") + "条)");
                        tv_bad_comment_count.setText("(" + jo.getString("badnum") + "条)");
                        tv_pic_comment_count.setText("(" + jo.getString("picnum") + "条)");

                        JSONObject joPage = job.getJSONObject("pager");

                        JSONArray jsonArray = job.getJSONArray("comments");

                        // Each comment becomes a map of strings; jo is reused for each element,
                        // and the next iteration overwrites it from the array.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jo = jsonArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<>();

                            map.put("author", jo.getString("author"));
                            map.put("content", jo.getString("content"));
                            map.put("create", jo.getString("create"));
                            map.put("comment_rank", jo.getString("comment_rank"));

                            // An empty img string means the comment has no pictures, and its map
                            // then has no imgList or thumbList keys; otherwise img is an object
                            // holding image and thumb arrays.
                            String str = jo.getString("img");
                            if (!"".equals(str)) {
                                jo = jo.getJSONObject("img");
                                JSONArray jarry = jo.getJSONArray("image");
                                ArrayList<String> imgList = new ArrayList<>();
                                ArrayList<String> thumbList = new ArrayList<>();
                                for (int j = 0; j < jarry.length(); j++) {
                                    imgList.add(jarry.getString(j));
                                }
                                map.put("imgList", imgList);

                                jarry = jo.getJSONArray("thumb");
                                for (int j = 0; j < jarry.length(); j++) {
                                    thumbList.add(jarry.getString(j));
                                }
                                map.put("thumbList", thumbList);
                            }

                            // New comments are appended, so pages accumulate in the level's list
                            // in the order they arrive.
                            if ("a".equals(comment_level)) {
                                goodComents.add(map);
                            } else if ("b".equals(comment_level)) {
                                midComents.add(map);
                            } else if ("c".equals(comment_level)) {
                                badComents.add(map);
                            } else if ("d".equals(comment_level)) {
                                picComents.add(map);
                            }
                        }

                        // The list shown is the one for the requested level, which may differ from
                        // the current tab if it changed while waiting.
                        if ("a".equals(comment_level)) {
                            coments = goodComents;
                        } else if ("b".equals(comment_level)) {
                            coments = midComents;
                        } else if ("c".equals(comment_level)) {
                            coments = badComents;
                        } else if ("d".equals(comment_level)) {
                            coments = picComents;
                        }

                        commentsAdapter = new CommentsAdapter(CommentsActivity.this, coments);
                        lv_comments.setAdapter(commentsAdapter);
                        lv_comments.setVisibility(View.VISIBLE);
                        commentsAdapter.notifyDataSetChanged();

                        // Loading more is turned off once page_index reaches total; for example
                        // total 3 with page_index 3 disables pull-up, and page_index 2 keeps it
                        // on.
                        if (joPage.getInt("total") <= joPage.getInt("page_index")) {
                            lv_comments.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            lv_comments.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        // The mode is saved per level so click can restore it when the user
                        // returns to that tab.
                        levelModes.put(comment_level, lv_comments.getMode());
                        if (joPage.getInt("page_index") > 1) {
                            // After a later page, the list scrolls to the position derived from
                            // page_index; page_index 2 selects position 9 and page_index 3 selects
                            // 19.
                            lv_comments.getRefreshableView().setSelection((joPage.getInt("page_index") - 1) * 10 - 1);
                        }
                    } else {
                        showLongToast(jostatus.getString("error_desc"));
                        pageBack(comment_level);
                    }
                } catch (JSONException e) {
                    // Any missing or mistyped key stops the rest of the parse; fields already set
                    // stay as they are, and the counter is stepped back.
                    e.printStackTrace();
                    pageBack(comment_level);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // The list stops refreshing and the next pull-up asks for the failed page again.
                lv_comments.onRefreshComplete();
                pageBack(comment_level);
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    /**
     * Steps the level's page counter back after its page failed to load, so the next pull-up asks
     * for that page again. Page 1 is left as it is.
     */
    private void pageBack(String comment_level) {
        // Only the counter of the given level changes; for example goodPage 3 becomes 2, and the
        // next pull-up asks for page 3 again.
        if ("a".equals(comment_level) && goodPage > 1) {
            goodPage--;
        } else if ("b".equals(comment_level) && midPage > 1) {
            midPage--;
        } else if ("c".equals(comment_level) && badPage > 1) {
            badPage--;
        } else if ("d".equals(comment_level) && picPage > 1) {
            picPage--;
        }
    }

    //--------------全部评论（title部分）点击监听事件---------------//
    @OnClick({R.id.ll_good_comments, R.id.ll_mind_comment, R.id.ll_bad_comment, R.id.ll_pic_comment})
    void click(View v) {
        // All four tabs are reset to the unselected look first, then only the clicked one is
        // highlighted.
        onReself();
        switch (v.getId()) {
            case R.id.ll_good_comments:
                commentsLevel = "a";
                ll_good_comments.setBackgroundResource(R.drawable.bold_bottom_green);
                tv_good_comments.setTextColor(getResources().getColor(R.color.a_color));
                tv_good_comments_count.setTextColor(getResources().getColor(R.color.a_color));
                // A null list means this level was never requested, so page 1 is fetched; a list
                // that exists, even an empty one, is shown from the cache.
                if (goodComents == null) {

                    getComments("a", 1);

                } else {
                    // The cached list is shown without a request. The counts keep the values from
                    // the last response, and the level's pull mode is restored below.
                    commentsAdapter = new CommentsAdapter(this, goodComents);
                    lv_comments.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                }
                break;
            // The other three tabs follow the same steps as the first one, each with its own level
            // code, views and list.
            case R.id.ll_mind_comment:
                commentsLevel = "b";
                ll_mind_comment.setBackgroundResource(R.drawable.bold_bottom_green);
                tv_mind_comment.setTextColor(getResources().getColor(R.color.a_color));
                tv_mind_comment_count.setTextColor(getResources().getColor(R.color.a_color));
                if (midComents == null) {
                    getComments("b", 1);
                } else {
                    commentsAdapter = new CommentsAdapter(this, midComents);
                    lv_comments.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_bad_comment:
                commentsLevel = "c";
                ll_bad_comment.setBackgroundResource(R.drawable.bold_bottom_green);
                tv_bad_comment.setTextColor(getResources().getColor(R.color.a_color));
                tv_bad_comment_count.setTextColor(getResources().getColor(R.color.a_color));
                if (badComents == null) {
                    getComments("c", 1);
                } else {
                    commentsAdapter = new CommentsAdapter(this, badComents);
                    lv_comments.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_pic_comment:
                commentsLevel = "d";
                ll_pic_comment.setBackgroundResource(R.drawable.bold_bottom_green);
                tv_pic_comment.setTextColor(getResources().getColor(R.color.a_color));
                tv_pic_comment_count.setTextColor(getResources().getColor(R.color.a_color));
                if (picComents == null) {
                    getComments("d", 1);
                } else {
                    commentsAdapter = new CommentsAdapter(this, picComents);
                    lv_comments.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                }
                break;
        }
        // A level already loaded gets back its own pull mode; a level being loaded gets it from
        // its reply.
        if (levelModes.containsKey(commentsLevel)) {
            lv_comments.setMode(levelModes.get(commentsLevel));
        }
    }

    /**
     * 复位状态
     */
    private void onReself() {
        // Resets every tab to the bold_bottom background and e_color text, so callers must
        // highlight the chosen tab afterwards.
        ll_good_comments.setBackgroundResource(R.drawable.bold_bottom);
        tv_good_comments.setTextColor(getResources().getColor(R.color.e_color));
        tv_good_comments_count.setTextColor(getResources().getColor(R.color.e_color));

        ll_mind_comment.setBackgroundResource(R.drawable.bold_bottom);
        tv_mind_comment.setTextColor(getResources().getColor(R.color.e_color));
        tv_mind_comment_count.setTextColor(getResources().getColor(R.color.e_color));

        ll_bad_comment.setBackgroundResource(R.drawable.bold_bottom);
        tv_bad_comment.setTextColor(getResources().getColor(R.color.e_color));
        tv_bad_comment_count.setTextColor(getResources().getColor(R.color.e_color));

        ll_pic_comment.setBackgroundResource(R.drawable.bold_bottom);
        tv_pic_comment.setTextColor(getResources().getColor(R.color.e_color));
        tv_pic_comment_count.setTextColor(getResources().getColor(R.color.e_color));
    }
}
