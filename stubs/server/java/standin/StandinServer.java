/*
 * Stand-in for the open-platform server the app's paas SDK calls (test code, not part of the app).
 * Answers POST /open on loopback: {"service","method","args","sessionId"} -> {"result"} or {"causes"}.
 * Each service interface is handled by standin.service.<SimpleName>Handler, one public method
 * Object <methodName>(Call) per service method. Data: plain JSON files, in memory.
 * /file: uploads (multipart POST) and the files they became (GET /file/<storedFileId>).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandinServer {
    static final Gson gson = new Gson();
    private static final Map<String, Object> handlers = new ConcurrentHashMap<String, Object>();
    private static final Map<Integer, Data> datas = new ConcurrentHashMap<Integer, Data>();

    /** args: [port] (0 = a free port, default 8080); data dir from -Dstandin.data (default stubs/server/data). */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("standin server on 127.0.0.1:" + port);
    }

    /** Loads the data files and serves on loopback; returns the bound port. */
    public static int start(int port) throws Exception {
        final Data data = new Data(new File(System.getProperty("standin.data", "stubs/server/data")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/open", ex -> answer(ex, data));
        server.createContext("/file", ex -> file(ex, data));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        port = ImServer.start(data, server, port); // the IM websocket and this HTTP server share one port
        data.url = "http://127.0.0.1:" + port;
        datas.put(port, data);
        return port;
    }

    /** The data of the server on this port (tests seed rows through it). */
    public static Data data(int port) {
        return datas.get(port);
    }

    /** POST /file: a multipart upload, kept in table stored_file -> {"storedFileId","signedUrl"}; GET /file/<id>: its bytes. */
    private static void file(HttpExchange ex, Data data) throws java.io.IOException {
        int status = 200;
        byte[] out;
        synchronized (data) {
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(readBytes(ex.getRequestBody()), "ISO-8859-1");
                String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
                int head = body.indexOf(boundary), start = body.indexOf("\r\n\r\n", head) + 4, end = body.indexOf("\r\n" + boundary, start);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body.substring(head, start));
                JsonObject f = new JsonObject();
                f.addProperty("storedFileId", java.util.UUID.randomUUID().toString().replace("-", ""));
                f.addProperty("fileName", name.find() ? name.group(1) : "file");
                f.addProperty("data", java.util.Base64.getEncoder().encodeToString(body.substring(start, end).getBytes("ISO-8859-1")));
                data.table("stored_file").add(f);
                JsonObject resp = new JsonObject();
                resp.addProperty("storedFileId", f.get("storedFileId").getAsString());
                resp.addProperty("signedUrl", data.url + "/file/" + f.get("storedFileId").getAsString());
                out = gson.toJson(resp).getBytes("UTF-8");
            } else {
                JsonObject f = data.find("stored_file", "storedFileId", ex.getRequestURI().getPath().substring("/file/".length()).replaceFirst("/(small|normal|large)$", "")); // sizes the app asks for: the file itself
                out = f == null ? new byte[0] : java.util.Base64.getDecoder().decode(f.get("data").getAsString());
                if (f == null) status = 404;
            }
        }
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void answer(HttpExchange ex, Data data) throws java.io.IOException {
        int status = 200;
        JsonObject resp = new JsonObject();
        try {
            JsonObject req = gson.fromJson(read(ex.getRequestBody()), JsonObject.class);
            Call call = new Call(data, req);
            String service = req.get("service").getAsString();
            Object h = handler(service.substring(service.lastIndexOf('.') + 1));
            Method m = h == null ? null : find(h, req.get("method").getAsString());
            if (m == null) throw new Fault("open.method.not.exists", "no handler for " + service + "." + req.get("method").getAsString());
            Object result;
            synchronized (data) {
                result = m.invoke(h, call);
            }
            resp.add("result", gson.toJsonTree(result));
        } catch (Exception e) {
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            Fault f = t instanceof Fault ? (Fault) t : new Fault("open.server.error", String.valueOf(t));
            if (!(t instanceof Fault)) t.printStackTrace();
            status = "open.method.not.exists".equals(f.code) ? 404 : 500;
            JsonObject causes = new JsonObject();
            causes.addProperty(f.code, f.getMessage());
            resp.add("causes", causes);
        }
        byte[] out = gson.toJson(resp).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Object handler(String simpleName) throws Exception {
        Object h = handlers.get(simpleName);
        if (h == null) {
            try {
                h = Class.forName("standin.service." + simpleName + "Handler").getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            }
            handlers.put(simpleName, h);
        }
        return h;
    }

    private static Method find(Object h, String name) {
        try {
            return h.getClass().getMethod(name, Call.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        return new String(readBytes(in), "UTF-8");
    }

    static byte[] readBytes(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
