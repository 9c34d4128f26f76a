/*
 * Opens a downloaded attachment in another app, chosen by the file's extension.
 */
package com.galmetra.android.defaults.qa.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.file.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * 问答附件工具
 */
public class QaAttachmentUtil {

	/**
	 * 用系统中能打开该类型文件的应用打开已下载的附件
	 */
	public static void openAttachment(Activity activity, File file) {
		// Lower-cased so mixed-case names map the same way, e.g. REPORT.PDF gives pdf.
		String suffix = FileUtils.getExtensionName(file.getName()).toLowerCase(Locale.getDefault());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ActivityUtils.showShortMessage("找不到打开该附件的应用");
		}
	}
}
