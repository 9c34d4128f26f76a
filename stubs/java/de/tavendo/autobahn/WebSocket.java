package de.tavendo.autobahn;

/**
 * Stand-in for the de.tavendo.autobahn websocket client API (the members the IM code uses);
 * WebSocketConnection hands on to Java-WebSocket.
 */
public interface WebSocket {

	/** 连接事件，在主线程回调 */
	interface ConnectionHandler {

		void onOpen();

		/** code: the close frame's code (-1 when no connection was made); reason: its reason text */
		void onClose(int code, String reason);

		void onTextMessage(String payload);

		void onRawTextMessage(byte[] payload);

		void onBinaryMessage(byte[] payload);
	}

	void connect(String wsUri, ConnectionHandler handler) throws WebSocketException;

	void sendTextMessage(String payload);

	void disconnect();
}
