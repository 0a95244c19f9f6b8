/*
 * Exercises the order screens against rows of the shared server. These are OrderActivity's tab
 * fragments (tags "0" to "3") with their OrderAdapter rows, the row actions, OrderMsgActivity,
 * LogisticsActivity, the review screens, and the refund and return screens. Orders are found by
 * status with sold(), read back by order_sn with status(), and their goods lines are reached with
 * line(). Those helpers, and any direct edit of a row, hold the server lock. Robolectric only
 * records startActivity, so each test takes the next started Intent and builds or starts the
 * target itself. takePhoto plays the camera, including the activity being recreated in between.
 */
package com.zg.earthwa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.OrderAdapter;
import com.zg.earthwa.UI.AlbumActivity;
import com.zg.earthwa.UI.BackGoodsActivity;
import com.zg.earthwa.UI.BackMoneyActivity;
import com.zg.earthwa.UI.CommentsActivity;
import com.zg.earthwa.UI.EvaluationActiviy;
import com.zg.earthwa.UI.GalleryActivity;
import com.zg.earthwa.UI.LogisticsActivity;
import com.zg.earthwa.UI.OrderActivity;
import com.zg.earthwa.UI.OrderCommentActivity;
import com.zg.earthwa.UI.OrderMsgActivity;
import com.zg.earthwa.UI.PayActivity;
import com.zg.earthwa.utils.Bimp;
import com.zg.earthwa.utils.SerializableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order lists, order actions and the status rules behind them, order details, logistics, reviews, refunds and returns. */
public class OrderTest extends ShopCase {
    /**
     * Maps a status code to the label a row shows, and index 0 is unused; for example, status 3
     * reads 待收货 and status 6 reads 待评价.
     */
    static final String[] STATUS = {"", "待付款", "待发货", "待收货", "交易完成", "交易关闭", "待评价"};

    @Test
    public void orderTabsListOrdersPullUpAddsNextPageAndRowOpensDetail() throws Exception {
        signIn();
        synchronized (server) { // ten more finished orders: 16 in all, two pages
            JSONArray a = server.db.getJSONArray("orders");
            // Parsing the toString() output gives each copy its own nested objects, so the new id
            // and order_sn never touch the original finished order.
            for (int i = 0; i < 10; i++) a.put(new JSONObject(sold(4).toString()).put("id", 100 + i).put("order_sn", "SN9" + i));
        }
        OrderActivity act = start(OrderActivity.class, null);
        // Tag "0" is the all-orders tab, and its first page holds 10 orders.
        PullToRefreshListView lv = list(act, "0");
        assertEquals(10, adapter(lv).getCount());
        pullUp(lv);
        waitFor(() -> adapter(lv).getCount() == 16);
        // Each row's label must match STATUS for its order's current server status, checked over
        // both pages.
        for (int i = 0; i < 16; i++) {
            String sn = ((Map<?, ?>) adapter(lv).getItem(i)).get("order_sn").toString();
            assertEquals(STATUS[status(sn)], text(adapter(lv).getView(i, null, lv), R.id.tv_order_status));
        }
        // An unpaid row offers pay and cancel but hides delete.
        View unpaid = row(lv, sold(1).getString("order_sn"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_del).getVisibility());

        int[] tabs = {R.id.rb_order_1, R.id.rb_order_2, R.id.rb_order_3};
        // Each waiting tab lists one order, with status taken from {0, 1, 3, 6}; for example, t =
        // 2 is the 待收货 tab with status 3.
        for (int t = 1; t <= 3; t++) {
            click(act, tabs[t - 1]);
            PullToRefreshListView tab = list(act, "" + t);
            assertEquals(1, adapter(tab).getCount());
            assertEquals(STATUS[new int[]{0, 1, 3, 6}[t]], text(adapter(tab).getView(0, null, tab), R.id.tv_order_status));
        }

        // Position 1 is the first data row after the header, so the extra must match adapter item
        // 0.
        lv.getRefreshableView().performItemClick(null, 1, 1);
        Intent next = nextStarted();
        assertEquals(OrderMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((Map<?, ?>) adapter(lv).getItem(0)).get("order_id"), next.getStringExtra("order_id"));
    }

