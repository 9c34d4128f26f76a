/*
 * Holds the SDK's process-wide configuration and session state in public static fields that
 * initialisation code fills in and the rest of the SDK reads directly. Nothing here enforces an
 * order, so a read before initialisation sees null, zero or false, except connectionTimeout, which
 * starts at 10000.
 */
package com.galmetra.paas.sdk.util;

import android.content.Context;

import com.galmetra.paas.sdk.log.SdkLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 全局配置与会话状态（静态字段，由 InitCenter/SdkInit 设置）。
 */
public class SdkContext {
    public static Context context;
    public static String SESSION_EXPIRED_INTENT_ACTION;
    public static SdkLogger log;
    public static int sessionTimeout;
    public static String sessionLoginRequestUri;
    public static boolean logShowInConsole;
    public static boolean logWriteToFile;
    public static boolean sessionAutoMaintain;
    /** 开放平台服务器 host[:port] */
    public static String openServerName;
    public static String openServerAppKey;
    public static String openServerAppSecret;
    /** "http://" + openServerName + "/open" */
    public static String openServerUrl;
    /** 连接/读取超时（毫秒） */
    public static int connectionTimeout = 10000;
    /** 会话属性，"session_" 为 sessionId；多线程读写 */
    public static Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());
}
