package com.zg.earthwa.earthwawap;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class AndroidForLoginJs {
    private Handler handler;

    public AndroidForLoginJs(Handler handler) {
        this.handler = handler;
    }

    /**
     * Callable from page JavaScript once this object is added to a WebView. The call runs on the
     * WebView's bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void getLoginMsg(String msg) {
        Log.d("dddddddd", msg);
    }


}
