/*
 * Reads the open-platform server address from the application manifest's meta-data and derives the
 * base URL from it; SdkContext.context and SdkContext.log must be set before initSdk runs.
 */
package com.galmetra.paas.sdk.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * SDK 初始化：服务器地址取自应用清单的 meta-data OPEN_SERVER_NAME（测试模式下 InitCenter 再用 config_memory 覆盖）。
 */
public class SdkInit {

    public void initSdk() {
        try {
            ApplicationInfo info = SdkContext.context.getPackageManager().getApplicationInfo(
                    SdkContext.context.getPackageName(), PackageManager.GET_META_DATA);
            SdkContext.openServerName = info.metaData.getString("OPEN_SERVER_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            SdkContext.log.writeLog("SdkInit", e);
        }
        // Runs even after a failed lookup, building the URL from whatever openServerName holds at
        // that point.
        SdkContext.openServerUrl = "http://" + SdkContext.openServerName + "/open";
    }
}
