/*
 * Acts as the invocation handler for dynamic proxies of remote service interfaces: each call is
 * serialised to JSON, posted over HTTP, and the answer decoded into the method's declared return
 * type. Methods declared on Object run on the handler itself instead. Transport and parsing
 * failures surface as SdkException with code sdk.http.request.failed, and server-reported causes
 * as sdk.open.server.error.
 */
package com.galmetra.paas.sdk.core;

import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把服务接口的每次调用变成一次 HTTP POST 到 SdkContext.openServerUrl：
 * 请求 {"service":接口全名,"method":方法名,"args":[参数...],"sessionId":会话}；
 * 应答 {"result":返回值}，或业务错误 {"causes":{错误码:信息}}。
 */
public class ServiceHandler implements InvocationHandler {

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString run locally against the handler, not remotely.
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
        // The URL is rebuilt from openServerName on every call, so a changed server name applies
        // to the next request.
        SdkContext.openServerUrl = "http://" + SdkContext.openServerName + "/open";
        Map<String, Object> req = new LinkedHashMap<String, Object>();
        req.put("service", method.getDeclaringClass().getName());
        req.put("method", method.getName());
        // A no-argument method arrives with null args; the empty array keeps "args" a JSON array.
        req.put("args", args != null ? args : new Object[0]);
        req.put("sessionId", SdkContext.attributes.get("session_"));
        String call = method.getDeclaringClass().getSimpleName() + "." + method.getName();
        int status;
        JsonObject resp;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(SdkContext.openServerUrl).openConnection();
            conn.setConnectTimeout(SdkContext.connectionTimeout);
            conn.setReadTimeout(SdkContext.connectionTimeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(JsonUtil.toJson(req).getBytes("UTF-8"));
            out.close();
            status = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, and it is still
            // parsed as JSON, so server-reported causes are seen for error statuses too.
            resp = JsonUtil.toObject(read(status < 400 ? conn.getInputStream() : conn.getErrorStream()), JsonObject.class);
            // Thrown inside the try, so it is wrapped like any transport failure.
            if (resp == null) throw new IllegalStateException("empty answer, status " + status);
        } catch (Exception e) {
            if (SdkContext.log != null && SdkContext.logWriteToFile) SdkContext.log.writeLog(call + " 请求失败", e);
            throw new SdkException("sdk.http.request.failed", call + " " + e, null, e);
        }
        if (SdkContext.log != null && SdkContext.logShowInConsole) SdkContext.log.debug("sdk", call + " -> " + status);
        // This branch is outside the try, so its exception reaches the caller unwrapped. Status
        // 200 with causes {"E1":"bad"} gives details {status_code=200, E1="E1 cause:bad;"} and the
        // message "E1 cause:bad;".
        if (resp.has("causes")) {
            Map<String, String> causes = new LinkedHashMap<String, String>();
            causes.put("status_code", String.valueOf(status));
            StringBuilder msg = new StringBuilder();
            for (Map.Entry<String, JsonElement> c : resp.getAsJsonObject("causes").entrySet()) {
                String text = c.getKey() + " cause:" + c.getValue().getAsString() + ";";
                causes.put(c.getKey(), text);
                msg.append(msg.length() > 0 ? " " : "").append(text);
            }
            throw new SdkException("sdk.open.server.error", msg.toString(), causes, null);
        }
        // Void methods ignore any result in the answer.
        if (method.getReturnType() == void.class) return null;
        // The result element is turned back into JSON text and decoded with the generic return
        // type, so a List<Foo> return keeps its element type.
        return JsonUtil.toObject(String.valueOf(resp.get("result")), method.getGenericReturnType());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies until read returns 0 or -1; a null stream yields an empty string.
        for (int n; in != null && (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        if (in != null) in.close();
        return buf.toString("UTF-8");
    }
}
