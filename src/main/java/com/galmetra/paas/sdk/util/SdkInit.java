package com.galmetra.paas.sdk.util;

/**
 * SDK 初始化：设置默认的开放平台服务器地址（测试模式下 InitCenter 再用 config_memory 覆盖）。
 */
public class SdkInit {
    /** 默认服务器：本机回环地址 */
    public static final String DEFAULT_SERVER_NAME = "127.0.0.1:8080";

    public void initSdk() {
        SdkContext.openServerName = DEFAULT_SERVER_NAME;
        SdkContext.openServerUrl = "http://" + SdkContext.openServerName + "/open";
    }
}
