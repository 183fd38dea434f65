/*
 * Implementations receive each reply; JsBridgeTest passes a queue's add method to capture them.
 */
package app.jsbridge;

/**
 * 
 * 把消息发送回JS层，由JsBridge的调用者提供
 */
public interface JsMessageSender {
	void send(JsMessage message);
}
