/*
 * Drives the favourites screen under Robolectric by seeding favourite rows straight into the
 * shared server tables, signing in, and walking from MainActivity's tab_rb_3 and ll_record to
 * CollectionActivity. Its ViewPager holds two pull-to-refresh lists: goods at page 0 and shops at
 * page 1. The tests check what those lists show, how they page, what a tap opens, and how edit
 * mode deletes and selects all. Each write to server data happens inside synchronized (server).
 * The helpers count and fetch rows without the list's header and footer.
 */
package com.zg.earthwa;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.UI.BusinessActivity;
import com.zg.earthwa.UI.CollectionActivity;
import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.UI.ProductDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (我的收藏), reached from the 个人中心 tab: goods and shops, paging, opening, deleting, select-all. */
public class CollectionTest extends ShopCase {
    /**
     * MainActivity.index is a static field, so a value left behind by one test would outlive it.
     * Setting it back to 0 after every test lets each test start MainActivity from the same state.
     */
    @After
    public void resetTab() {
        MainActivity.index = 0;
    }

    @Test
    public void favouritesPageOpenAndDelete() throws Exception {
        // collect gives each row the id 100 + g, so these rows get ids 102 to 111. The first page
        // of 10 rows stops before goods 1, which only appears as row 12 once the second page is
        // pulled.
        for (int g = 2; g <= 11; g++) collect("collects", "goods_id", g); // 12 goods: two pages, newest first
        synchronized (server) {
            // With star 0 the first row's ll_start gets no children; the "0 1" assertion below
            // checks that against the single star of the second row.
            server.first("goods", "id", "11").put("star", "0"); // not rated: the row shows no stars
        }
        CollectionActivity c = openCollection();
        PullToRefreshListView goods = pager(c, 0);
        // rows() leaves out the header and footer and returns -1 until the list is visible with an
        // adapter, so this waits until the whole first page has arrived.
        waitFor(() -> rows(goods) == 10);
        // Position 1 is the first data row after the pull-to-refresh header; the list is newest
        // first, so this row holds goods 11.
        View first = row(goods, 1);
        assertEquals(server.first("goods", "id", "11").getString("name"), text(first, R.id.tv_product_name));
        assertEquals("销量：" + server.first("goods", "id", "11").getString("salenum"), text(first, R.id.tv_salenum));
        assertEquals("0 1", ((ViewGroup) first.findViewById(R.id.ll_start)).getChildCount() + " "
                + ((ViewGroup) row(goods, 2).findViewById(R.id.ll_start)).getChildCount());
        // The failed load must show the toast and end the refreshing state, otherwise the retry
        // pull below could not start a new load.
        offline(() -> pullUp(goods)); // the shop can't be reached: the next page fails
        assertEquals("网络连接失败", toast());
        assertFalse(goods.isRefreshing());
        // Reaching 12 rows shows the retry asked again for page 2 rather than skipping past it.
        pullUp(goods); // the same pull again loads page 2
        waitFor(() -> rows(goods) == 12);
        assertEquals(server.first("goods", "id", "1").getString("name"), text(row(goods, 12), R.id.tv_product_name));

        // The position counts the header, so 12 is the twelfth data row, goods 1, and its id
        // travels as the good_id extra.
        goods.getRefreshableView().performItemClick(row(goods, 12), 12, 12);
        Intent product = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("good_id"));

