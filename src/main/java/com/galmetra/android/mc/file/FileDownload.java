/*
 * Static helpers that fetch content from a URL. The first helper streams the whole resource into a
 * local file, creating parent folders through FileUtils.getFile; it deletes the file on failure
 * and returns a success flag. The second reads up to a fixed number of leading bytes into an
 * array. Errors are logged through LoggerUtils rather than thrown.
 */
package com.galmetra.android.mc.file;

import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.CommonContexts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("ucd")
public class FileDownload {

	/**
	 * 从url地址下载文件并保存到savePath文件路径中<br>
	 * 会在savePath上级找不到的时候新建文件夹
	 * 
	 * @param url
	 *            下载地址
	 * @param savePath
	 *            保存地址
	 */
	public static boolean download(String url, String savePath) {
		boolean isSuc = false;
		// Only the parent folders are created here. The file itself is created when the
		// FileOutputStream opens it.
		File file = FileUtils.getFile(savePath);
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL fileUrl = new URL(url);
			is = fileUrl.openStream(); // 得到网络流
			fos = new FileOutputStream(file); // 构建一个到文件系统的输出流
			byte[] buf = new byte[CommonContexts.fileBuffer]; // 用于从is中读取的byte
			int aByteLength = 0; // 实际读取的byts数量
			// 意义：从is中读取buf的长度个byte，返回实际读取的byte数量
			while ((aByteLength = is.read(buf)) > 0) {
				// Only the bytes actually read are written, so a short final read does not copy
				// stale buffer content.
				fos.write(buf, 0, aByteLength);
			}
			// This is reached only after the loop ends normally, so any exception leaves the
			// result false.
			isSuc = true;
		} catch (Exception e) {
			LoggerUtils.error(FileDownload.class.getName(), "从(" + url + ")下载文件并保存到(" + savePath + ")时出错", e);
			// The partially written file is removed, so a failed download leaves no truncated copy
			// behind.
			FileUtils.delete(file);
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				// A failure while closing also deletes the target file.
				FileUtils.delete(file);
			}
		}
		return isSuc;
	}

	/**
	 * 从指定url里面下载前byteSize个字节
	 * 
	 * @param url
	 *            下载地址
	 * @param byteSize
	 *            要下载的字节数
	 */
	public static byte[] downLoad(String url, int byteSize) {
		// The array is always byteSize long and is never null. If the stream ends early or an
		// error occurs, the unread tail stays zero. For example, with byteSize 10 and a 4-byte
		// response, you get 4 data bytes followed by 6 zeros.
		byte[] datas = new byte[byteSize];
		InputStream is = null;

		try {
			URL urlHost = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlHost.openConnection();

			is = conn.getInputStream();
			// Reads repeatedly until byteSize bytes are filled or the stream ends.
			int total = 0;
			int n;
			// A single read may return fewer bytes than requested, so the offset accumulates. For
			// example, with byteSize 10, reads of 6 and then 4 fill the array, and the loop stops
			// when total reaches 10.
			while (total < byteSize && (n = is.read(datas, total, byteSize - total)) > 0) {
				total += n;
			}

		} catch (MalformedURLException e) {
			LoggerUtils.error(FileDownload.class.getName(), "从(" + url + ")下载文件的前" + byteSize + "个字节时出错", e);
		} catch (IOException e) {
			LoggerUtils.error(FileDownload.class.getName(), "从(" + url + ")下载文件的前" + byteSize + "个字节时出错", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {

			}
		}

		return datas;
	}

	/**
	 * 获取url指定文件的大小，目前未实现
	 * 
	 * @param url
	 * @return 始终返回0
	 */
	public static long getUrlFileLength(String url) {
		return 0;
	}
}
