package com.zg.earthwa;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.Adapter.OrderAdapter;
import com.zg.earthwa.UI.LogisticsActivity;
import com.zg.earthwa.UI.OrderActivity;
import com.zg.earthwa.UI.OrderMsgActivity;
import com.zg.earthwa.UI.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order lists, order actions and the status rules behind them, order details, logistics. */
public class OrderTest extends ShopCase {
    static final String[] STATUS = {"", "待付款", "待发货", "待收货", "交易完成", "交易关闭", "待评价"};

    @Test
    public void orderTabsListOrdersPullUpAddsNextPageAndRowOpensDetail() throws Exception {
        signIn();
        synchronized (server) { // ten more finished orders: 16 in all, two pages
            JSONArray a = server.db.getJSONArray("orders");
            for (int i = 0; i < 10; i++) a.put(new JSONObject(sold(4).toString()).put("id", 100 + i).put("order_sn", "SN9" + i));
        }
        OrderActivity act = start(OrderActivity.class, null);
        PullToRefreshListView lv = list(act, "0");
        assertEquals(10, adapter(lv).getCount());
        pullUp(lv);
        waitFor(() -> adapter(lv).getCount() == 16);
        for (int i = 0; i < 16; i++) {
            String sn = ((Map<?, ?>) adapter(lv).getItem(i)).get("order_sn").toString();
            assertEquals(STATUS[status(sn)], text(adapter(lv).getView(i, null, lv), R.id.tv_order_status));
        }
        View unpaid = row(lv, sold(1).getString("order_sn"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_del).getVisibility());

        int[] tabs = {R.id.rb_order_1, R.id.rb_order_2, R.id.rb_order_3};
        for (int t = 1; t <= 3; t++) {
            click(act, tabs[t - 1]);
            PullToRefreshListView tab = list(act, "" + t);
            assertEquals(1, adapter(tab).getCount());
            assertEquals(STATUS[new int[]{0, 1, 3, 6}[t]], text(adapter(tab).getView(0, null, tab), R.id.tv_order_status));
        }

        lv.getRefreshableView().performItemClick(null, 1, 1);
        Intent next = nextStarted();
        assertEquals(OrderMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((Map<?, ?>) adapter(lv).getItem(0)).get("order_id"), next.getStringExtra("order_id"));
    }

    @Test
    public void rowActionsPayCancelConfirmDeleteAndShowMore() throws Exception {
        signIn();
        String unpaid = sold(1).getString("order_sn"), paid = sold(2).getString("order_sn"),
                shipped = sold(3).getString("order_sn"), closed = sold(5).getString("order_sn");
        PullToRefreshListView lv = list(start(OrderActivity.class, null), "0");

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

        row(lv, unpaid).findViewById(R.id.tv_pay).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("order_sn"));
        assertEquals(sold(1).getString("order_amount"), pay.getStringExtra("order_amount"));

