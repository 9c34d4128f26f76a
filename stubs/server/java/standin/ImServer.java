/*
 * Part of the open-platform server stand-in: the IM server the app's SocketManager talks to.
 * A websocket at /eim-server/websocket/{sessionId}/android/{version}, bound to the user the login
 * handed that session id to; text frames {corpCode, cmd, error, body} with body a JSON string.
 * Answers 5->6 (then delivers 8), 9->10, 11->12, 15->16, 19->20, 23->24, 27->28, 29->30; tells the
 * other members of group changes (14 joined, 18 left, 22 removed, 26 renamed, 35 score); keeps
 * messages for users who are offline until they connect; a second session of a user kicks the first
 * (3, close reason "kicked"); a socket idle longer than -Dstandin.imIdleTimeout ms (default 5 min)
 * is closed with "timeout". POST /eim-server/login (actionType=logout) ends an IM session.
 * The JDK HTTP server cannot take a websocket upgrade, so one front port serves both: each
 * connection goes to the websocket server or to the HTTP server by its request line.
 * Sockets are closed outside the lock on the data: a socket closes holding its own lock, and its
 * onClose then takes the data's.
 * Groups: table im_group (groupMembers inside), with each activity's group (tam_activity groupId) made at start;
 * messages: table im_message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.service.TamServiceHandler;

public class ImServer extends WebSocketServer {
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-im");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Data, ImServer> servers = new java.util.concurrent.ConcurrentHashMap<Data, ImServer>();
    private final Data db;
    private final CountDownLatch started = new CountDownLatch(1);
    /** userId -> its socket */
    private final Map<String, WebSocket> online = new HashMap<String, WebSocket>();
    /** userId -> messages kept until it connects */
    private final Map<String, List<JsonObject>> offline = new HashMap<String, List<JsonObject>>();
    /** IM sessions ended by the HTTP logout */
    private final Set<String> loggedOut = new HashSet<String>();

    /** One connection: its user and session, the time of its last frame. */
    private static class Peer {
        String userId, sessionId;
        long seen = System.currentTimeMillis();
    }

    private ImServer(Data db) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.db = db;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the IM server beside the HTTP server and serves both on port (0 = free); returns that port. */
    static int start(Data data, HttpServer http, int port) throws Exception {
        final ImServer im = new ImServer(data);
        servers.put(data, im);
        im.activityGroups();
        http.createContext("/eim-server/login", ex -> {
            Map<String, String> form = new HashMap<String, String>();
            for (String kv : StandinServer.read(ex.getRequestBody()).split("&"))
                if (kv.contains("=")) form.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            if ("logout".equals(form.get("actionType"))) im.logout(form.get("userId"), form.get("sessionId"));
            byte[] out = "{\"error\":false}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        im.start();
        im.started.await(10, TimeUnit.SECONDS);
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-im-idle");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(im::closeIdle, 500, 500, TimeUnit.MILLISECONDS);
        final ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final int httpPort = http.getAddress().getPort(), wsPort = im.getPort();
        pool.execute(() -> {
            while (true) {
                try {
                    Socket s = front.accept();
                    pool.execute(() -> route(s, httpPort, wsPort));
                } catch (Exception e) {
                    return;
                }
            }
        });
        return front.getLocalPort();
    }

    /** Each activity's chat group, as the server makes it with the activity: its users the members, its person in charge the owner. */
    private void activityGroups() {
        long now = System.currentTimeMillis();
        for (JsonObject a : db.table("tam_activity")) {
            JsonObject g = new JsonObject();
            g.add("groupId", a.get("groupId"));
            g.add("groupName", a.get("activityName"));
            g.addProperty("groupType", "group");
            g.addProperty("sourceType", "tam");
            g.addProperty("ownerId", str(a, "chargePersonid").split(",")[0]);
            g.addProperty("createTime", now);
            g.add("groupMembers", new JsonArray());
            for (JsonElement u : a.getAsJsonArray("userIds")) addMember(g, u.getAsString(), now);
            db.table("im_group").add(g);
        }
    }

    /** Hands a connection to the websocket server or to the HTTP server by its request line. */
    private static void route(Socket in, int httpPort, int wsPort) {
        Socket out = null;
        try {
            InputStream is = in.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = is.read()) != -1; ) {
                line.write(b);
                if (b == '\n') break;
            }
            boolean ws = line.toString("ISO-8859-1").contains(" /eim-server/websocket/");
            out = new Socket(InetAddress.getLoopbackAddress(), ws ? wsPort : httpPort);
            out.getOutputStream().write(line.toByteArray());
            final Socket o = out;
            pool.execute(() -> pump(is, o, in));
            pump(out.getInputStream(), in, out);
        } catch (Exception e) {
            close(in, out);
        }
    }

    private static void pump(InputStream from, Socket to, Socket other) {
        byte[] b = new byte[8192];
        try {
            OutputStream os = to.getOutputStream();
            for (int n; (n = from.read(b)) > 0; ) os.write(b, 0, n);
        } catch (Exception e) {
            // the other side closed
        }
        close(to, other);
    }

    private static void close(Socket... sockets) {
        for (Socket s : sockets)
            try {
                if (s != null) s.close();
            } catch (Exception e) {
                // already closed
            }
    }

    /** The IM server of the stand-in on this port (tests look at who is online). */
    public static ImServer of(int port) {
        return servers.get(StandinServer.data(port));
    }

    /** The user's socket now, or null when it is offline. */
    public Object connection(String userId) {
        synchronized (db) {
            return online.get(userId);
        }
    }

    /** Whether the HTTP logout ended this IM session (tests). */
    public boolean loggedOut(String sessionId) {
        synchronized (db) {
            return loggedOut.contains(sessionId);
        }
    }

    /** Cuts the user's socket without a close frame, as a lost network would (tests). */
    public void drop(String userId) {
        Object conn = connection(userId);
        if (conn != null) ((WebSocket) conn).closeConnection(1006, "");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] path = handshake.getResourceDescriptor().split("/");
        String sessionId = path.length > 3 ? path[3] : null;
        WebSocket old;
        String why;
        synchronized (db) {
            String userId = loggedOut.contains(sessionId) ? null : db.sessionUser(sessionId);
            if (userId == null) {
                conn.close(1000, "not login");
                return;
            }
            Peer p = new Peer();
            p.userId = userId;
            p.sessionId = sessionId;
            conn.setAttachment(p);
            old = online.put(userId, conn);
            why = old != null && !sessionId.equals(((Peer) old.getAttachment()).sessionId) ? "kicked" : "";
            if ("kicked".equals(why)) send(old, 3, false, sessionId);
            List<JsonObject> kept = offline.remove(userId);
            if (kept != null) send(conn, 8, false, StandinServer.gson.toJson(kept));
        }
        if (old != null) old.close(1000, why);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Peer p = conn.getAttachment();
        if (p != null) synchronized (db) {
            online.remove(p.userId, conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String frame) {
        Peer p = conn.getAttachment();
        if (p == null) return;
        JsonObject f = StandinServer.gson.fromJson(frame, JsonObject.class);
        int cmd = f.get("cmd").getAsInt();
        JsonObject body = f.has("body") ? StandinServer.gson.fromJson(f.get("body").getAsString(), JsonElement.class).getAsJsonObject() : new JsonObject();
        synchronized (db) {
            p.seen = System.currentTimeMillis();
            try {
                if (cmd == 5) sendMsg(conn, p.userId, body);
                else if (cmd == 29) listGroups(conn, p.userId);
                else if (cmd == 9 || cmd == 11 || cmd == 15 || cmd == 19 || cmd == 23 || cmd == 27 || cmd == 33) group(conn, cmd, p.userId, body);
            } catch (Fault e) {
                send(conn, cmd + 1, true, e.getMessage());
            }
        }
    }

    /** cmd 5: store, ack with 6, deliver with 8 to the receiver or the other members; a resent clientId is acked again only. */
    private void sendMsg(WebSocket conn, String userId, JsonObject m) {
        JsonObject stored = db.find("im_message", "clientId", m.get("clientId").getAsString());
        if (stored == null) {
            stored = m.deepCopy();
            stored.addProperty("fromUserId", userId);
            stored.addProperty("serverId", UUID.randomUUID().toString().replace("-", ""));
            stored.addProperty("sendTime", System.currentTimeMillis());
            stored.addProperty("sessionId", m.get("toUserId").getAsString());
            List<String> to = new ArrayList<String>();
            if ("user".equals(str(m, "toUserType"))) {
                to.add(m.get("toUserId").getAsString());
            } else {
                JsonObject g = groupOf(m.get("toUserId").getAsString());
                if (!members(g).contains(userId)) throw new Fault("im.not.member", "你已不在该群中");
                to.addAll(members(g));
                to.remove(userId);
            }
            db.table("im_message").add(stored);
            JsonArray one = new JsonArray();
            one.add(stored);
            for (String u : to) push(u, 8, one);
        }
        JsonObject back = new JsonObject();
        back.add("clientId", stored.get("clientId"));
        back.add("serverId", stored.get("serverId"));
        back.add("sendTime", stored.get("sendTime"));
        send(conn, 6, false, back.toString());
    }

    /** cmd 29: the user's groups by type, without their members */
    private void listGroups(WebSocket conn, String userId) {
        JsonObject result = new JsonObject();
        result.add("group", new JsonArray());
        result.add("tmp_group", new JsonArray());
        for (JsonObject g : db.table("im_group"))
            if (members(g).contains(userId)) {
                JsonObject copy = g.deepCopy();
                copy.remove("groupMembers");
                result.getAsJsonArray(str(g, "groupType")).add(copy);
            }
        send(conn, 30, false, result.toString());
    }

    /** Group commands: 9 create, 11 add members, 15 leave, 19 remove members (the owner, in an activity's group also its managers), 23 rename, 27 info, 33 add score. */
    private void group(WebSocket conn, int cmd, String userId, JsonObject req) {
        long now = System.currentTimeMillis();
        if (cmd == 9) {
            JsonObject g = new JsonObject();
            g.addProperty("groupId", UUID.randomUUID().toString().replace("-", ""));
            g.addProperty("groupName", req.has("groupName") ? str(req, "groupName") : "");
            g.addProperty("groupType", "tmp_group");
            g.addProperty("ownerId", userId);
            g.addProperty("createTime", now);
            g.add("groupMembers", new JsonArray());
            List<String> ids = ids(req);
            ids.add(0, userId);
            for (String u : ids) addMember(g, u, now);
            db.table("im_group").add(g);
            send(conn, 10, false, str(g, "groupId"));
            ids.remove(userId);
            notify(g, 14, userId, ids, userId);
            return;
        }
        JsonObject g = groupOf(str(req, "groupId"));
        List<String> ids = ids(req);
        if (cmd == 27) {
            send(conn, 28, false, g.toString());
            return;
        }
        if (!members(g).contains(userId)) throw new Fault("im.not.member", "你已不在该群中");
        if (cmd == 11) {
            ids.removeAll(members(g));
            for (String u : ids) addMember(g, u, now);
            send(conn, 12, false, "");
            notify(g, 14, userId, ids, userId);
        } else if (cmd == 15) {
            removeMembers(g, java.util.Collections.singletonList(userId));
            if (members(g).isEmpty()) db.table("im_group").remove(g);
            else if (userId.equals(str(g, "ownerId"))) g.addProperty("ownerId", members(g).get(0));
            send(conn, 16, false, "");
            notify(g, 18, userId, java.util.Collections.singletonList(userId), userId);
        } else if (cmd == 19) {
            JsonObject a = db.find("tam_activity", "groupId", str(g, "groupId"));
            if (!userId.equals(str(g, "ownerId")) && (a == null || !TamServiceHandler.inCharge(a, userId)))
                throw new Fault("im.not.owner", "只有群主可以移除成员");
            ids.retainAll(members(g));
            removeMembers(g, ids);
            send(conn, 20, false, "");
            notify(g, 22, userId, ids, userId);
            for (String u : ids) push(u, 22, notice(g, userId, ids, null));
        } else if (cmd == 23) {
            g.addProperty("groupName", str(req, "groupName"));
            send(conn, 24, false, "");
            notify(g, 26, userId, null, userId);
        } else {
            JsonObject n = notice(g, userId, ids, req);
            for (String u : members(g)) if (!u.equals(userId)) push(u, 35, n);
        }
    }

    /** Tells every member but skip of a change: a GroupRequest of the group's state, the operator and the users concerned. */
    private void notify(JsonObject g, int cmd, String operatorId, List<String> userIds, String skip) {
        JsonObject n = notice(g, operatorId, userIds, null);
        for (String u : members(g)) if (!u.equals(skip)) push(u, cmd, n);
    }

    private static JsonObject notice(JsonObject g, String operatorId, List<String> userIds, JsonObject req) {
        JsonObject n = req != null ? req.deepCopy() : new JsonObject();
        for (String k : new String[]{"groupId", "groupName", "groupType", "ownerId"}) n.add(k, g.get(k));
        n.addProperty("operatorId", operatorId);
        n.addProperty("operateTime", System.currentTimeMillis());
        if (userIds != null) n.add("userIds", StandinServer.gson.toJsonTree(userIds));
        return n;
    }

    /** Sends to the user's socket, or keeps a message (8) until it connects. */
    private void push(String userId, int cmd, JsonElement body) {
        WebSocket conn = online.get(userId);
        if (conn != null) {
            send(conn, cmd, false, body.toString());
        } else if (cmd == 8) {
            List<JsonObject> kept = offline.get(userId);
            if (kept == null) offline.put(userId, kept = new ArrayList<JsonObject>());
            for (JsonElement m : body.getAsJsonArray()) kept.add(m.getAsJsonObject());
        }
    }

    private static void send(WebSocket conn, int cmd, boolean error, String body) {
        JsonObject f = new JsonObject();
        f.addProperty("cmd", cmd);
        f.addProperty("error", error);
        f.addProperty("body", body);
        if (conn.isOpen()) conn.send(f.toString());
    }

    /** HTTP logout: the session may not connect again; its socket is closed. */
    private void logout(String userId, String sessionId) {
        WebSocket conn;
        synchronized (db) {
            loggedOut.add(sessionId);
            conn = online.get(userId);
        }
        if (conn != null && ((Peer) conn.getAttachment()).sessionId.equals(sessionId)) conn.close(1000, "not login");
    }

    private void closeIdle() {
        long limit = System.currentTimeMillis() - Long.getLong("standin.imIdleTimeout", 300000);
        List<WebSocket> idle = new ArrayList<WebSocket>();
        synchronized (db) {
            for (WebSocket conn : online.values())
                if (((Peer) conn.getAttachment()).seen < limit) idle.add(conn);
        }
        for (WebSocket conn : idle) conn.close(1000, "timeout");
    }

    private JsonObject groupOf(String groupId) {
        JsonObject g = groupId == null ? null : db.find("im_group", "groupId", groupId);
        if (g == null) throw new Fault("im.group.not.exists", "群组不存在");
        return g;
    }

    /** The user ids of a group's members, in the order they joined */
    public static List<String> members(JsonObject g) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement m : g.getAsJsonArray("groupMembers")) ids.add(m.getAsJsonObject().get("userId").getAsString());
        return ids;
    }

    private static void addMember(JsonObject g, String userId, long time) {
        if (members(g).contains(userId)) return;
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("createTime", time);
        g.getAsJsonArray("groupMembers").add(m);
    }

    private static void removeMembers(JsonObject g, List<String> userIds) {
        JsonArray left = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("groupMembers"))
            if (!userIds.contains(m.getAsJsonObject().get("userId").getAsString())) left.add(m);
        g.add("groupMembers", left);
    }

    private static List<String> ids(JsonObject req) {
        List<String> ids = new ArrayList<String>();
        if (req.has("userIds")) for (JsonElement e : req.getAsJsonArray("userIds")) ids.add(e.getAsString());
        return ids;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
