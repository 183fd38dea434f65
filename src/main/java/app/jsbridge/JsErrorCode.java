/*
 * Reordering these constants changes the numbers sent to JS, so new codes belong at the end.
 */
package app.jsbridge;

/**
 * 
 * 返回给JS的错误码，以序号发送
 */
public enum JsErrorCode {
	NONE_ERROR, INVALID_PARAMETER, RUNTIME_ERROR
}
