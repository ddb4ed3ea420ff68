/*
 * Writes info-level log lines only while the static openLog switch is on.
 */
package com.drasarel.shaking.ball;

import android.util.Log;

public class MXDebugLog {
	
	public static boolean openLog = true;
	public static void log(String tag,String content){
		if(openLog){
			Log.i(tag, content);
		}
	}
}
