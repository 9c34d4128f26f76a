/*
 * A second chat client for tests, speaking WebSocket frames {corpCode, cmd, body} to the server at
 * SdkContext.openServerName. onMessage runs on the socket thread and parses each frame into a list
 * shared with the test thread under that list's monitor. nextFrame takes the first queued frame
 * with a given cmd, leaves the others, and advances the app's main looper so the app can answer
 * meanwhile. login registers a new session for a user in the server's data, then connect opens the
 * socket and throws away the frames pushed on connect.
 */
package com.galmetra.android.defaults.eim;

import android.os.Looper;

import com.galmetra.paas.sdk.util.SdkContext;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.Data;
import standin.ImServer;
import standin.StandinServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试中的另一台聊天客户端：以某用户的新会话连到应用所用的服务端替身（SdkContext.openServerName），
 * 收发 IM 帧 {corpCode, cmd, body}；等待帧时推进应用的主线程。
 */
class ImClient extends WebSocketClient {
	private static final Gson gson = new Gson();
	final String userId;
	final String sessionId;
	/**
	 * This is written by onMessage on the socket thread and read by the test thread, so every
	 * access locks on it.
	 */
	private final List<JsonObject> frames = new ArrayList<JsonObject>();
	/**
	 * This is set by onClose on the socket thread and read by tests, hence volatile.
	 */
	volatile String closeReason;

	private ImClient(String userId, String sessionId) throws Exception {
		super(new URI("ws://" + SdkContext.openServerName + "/eim-server/websocket/" + sessionId + "/android/1.0"));
		this.userId = userId;
		this.sessionId = sessionId;
	}

	/** 服务端替身的端口（应用指向的 host:port） */
	static int port() {
		// The port is the text after the first colon, so "localhost:8123" gives 8123. With no
		// colon, indexOf returns -1, the whole string is parsed, and parseInt throws.
		return Integer.parseInt(SdkContext.openServerName.substring(SdkContext.openServerName.indexOf(':') + 1));
	}

	static ImServer im() {
		return ImServer.of(port());
	}

	/** 该用户在别处登录（新会话）并连上 IM */
	static ImClient login(String userId) throws Exception {
		// The id is "b6" plus the 32 hex digits of a random UUID with its dashes removed, so every
		// login is a fresh session.
		String sessionId = "b6" + UUID.randomUUID().toString().replace("-", "");
		Data data = StandinServer.data(port());
		// The Data object for a port is shared with the server, so the session is added under its
		// monitor.
		synchronized (data) {
			data.sessions.put(sessionId, userId);
		}
		return connect(userId, sessionId);
	}

	/** 以给定会话连 IM；连上时服务端补发的离线消息（前面的测试留下的）先收完丢掉 */
	static ImClient connect(String userId, String sessionId) throws Exception {
		ImClient c = new ImClient(userId, sessionId);
		// If the handshake fails, isOpen is false and the client is returned unopened, so a test
		// can still read closeReason.
		c.connectBlocking();
		if (c.isOpen()) {
			// The client sends cmd 29 and waits for reply 30 before clearing. Every frame received
			// up to that reply is dropped, and a test starts with an empty queue.
			c.send(29, null);
			c.nextFrame(30);
			synchronized (c.frames) {
				c.frames.clear();
			}
		}
		return c;
	}

	/** 发一帧；body 为对象时按 JSON 文本放进 body */
	void send(int cmd, Object body) {
		JsonObject f = new JsonObject();
		f.addProperty("corpCode", "demo");
		f.addProperty("cmd", cmd);
		// A String body is sent as is and any other object goes through Gson. A null body leaves
		// the field out of the frame.
		if (body != null) f.addProperty("body", body instanceof String ? (String) body : gson.toJson(body));
		send(f.toString());
	}

	/** 发一条文字消息给用户或群 */
	String sendText(String toId, String toType, String text) {
		JsonObject m = new JsonObject();
		// The random client id is returned so that tests can find this message on the other side.
		String clientId = UUID.randomUUID().toString().replace("-", "");
		m.addProperty("clientId", clientId);
		m.addProperty("fromUserId", userId);
		m.addProperty("toUserId", toId);
		m.addProperty("toUserType", toType);
		m.addProperty("sessionId", toId);
		m.addProperty("msgType", "text");
		m.addProperty("msgContent", text);
		m.addProperty("sendTime", System.currentTimeMillis());
		// The client sends cmd 5 and blocks until cmd 6 arrives, so the message has been answered
		// before sendText returns.
		send(5, m);
		next(6);
		return clientId;
	}

	/** 建讨论组（9），返回新群的 id */
	String createGroup(String name, String... userIds) {
		JsonObject req = new JsonObject();
		req.add("userIds", gson.toJsonTree(userIds));
		req.addProperty("groupType", "tmp_group");
		req.addProperty("ownerId", userId);
		req.addProperty("groupName", name + "创建的讨论组");
		send(9, req);
		// The body of reply 10 is the new group's id as a plain string.
		return nextFrame(10).get("body").getAsString();
	}

	/** 群操作请求体 */
	static JsonObject group(String groupId, String groupName, String... userIds) {
		JsonObject req = new JsonObject();
		req.addProperty("groupId", groupId);
		if (groupName != null) req.addProperty("groupName", groupName);
		// userIds is left out entirely when none are passed.
		if (userIds.length > 0) req.add("userIds", gson.toJsonTree(userIds));
		return req;
	}

	/** 等到下一帧 cmd，返回其 body 的 JSON */
	JsonElement next(int cmd) {
		JsonObject f = nextFrame(cmd);
		String body = f.get("body").getAsString();
		// An error frame or an empty body comes back as the whole frame; otherwise the body text
		// is parsed as JSON.
		return f.get("error").getAsBoolean() || body.isEmpty() ? f : gson.fromJson(body, JsonElement.class);
	}

	/** 等到下一帧 cmd（之前收到的其他帧留着）；期间推进应用主线程 */
	JsonObject nextFrame(int cmd) {
		// There are 600 rounds of 50 ms looper time plus a 50 ms sleep, about 30 seconds of real
		// time before the test fails.
		for (int i = 0; i < 600; i++) {
			synchronized (frames) {
				for (JsonObject f : frames)
					if (f.get("cmd").getAsInt() == cmd) {
						// Removing inside the for-each is fine only because the method returns at
						// once, before the iterator moves on.
						frames.remove(f);
						return f;
					}
			}
			// This runs main-thread tasks that fall due within the next 50 ms of the looper clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(50);
		}
		// fail throws, so the return below is never reached.
		fail(userId + " got no frame " + cmd);
		return null;
	}

	/** 是否收到过 cmd 帧（不等待） */
	boolean has(int cmd) {
		synchronized (frames) {
			for (JsonObject f : frames) if (f.get("cmd").getAsInt() == cmd) return true;
		}
		return false;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt is rethrown unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	public void onOpen(ServerHandshake handshake) {
	}

	public void onMessage(String message) {
		synchronized (frames) {
			frames.add(gson.fromJson(message, JsonObject.class));
		}
	}

	public void onClose(int code, String reason, boolean remote) {
		closeReason = reason;
	}

	public void onError(Exception ex) {
	}
}