        // The action_operation menu item switches the page into edit mode, which is shown by
        // ll_operation becoming visible.
        shadowOf(c).clickMenuItem(R.id.action_operation);
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_operation).getVisibility());
        // Two rows are checked, so tv_del removes both favourites on the server and takes 12 - 2 =
        // 10 rows, after which edit mode closes again.
        row(goods, 12).findViewById(R.id.ch_product).performClick();
        row(goods, 11).findViewById(R.id.ch_product).performClick();
        click(c, R.id.tv_del);
        waitFor(() -> rows(goods) == 10);
        assertNull(server.first("collects", "goods_id", "1"));
        assertNull(server.first("collects", "goods_id", "21"));
        assertEquals(View.GONE, c.findViewById(R.id.ll_operation).getVisibility());

        collect("scollects", "supplier_id", 3);
        click(c, R.id.tv_top_business);
        PullToRefreshListView shops = pager(c, 1);
        waitFor(() -> rows(shops) == 2);
        assertEquals(server.first("suppliers", "id", "3").getString("name"), text(row(shops, 1), R.id.tv_super_name));
        assertEquals("人气：1", text(row(shops, 1), R.id.tv_hot));
        // tv_in_supper on the second shop row opens BusinessActivity with that shop's supplier_id
        // as a string extra.
        row(shops, 2).findViewById(R.id.tv_in_supper).performClick();
        Intent shop = nextStarted();
        assertEquals(BusinessActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("supplier_id"));

        // Edit mode is entered again on the shops page; deleting its first row removes the
        // favourite for supplier 3.
        shadowOf(c).clickMenuItem(R.id.action_operation);
        row(shops, 1).findViewById(R.id.ch_product).performClick();
        click(c, R.id.tv_del);
        waitFor(() -> rows(shops) == 1);
        assertNull(server.first("scollects", "supplier_id", "3"));
    }

    @Test
    public void selectAllChecksEveryRowOfTheShownPage() throws Exception {
        // The goods page still shows its two rows, and the shops page then shows two.
        collect("scollects", "supplier_id", 3);
        CollectionActivity c = openCollection();
        PullToRefreshListView goods = pager(c, 0);
        waitFor(() -> rows(goods) == 2);
        shadowOf(c).clickMenuItem(R.id.action_operation);
        // cb_all checks every row of the page that is showing, and a second click clears them all.
        click(c, R.id.cb_all);
        assertEquals("true true", checked(goods, 1) + " " + checked(goods, 2));
        click(c, R.id.cb_all);
        assertEquals("false false", checked(goods, 1) + " " + checked(goods, 2));

        click(c, R.id.tv_top_business);
        PullToRefreshListView shops = pager(c, 1);
        waitFor(() -> rows(shops) == 2);
        shadowOf(c).clickMenuItem(R.id.action_operation);
        click(c, R.id.cb_all);
        assertEquals("true true", checked(shops, 1) + " " + checked(shops, 2));
        // Delete acts only on the shops page: every shop favourite of user 1 goes, while both
        // goods favourites stay.
        click(c, R.id.tv_del);
        waitFor(() -> rows(shops) == 0);
        assertNull(server.first("scollects", "user_id", "1"));
        assertEquals(2, server.rows("collects", "user_id", "1").size());
    }

    // ---------------------------------------------------------------- helpers

    private CollectionActivity openCollection() {
        // Robolectric records startActivity without running it, so the Intent from ll_record is
        // taken and the activity is built from it; setup() carries it through create, start and
        // resume.
        signIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_rb_3);
        click(main, R.id.ll_record);
        Intent next = nextStarted();
        assertEquals(CollectionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CollectionActivity.class, next).setup().get();
    }

    private void collect(String table, String key, int id) throws Exception {
        synchronized (server) {
            // Appends a favourite owned by user 1 straight into the server table under the lock,
            // with id 100 + id and the given key set to id.
            server.db.getJSONArray(table).put(new JSONObject().put("id", 100 + id).put("user_id", 1).put(key, id));
        }
    }

    private static PullToRefreshListView pager(CollectionActivity c, int page) {
        // Both pages must already be children of the ViewPager; each page's layout holds its own
        // lv_procuct list.
        return (PullToRefreshListView) ((ViewPager) c.findViewById(R.id.vp_pager)).getChildAt(page).findViewById(R.id.lv_procuct);
    }

    /** Rows shown, without the pull-to-refresh header and footer. */
    private static int rows(PullToRefreshListView lv) {
        ListView list = lv.getRefreshableView();
        // The adapter count includes the header and footer, hence minus 2. For example, 12
        // favourites give a count of 14. The -1 result keeps a wait for 0 rows from passing before
        // the list has loaded.
        return lv.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getCount() - 2 : -1;
    }

    /** The view of list position p (1 = first row, after the header). */
    private View row(PullToRefreshListView lv, int p) {
        ListView list = lv.getRefreshableView();
        // setSelection scrolls position p into the laid-out children and idle() runs that layout;
        // the child index is then p minus the first visible position.
        list.setSelection(p);
        idle();
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    private boolean checked(PullToRefreshListView lv, int p) {
        // The box is read from the row as it is drawn now, after row() has scrolled to it.
        return ((CheckBox) row(lv, p).findViewById(R.id.ch_product)).isChecked();
    }

}
