package com.evsarex.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * The QR scanner screen: looks at the frames of {@link #camera} while it is shown, decodes a QR
 * code from them (zxing) and hands its text to MXQRCodeResultAnalysis; the screen closes when the
 * analysis is finished and looks for the next code when it asks to scan again.
 */
public class MXQRCodeActivity extends DrasarelBaseActivity implements View.OnClickListener,
		MXQRCodeObserver {

	/** How often a frame is taken, in ms. */
	private static final long FRAME_INTERVAL = 300;

	/** The device's camera (no camera preview is built into this app: a device gives none). */
	public static ScanCamera camera = new ScanCamera() {
		@Override
		public Bitmap nextFrame() {
			return null;
		}
	};

	private ImageView mBack;
	private TextView title;
	private TextView mTip;
	private boolean isHandling = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mLook = new Runnable() {
		@Override
		public void run() {
			if (!isHandling) {
				String text = decode(camera.nextFrame());
				if (text != null) {
					isHandling = true;
					mTip.setText(text);
					MXQRCodeResultAnalysis.analysisAndHandleMXQRCodeResult(MXQRCodeActivity.this, text, MXQRCodeActivity.this);
				}
			}
			mHandler.postDelayed(this, FRAME_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_scan);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(mLook);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mLook);
	}

	/** The text of the QR code in the frame, or null when there is no frame or no readable code. */
	static String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int w = frame.getWidth();
		int h = frame.getHeight();
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.qrcode_scan_title);
		mTip = (TextView) findViewById(R.id.qrcode_scan_tip);
		initEvents();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
	}

	@Override
	public void onAnalysisFinished() {
		isHandling = false;
		finish();
	}

	@Override
	public void onResetScan() {
		isHandling = false;
		mTip.setText(R.string.qrcode_scan_tip);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
