/*
 * Receives a change type and the model that changed.
 */
package com.evsarex.lib.model;

/**
 * 回调
 */
public interface MCallBack {

	public void receive(int changeType, Object model);

}
