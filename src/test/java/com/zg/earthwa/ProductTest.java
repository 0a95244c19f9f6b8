/*
 * Drives the product page end to end under Robolectric against the shop server that ShopCase
 * starts for each test. Most tests enter through openFromHome, which waits for the home list and
 * tiles to load, taps one, and builds ProductDetailsActivity from the intent that tap recorded.
 * From there a test taps views and waits for text, toasts or images with waitFor or settle. It
 * then checks the intents the app started, the rows the server now holds, and static fields of the
 * app. The app's statics are reset before home opens and again after each test, so a city, tab
 * index or picture picked in one test is not carried into the next.
 */
package com.zg.earthwa;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;
import com.zg.earthwa.UI.BigImageViewActivity;
import com.zg.earthwa.UI.BusinessActivity;
import com.zg.earthwa.UI.CommentsActivity;
import com.zg.earthwa.UI.ConfirmOneOrderActivity;
import com.zg.earthwa.UI.GalleryActivity;
import com.zg.earthwa.UI.MainActivity;
import com.zg.earthwa.UI.ProductDetailsActivity;
import com.zg.earthwa.utils.Bimp;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.widget.WheelView;

import org.json.JSONObject;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page and what it opens: region, tabs, collect/cart/buy, share, comments, shop, big image. */
public class ProductTest extends ShopCase {
    /** The app's statics outlive a test here (not a process): leave them as a fresh start has them. */
    @After
    public void freshStatics() {
        // The cart button sets index to 2, as shareServiceCartAndMenu asserts, so it is put back
        // to 0 before MainActivity starts again.
        MainActivity.index = 0;
        // The detail tests expect 北京 in tv_city_location on a fresh page, so the city is restored
        // to that value.
        MyApp.cityName = "北京";
        Bimp.tempSelectBitmap.clear();
    }

