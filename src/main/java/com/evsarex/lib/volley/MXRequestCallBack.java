package com.evsarex.lib.volley;

/**
 * Result of an MXBaseModel request: the HTTP status (-1 when no reply came) and the reply parsed
 * into the model's bean class, or null.
 */
public interface MXRequestCallBack {
	void receive(int httpStatusCode, Object data);
}
