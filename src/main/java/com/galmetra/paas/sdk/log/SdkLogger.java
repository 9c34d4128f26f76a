/*
 * Logging contract: a debug line per target, and file logging of a message with a throwable.
 */
package com.galmetra.paas.sdk.log;

/**
 * SDK 日志接口（实现：defaults.util.log.LoggerTools）。
 */
public interface SdkLogger {
    public void debug(String target, String msg);

    /** 写文件日志 */
    public void writeLog(String msg, Throwable e);
}
