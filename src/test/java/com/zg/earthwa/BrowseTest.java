/*
 * Drives MainActivity and the screens it opens under Robolectric, checking what each browse action
 * shows and which intent it starts. A typical test starts a screen and acts on its views with
 * click, drag or performItemClick. It then reads the next started intent or the latest toast. Data
 * comes from the inherited server fixture, whose rows a test may edit first; answers are awaited
 * with waitFor, and frames runs the main looper so layout and scrolling complete.
 * MainActivity.index and MyApp.cityName are static and outlive each test, so home resets them on
 * both sides of every test.
 */
package com.zg.earthwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.UI.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse jobs of the main screen: tabs, categories, product list, search, city, scan. */
public class BrowseTest extends ShopCase {
    /**
     * Runs before and after each test because both fields are static. A test left on another tab
     * or city would otherwise change which tab and city the next MainActivity opens on.
     */
    @Before
    @After
    public void home() {
        MainActivity.index = 0;
        MyApp.cityName = "北京";
    }

    @Test
    public void tabsSwitchFragmentsAndHeader() {
        MainActivity main = start(MainActivity.class, null);
        TextView title = (TextView) main.findViewById(R.id.tv_top_title);
        View top = main.findViewById(R.id.rl_top_main);
        // The header starts from MyApp.cityName, which home sets to 北京. cityId is expected to be
        // 52, the same value getCityId gives for 北京.
        assertEquals("北京", text(main, R.id.tv_location));
        assertEquals("52", MyApp.cityId);
        // frags and titles are indexed by tab index n, while tabs lists the buttons in click
        // order. Clicking tabs[i] therefore lands on (i + 1) % 4: tab_rb_1 gives 1, and tab_rb_0
        // comes last and returns to 0. titles[0] is null because home shows no title.
        Class<?>[] frags = {HomePageFragment.class, ClassFragment.class, ShoppingCartFragment.class, PersonalCenterFragment.class};
        String[] titles = {null, "分类", "购物车", "个人中心"};
        int[] tabs = {R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_0};
        for (int i = 0; i < 4; i++) {
            click(main, tabs[i]);
            int n = (i + 1) % 4;
            assertEquals(n, MainActivity.index);
            // Each fragment is found by its index used as the tag string, for example "2" for the
            // cart.
            assertTrue(frags[n].isInstance(main.getSupportFragmentManager().findFragmentByTag("" + n)));
            // Only home, index 0, shows the top bar with the location; the other three tabs hide
            // it and show the plain title instead.
            assertEquals(n == 0, top.getVisibility() == View.VISIBLE);
            assertEquals(n != 0, title.getVisibility() == View.VISIBLE);
            if (n != 0) assertEquals(titles[n], title.getText().toString());
        }
        // a second press within 2 s calls System.exit, which would end the test JVM
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single back press only warns with this toast and leaves the activity running.
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void categoriesOpenProductLists() {
        // Built through an ActivityController rather than start, so the test can recreate this
        // same activity at the end.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        // These are the eight home-page category tiles in order. Tile i opens the product list
        // with category_id i + 1, so the first gives "1" and the eighth gives "8".
        int[] tiles = {R.id.ll_class_liangyou, R.id.ll_class_ruz, R.id.ll_class_tangguo, R.id.ll_class_lingshi,
                R.id.ll_class_chongtiao, R.id.ll_class_guozi, R.id.ll_class_shengxian, R.id.ll_class_jinkou};
        for (int i = 0; i < 8; i++) {
            click(main, tiles[i]);
            assertList(nextStarted(), "class", "category_id", "" + (i + 1));
        }
        PullToRefreshListView home = (PullToRefreshListView) main.findViewById(R.id.lv_main);
        // The home list is hidden at first, so the test waits until it becomes visible before
        // dragging it.
        waitFor(() -> home.getVisibility() == View.VISIBLE);
        offline(() -> drag(home, 100, 500)); // a pull-down with no network ends refreshing
        assertEquals("网络连接失败", toast());
        assertFalse(home.isRefreshing());
        // On the category tab the left menu fills in asynchronously, so the test waits for all
        // eight buttons.
        click(main, R.id.tab_rb_1);
        RadioGroup menu = (RadioGroup) main.findViewById(R.id.tab_class_menu);
        ListView lv = (ListView) main.findViewById(R.id.lv_procuct_class);
        waitFor(() -> menu.getChildCount() == 8);
        // The first category is checked on arrival, and its sub-list holds two rows.
        assertTrue(((RadioButton) menu.getChildAt(0)).isChecked());
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("乳制品", ((RadioButton) menu.getChildAt(1)).getText().toString());
        // Choosing 乳制品 reloads the sub-list. frames lets the ListView lay out the new rows before
        // getChildAt reads them.
        menu.getChildAt(1).performClick();
        frames();
        View row = lv.getChildAt(0);
        TextView name = (TextView) row.findViewById(R.id.tv_class_name);
        assertEquals("牛奶", name.getText().toString());
        // Tapping a second-level name opens its list with id 21. A third-level tag inside the same
        // row opens with id 212.
        name.performClick();
        assertList(nextStarted(), "class", "category_id", "21");
        ViewGroup third = (ViewGroup) row.findViewById(R.id.abl_third);
        assertEquals("酸奶", ((TextView) third.getChildAt(1)).getText().toString());
        third.getChildAt(1).performClick();
        assertList(nextStarted(), "class", "category_id", "212");

        // recreated on the cart tab, the category fragment asks again before it has views; its tab shows the answer
        click(main, R.id.tab_rb_2);
        // Remembers how many requests were already sent, so the wait below looks only at requests
        // made after recreate.
        int before = sent.size();
        mc.recreate();
        waitFor(() -> sent.subList(before, sent.size()).stream().anyMatch(url -> url.contains("/fenlei")));
        // The tab is switched only after that request was seen. The new activity's menu must still
        // show all eight categories from the answer that arrived while it was on the cart tab.
        click(mc.get(), R.id.tab_rb_1);
        assertEquals(8, ((RadioGroup) mc.get().findViewById(R.id.tab_class_menu)).getChildCount());
    }

    @Test
    public void productListPagesSortsAndOpensDetails() throws Exception {
        server.first("goods", "id", "8").put("star", 0); // unrated: its row shows no stars
        // category 4 and its descendants hold 11 goods: two pages
        PullToRefreshListView ptr = (PullToRefreshListView) list("class", "category_id", "4").findViewById(R.id.lv_procuct);
        ListView lv = ptr.getRefreshableView();
        waitFor(() -> ptr.getVisibility() == View.VISIBLE);
        // Ten goods form a page. The + 2 counts the header and footer views the pull-to-refresh
        // list adds, so data rows start at position 1.
        assertEquals(10 + 2, lv.getAdapter().getCount());
        frames();
        // Goods 8, edited to star 0 above, is the first data row, and its star container holds no
        // children.
        assertEquals("8", row(lv, 1).get("goods_id"));
        // getChildAt counts from the first visible row, hence the subtraction.
        assertEquals(0, ((ViewGroup) lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.ll_start)).getChildCount());
        // While more pages remain, both pull directions are enabled.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
        // Scrolling to the end lets the next drag pull from the bottom.
        lv.setSelection(10);
        frames();
        // Dragging upward, y from 400 to 100, pulls from the end and loads page two with the
        // eleventh goods.
        drag(ptr, 400, 100);
        waitFor(() -> lv.getAdapter().getCount() == 11 + 2);
        // Once the last page is in, only pull-down is left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
        // Back at the top, so the offline drag below is a pull-down.
        lv.setSelection(0);
        frames();
        offline(() -> drag(ptr, 100, 500)); // a pull-down with no network ends refreshing
        assertEquals("网络连接失败", toast());
        assertFalse(ptr.isRefreshing());

        // sort by price; a tap while that page loads opens the row shown
        String shown = row(lv, 1).get("goods_id");
        ((Activity) ptr.getContext()).findViewById(R.id.tab_rb_3).performClick();
        // Position 1 is the first data row after the header. The tap happens before the sorted
        // page arrives.
        lv.performItemClick(null, 1, 0);
        assertEquals(shown, nextStarted().getStringExtra("good_id"));
        // The price sort starts again from one page of ten goods.
        waitFor(() -> lv.getAdapter().getCount() == 10 + 2);
        // Each pair of neighbours must be non-decreasing. price parses shop_price from the row
        // map, for example 6.5 for the first row.
        for (int i = 2; i <= 10; i++) assertTrue(price(lv, i - 1) <= price(lv, i));
        assertEquals(6.5, price(lv, 1), 0);
        // After the sort the first row is goods 15, the cheapest at 6.5, and tapping it opens its
        // details.
        lv.performItemClick(null, 1, 0);
        Intent details = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("15", details.getStringExtra("good_id"));

        // A keyword with no match ends in this toast instead of a list.
        list("keywords", "keywords", "榴莲");
        waitFor(() -> "抱歉，没有符合条件的商品".equals(toast()));
        // The toast is cleared so the next wait cannot match the one already shown.
        ShadowToast.reset();
        list("keywords", "keywords", "牛奶\""); // a quote in the keywords still makes a request the shop reads
        waitFor(() -> "抱歉，没有符合条件的商品".equals(toast()));
    }

