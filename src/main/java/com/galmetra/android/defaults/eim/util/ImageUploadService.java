/*
 * Sends an HTTP POST with a multipart/form-data body to a URL and returns the server's reply. The
 * upLoad overload that takes a parameter map and a file list opens the connection and writes each
 * parameter part, then each file part, then the closing boundary. It reads the whole response only
 * on status 200, and releaseResource runs in its finally block. The single-file upLoad wraps its
 * argument in a list, decodes the reply as UTF-8 JSON and returns it as a map. FormFile carries
 * each part's field name, file name, content type and payload.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片上传服务器
 * 
 */
public class ImageUploadService {

	/**
	 * Delimiter between parts. It must match the boundary sent in the Content-Type header by
	 * getHttpClient, and each part starts with "--" plus this value.
	 */
	private static final String BOUNDARY = "---" + "7d4a6d158c9"; // 数据分隔线

	/**
	 * Returns null when the raw upload returns null (null URL, a status other than 200, or an
	 * exception). It also returns null when JSON parsing throws, which is logged as a warning.
	 */
	public static Map<String, String> upLoad(String requestUrl,
			final FormFile formFile) {
		List<FormFile> files = new ArrayList<FormFile>();
		files.add(formFile);
		byte[] resultData = upLoad(requestUrl, null, files);

		if (resultData == null) {
			return null;
		} else {
			@SuppressWarnings("unchecked")
			Map<String, String> result = null;

			try {
				String resultStr = new String(resultData, UTF_8);

				result = (Map<String, String>) JsonUtil.toObject(
						resultStr, Object.class);
			} catch (Exception ex) {
				LoggerUtils.warn(ImageUploadService.class.getName(),
                    "Format result failed:" + ex.getMessage());
			}

			return result;
		}
	}

	/**
	 * Returns the response body bytes. It returns null for a null URL, for a status other than
	 * 200, or for any exception during the request, which is logged.
	 */
	public static byte[] upLoad(String requestUrl,
			final Map<String, String> paramsData,
			final List<FormFile> formFiles) {
		byte[] result = null;

		if (requestUrl == null) {
			return result;
		}

		HttpURLConnection conn = null;
		OutputStream outputSteam = null;
		InputStream inputSteam = null;

		try {
			conn = getHttpClient(requestUrl);
			// Requesting the output stream connects and sends the headers, so getHttpClient must
			// apply every request setting before this call.
			outputSteam = conn.getOutputStream();

			// 发送参数信息
			sendUploadParameters(outputSteam, paramsData);

			// 发送文件信息
			sendFilesData(outputSteam, formFiles);

			// 请求结束标志
			byte[] requestEnd = ("--" + BOUNDARY + "--\r\n")
					.getBytes(UTF_8);

			// The closing delimiter is the boundary followed by "--". It comes after the last
			// part, whose own CRLF has already been written.
			outputSteam.write(requestEnd);

			outputSteam.flush();

			// getResponseCode completes the request. A reply other than 200 returns null without
			// reading the body, and the finally block still releases the resources.
			if (conn.getResponseCode() != 200) {
				return result;
			}

			inputSteam = conn.getInputStream();

			return getResultData(inputSteam);
		} catch (Exception ex) {
			LoggerUtils.error(ImageUploadService.class.getName(),
                "Upload file failed" + ex.getMessage(), ex);
		} finally {
			releaseResource(conn, outputSteam, inputSteam);
		}

		return result;
	}

	/**
	 * Each close sits in its own try block. A failure, or a stream that is still null because the
	 * request stopped before it was opened, only logs a warning, and the remaining steps still
	 * run.
	 */
	private static void releaseResource(HttpURLConnection conn,
			OutputStream outputSteam, InputStream inputSteam) {
		try {
			outputSteam.close();
		} catch (Exception ex) {
			LoggerUtils.warn(ImageUploadService.class.getName(),
                "Close upload file output stream failed!");
		}

		try {
			inputSteam.close();
		} catch (Exception ex) {
			LoggerUtils.warn(ImageUploadService.class.getName(),
                "Close upload file input stream failed!");
		}

		try {
			conn.disconnect();
		} catch (Exception ex) {
			LoggerUtils.warn(ImageUploadService.class.getName(),
                "Close upload connection  failed!");
		}
	}

