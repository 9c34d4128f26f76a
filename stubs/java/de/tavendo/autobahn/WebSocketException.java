package de.tavendo.autobahn;

/**
 * Stand-in for the de.tavendo.autobahn websocket client: thrown by connect() for a bad URI or
 * when already connected.
 */
public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
