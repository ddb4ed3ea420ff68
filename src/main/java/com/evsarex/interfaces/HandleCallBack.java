package com.evsarex.interfaces;

import android.os.Message;

/**
 * Receives the messages of the Handler that DrasarelBaseActivity.getHandler creates.
 */
public interface HandleCallBack {
	void handleMessage(Message msg);
}
