/*
 * Callback through which location broadcasts deliver their integer message type.
 */
package com.evsarex.receiver;

/**
 * 位置服务通知观察者
 * 
 */
public interface LocationReciveObserver {

	public void handleReciveMessage(int messageType);
	
}
