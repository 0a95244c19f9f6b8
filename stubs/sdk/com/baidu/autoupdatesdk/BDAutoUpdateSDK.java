// Stand-in for the Baidu auto-update SDK (no network). The check answers "no update" unless test
// code has offered one with offer(); the download only names an apk path in the cache dir; the
// install only records the path. Callbacks arrive on the main thread.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class BDAutoUpdateSDK {
    private static AppUpdateInfo offered;
    /** The last path handed to cpUpdateInstall (read by tests). */
    public static String installedPath;

    /** For tests: the update the next checks offer (null: no update). */
    public static void offer(AppUpdateInfo info) {
        offered = info;
    }

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final AppUpdateInfo info = offered;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(info, null);
            }
        });
    }

    public static void cpUpdateDownload(Context context, final AppUpdateInfo info,
                                        final CPUpdateDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File apk = new File(context.getCacheDir(), "update-" + info.getAppVersionName() + ".apk");
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                callback.onPercent(100, info.getAppSize(), info.getAppSize());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadComplete(apk.getAbsolutePath());
                        callback.onStop();
                    }
                });
            }
        });
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        installedPath = apkPath;
    }
}
