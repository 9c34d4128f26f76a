package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the de.tavendo.autobahn websocket client, handing on to Java-WebSocket.
 * Each connect() opens a new client; its events reach the handler on the main thread, in order.
 * The close reason is the server's close-frame text.
 */
public class WebSocketConnection implements WebSocket {

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private WebSocketClient mClient;

	public void connect(String wsUri, final ConnectionHandler handler) throws WebSocketException {
		if (mClient != null && mClient.isOpen()) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSockets URI");
		}
		mClient = new WebSocketClient(uri) {

			public void onOpen(ServerHandshake handshake) {
				mMain.post(new Runnable() {
					public void run() {
						handler.onOpen();
					}
				});
			}

			public void onMessage(final String message) {
				mMain.post(new Runnable() {
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			public void onMessage(ByteBuffer bytes) {
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				mMain.post(new Runnable() {
					public void run() {
						handler.onBinaryMessage(payload);
					}
				});
			}

			// The code is Java-WebSocket's close code, such as 1000 or 1006; autobahn passes its
			// own CLOSE_ constants there instead.
			public void onClose(final int code, final String reason, boolean remote) {
				mMain.post(new Runnable() {
					public void run() {
						handler.onClose(code, reason);
					}
				});
			}

			public void onError(Exception ex) {
				// onClose follows with the error text
			}
		};
		mClient.connect();
	}

	/** 未连接时消息被丢弃 */
	public void sendTextMessage(String payload) {
		if (mClient != null && mClient.isOpen()) {
			mClient.send(payload);
		}
	}

	public void disconnect() {
		if (mClient != null) {
			mClient.close();
		}
	}
}
