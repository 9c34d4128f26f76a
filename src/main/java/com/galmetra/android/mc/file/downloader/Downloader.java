/*
 * Downloads URLs to files, one thread per task, resuming from an offset with an HTTP Range request
 * when the server supports it. Tasks live in a static map keyed by threadKey. Submitting under a
 * key already in use cancels the old task, and a task removes itself only while it is still the
 * one mapped to its key. On the download thread, each task reports start, then throttled progress,
 * then either stop with a completion flag or error.
 */
package com.galmetra.android.mc.file.downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP断点续传下载器：每个任务一个线程，按threadKey取消
 */
public class Downloader {

	/** 进度回调的最小间隔 (毫秒) */
	private static final long PROGRESS_INTERVAL = 500;

	/** 进行中的任务 */
	private static final ConcurrentHashMap<String, Task> tasks = new ConcurrentHashMap<String, Task>();

	/** 提交下载任务，同一threadKey的旧任务被取消 */
	public static void submitTask(DownloaderBean bean, DownloaderListener listener) {
		Task task = new Task(bean, listener);
		// The old task is only flagged. It stops at its next read, and its later remove(key, this)
		// leaves the new entry in place.
		Task old = tasks.put(bean.getThreadKey(), task);
		if (old != null) {
			old.cancelled = true;
		}
		task.start();
	}

	/** 取消下载任务，已下载的部分保留在文件中 */
	public static void cancelTask(String threadKey) {
		Task task = tasks.remove(threadKey);
		if (task != null) {
			// The flag is checked between reads, so a blocked read finishes first. A cancelled
			// task reports stop with false and never reports error.
			task.cancelled = true;
		}
	}

	private static class Task extends Thread {
		final DownloaderBean bean;
		final DownloaderListener listener;
		/**
		 * volatile because the caller's thread writes it while the download thread reads it.
		 */
		volatile boolean cancelled;

		Task(DownloaderBean bean, DownloaderListener listener) {
			this.bean = bean;
			this.listener = listener;
		}

		@Override
		public void run() {
			String key = bean.getThreadKey();
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile file = null;
			try {
				File saveFile = new File(bean.getFileSavePath());
				// 起始位置不超过本地文件已有的长度
				long start = Math.min(bean.getStartPosition() == null ? 0 : bean.getStartPosition(), saveFile.length());
				// A missing or non-positive end means the size is unknown, reported as -1 until
				// the response gives a length.
				long total = bean.getEndPosition() == null || bean.getEndPosition() <= 0 ? -1 : bean.getEndPosition();
				listener.start(key);
				// Already complete: reports stop with true without opening a connection.
				if (total > 0 && start >= total) {
					finish(key, true);
					return;
				}
				conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// A 200 reply carries the whole file, so writing starts over at 0, and
					// setLength below cuts the file back to empty.
					start = 0; // 服务器不支持断点续传，从头下载
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					// Any other status, such as 416 for an offset at or past the end, goes to
					// error.
					throw new IOException("下载失败，HTTP " + code + "：" + bean.getUrl());
				}
				if (conn.getContentLength() >= 0) {
					// With 206 the content length counts only the remaining bytes, so the offset
					// is added: resuming at 3000 with 7000 bytes left gives a total of 10000.
					total = start + conn.getContentLength();
				}
				if (saveFile.getParentFile() != null) {
					saveFile.getParentFile().mkdirs();
				}
				file = new RandomAccessFile(saveFile, "rw");
				// Cuts off anything past start, so old bytes beyond the resume point cannot stay
				// at the end of the file.
				file.setLength(start);
				file.seek(start);
				in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				long done = start;
				long lastReport = 0;
				int n;
				while (!cancelled && (n = in.read(buffer)) != -1) {
					file.write(buffer, 0, n);
					done += n;
					// lastReport starts at 0, so the first chunk is always reported; after that
					// there is at most one call every 500 ms.
					if (System.currentTimeMillis() - lastReport >= PROGRESS_INTERVAL) {
						lastReport = System.currentTimeMillis();
						listener.progress(key, done, total);
					}
				}
				file.close();
				if (!cancelled) {
					// A final progress call so listeners see the last count, which the throttle
					// may have skipped.
					listener.progress(key, done, total);
				}
				finish(key, !cancelled);
			} catch (Exception e) {
				// Removes the entry only if it still maps to this task; error is not reported
				// after a cancel.
				tasks.remove(key, this);
				if (!cancelled) {
					listener.error(key, e);
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (file != null) {
						file.close();
					}
				} catch (IOException e) {
					// 关闭失败不影响结果
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void finish(String key, boolean complete) {
			tasks.remove(key, this);
			listener.stop(key, complete);
		}
	}
}