    @Test
    public void aPullUpThatFailsEndsAndTheNextAsksForThatPageAgain() throws Exception {
        signIn();
        // Each waiting tab ends up with 1 seeded plus 10 added orders, so after the first page of
        // 10 it has 11. The all tab grows by 30 and pages to 20.
        synchronized (server) { // ten more orders in each waiting status: every tab has a second page
            JSONArray a = server.db.getJSONArray("orders");
            for (int s : new int[]{1, 3, 6})
                for (int i = 0; i < 10; i++) a.put(new JSONObject(sold(s).toString()).put("id", 100 * s + i).put("order_sn", "SN" + s + i));
        }
        OrderActivity act = start(OrderActivity.class, null);
        int[] tabs = {R.id.rb_order_1, R.id.rb_order_2, R.id.rb_order_3};
        for (int t = 0; t <= 3; t++) {
            if (t > 0) click(act, tabs[t - 1]);
            PullToRefreshListView lv = list(act, "" + t);
            assertEquals(10, adapter(lv).getCount());
            // A failed pull must end refreshing, and the retry must load the same page again: the
            // all tab reaches 20 and each waiting tab reaches 11.
            offline(() -> pullUp(lv));
            assertFalse(lv.isRefreshing());
            pullUp(lv);
            int all = t == 0 ? 20 : 11;
            waitFor(() -> adapter(lv).getCount() == all);
        }
    }

    @Test
    public void rowActionsPayCancelConfirmDeleteAndShowMore() throws Exception {
        signIn();
        String unpaid = sold(1).getString("order_sn"), paid = sold(2).getString("order_sn"),
                shipped = sold(3).getString("order_sn"), closed = sold(5).getString("order_sn");
        PullToRefreshListView lv = list(start(OrderActivity.class, null), "0");

        // The shipped order has three goods lines. Two show directly and the third sits in ll_more
        // until tv_more is tapped, which also hides tv_more.
        View more = row(lv, shipped); // three goods rows: the third waits behind 查看更多
        LinearLayout llMore = (LinearLayout) more.findViewById(R.id.ll_more);
        assertEquals(1, llMore.getChildCount());
        assertEquals(View.GONE, llMore.getVisibility());
        more.findViewById(R.id.tv_more).performClick();
        assertEquals(View.VISIBLE, llMore.getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.tv_more).getVisibility());
        View two = row(lv, paid); // two goods rows, five items: nothing more to show
        assertEquals(View.GONE, two.findViewById(R.id.tv_more).getVisibility());
        assertEquals(2, ((LinearLayout) two.findViewById(R.id.ll_product)).getChildCount());