	/**
	 * Copies the stream into memory in 512-byte chunks until read returns -1, so the whole
	 * response body is held in one array.
	 */
	private static byte[] getResultData(InputStream inputSteam)
			throws IOException {
		ByteArrayOutputStream resultDataSteam = new ByteArrayOutputStream();
		// 定义数据缓存区
		byte[] buff = new byte[512];
		int length;

		while ((length = inputSteam.read(buff)) != -1) {
			resultDataSteam.write(buff, 0, length);
		}

		return resultDataSteam.toByteArray();
	}

	/**
	 * Writes one part per FormFile: the boundary line, Content-Disposition with the field and file
	 * names, Content-Type, a blank line, the payload, then CRLF. A null list writes nothing.
	 */
	private static void sendFilesData(OutputStream outputSteam,
			final List<FormFile> formFiles) throws Exception {
		if (formFiles == null) {
			return;
		}

		for (FormFile formFile : formFiles) {
			StringBuilder fileInfo = new StringBuilder();
			fileInfo.append("Content-Disposition: form-data;name=\"");
			fileInfo.append(formFile.formName);
			fileInfo.append("\";filename=\"");
			fileInfo.append(formFile.fileName);
			fileInfo.append("\"\r\n");
			fileInfo.append("Content-Type: ");
			fileInfo.append(formFile.contentType);
			fileInfo.append("\r\n\r\n");

			outputSteam.write(("--" + BOUNDARY + "\r\n" + fileInfo
					.toString()).getBytes(UTF_8));

			// A byte[] is written as is. An InputStream is copied in 512-byte chunks and left
			// open. Anything else is written as its toString text in UTF-8, and null data throws
			// from toString, which upLoad catches.
			if (formFile.data instanceof byte[]) {
				byte[] buff = (byte[]) formFile.data;

				outputSteam.write(buff, 0, buff.length);

			} else if (formFile.data instanceof InputStream) {
				byte[] buff = new byte[512];
				int len = -1;

				InputStream tmp = (InputStream) formFile.data;

				while ((len = tmp.read(buff)) != -1) {
					outputSteam.write(buff, 0, len);
				}
			} else {
				byte[] buff = formFile.data.toString().getBytes(UTF_8);

				outputSteam.write(buff, 0, buff.length);
			}

			outputSteam.write("\r\n".getBytes());
		}
	}

	/**
	 * All parameters are built into one string and encoded once. For example, key id with value 7
	 * yields the boundary line, Content-Disposition: form-data; name="id", a blank line, 7, then
	 * CRLF. A null map writes nothing.
	 */
	private static void sendUploadParameters(OutputStream outputSteam,
			final Map<String, String> paramsData) throws Exception {
		if (paramsData == null) {
			return;
		}

		StringBuilder params = new StringBuilder();

		for (Map.Entry<String, String> entry : paramsData.entrySet()) {
			params.append("--");
			params.append(BOUNDARY);
			params.append("\r\n");
			params.append("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"\r\n\r\n");
			params.append(entry.getValue());
			params.append("\r\n");
		}

		byte[] paramsContent = params.toString().getBytes(UTF_8);

		outputSteam.write(paramsContent);
	}

	/**
	 * Sets up a POST with input and output enabled and caching off. openConnection does not
	 * connect, so upLoad can still write the body afterwards.
	 */
	private static HttpURLConnection getHttpClient(String requestUrl)
			throws Exception {
		URL url = new URL(requestUrl);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setDoInput(true); // 打开输入
		con.setDoOutput(true); // 打开输出，以便写入文件
		con.setUseCaches(false); // 不使用缓存
		con.setRequestMethod("POST"); // 设置请求方式
		con.setRequestProperty("Connection", "Keep-Alive");

		con.setRequestProperty("Charset", UTF_8); // 设置编码
		con.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);

		return con;
	}

	private static final String UTF_8 = "UTF-8";

	/**
	 * Describes one file part. Callers fill formName, fileName and data, and the factory methods
	 * below only preset contentType.
	 */
	public static class FormFile {
		public String formName; // 表单字段名称
		public String fileName; // 文件名称
		public String contentType; // 内容类型
		public Object data; // 数据

		public static final String MUTI_TYPE = "mutiType";

		public static final String FILE_TYPE = "application/octet-stream";

		public static final String IMAGE_TYPE = "image/*";

		public static final FormFile getFileForm() {
			FormFile fileForm = new FormFile();

			fileForm.contentType = FILE_TYPE;

			return fileForm;
		}

		public static final FormFile getImageForm() {
			FormFile imageForm = new FormFile();

			imageForm.contentType = IMAGE_TYPE;

			return imageForm;
		}
	}

}
