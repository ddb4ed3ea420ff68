/*
 * Single-method listener, called with a from value when a message changes.
 */
package com.drasarel.chat.manager;

public interface OnMessageChange {

	public void onChanged(String from);
}
