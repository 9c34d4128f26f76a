package de.tavendo.autobahn;

/**
 * Stand-in for the de.tavendo.autobahn websocket client: a handler that ignores every event;
 * callers override what they need.
 */
public class WebSocketConnectionHandler implements WebSocket.ConnectionHandler {

	public void onOpen() {
	}

	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	public void onRawTextMessage(byte[] payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