    /** Home, then a tap on the hot list's first row (goods 1) or on a "new goods" tile: the product page, answered. */
    private ProductDetailsActivity openFromHome(int tile) {
        // Also run here, not only in @After, so home starts from the same statics whatever ran
        // before this test.
        freshStatics();
        MainActivity main = start(MainActivity.class, new Bundle());
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_main)).getRefreshableView();
        // More than four adapter entries and a filled tv_content_4 mean both the hot list and the
        // new-goods tiles have loaded, so the tap below lands on rows and tiles that hold goods.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4
                && ((TextView) main.findViewById(R.id.tv_content_4)).getText().length() > 0);
        // Adapter position 3 is the first hot row (goods 1), as the doc above says. Tile ids go
        // through click, which also idles the looper after the tap.
        if (tile == 0) list.performItemClick(null, 3, 0);
        else click(main, tile);
        // Robolectric only records a started activity. The intent is popped here and the activity
        // is built from it by hand.
        Intent next = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        ProductDetailsActivity p = Robolectric.buildActivity(ProductDetailsActivity.class, next).setup().get();
        // The comment count and the availability label are both filled from server answers, so a
        // caller gets a page that has finished loading.
        waitFor(() -> text(p, R.id.tv_count_comment).length() > 0 && text(p, R.id.tv_is_available).length() > 0);
        return p;
    }

    /** Like waitFor, but lets the fake clock run too: Volley's image loader hands its answers over after 100 ms. */
    private void settle(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms fake time plus 20 ms real sleep, about 10 s on the fake
        // clock and 4 s of wall time, before the check below fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Unlike idle() in waitFor, idleFor moves the fake clock forward. That is what
            // releases the loader's delayed handover.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A condition never met fails the test here instead of returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void detailsShowGoodsCarouselStarsAndCommentSummary() throws Exception {
        ProductDetailsActivity p = openFromHome(0);
        assertEquals("五常稻花香大米", text(p, R.id.tv_product_name));
        assertEquals("5kg", text(p, R.id.iv_goods_format));
        assertEquals("59.90", text(p, R.id.iv_shop_price));
        assertEquals("79.00", text(p, R.id.tv_market_price));
        assertEquals("3200笔", text(p, R.id.tv_salenum));
        assertEquals("10.00", text(p, R.id.tv_postage));
        assertEquals("北京", text(p, R.id.tv_city_location));
        assertEquals("(可送达)", text(p, R.id.tv_is_available));
        // ll_start holds a single group, and that group's children are the star icons: five for
        // goods 1.
        View stars = ((ViewGroup) p.findViewById(R.id.ll_start)).getChildAt(0);
        assertEquals(5, ((ViewGroup) stars).getChildCount());
        // summary: 14 comments of goods 1, the two newest shown
        assertEquals("14条", text(p, R.id.tv_count_comment));
        // The four counters are checked in one string. Good, middle and bad add up to the total,
        // 12 + 1 + 1 = 14. The 4 with pictures are counted within those, not added to them.
        assertEquals("(12条)(1条)(1条)(4条)", text(p, R.id.tv_good_comments) + text(p, R.id.tv_mind_comment)
                + text(p, R.id.tv_bad_comment) + text(p, R.id.tv_pic_comment));
        assertEquals("张**", text(p, R.id.tv_comment_name_1));
        assertEquals("米很香，煮粥也好吃", text(p, R.id.tv_context_1));
        assertEquals("李**", text(p, R.id.tv_comment_name_2));
        // carousel: three images; a tap opens the gallery over them
        ViewPager banner = (ViewPager) p.findViewById(R.id.banner_viewpager);
        // The pager's adapter count is the number of images for goods 1.
        assertEquals(3, banner.getAdapter().getCount());
        // Child 0 is the first page the pager has laid out. Tapping its image starts the gallery.
        banner.getChildAt(0).findViewById(R.id.iv_banner_img).performClick();
        Intent g = nextStarted();
        // The gallery intent carries type "url", and a GalleryActivity built from it pages over
        // the same three images.
        assertEquals("url", g.getStringExtra("type"));
        GalleryActivity gal = Robolectric.buildActivity(GalleryActivity.class, g).setup().get();
        assertEquals(3, ((ViewPager) gal.findViewById(R.id.gv_vpf)).getAdapter().getCount());
    }

    @Test
    public void regionWheelRechecksDelivery() throws Exception {
        ProductDetailsActivity p = openFromHome(R.id.ll_product_2); // goods 5 goes to 北京, 上海, 重庆 only
        assertEquals("原味酸奶", text(p, R.id.tv_product_name));
        assertEquals("(可送达)", text(p, R.id.tv_is_available));
        click(p, R.id.rl_service);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wv_provin)).setCurrentItem(2);
        // text(View, int) searches the dialog's content view, since the dialog's views are not in
        // the activity's window.
        assertEquals("天津", text(d.findViewById(android.R.id.content), R.id.tv_ads));
        d.findViewById(R.id.tv_ok).performClick();
        // Confirming asks the server again, so the label changes only after the answer arrives;
        // waitFor idles until it does.
        waitFor(() -> text(p, R.id.tv_is_available).equals("(不可送达)"));
        assertEquals("天津", text(p, R.id.tv_city_location));
        click(p, R.id.rl_service); // 确定 without moving the wheel: the province it shows, 北京
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> text(p, R.id.tv_is_available).equals("(可送达)"));
        assertEquals("北京", text(p, R.id.tv_city_location));
    }

    @Test
    public void tabsShowDescriptionParametersAndSupplier() throws Exception {
        ProductDetailsActivity p = openFromHome(0);
        // The expected values are read from goods 1's row in the server's data, not written out as
        // literals.
        JSONObject g = server.first("goods", "id", "1");
        // The null check lets the wait keep going while the description tab's view is not yet in
        // the hierarchy.
        waitFor(() -> p.findViewById(R.id.tv_context) != null && text(p, R.id.tv_context).length() > 0);
        // desc is stored as HTML. Html.fromHtml turns it into the plain text the TextView shows.
        assertEquals(android.text.Html.fromHtml(g.getString("desc")).toString(), text(p, R.id.tv_context));
        click(p, R.id.tab_rb_2);
        waitFor(() -> p.findViewById(R.id.tv_license) != null && text(p, R.id.tv_license).length() > 0);
        // The parameters tab fills tv_license from attr[0] and tv_ingredients from attr[5], in the
        // order of the goods row's attr array.
        assertEquals(g.getJSONArray("attr").getString(0), text(p, R.id.tv_license));
        assertEquals(g.getJSONArray("attr").getString(5), text(p, R.id.tv_ingredients));
        click(p, R.id.tab_rb_3);
        waitFor(() -> p.findViewById(R.id.tv_supplier_name) != null && text(p, R.id.tv_supplier_name).length() > 0);
        assertEquals("鲜丰优选旗舰店", text(p, R.id.tv_supplier_name));
        ImageView license = (ImageView) p.findViewById(R.id.iv_license);
        // The license picture comes through Volley's image loader, so this needs settle, which
        // moves the fake clock, rather than waitFor.
        settle(() -> license.getDrawable() != null);
    }

    @Test
    public void collectCartAndBuyNowNeedSignIn() throws Exception {
        ProductDetailsActivity p = openFromHome(R.id.ll_product_3); // goods 10, not yet collected by the demo user
        ImageView icon = (ImageView) p.findViewById(R.id.iv_shouchang);
        // getCreatedFromResId names the resource the drawable was built from. Here it is the
        // not-yet-collected icon.
        assertEquals(R.mipmap.shoucang, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(p, R.id.ll_shouchang);
        click(p, R.id.tv_add_shopping);
        click(p, R.id.tv_buy_now);
        // Runs any posted work first, so the absence of a toast and of a started activity below
        // means something.
        idle();
        // Signed out, none of the three taps shows a toast or starts an activity.
        assertNull(toast());
        assertNull(nextStarted());
        // The next tap succeeds without reopening the page, which shows the page reads the
        // signed-in user from userInfo when the tap happens.
        signIn();
        click(p, R.id.ll_shouchang);
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(R.mipmap.shoucangdianjihou, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Collecting wrote a collects row for user 1 and goods 10 on the server.
        assertNotNull(server.first("collects", "user_id", "1", "goods_id", "10"));
        click(p, R.id.ll_shouchang);
        // A second collect is refused, and the page shows a different toast.
        waitFor(() -> "您已收藏过该商品".equals(toast()));
        click(p, R.id.tv_add_shopping);
        waitFor(() -> "添加购物车成功".equals(toast()));
        // One tap on add-to-cart puts exactly one unit of goods 10 in the cart.
        assertEquals(1, server.first("cart", "user_id", "1", "goods_id", "10").getInt("number"));
        click(p, R.id.tv_buy_now);
        Intent buy = nextStarted();
        assertEquals(ConfirmOneOrderActivity.class.getName(), buy.getComponent().getClassName());
        // productMsg carries the goods answer as JSON text. Its data.goods_basic.goods_name is
        // goods 10's name.
        assertEquals("奶油夹心饼干", new JSONObject(buy.getStringExtra("productMsg")).getJSONObject("data")
                .getJSONObject("goods_basic").getString("goods_name"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, for the line count
    public void shareServiceCartAndMenu() throws Exception {
        ProductDetailsActivity p = openFromHome(0);
        click(p, R.id.iv_shear);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView wx = (TextView) ((ViewGroup) d.findViewById(R.id.ll_search_wx)).getChildAt(0);
        assertEquals(1, wx.getLineCount()); // the dialog is wide enough for its labels
        d.findViewById(R.id.ll_search_wx).performClick();
        // The first share target has no app installed under Robolectric, and the app reports that
        // with a toast.
        waitFor(() -> "您还未安装微信客户端".equals(toast()));
        d.findViewById(R.id.ll_search_qq).performClick();
        // Tencent.lastShareParams holds the parameters of the last share call: goods 1's name as
        // title, and its goods.php?id=1 page as target.
        assertEquals("五常稻花香大米", Tencent.lastShareParams.getString("title"));
        assertEquals("http://www.shop.example/goods.php?id=1", Tencent.lastShareParams.getString("targetUrl"));
        d.findViewById(R.id.ll_search_qt).performClick();
        // The third target wraps an ACTION_SEND intent in a chooser. The shared text is the goods
        // name, a newline, then the same page address.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("五常稻花香大米\nhttp://www.shop.example/goods.php?id=1", send.getStringExtra(Intent.EXTRA_TEXT));
        d.findViewById(R.id.tv_dimiss).performClick();
        assertTrue(!d.isShowing());

        click(p, R.id.ll_kefu);
        // WPA.lastUin records the id the customer-service button handed over.
        assertEquals("123456789", WPA.lastUin);
        click(p, R.id.iv_shoppingcart);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The cart icon returns to MainActivity with index set to 2. freshStatics resets it after
        // the test.
        assertEquals(2, MainActivity.index);
        click(p, R.id.iv_menu);
        // The menu button shows a PopupWindow, which the shadow application tracks as its latest.
        assertTrue(shadowOf((android.app.Application) app()).getLatestPopupWindow().isShowing());
    }

    /** The comment rows a list shows (the pull-to-refresh header and footer left out). */
    private static List<Map<String, Object>> rows(PullToRefreshListView ptr) {
        List<Map<String, Object>> r = new ArrayList<>();
        ListAdapter a = ptr.getRefreshableView().getAdapter();
        // Adapter positions 0 and count-1 are the header and footer the pull-to-refresh list adds,
        // so they are skipped. A null adapter or a count of 2 or less gives an empty list.
        for (int i = 1; a != null && i < a.getCount() - 1; i++) r.add((Map<String, Object>) a.getItem(i));
        return r;
    }

    private CommentsActivity openComments(String level) {
        Bundle b = new Bundle();
        // Always goods 1's comments. The level picks which filter the page opens on.
        b.putString("goods_id", "1");
        b.putString("comment_level", level);
        CommentsActivity c = start(CommentsActivity.class, b);
        PullToRefreshListView ptr = (PullToRefreshListView) c.findViewById(R.id.lv_comments);
        // The list turns visible once the first page has loaded, so callers get rows to inspect.
        waitFor(() -> ptr.getVisibility() == View.VISIBLE);
        return c;
    }

    @Test
    public void commentsPageAndOpenAPicture() throws Exception {
        ProductDetailsActivity p = openFromHome(0);
        click(p, R.id.tv_comment_more);
        CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, nextStarted()).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) c.findViewById(R.id.lv_comments);
        waitFor(() -> ptr.getVisibility() == View.VISIBLE);
        assertEquals("(14)", text(c, R.id.tv_count_comments));
        assertEquals("(12条)", text(c, R.id.tv_good_comments_count));
        // The first page holds 10 of the 12 good comments. The pull-up below brings the other 2.
        assertEquals(10, rows(ptr).size());
        // scrolled down row by row and back, reused rows show the stars and pictures of the comments they now hold
        ListView lv = ptr.getRefreshableView();
        // Moving the top row down step by step and back to 0 makes the ListView hand rows to new
        // positions as convertViews.
        for (int top : new int[]{2, 3, 4, 5, 0}) {
            lv.setSelection(top);
            // 200 ms of fake time lets the layout that setSelection asks for run before rows are
            // inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (int i = 0; i < lv.getChildCount(); i++) {
                Object item = lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
                // Header and footer items are not Maps and have no comment views.
                if (!(item instanceof Map)) continue;
                Map<?, ?> row = (Map<?, ?>) item;
                ViewGroup stars = (ViewGroup) lv.getChildAt(i).findViewById(R.id.ll_start);
                assertEquals(1, stars.getChildCount());
                // comment_rank is a string, so the star count is turned into one to compare.
                assertEquals(row.get("comment_rank"), "" + ((ViewGroup) stars.getChildAt(0)).getChildCount());
                ListAdapter pics = ((GridView) lv.getChildAt(i).findViewById(R.id.gv_pic)).getAdapter();
                // A comment without thumbList must show no pictures, even in a reused row whose
                // grid held some before.
                assertEquals(row.containsKey("thumbList") ? ((List<?>) row.get("thumbList")).size() : 0, pics == null ? 0 : pics.getCount());
            }
        }
        // the next page fails with no network: the list ends refreshing, and a later pull asks for that page again
        offline(() -> pullUp(ptr));
        // The failed request is reported by toast.
        assertEquals("网络连接失败", toast());
        // The list leaves the refreshing state after the failure instead of staying stuck.
        assertFalse(ptr.isRefreshing());
        click(c, R.id.ll_pic_comment); // one page: no pull-up there
        // The 4 picture comments fit in one page, so the list turns pull-up off.
        waitFor(() -> rows(ptr).size() == 4);
        assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());
        click(c, R.id.ll_good_comments); // back to 好评, loaded already: its next page can still be pulled
        // The good-comments filter keeps PULL_FROM_END because its second page is still owed after
        // the failed request.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, ptr.getMode());
        pullUp(ptr);
        // 10 + 2 = 12 rows once the second page arrives. Then there is nothing more to pull, and
        // the mode becomes DISABLED.
        settle(() -> rows(ptr).size() == 12);
        assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());

        click(c, R.id.ll_pic_comment);
        waitFor(() -> rows(ptr).size() == 4);
        for (Map<String, Object> row : rows(ptr)) assertTrue(row.containsKey("thumbList"));
        settle(() -> lv.getChildCount() > 1);
        // Child 0 is the list header, so child 1 is the first comment row.
        GridView grid = (GridView) lv.getChildAt(1).findViewById(R.id.gv_pic); // 张**, two pictures
        settle(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        Intent big = nextStarted();
        assertEquals(BigImageViewActivity.class.getName(), big.getComponent().getClassName());
        // The second thumbnail opens the big picture at index 1 of that comment's imgList, so the
        // thumbnail's position maps to the full-size list.
        assertEquals(((List<?>) rows(ptr).get(0).get("imgList")).get(1), big.getStringExtra("url"));
    }

    @Test
    public void shopListsItsCategoriesOpensRowsAndIsCollected() throws Exception {
        ProductDetailsActivity p = openFromHome(0);
        click(p, R.id.ll_dianpu);
        BusinessActivity b = Robolectric.buildActivity(BusinessActivity.class, nextStarted()).setup().get();
        // The title comes from the shop's server answer, hence the wait.
        waitFor(() -> text(b, R.id.tv_top_title).length() > 0);
        assertEquals("鲜丰优选旗舰店", text(b, R.id.tv_top_title));
        RadioGroup types = (RadioGroup) b.findViewById(R.id.tab_class_menu);
        ViewPager pager = (ViewPager) b.findViewById(R.id.vp_pager);
        // One category button and one pager page per shop category: two of each.
        assertEquals(2, types.getChildCount());
        assertEquals("乳品生鲜", ((TextView) types.getChildAt(1)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        // page 0 holds 粮油米面 (goods 1 and 3); the second button turns to 乳品生鲜 and loads it
        PullToRefreshListView page0 = (PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.lv_procuct);
        PullToRefreshListView page1 = (PullToRefreshListView) pager.getChildAt(1).findViewById(R.id.lv_procuct);
        waitFor(() -> page0.getVisibility() == View.VISIBLE);
        // Two goods plus the list's header and footer give 4 adapter entries.
        assertEquals(2 + 2, page0.getRefreshableView().getAdapter().getCount());
        // This edits the server's in-memory row before page 1 is loaded, so the loaded row carries
        // star 0. The server is fresh for each test.
        server.first("goods", "id", "25").put("star", 0); // unrated: its row shows no stars
        // The category button turns the pager to page 1, which then loads its goods.
        types.getChildAt(1).performClick();
        waitFor(() -> page1.getVisibility() == View.VISIBLE);
        assertEquals(1, pager.getCurrentItem());
        ListView goods = page1.getRefreshableView();
        // Four goods plus header and footer.
        assertEquals(4 + 2, goods.getAdapter().getCount());
        settle(() -> goods.getChildCount() > 4);
        // Child 4 is the fourth goods row, which has star 0 and shows an empty star container.
        assertEquals(0, ((ViewGroup) goods.getChildAt(4).findViewById(R.id.ll_start)).getChildCount());
        // the row of goods 5 (four stars), reused for goods 4 as a scrolling list does, shows five
        View reused = goods.getAdapter().getView(1, goods.getChildAt(2), goods);
        ViewGroup stars = (ViewGroup) reused.findViewById(R.id.ll_start);
        assertEquals(1, stars.getChildCount());
        assertEquals(5, ((ViewGroup) stars.getChildAt(0)).getChildCount());
        // Adapter position 3 is the third goods row, because position 0 is the header.
        page1.getRefreshableView().performItemClick(null, 3, 0); // third row: goods 24
        Intent row = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("24", row.getStringExtra("good_id"));

        signIn();
        // The shop's menu item collects the shop for the signed-in user. The server then holds a
        // scollects row for supplier 1.
        shadowOf(b).clickMenuItem(R.id.action_address_sure);
        waitFor(() -> "收藏成功".equals(toast()));
        assertNotNull(server.first("scollects", "user_id", "1", "supplier_id", "1"));
    }

    @Test
    public void bigImageShowsTheTappedPictureAndClosesOnATapOutside() throws Exception {
        // Opens comments for goods 1 directly at level "d", without passing through the product
        // page.
        CommentsActivity c = openComments("d");
        ListView lv = ((PullToRefreshListView) c.findViewById(R.id.lv_comments)).getRefreshableView();
        // Waits until the first comment row has laid out at least one thumbnail in its grid.
        settle(() -> lv.getChildCount() > 1 && ((GridView) lv.getChildAt(1).findViewById(R.id.gv_pic)).getChildCount() > 0);
        ImageView thumb = (ImageView) ((GridView) lv.getChildAt(1).findViewById(R.id.gv_pic)).getChildAt(0);
        settle(() -> thumb.getDrawable() != null);
        thumb.performClick();
        BigImageViewActivity big = Robolectric.buildActivity(BigImageViewActivity.class, nextStarted()).setup().get();
        ImageView iv = (ImageView) big.findViewById(R.id.big_image_item_iv);
        // the stand-in draws each picture in a colour of its own: the big one shows the tapped thumbnail's big picture
        String url = RequestManager.rewrite(big.getIntent().getStringExtra("url"));
        // The full picture is fetched outside the app, at the address RequestManager.rewrite
        // gives, to learn the colour at pixel (5, 5).
        int colour = BitmapFactory.decodeStream(new URL(url).openStream()).getPixel(5, 5);
        // The big picture's colour differs from the thumbnail's, so a match below proves the big
        // picture was loaded and not the thumbnail.
        assertTrue(colour != ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5));
        settle(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(5, 5) == colour);
        long t = SystemClock.uptimeMillis();
        // A tap in the middle of the picture leaves the activity open.
        big.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, iv.getWidth() / 2f, iv.getHeight() / 2f, 0));
        assertTrue(!big.isFinishing());
        // The same x at y 5 counts as a tap outside the picture, and the activity finishes.
        big.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, iv.getWidth() / 2f, 5, 0));
        assertTrue(big.isFinishing());
    }
}