        row(lv, unpaid).findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> status(unpaid) == 5 && text(row(lv, unpaid), R.id.tv_order_status).equals("交易关闭"));
        row(lv, shipped).findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> status(shipped) == 6 && text(row(lv, shipped), R.id.tv_order_status).equals("待评价"));
        int n = adapter(lv).getCount();
        row(lv, closed).findViewById(R.id.tv_del).performClick();
        waitFor(() -> adapter(lv).getCount() == n - 1);
        assertEquals(-1, status(closed));
    }

    /** cancel only while unpaid, confirm receipt only when shipped, delete only when finished, awaiting review or closed. */
    @Test
    public void standInAllowsEachActionOnlyInItsStatus() throws Exception {
        signIn();
        PullToRefreshListView lv = list(start(OrderActivity.class, null), "0");
        int[] buttons = {R.id.tv_cancel, R.id.tv_confirm, R.id.tv_del};
        String[] allowed = {"1", "3", "456"};
        for (int st = 1; st <= 6; st++) {
            String sn = sold(st).getString("order_sn");
            for (int b = 0; b < 3; b++) {
                if (allowed[b].contains("" + st)) continue;
                int toasts = ShadowToast.shownToastCount();
                row(lv, sn).findViewById(buttons[b]).performClick(); // the hidden buttons still send their request
                waitFor(() -> ShadowToast.shownToastCount() > toasts);
                assertTrue(toast(), toast().startsWith(new String[]{"只有待付款", "订单尚未发货", "只有已完成或已关闭"}[b]));
                assertEquals(st, status(sn));
            }
        }
        for (int st : new int[]{4, 6}) {
            String sn = sold(st).getString("order_sn");
            row(lv, sn).findViewById(R.id.tv_del).performClick();
            waitFor(() -> status(sn) == -1);
        }
    }

    @Test
    public void detailShowsOrderAndLatestTraceThenConfirmsReceipt() throws Exception {
        signIn();
        JSONObject shipped = sold(3);
        OrderMsgActivity act = start(OrderMsgActivity.class, orderId(shipped));
        waitFor(() -> text(act, R.id.tv_order_status).length() > 0);
        assertEquals("待收货(10天确认收货)", text(act, R.id.tv_order_status));
        assertEquals(shipped.getString("order_sn"), text(act, R.id.tv_order_num));
        assertEquals("￥" + shipped.getString("order_amount"), text(act, R.id.tv_order_price));
        assertEquals(shipped.getString("consignee"), text(act, R.id.tv_u_name));
        assertEquals(View.VISIBLE, act.findViewById(R.id.rl_logistics).getVisibility());
        assertEquals("快件正在派送中，派送员：王师傅", text(act, R.id.tv_logistics_content));
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.ll_product)).getChildCount());
        assertEquals(View.GONE, act.findViewById(R.id.ll_product_more).getVisibility());
        click(act, R.id.tv_more);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_product_more).getVisibility());
        click(act, R.id.tv_logistcs);
        assertEquals(shipped.getString("order_sn"), nextStarted().getStringExtra("order_sn"));
        click(act, R.id.tv_confirm);
        waitFor(act::isFinishing);
        assertEquals(6, status(shipped.getString("order_sn")));

        JSONObject order = sold(1);
        OrderMsgActivity unpaid = start(OrderMsgActivity.class, orderId(order));
        waitFor(() -> text(unpaid, R.id.tv_order_status).equals("待付款"));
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
        waitFor(() -> "订单尚未发货，暂无物流信息".equals(toast()));

        assertTrue(server.ship(sn));
        PullToRefreshListView lv = list(start(OrderActivity.class, null), "0");
        row(lv, sn).findViewById(R.id.tv_logistcs).performClick();
        LogisticsActivity act = start(LogisticsActivity.class, nextStarted().getExtras());
        ListView traces = (ListView) act.findViewById(R.id.lv_logistics);
        waitFor(() -> traces.getAdapter() != null);
        assertEquals(2, traces.getAdapter().getCount());
        assertTrue(text(traces.getAdapter().getView(0, null, traces), R.id.tv_accept_station).startsWith("快件已到达"));
        assertTrue(text(traces.getAdapter().getView(1, null, traces), R.id.tv_accept_station).startsWith("卖家已发货"));
    }

    // ---------------------------------------------------------------- helpers

    /** The demo user's first order in that status (a live row of the stand-in). */
    private JSONObject sold(int status) {
        synchronized (server) {
            return server.first("orders", "user_id", "1", "status", "" + status);
        }
    }

    private int status(String sn) {
        synchronized (server) {
            JSONObject o = server.first("orders", "order_sn", sn);
            return o == null ? -1 : o.optInt("status");
        }
    }

    static Bundle orderId(JSONObject order) {
        Bundle b = new Bundle();
        b.putString("order_id", order.optString("id"));
        return b;
    }

    /** The list of the order tab with that tag, once its first page has arrived. */
    PullToRefreshListView list(OrderActivity act, String tag) {
        idle();
        PullToRefreshListView lv = (PullToRefreshListView) act.getSupportFragmentManager().findFragmentByTag(tag).getView();
        waitFor(() -> lv.getVisibility() == View.VISIBLE && adapter(lv).getCount() > 0);
        return lv;
    }

    static OrderAdapter adapter(PullToRefreshListView lv) {
        return (OrderAdapter) ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The row OrderAdapter makes for that order now. */
    static View row(PullToRefreshListView lv, String sn) {
        OrderAdapter a = adapter(lv);
        for (int i = 0; i < a.getCount(); i++)
            if (sn.equals(((Map<?, ?>) a.getItem(i)).get("order_sn"))) return a.getView(i, null, lv.getRefreshableView());
        throw new AssertionError("no row " + sn);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Scrolls to the end and drags the list up as a finger would. */
    private void pullUp(PullToRefreshListView lv) {
        lv.getRefreshableView().setSelection(adapter(lv).getCount());
        idle();
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 600 - 50 * i, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