        // Pay hands the row's order_sn and order_amount to PayActivity.
        row(lv, unpaid).findViewById(R.id.tv_pay).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("order_sn"));
        assertEquals(sold(1).getString("order_amount"), pay.getStringExtra("order_amount"));

        // Cancel moves status 1 to 5 on the server. row() builds a fresh view on every call, so
        // the wait sees the new label.
        row(lv, unpaid).findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> status(unpaid) == 5 && text(row(lv, unpaid), R.id.tv_order_status).equals("交易关闭"));
        // Confirming receipt moves the shipped order from status 3 to 6.
        row(lv, shipped).findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> status(shipped) == 6 && text(row(lv, shipped), R.id.tv_order_status).equals("待评价"));
        int n = adapter(lv).getCount();
        String finished = sold(4).getString("order_sn");
        // The lower view was drawn while the upper order was still listed. Its delete must still
        // remove the finished order after the list has shifted, and the final loop proves this by
        // requiring every remaining order to exist on the server (status > 0).
        View upper = row(lv, closed), lower = row(lv, finished); // both drawn before either answer, upper above
        upper.findViewById(R.id.tv_del).performClick();
        // Polls for at most 500 × 20 ms = 10 s.
        for (int i = 0; i < 500 && status(closed) != -1; i++) Thread.sleep(20); // deleted, its answer not yet handled
        Thread.sleep(200);
        lower.findViewById(R.id.tv_del).performClick();
        waitFor(() -> adapter(lv).getCount() == n - 2);
        for (int i = 0; i < n - 2; i++) // the list holds just the orders left
            assertTrue(status(((Map<?, ?>) adapter(lv).getItem(i)).get("order_sn").toString()) > 0);
    }

    @Test
    public void detailShowsOrderAndLatestTraceThenConfirmsReceipt() throws Exception {
        signIn();
        JSONObject shipped = sold(3);
        OrderMsgActivity act = start(OrderMsgActivity.class, orderId(shipped));
        // The detail fields load asynchronously, so the test waits until the status text is
        // filled.
        waitFor(() -> text(act, R.id.tv_order_status).length() > 0);
        // A shipped order adds the confirmation period to its label, and it shows the newest
        // logistics trace.
        assertEquals("待收货(10天确认收货)", text(act, R.id.tv_order_status));
        assertEquals(shipped.getString("order_sn"), text(act, R.id.tv_order_num));
        assertEquals("￥" + shipped.getString("order_amount"), text(act, R.id.tv_order_price));
        assertEquals(shipped.getString("consignee"), text(act, R.id.tv_u_name));
        assertEquals(View.VISIBLE, act.findViewById(R.id.rl_logistics).getVisibility());
        assertEquals("快件正在派送中，派送员：王师傅", text(act, R.id.tv_logistics_content));
        // Two goods lines show directly, and the third stays in ll_product_more until tv_more is
        // tapped.
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.ll_product)).getChildCount());
        assertEquals(View.GONE, act.findViewById(R.id.ll_product_more).getVisibility());
        click(act, R.id.tv_more);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_product_more).getVisibility());
        click(act, R.id.tv_logistcs);
        assertEquals(shipped.getString("order_sn"), nextStarted().getStringExtra("order_sn"));
        // Confirming finishes the screen and sets the status to 6; for an unpaid order, cancel
        // instead finishes it with status 5.
        click(act, R.id.tv_confirm);
        waitFor(act::isFinishing);
        assertEquals(6, status(shipped.getString("order_sn")));

        JSONObject order = sold(1);
        OrderMsgActivity unpaid = start(OrderMsgActivity.class, orderId(order));
        waitFor(() -> text(unpaid, R.id.tv_order_status).equals("待付款"));
        // An unpaid order has no traces, so the logistics row stays hidden.
        assertEquals(View.GONE, unpaid.findViewById(R.id.rl_logistics).getVisibility());
        click(unpaid, R.id.tv_cancel);
        waitFor(unpaid::isFinishing);
        assertEquals(5, status(order.getString("order_sn")));
    }

    @Test
    public void logisticsListsTracesNewestFirstOnceShipped() throws Exception {
        signIn();
        String sn = sold(2).getString("order_sn");
        Bundle b = new Bundle();
        b.putString("order_sn", sn);
        start(LogisticsActivity.class, b);
        // Before shipping, LogisticsActivity only shows a toast.
        waitFor(() -> "订单尚未发货，暂无物流信息".equals(toast()));

        // ship() returns true once the order has been shipped; the tv_logistcs Intent then
        // supplies the extras for the new LogisticsActivity.
        assertTrue(server.ship(sn));
        PullToRefreshListView lv = list(start(OrderActivity.class, null), "0");
        row(lv, sn).findViewById(R.id.tv_logistcs).performClick();
        LogisticsActivity act = start(LogisticsActivity.class, nextStarted().getExtras());
        ListView traces = (ListView) act.findViewById(R.id.lv_logistics);
        waitFor(() -> traces.getAdapter() != null);
        // Two traces are listed newest first: arrival above the shipping note.
        assertEquals(2, traces.getAdapter().getCount());
        assertTrue(text(traces.getAdapter().getView(0, null, traces), R.id.tv_accept_station).startsWith("快件已到达"));
        assertTrue(text(traces.getAdapter().getView(1, null, traces), R.id.tv_accept_station).startsWith("卖家已发货"));
    }

    // ---------------------------------------------------------------- reviews and after-sales

    @Test
    public void reviewOneGoodsWithStarsTextAndCameraPhoto() throws Exception {
        signIn();
        // Bimp.tempSelectBitmap is static, so photos chosen in an earlier test would otherwise
        // count here.
        Bimp.tempSelectBitmap.clear();
        JSONObject order = sold(5);
        synchronized (server) { // the closed one-goods order stands in for a received one
            // Status 6 makes the order appear on the 待评价 tab, which has tag "3".
            order.put("status", 6);
        }
        String gid = line(order, 0).getString("goods_id");
        OrderActivity orders = start(OrderActivity.class, null);
        click(orders, R.id.rb_order_3);
        row(list(orders, "3"), order.getString("order_sn")).findViewById(R.id.tv_evaluate).performClick();
        Intent next = nextStarted();
        assertEquals(EvaluationActiviy.class.getName(), next.getComponent().getClassName());
        ActivityController<EvaluationActiviy> ctrl = Robolectric.buildActivity(EvaluationActiviy.class, next).setup();
        click(ctrl.get(), R.id.tv_submit);
        // Submitting with no text is refused with a toast and the screen stays open.
        assertEquals("请输入评价内容", toast());

        EvaluationActiviy act = takePhoto(ctrl);
        // One photo plus the add tile makes 2 grid items.
        assertEquals(2, ((GridView) act.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
        ((RatingBar) act.findViewById(R.id.rb_star)).setRating(4);
        ((EditText) act.findViewById(R.id.et_context)).setText("包装完好，很满意");
        click(act, R.id.tv_submit);
        waitFor(act::isFinishing);
        // The saved comment carries rank 4 and one image. Its goods line is marked commented, and
        // the order becomes 4 because that was its only line.
        JSONObject c = server.rows("comments", "goods_id", gid, "user_id", "1").get(0);
        assertEquals(4, c.getInt("rank"));
        assertEquals(1, c.getInt("imgs"));
        assertEquals("1", line(order, 0).getString("comment_state"));
        assertEquals(4, status(order.getString("order_sn")));

        // comment_level "d" lists the comments for that goods, and the new text comes first.
        CommentsActivity comments = start(CommentsActivity.class, bundle("goods_id", gid, "comment_level", "d"));
        PullToRefreshListView cl = (PullToRefreshListView) comments.findViewById(R.id.lv_comments);
        waitFor(() -> cl.getVisibility() == View.VISIBLE);
        ListAdapter ca = ((HeaderViewListAdapter) cl.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertEquals("包装完好，很满意", text(ca.getView(0, null, cl.getRefreshableView()), R.id.tv_context));
    }

    @Test
    public void reviewEachGoodsOfAnOrderHidesItsButtonOnReturn() throws Exception {
        signIn();
        Bimp.tempSelectBitmap.clear();
        JSONObject order = sold(6);
        OrderActivity orders = start(OrderActivity.class, null);
        click(orders, R.id.rb_order_3);
        row(list(orders, "3"), order.getString("order_sn")).findViewById(R.id.tv_evaluate).performClick();
        OrderCommentActivity act = start(OrderCommentActivity.class, nextStarted().getExtras());
        ListView lv = (ListView) act.findViewById(R.id.lv_procuct);
        // The order has two goods lines; tapping the second one starts EvaluationActiviy for a
        // result, with porstion "1" in the map.
        assertEquals(2, lv.getAdapter().getCount());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_comment).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("1", ((SerializableMap) sent.intent.getSerializableExtra("map")).getMap().get("porstion"));

        EvaluationActiviy eval = start(EvaluationActiviy.class, sent.intent.getExtras());
        ((EditText) eval.findViewById(R.id.et_context)).setText("第二件也不错");
        click(eval, R.id.tv_submit);
        waitFor(eval::isFinishing);
        assertEquals(0, shadowOf(eval).getResultCode());
        assertEquals("1", shadowOf(eval).getResultIntent().getStringExtra("porstion"));
        shadowOf(act).receiveResult(sent.intent, 0, shadowOf(eval).getResultIntent());
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_comment).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_comment).getVisibility());
        assertEquals("0", line(order, 0).getString("comment_state"));
        assertEquals("1", line(order, 1).getString("comment_state"));
    }

    @Test
    public void refundAPaidOrderNeedsAReason() throws Exception {
        signIn();
        String sn = sold(2).getString("order_sn");
        row(list(start(OrderActivity.class, null), "0"), sn).findViewById(R.id.tv_apply_back).performClick(); // hidden (OrderAdapter sets it GONE for every status), but its click still works
        // BackMoneyActivity is started with the extras from the row's tap and shows that order's
        // number and amount.
        BackMoneyActivity act = start(BackMoneyActivity.class, nextStarted().getExtras());
        assertEquals(sn, text(act, R.id.tv_order_no));
        assertEquals("￥" + sold(2).getString("order_amount"), text(act, R.id.tv_total));
        EditText reason = (EditText) act.findViewById(R.id.et_context);
        assertTrue(reason.isShown());
        // The action_address_update menu item submits the request; with an empty reason it only
        // shows a toast.
        shadowOf(act).clickMenuItem(R.id.action_address_update);
        assertEquals("请填写退款原因", toast());
        reason.setText("不想要了");
        shadowOf(act).clickMenuItem(R.id.action_address_update);
        waitFor(act::isFinishing);
        // A refund of a paid order is stored with type money and the reason typed in.
        JSONObject r = server.first("refunds", "order_sn", sn);
        assertEquals("money", r.getString("type"));
        assertEquals("不想要了", r.getString("reason"));
    }

    @Test
    public void returnGoodsWithCameraAndAlbumPhotosAndQuantity() throws Exception {
        signIn();
        Bimp.tempSelectBitmap.clear();
        JSONObject order = sold(3), line = line(order, 1), g = server.first("goods", "id", line.getString("goods_id"));
        assertEquals(2, line.getInt("number"));
        File picked = png(new File(app().getCacheDir(), "album.png"));
        // The album grid below shows one photo per path set here: one now, two on the later visit.
        Media.paths = new String[]{picked.getPath()};
        SerializableMap map = new SerializableMap();
        map.setMap(new HashMap<String, String>());
        // The map carries the same keys the return screen reads for the goods line and order.
        String[] kv = {"goods_thumb", "http://www.shop.example/images/goods_" + g.getString("id") + "_1.png", "brand_name", g.getString("brand"),
                "goods_name", g.getString("name"), "goods_format", g.getString("format"), "goods_price", line.getString("price"),
                "market_price", g.getString("market"), "goods_number", "2", "orderNo", order.getString("order_sn"), "goods_id", g.getString("id")};
        for (int i = 0; i < kv.length; i += 2) map.getMap().put(kv[i], kv[i + 1]);
        Bundle b = new Bundle();
        b.putSerializable("map", map);
        ActivityController<BackGoodsActivity> ctrl = Robolectric.buildActivity(BackGoodsActivity.class, new Intent(app(), BackGoodsActivity.class).putExtras(b)).setup();
        BackGoodsActivity act = ctrl.get();
        assertEquals(g.getString("name"), text(act, R.id.tv_p_name));
        assertEquals("2", text(act, R.id.tv_back_num));
        // At quantity 2 adding more is refused. Going down to 1 makes the total the unit price,
        // and going down again at 1 is refused.
        click(act, R.id.tv_add_product);
        assertEquals("超过最大数量", toast());
        click(act, R.id.tv_del_product);
        assertEquals("1", text(act, R.id.tv_back_num));
        assertEquals("￥" + line.getString("price"), text(act, R.id.tv_total));
        click(act, R.id.tv_del_product);
        assertEquals("商品不能为0", toast());

        act = takePhoto(ctrl);
        GridView grid = (GridView) act.findViewById(R.id.noScrollgridview);
        // Position 0 is the add tile, and tv_pic in its dialog opens the album.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic).performClick();
        AlbumActivity pick = next(AlbumActivity.class);
        GridView photos = (GridView) pick.findViewById(R.id.myGrid);
        assertEquals(1, photos.getAdapter().getCount());
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.tb_album_toggle).performClick();
        // The camera photo plus the one picked here gives 2 of the 3 allowed.
        assertEquals("完成(2/3)", text(pick, R.id.ok_button));
        click(pick, R.id.ok_button);
        assertTrue(pick.isFinishing());
        Intent back = nextStarted();
        assertEquals(BackGoodsActivity.class.getName(), back.getComponent().getClassName());
        // The returned Intent is delivered through newIntent, and the grid holds two photos plus
        // the add tile, which makes 3.
        ctrl.pause().newIntent(back).resume(); // singleTask: the same screen comes back
        assertEquals(3, grid.getAdapter().getCount());
        act = ctrl.recreate().get(); // turned: the photos stay
        grid = (GridView) act.findViewById(R.id.noScrollgridview);
        assertEquals(3, grid.getAdapter().getCount());
        Media.paths = new String[]{png(new File(app().getCacheDir(), "later.png")).getPath(), picked.getPath()};
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic).performClick();
        GridView later = (GridView) next(AlbumActivity.class).findViewById(R.id.myGrid);
        assertEquals(2, later.getAdapter().getCount()); // a photo taken since the last visit shows

        // Tapping a photo tile opens GalleryActivity with both photos as two pages.
        grid.performItemClick(null, 2, 2);
        GalleryActivity gallery = start(GalleryActivity.class, nextStarted().getExtras());
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.gv_vpf)).getAdapter().getCount());

        shadowOf(act).clickMenuItem(R.id.action_address_update);
        assertEquals("请填写退货原因", toast());
        ((EditText) act.findViewById(R.id.et_context)).setText("尺码不合适");
        shadowOf(act).clickMenuItem(R.id.action_address_update);
        waitFor(act::isFinishing);
        // The stored return has type goods, 1 piece and 2 images, and the goods line's
        // refund_status becomes "2".
        JSONObject r = server.first("refunds", "order_sn", order.getString("order_sn"));
        assertEquals("goods", r.getString("type"));
        assertEquals(1, r.getInt("goods_count"));
        assertEquals(2, r.getInt("images"));
        assertEquals("尺码不合适", r.getString("reason"));
        assertEquals("2", line.getString("refund_status"));
    }

    // ---------------------------------------------------------------- helpers

    /** The demo user's first order in that status (a live row of the stand-in). */
    private JSONObject sold(int status) {
        synchronized (server) {
            // Returns the first matching order, or null when none has that status.
            return server.first("orders", "user_id", "1", "status", "" + status);
        }
    }

    private int status(String sn) {
        synchronized (server) {
            JSONObject o = server.first("orders", "order_sn", sn);
            // Returns -1 once the order is gone; real codes start at 1, so a value above 0 means
            // the order still exists.
            return o == null ? -1 : o.optInt("status");
        }
    }

    private JSONObject line(JSONObject order, int i) {
        synchronized (server) {
            // Gives the i-th goods line; an order without a goods array makes optJSONArray return
            // null and this call throw.
            return order.optJSONArray("goods").optJSONObject(i);
        }
    }

    static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        // Reads the arguments as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes an 8×8 PNG, creating the folders first, and returns the same file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Taps the add tile, 拍照, and answers as the camera does: the picture written to EXTRA_OUTPUT, then RESULT_OK,
     * to the screen made again meanwhile (the camera turns the device). Returns that screen.
     */
    private <T extends android.app.Activity> T takePhoto(ActivityController<T> ctrl) throws Exception {
        // Registers Media as the provider for MediaStore's authority, so MediaStore lookups made
        // by the app reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ((GridView) ctrl.get().findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
        // Choosing 拍照 must close the dialog before the camera Intent is sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(ctrl.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the picture at the path the app asked for in EXTRA_OUTPUT, as a camera would.
        png(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        T act = ctrl.recreate().get();
        // The result Intent is null, so the file at the requested output path is the only source
        // of the picture.
        shadowOf(act).callOnActivityResult(camera.requestCode, android.app.Activity.RESULT_OK, null);
        return act;
    }

    static Bundle orderId(JSONObject order) {
        Bundle b = new Bundle();
        // optString yields an empty string when the order has no id.
        b.putString("order_id", order.optString("id"));
        return b;
    }

    /** The list of the order tab with that tag, once its first page has arrived. */
    PullToRefreshListView list(OrderActivity act, String tag) {
        // idle() lets the fragment transaction run, so the tag lookup finds the fragment.
        idle();
        PullToRefreshListView lv = (PullToRefreshListView) act.getSupportFragmentManager().findFragmentByTag(tag).getView();
        waitFor(() -> lv.getVisibility() == View.VISIBLE && adapter(lv).getCount() > 0);
        return lv;
    }

    static OrderAdapter adapter(PullToRefreshListView lv) {
        // ListView wraps the adapter in a HeaderViewListAdapter to add the header and footer, so
        // this unwraps it.
        return (OrderAdapter) ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The row OrderAdapter makes for that order now. */
    static View row(PullToRefreshListView lv, String sn) {
        OrderAdapter a = adapter(lv);
        for (int i = 0; i < a.getCount(); i++)
            if (sn.equals(((Map<?, ?>) a.getItem(i)).get("order_sn"))) return a.getView(i, null, lv.getRefreshableView());
        // Fails the test when no listed order has that order_sn.
        throw new AssertionError("no row " + sn);
    }
}
