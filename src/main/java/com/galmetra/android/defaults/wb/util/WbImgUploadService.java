/*
 * Sends one multipart/form-data POST request, built by hand over HttpURLConnection, and returns
 * the response body. The three-argument upLoad opens the connection through getHttpClient, writes
 * text parameter parts, then file parts, then the closing delimiter, and reads the body only on
 * status 200; releaseResource runs in finally. The single-file methods wrap one FormFile in a
 * list, decode the response as UTF-8 JSON and return the whole map or its "storedFileId" value.
 * Failures are logged and surface as a null result.
 */
package com.galmetra.android.defaults.wb.util;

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
import java.util.Set;

public class WbImgUploadService {

	private static final String UTF_8 = "UTF-8";
	/**
	 * Used both in the Content-Type request header and in every part delimiter of the body, so the
	 * two always agree; each part starts with "--" plus this value.
	 */
	private static final String BOUNDARY = "---7d4a6d158c9";

	/**
	 * Describes one file part: formName and fileName fill the Content-Disposition line,
	 * contentType fills the Content-Type line, and data may be a byte array, an InputStream or any
	 * other object, written as its toString text. The factories set only contentType; the caller
	 * fills the rest.
	 */
	public static class FormFile {
		public static final String IMAGE_TYPE = "image/*";
		public static final String FILE_TYPE = "application/octet-stream";
		public static final String MUTI_TYPE = "mutiType";
		public String formName;
		public String fileName;
		public String contentType;
		public Object data;

		public static final FormFile getFileForm() {
			FormFile formFile = new FormFile();
			formFile.contentType = FILE_TYPE;
			return formFile;
		}

		public static final FormFile getImageForm() {
			FormFile formFile = new FormFile();
			formFile.contentType = IMAGE_TYPE;
			return formFile;
		}
	}

	/**
	 * Returns null when the request fails, the status is not 200, the JSON cannot be parsed or
	 * lacks "storedFileId"; a non-String value under that key makes the assignment throw
	 * ClassCastException, which the catch turns into a logged warning and null.
	 */
	public static String upLoad(String actionUrl, FormFile fileForm) {
		String storedFileId = null;
		List<FormFile> list = new ArrayList<FormFile>();
		list.add(fileForm);
		byte[] resultData = upLoad(actionUrl, null, list);
		if (resultData == null) {
			return storedFileId;
		}
		try {
			String resultDataStr = new String(resultData, UTF_8);
			// 解析json格式, id为其中一个
			Map<String, String> resultMap = (Map) JsonUtil.toObject(resultDataStr,
					Object.class);
			storedFileId = resultMap.get("storedFileId");
		} catch (Exception e) {
			LoggerUtils.warn(WbImgUploadService.class.getName(), "Format result failed:" + e.getMessage());
		}

		return storedFileId;
	}

	/**
	 * The map cast is unchecked, so values may be numbers or nested objects despite the declared
	 * String type; a caller reading one as a String can get ClassCastException.
	 */
	public static Map<String, String> upLoadReturnMap(String actionUrl,
			FormFile fileForm) {
		Map<String, String> resultMap = null;
		List<FormFile> list = new ArrayList<FormFile>();
		list.add(fileForm);
		byte[] resultData = upLoad(actionUrl, null, list);
		if (resultData == null) {
			return resultMap;
		}
		try {
			String resultDataStr = new String(resultData, UTF_8);
			// 解析json格式, id为其中一个
			resultMap = (Map) JsonUtil.toObject(resultDataStr, Object.class);
		} catch (Exception e) {
			LoggerUtils.warn(WbImgUploadService.class.getName(), "Format result failed:" + e.getMessage());
		}

		return resultMap;
	}