    @Test
    public void searchHotTagsSuggestionsEnterAndHistory() {
        Context app = app();
        // One history entry is seeded before the screen is built, and the screen is expected to
        // list it on start.
        app.getSharedPreferences("search_old", Context.MODE_PRIVATE).edit().putString("search_str", "大米").commit();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup tags = (ViewGroup) s.findViewById(R.id.abl_text);
        ListView old = (ListView) s.findViewById(R.id.lv_old), hot = (ListView) s.findViewById(R.id.lv_old_hot);
        // The seven hot tags and the history adapter both arrive asynchronously, so the test waits
        // for both.
        waitFor(() -> tags.getChildCount() == 7 && old.getAdapter() != null);
        assertEquals("大米", old.getItemAtPosition(0));
        assertEquals("薯片", ((TextView) tags.getChildAt(2)).getText().toString());
        tags.getChildAt(2).performClick();
        assertList(nextStarted(), "keywords", "keywords", "薯片");

        TextView et = (TextView) s.findViewById(R.id.et_search);
        et.requestFocus();
        shadowOf(s).setCurrentFocus(et); // Robolectric's getCurrentFocus reports only what a test sets
        // Typing starts a suggestion request, and 咖啡 is expected to give two suggestions.
        et.setText("咖啡");
        waitFor(() -> hot.getAdapter() != null && hot.getCount() == 2);
        // History shows its one entry plus a trailing row; the trailing row is the one that clears
        // history further down.
        assertEquals(1 + 1, old.getCount());
        assertEquals("大米", old.getItemAtPosition(0));
        et.performClick();
        // Tapping the field hides the hot-tag block and shows the suggestion block.
        assertEquals(View.GONE, s.findViewById(R.id.ll_hot).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_old_hot).getVisibility());
        // Picking suggestion 1 searches with its full text, not with what was typed.
        hot.performItemClick(null, 1, 1);
        assertList(nextStarted(), "keywords", "keywords", "意式浓缩咖啡豆");

