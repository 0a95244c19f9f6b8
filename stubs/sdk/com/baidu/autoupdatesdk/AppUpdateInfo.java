// Stand-in for the Baidu auto-update SDK's update description (version name, size in bytes,
// change log). Tests build one and hand it to BDAutoUpdateSDK.offer.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final String appVersionName;
    private final long appSize;
    private final String appChangeLog;

    public AppUpdateInfo(String appVersionName, long appSize, String appChangeLog) {
        this.appVersionName = appVersionName;
        this.appSize = appSize;
        this.appChangeLog = appChangeLog;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
