/*
 * Single-method callback, so a lambda or method reference can serve, as in SendExample.
 */
package cn.ld.sdk.client.listener;

import cn.ld.sdk.communication.socket.ResponseMsg;

/**
 * Implemented by the caller: receives the result of each queued pack.
 */
public interface ReceiveMessageListener {
	void onReceive(ResponseMsg response);
}
