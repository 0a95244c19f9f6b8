package com.zg.earthwa.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.autoupdatesdk.ConfirmDialoigActivity;
import com.zg.earthwa.constants.IConstants;

public class BdAutoUpdateUtils {
    private Context mContext;
    private boolean showHint = false;
    public BdAutoUpdateUtils(Context mContext,boolean showHint) {
        this.mContext = mContext;
        this.showHint = showHint;
    }

    public interface OnUpdate{
        void onStart();
        void onPercent(int percent, long rcvLen, long fileSize);
        void onFail(Throwable error, String content);
        void onStop();
    }
    private OnUpdate onUpdate = null;
    public void setOnUpdate(OnUpdate onUpdate) {
        this.onUpdate = onUpdate;
    }



    /**
     * Skips the check while a download is running. The global flag is set in onStart and cleared
     * in onFail and onStop.
     */
    public synchronized void check() {
        if (!IConstants.updataIng){
            BDAutoUpdateSDK.cpUpdateCheck(mContext, new MyCPCheckUpdateCallback());
        }
    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        private AppUpdateInfo inf;
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // Kept so the download button can pass the same update info on to the download call.
            inf=info;
            // 如果infoForInstall不为空，且存在，则提示直接安装
            if(infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                BDAutoUpdateSDK.cpUpdateInstall(mContext.getApplicationContext(),infoForInstall.getInstallPath());
            } else if(info != null) {
                // Stays "" if the package lookup fails, and the prompt then shows an empty current
                // version.
                String versionName = "";
                try {
                    versionName = mContext.getApplicationContext().getPackageManager().
                            getPackageInfo(mContext.getApplicationContext().getPackageName(), 0).versionName;
                }catch (PackageManager.NameNotFoundException e){
                    e.printStackTrace();
                }
                // Bytes to MB, e.g. 5,242,880 bytes gives "5.00".
                double appSizeMb = info.getAppSize() / 1024.0 / 1024.0;
                String size = String.format("%.2f", appSizeMb);
                String tarName = info.getAppVersionName();
                // Produces text such as "1.0 → 1.1 / 5.00MB".
                String tipname = String.format("%1$s \u2192 %2$s / %3$s", versionName, tarName, size + "MB");
                ConfirmDialoigActivity.show(mContext,
                        3, tipname, "更新内容:<br/>" + info.getAppChangeLog(),
                        new ConfirmDialoigActivity.OnActionListener() {
                            @Override
                            public void onIgnoreUpdate() {

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onAction() {
                                // 下载按钮
                                BDAutoUpdateSDK.cpUpdateDownload(mContext, inf, new UpdateDownloadCallback());
                            }
                        });
            } else{
                if(showHint) {
                    Toast.makeText(mContext, "目前已经是最新版本!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onDownloadComplete(String apkPath) {
            // 下载完毕后，调用sdk的更新安装方法
            BDAutoUpdateSDK.cpUpdateInstall(mContext.getApplicationContext(),apkPath);
        }

        @Override
        public void onStart() {
            IConstants.updataIng = true;
            if(onUpdate!=null){
                onUpdate.onStart();
            }
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
           if(onUpdate!=null){
               onUpdate.onPercent(percent, rcvLen, fileSize);
           }
        }

        @Override
        public void onFail(Throwable error, String content) {
            // showHint also decides whether a failure toast appears. The onUpdate callback is
            // notified either way.
            if(showHint){
                Toast.makeText(mContext, "下载失败:"+content, Toast.LENGTH_SHORT).show();
            }
            IConstants.updataIng = false;
            if(onUpdate!=null){
                onUpdate.onFail(error, content);
            }
        }

        @Override
        public void onStop() {
            IConstants.updataIng = false;
            if(onUpdate!=null){
                onUpdate.onStop();
            }
        }
    }
}
