package com.zg.earthwa;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zg.earthwa.shop.ShopServer;
import com.zg.earthwa.volley.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app tests: a fresh shop stand-in per test, and helpers to drive screens until the stand-in has answered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ShopCase {
    protected ShopServer server;
    /** The shop calls the app has had answered (or failed), oldest first. */
    protected final List<String> sent = new ArrayList<>();

    @Before
    public void startShop() {
        server = ShopServer.start();
        RequestManager.getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().contains("/ecmobile/")) sent.add(r.getUrl());
        });
    }

    /** Every call the app made to the shop went over https (the setting only points it at the stand-in). */
    @After
    public void stopShop() {
        server.stop();
        for (String url : sent) assertTrue(url, url.startsWith("https://"));
    }

    /** Takes the step with the shop out of reach (nothing listens where the setting points) and waits until the app's calls have failed. */
    protected void offline(Runnable step) {
        String shop = System.getProperty("earthwa.server");
        int answered = sent.size();
        System.setProperty("earthwa.server", "http://127.0.0.1:1");
        try {
            step.run();
            waitFor(() -> sent.size() > answered && pending() == 0);
        } finally {
            System.setProperty("earthwa.server", shop);
        }
    }

    private static int pending() {
        int[] calls = {0};
        RequestManager.getRequestQueue().cancelAll((Request<?> r) -> {
            if (r.getUrl().contains("/ecmobile/")) calls[0]++;
            return false;
        });
        return calls[0];
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the stand-in answers on Volley's threads), failing after ~10 s. */
    protected void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(app(), cls);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs the demo user in the way LoginActivity does: "userInfo" holds what /user/signin answered. */
    protected void signIn() {
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("uid", "1").putString("uname", "demo").putString("uimg", "").putString("sex", "1")
                .putString("pay_points", "0").putString("email", "demo@example.com").putString("phone", "13800000000").commit();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity the last action started, checks its class and opens it. */
    protected <T extends Activity> T next(Class<T> cls) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Scrolls the list to its end and drags it up by 600 px, as a finger does to load the next page. */
    protected void pullUp(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        lv.setSelection(lv.getCount() - 2);
        for (int i = 0; i < 100 && lv.getLastVisiblePosition() < lv.getCount() - 2; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 20;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y - k * 60, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    /** The device's MediaStore: scan_file answers the file's own uri (the camera keeps its file:// output); queries list the pictures of paths. */
    public static class Media extends ContentProvider {
        static String[] paths = {};

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String path : paths) c.addRow(new Object[]{"Camera", path});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
