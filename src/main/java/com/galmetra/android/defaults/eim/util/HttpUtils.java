/*
 * Sends one form-encoded UTF-8 POST with 10-second connect and read timeouts and maps the reply to
 * an OpenResult. Only a 200 body is read and parsed. Any other status yields a new OpenResult
 * flagged as an error, with the status code as its message. The connection is disconnected on
 * every path.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.OpenResult;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP表单提交
 */
public class HttpUtils {

	/**
	 * POST表单参数（a=1&b=2），应答为OpenResult的JSON；非200时返回带出错信息的结果
	 */
	public static OpenResult sendPost(String url, String formParams) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(formParams.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			OpenResult result = null;
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				in.close();
				try {
					result = JsonUtil.toObject(bytes.toString("UTF-8"), OpenResult.class);
				} catch (RuntimeException e) {
					// 应答不是JSON时视为成功
				}
			}
			// result is still null here for two cases: a non-200 status, or a 200 body that failed
			// to parse. Only the first is marked as an error; for example, 404 gives errorMsg
			// "HTTP 404".
			if (result == null) {
				result = new OpenResult();
				if (code != HttpURLConnection.HTTP_OK) {
					result.setError(true);
					result.setErrorMsg("HTTP " + code);
				}
			}
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