	@SuppressWarnings("deprecation")
	public static byte[] upLoad(String actionUrl, Map<String, String> params,
			List<FormFile> files) {
		// 如果请求地址为空，不能上传
		byte[] result = null;
		// A null URL returns null before any connection is opened.
		if (actionUrl == null) {
			return result;
		}
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			conn = getHttpClient(actionUrl);
			outputStream = conn.getOutputStream();

			// 发送普通信息
			sendUploadParameters(outputStream, params);

			// 发送文件数据
			sendFilesData(outputStream, files);

			// 请求结束标志
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes(UTF_8);
			// Writes "--" + BOUNDARY + "--", which marks the end of the body and must follow the
			// last part.
			outputStream.write(end_data);
			outputStream.flush();

			// 输出流响应码, 响应码200校验通过并获得
			if (conn.getResponseCode() != 200) {
				// Reached on any status other than 200: returns null without reading the body, and
				// the finally block still runs.
				return result;
			}

			inputStream = conn.getInputStream();
			result = getResultData(inputStream);
		} catch (Exception e) {
			// Any exception, such as a malformed URL or an I/O error while writing, is logged and
			// leaves result null.
			LoggerUtils.error(WbImgUploadService.class.getName(), "Upload file failed" + e.getMessage(), e);
		} finally {
			releaseResource(conn, outputStream, inputStream);
		}
		return result;
	}

	/**
	 * 释放资源
	 * 
	 * @param conn
	 * @param outputStream
	 * @param inputStream
	 */
	@SuppressWarnings("deprecation")
	private static void releaseResource(HttpURLConnection conn,
			OutputStream outputStream, InputStream inputStream) {
		// Each close sits in its own try so one failure still lets the others run; a null
		// argument, as when the status was not 200 and no input stream was opened, only causes a
		// logged warning.
		try {
			outputStream.close();
		} catch (Exception e) {
			LoggerUtils.warn(WbImgUploadService.class.getName(), "Close upload file output stream failed!");
		}
		try {
			inputStream.close();
		} catch (Exception e) {
			LoggerUtils.warn(WbImgUploadService.class.getName(), "Close upload file input stream failed!");
		}
		try {
			conn.disconnect();
		} catch (Exception e) {
			LoggerUtils.warn(WbImgUploadService.class.getName(), "Close upload connection  failed!");
		}
	}

	/**
	 * 获取上传后的结果数据
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	private static byte[] getResultData(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream resultDataSteam = new ByteArrayOutputStream();
		byte[] buff = new byte[512];
		int length = 0;
		// Reads in 512-byte chunks until read returns -1 at end of stream, holding the whole body
		// in memory.
		while ((length = inputStream.read(buff)) != -1) {
			resultDataSteam.write(buff, 0, length);
		}
		return resultDataSteam.toByteArray();
	}

	/**
	 * 上传文件<br>
	 * 
	 * form-data;name="file";filename="f7n6MojI5vtcZ9Av40.jpg"<br>
	 * Content-Type: image/pjpeg<br>
	 * <br>
	 * bytes <br>
	 * <br>
	 * 
	 * 
	 * @param outputStream
	 * @param files
	 * @throws Exception
	 */
	private static void sendFilesData(OutputStream outputStream,
			List<FormFile> files) throws Exception {
		// 没有文件，只上传信息

		if (files == null) {
			return;
		}

		for (FormFile file : files) {
			StringBuilder fileHeader = new StringBuilder();
			fileHeader.append("Content-Disposition: form-data;name=\"");
			fileHeader.append(file.formName);
			fileHeader.append("\";filename=\"");
			fileHeader.append(file.fileName);
			fileHeader.append("\"\r\n");
			fileHeader.append("Content-Type: ");
			fileHeader.append(file.contentType);
			fileHeader.append("\r\n\r\n");

			// 写入文件标签 ( 分界符标记 + 文件标头 ）
			byte[] fileHeaderByte = ("--" + BOUNDARY + "\r\n" + fileHeader
					.toString()).getBytes(UTF_8);
			outputStream.write(fileHeaderByte);

			// 写入文件数据
			if (file.data instanceof byte[]) {
				byte[] byteData = (byte[]) file.data;
				outputStream.write(byteData, 0, byteData.length);
			} else if (file.data instanceof InputStream) {
				byte[] buff = new byte[512];
				int length = 0;
				// The stream is copied in 512-byte chunks and left open; closing it is up to the
				// caller.
				InputStream streamData = (InputStream) file.data;
				while ((length = streamData.read(buff)) != -1) {
					outputStream.write(buff, 0, length);
				}
			} else {
				// A null data field makes toString throw NullPointerException, which upLoad
				// catches and logs, returning null.
				byte[] byteData = file.data.toString().getBytes(UTF_8);
				outputStream.write(byteData, 0, byteData.length);
			}

			outputStream.write("\r\n".getBytes());
		}
	}

	/**
	 * 写入上传参数<br>
	 * <br>
	 * ---------------------------7d4a6d158c9<br>
	 * Content-Disposition: form-data; name="text"<br>
	 * <br>
	 * title<br>
	 * 
	 * @param params
	 * @throws Exception
	 */
	private static void sendUploadParameters(OutputStream outputStream,
			Map<String, String> params) throws Exception {
		// 如果是没有参数，空写
		if (params == null) {
			return;
		}

		// All entries go into one string written in a single call, in the map's iteration order;
		// StringBuilder writes a null value as the text "null".
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entrySet = params.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n");
			sb.append(entry.getValue());
			sb.append("\r\n");
		}

		byte[] paramsData = sb.toString().getBytes(UTF_8);
		outputStream.write(paramsData);
	}

	/**
	 * 获取HttpURLConnection
	 * 
	 * @param actionUrl
	 * @return
	 * @throws Exception
	 */
	private static HttpURLConnection getHttpClient(String actionUrl)
			throws Exception {
		URL url = new URL(actionUrl);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setDoInput(true);
		// Output must be enabled before getOutputStream can send the body; caching is turned off
		// for the upload.
		con.setDoOutput(true);
		con.setUseCaches(false);

		con.setRequestMethod("POST");
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Charset", UTF_8);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		return con;
	}
}