        et.setText("饼干");
        // Enter submits the typed text as a keyword search.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertList(nextStarted(), "keywords", "keywords", "饼干");
        // History is a comma-joined string, newest first: 饼干 from Enter, 薯片 from the hot tag, then
        // the seeded 大米. Neither the typed 咖啡 nor the chosen suggestion is stored.
        assertEquals("饼干,薯片,大米", app.getSharedPreferences("search_old", Context.MODE_PRIVATE).getString("search_str", null));

        // A new screen reads the saved history: three entries plus the trailing clear row make 4.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lv_old);
        waitFor(() -> history.getAdapter() != null && history.getCount() == 3 + 1);
        history.performItemClick(null, 1, 1);
        assertList(nextStarted(), "keywords", "keywords", "薯片");
        // Position 3 is the clear row. It hides the history block and stores an empty string.
        history.performItemClick(null, 3, 3);
        waitFor(() -> again.findViewById(R.id.ll_old).getVisibility() == View.GONE);
        assertEquals("", app.getSharedPreferences("search_old", Context.MODE_PRIVATE).getString("search_str", null));
    }

    @Test
    public void cityFromListHotAndRecentReturnsToMain() throws Exception {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        CityLocationActivity city = cityScreen(mc);
        assertEquals("北京", text(city, R.id.tv_location_city));
        assertEquals("北京", text(city, R.id.tv_location_1));
        // With no earlier city, the second recent slot stays hidden.
        assertEquals(View.GONE, city.findViewById(R.id.tv_location_2).getVisibility());
        ExpandableListView elv = (ExpandableListView) city.findViewById(R.id.elv_region);
        // Groups exist only for initials that some city has, so A is missing. Group 1 is C.
        assertEquals("[B, C, G, H, N, S, T, W]", groups(elv));
        assertEquals("重庆", elv.getExpandableListAdapter().getChild(1, 0));
        // touch "C" (the 3rd of A-Z and #) on the letter bar: the list jumps to that group
        View bar = city.findViewById(R.id.av_assort);
        long t = SystemClock.uptimeMillis();
        // Taking the bar as 27 equal cells, A to Z and then #, y = height × 2.5 / 27 is the middle
        // of the third cell, C.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 2.5f / 27, 0));
        frames();
        // After the jump, group C must be the first visible row.
        assertEquals(elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), elv.getFirstVisiblePosition());
        View shanghai = null;
        // Scans only the rows now drawn for 上海. The loop keeps the last match, and a null result
        // would fail at performClick.
        for (int i = 0; i < elv.getChildCount(); i++) {
            TextView tv = (TextView) elv.getChildAt(i).findViewById(R.id.tv_city_name);
            if (tv != null && "上海".equals(tv.getText().toString())) shanghai = elv.getChildAt(i);
        }
        shanghai.performClick();
        // Choosing 上海 stores id 53 and puts it in front of 北京 in the recent list.
        back(mc, "上海", "53", "上海,北京");

        city = cityScreen(mc);
        // The second recent slot now shows the previous city.
        assertEquals("北京", text(city, R.id.tv_location_2));
        click(city, R.id.tv_hot_1);
        // Hot city 1 is 重庆 with id 55. The recent list grows to three, newest first.
        back(mc, "重庆", "55", "重庆,上海,北京");
        click(cityScreen(mc), R.id.tv_location_3);
        // Choosing 北京, already third in the recent list, leaves the stored order unchanged.
        back(mc, "北京", "52", "重庆,上海,北京");
        click(cityScreen(mc), R.id.tv_hot_5);
        // Hot city 5 is 杭州 with id 59. The list keeps three names and drops the oldest, 北京.
        back(mc, "杭州", "59", "杭州,重庆,上海");
    }

    /**
     * Native graphics mode keeps real pixels in the bitmap, so the QR code survives the PNG round
     * trip and can be decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanDecodesPhotoAndSearches() throws Exception {
        // Registers the Media provider for MediaStore.AUTHORITY so the scan screen has a provider
        // under that authority.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MainActivity main = start(MainActivity.class, null);
        // The scan icon's intent is kept and reused to build a fresh scan screen for each photo.
        click(main, R.id.iv_scanning);
        Intent scan = nextStarted();
        photo(scan, "薯片");
        assertList(nextStarted(), "keywords", "keywords", "薯片");
        // A blank photo holds no code, so the scan ends with this toast.
        photo(scan, null);
        assertEquals("未识别到二维码/条形码", toast());
    }

    /** Opens the scan screen, "takes" a photo holding a QR code of text (a blank photo when null) and returns it. */
    private void photo(Intent scan, String text) throws Exception {
        Activity a = Robolectric.buildActivity(ScanningActivity.class, scan).setup().get();
        // The scan screen asks the camera for a result straight away, with request code 2.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        // A 400 by 400 white bitmap gets every set module of the QR matrix drawn in black. The
        // UTF-8 hint lets the matrix carry Chinese text.
        Bitmap bm = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) if (m.get(x, y)) bm.setPixel(x, y, Color.BLACK);
        }
        // The camera intent names the output file. The PNG is written there before the result is
        // delivered, as a camera app would do.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // RESULT_OK arrives with no data intent. idle runs the screen's work on the main looper,
        // after which the screen is expected to finish.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(a.isFinishing());
    }

    private CityLocationActivity cityScreen(ActivityController<MainActivity> mc) {
        // ll_loction only starts the city screen. Robolectric does not launch it, so it is built
        // from the started intent.
        click(mc.get(), R.id.ll_loction);
        return Robolectric.buildActivity(CityLocationActivity.class, nextStarted()).setup().get();
    }

    /** The chosen city started MainActivity (singleTask): the existing one resumes. */
    private void back(ActivityController<MainActivity> mc, String name, String id, String near) {
        // Picking a city must start MainActivity. pause then resume replays its return to the
        // front, and only after that is the header checked.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(name, MyApp.cityName);
        mc.pause().resume();
        assertEquals(name, text(mc.get(), R.id.tv_location));
        assertEquals(id, MyApp.cityId);
        // nearcity in userInfo holds the recent cities, newest first, at most three in the cases
        // checked here.
        assertEquals(near, app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("nearcity", null));
    }

    /**
     * Produces the same bracketed form as List.toString from the group keys.
     */
    private String groups(ExpandableListView elv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < elv.getExpandableListAdapter().getGroupCount(); i++)
            b.append(i == 0 ? "[" : ", ").append(elv.getExpandableListAdapter().getGroup(i));
        return b.append("]").toString();
    }

    /**
     * Starts the product list with a type plus one extra, such as class with category_id or
     * keywords with keywords.
     */
    private ProductListActivity list(String type, String key, String value) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString(key, value);
        return start(ProductListActivity.class, b);
    }

    /**
     * Each adapter item is one goods as a string map, and position counts the header row.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> row(ListView lv, int position) {
        return (Map<String, String>) lv.getItemAtPosition(position);
    }

    private double price(ListView lv, int position) {
        return Double.parseDouble(row(lv, position).get("shop_price"));
    }

    private void assertList(Intent i, String type, String key, String value) {
        assertEquals(ProductListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getStringExtra("type"));
        assertEquals(value, i.getStringExtra(key));
    }

    /** Runs the main looper for half a second of its clock: layout passes and scroll animations. */
    private void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Sends a down, ten evenly spaced moves 10 ms apart and an up, all at x 100, then runs frames.
     * from < to pulls down; from > to pulls up.
     */
    private void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
        frames();
    }
}
