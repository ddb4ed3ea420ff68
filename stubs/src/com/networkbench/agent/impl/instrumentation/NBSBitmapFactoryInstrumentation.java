// Stand-in for the NetworkBench (Tingyun) monitoring agent SDK, written for this project; not the real SDK.
package com.networkbench.agent.impl.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * BitmapFactory calls routed through the monitoring agent; each one returns what BitmapFactory
 * returns for the same arguments (null when the image cannot be decoded or only bounds were asked).
 */
public class NBSBitmapFactoryInstrumentation {

	private NBSBitmapFactoryInstrumentation() {
	}

	public static Bitmap decodeFile(String pathName) {
		return BitmapFactory.decodeFile(pathName);
	}

	public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(pathName, opts);
	}

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
		return BitmapFactory.decodeResource(res, id, opts);
	}
}
