package com.evsarex.qrcode;

import android.graphics.Bitmap;

/** The camera the scanner looks through: hands out the latest preview frame, or null when there is none yet. */
public interface ScanCamera {
	Bitmap nextFrame();
}
