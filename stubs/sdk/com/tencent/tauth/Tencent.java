// Stand-in for the QQ Open SDK's Tencent entry point (no QQ client, no network): shareToQQ keeps the
// share parameters and tells the listener that QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    /** The last Bundle handed to shareToQQ (read by tests). */
    public static Bundle lastShareParams;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
        listener.onError(new UiError(-1, "QQ未安装", "no QQ client for app " + appId));
    }
}
