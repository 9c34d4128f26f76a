/*
 * Forwards debug, warn and error calls from three logger interfaces to Android Log, using a fixed
 * tag when the caller gives none. writeLog(msg, e) builds a timestamped entry, adds the
 * throwable's text from getExcetionMsg, and appends it to the app log file unless
 * ApplicationContext.isTest is set. writeLog(msg) does nothing.
 */
package com.galmetra.android.defaults.util.log;

import android.util.Log;

import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.file.FileUtils;
import com.galmetra.android.mc.log.MCLogger;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mdl.util.MDLLogger;
import com.galmetra.paas.sdk.log.SdkLogger;

import java.io.File;

public class LoggerTools implements MDLLogger, MCLogger,
	SdkLogger {

    private String commonTarget = "com.galmetra.android";

    public void debug(String target, String msg) {
		Log.d(target, msg);
    }

    public void debug(String msg) {
		Log.d(commonTarget, msg);
    }

    public void warn(String target, String msg) {
		Log.w(target, msg);
    }

    public void warn(String msg) {
		Log.w(commonTarget, msg);
    }

    public void error(String target, String msg, Throwable e) {
	    Log.e(target, msg, e);
    }

    public void error(String target, Throwable e) {
	    Log.e(target, "", e);
    }

    public void error(Throwable e) {
	    Log.e(commonTarget, "", e);
    }

    public void writeLog(String msg) {
    }

    @Override
    public String getExcetionMsg(Throwable e) {
	    // A null throwable yields an empty string.
	    String msg = "";
	    if (e != null) {
		    StackTraceElement[] stackTrace = e.getStackTrace();
		    // String.valueOf turns a null message into the text "null", so the builder never gets
		    // null. Each stack frame then goes on its own CRLF-terminated line.
		    StringBuilder errMsg = new StringBuilder(String.valueOf(e.getMessage()));
		    errMsg.append("\r\n");
		    for (StackTraceElement element : stackTrace) {
			    errMsg.append(element.toString());
			    errMsg.append("\r\n");
		    }
		    msg = errMsg.toString();
	    }
	    return msg;
    }

    public void writeLog(String msg, Throwable e) {
		try {
			if (!ApplicationContext.isTest) {
				String message = DateUtil.getCurrentTime() + "\r\n" + msg
						+ "\r\n";
				if (e != null) {
					message += getExcetionMsg(e);
				}
				File file = new File(AppFilePath.getLogFilePath());
				// createFile is called when the log is missing or past 2 MiB (2 * 1024 * 1024 =
				// 2097152 bytes). What it does to an existing file is up to FileUtils.
				if (!file.exists() || file.length() > 2 * 1024 * 1024) {
					FileUtils.createFile(AppFilePath.getLogFilePath());
				}
				FileUtils.appendFile(AppFilePath.getLogFilePath(), message);
			}
		} catch (Exception e1) {
			// Any failure while building or writing the entry is sent to Logcat under the common
			// tag instead of being thrown.
			Log.e(commonTarget, msg, e1);
		}
    }

}
