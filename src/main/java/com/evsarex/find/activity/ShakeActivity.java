/*
 * Turns hard movement of the accelerometer into a shake game. The first strong shake starts
 * looping animations. After that, each stronger shake either shows a result dialog with a
 * vibration or dismisses the one on screen. canStart records whether the first shake has happened,
 * closing the dialog restarts the animations, and the listener is added in initEvents and on
 * resume and removed on pause and destroy.
 */
package com.evsarex.find.activity;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.log.EvsaRexLog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 摇一摇
 * 
 */
public class ShakeActivity extends DrasarelBaseActivity implements
		SensorEventListener, View.OnClickListener {

	private final static String TAG = "ShakeActivity";
	private TextView title_tv;
	private ImageView back_iv, blink_iv, hand_iv, tips_iv, color_paper_iv;
	private RelativeLayout desc_container_ll;

	/**
	 * Time of the last sampled reading; events within 100 ms of it are ignored.
	 */
	private long lastTime;
	/**
	 * Axis values of the last sampled reading, compared with the next one.
	 */
	private float lastX, lastY, lastZ;
	/**
	 * True until the first shake above the lower threshold starts the animation.
	 */
	private boolean canStart = true;
	private SensorManager sensorManager;
	private Sensor aSensor;

	private Vibrator vibrator;

	private RotateAnimation handsShakeAnim, blinkCircleAnim;
	private AlphaAnimation colorPaperInAnim;

	private ShakeResultDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		initAnimations();
		initEvents();
	}

	@Override
	protected void initView() {
		back_iv = (ImageView) findViewById(R.id.back);
		title_tv = (TextView) findViewById(R.id.titleText);
		blink_iv = (ImageView) findViewById(R.id.shake_blink_img);
		hand_iv = (ImageView) findViewById(R.id.shake_hand_img);
		tips_iv = (ImageView) findViewById(R.id.shake_tip_img);
		color_paper_iv = (ImageView) findViewById(R.id.shake_color_paper_img01);
		desc_container_ll = (RelativeLayout) findViewById(R.id.shake_desc_container);
	}

	@Override
	protected void initEvents() {
		back_iv.setOnClickListener(this);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		registerSensorListener();
	}

	/**
	 * 为加速度传感器注册监听器
	 */
	private void registerSensorListener() {
		// Looks up the accelerometer each time; on a device without one, nothing is registered and
		// shaking has no effect.
		if (sensorManager != null) {
			aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (aSensor != null) {
				sensorManager.registerListener(this, aSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	/**
	 * 初始化所有动画
	 */
	private void initAnimations() {
		// Swings the hand 15 degrees each way about its bottom centre, 500 ms per sweep, reversing
		// without end; the ring turns fully every 10 seconds at constant speed, and the paper
		// fades in over 200 ms and stays.
		handsShakeAnim = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1);
		handsShakeAnim.setDuration(500);
		handsShakeAnim.setRepeatCount(-1);
		handsShakeAnim.setRepeatMode(Animation.REVERSE);

		blinkCircleAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		blinkCircleAnim.setDuration(10000);
		blinkCircleAnim.setRepeatCount(-1);
		blinkCircleAnim.setInterpolator(new LinearInterpolator());

		colorPaperInAnim = new AlphaAnimation(0, 1);
		colorPaperInAnim.setDuration(200);
		colorPaperInAnim.setFillAfter(true);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			// Only readings more than 100 ms after the last sampled one are used, whatever rate
			// the sensor delivers.
			if ((curTime - lastTime) > 100) {
				long diffTime = (curTime - lastTime);
				lastTime = curTime;

				// 获取当前三个加速度的值
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				// Speed is the change in the sum of the three axes per millisecond, times 10000. A
				// sum change of 30 over 200 ms gives 30 / 200 * 10000 = 1500, above the first
				// threshold; reaching 2000 over 200 ms needs a change above 40. On the first
				// reading lastTime is 0, so diffTime is the whole clock value and the speed is
				// near zero.
				float speed = Math.abs(x + y + z - lastX - lastY - lastZ)
						/ diffTime * 10000;
				lastX = x;
				lastY = y;
				lastZ = z;
				EvsaRexLog.i(TAG, "Shaking Speed------>" + speed);
				// While canStart is true, any speed over 1000 takes this branch. A reading over
				// 2000 therefore reaches the next branch only after the animation has started.
				if ((speed > 1000) && canStart) {// 只在首次摇动时开始
					canStart = false;
					// 开始动画
					startShakeAnimation();
				} else if (speed > 2000) {// 再次摇一摇
					// A strong shake while the dialog shows closes it, and its dismiss listener
					// restarts the animation; otherwise a result is shown.
					if (dialog != null && dialog.isShowing()) {// dialog已经弹出
						dialog.dismiss();// 消失
					} else {
						// 先停止旋转，再显示结果
						showShakeResult();
					}
				}
			}
		}
	}

	private void showShakeResult() {
		// Stops the animations and shows the prize view, vibrates for 500 ms, then opens a new
		// dialog whose reference replaces the old one in dialog.
		hiddenViews();
		vibrator.vibrate(500);
		dialog = new ShakeResultDialog(ShakeActivity.this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {// 关闭时
					@Override
					public void onDismiss(DialogInterface dialog) {
						startShakeAnimation();
					}
				});
		dialog.show();
	}

	/**
	 * 隐藏所有view
	 */
	private void hiddenViews() {
		// Stops all three animations, hides the ring and paper, and shows the tip and description
		// under the prize title; startShakeAnimation reverses each step.
		blink_iv.clearAnimation();
		color_paper_iv.clearAnimation();
		hand_iv.clearAnimation();

		color_paper_iv.setVisibility(View.GONE);
		blink_iv.setVisibility(View.GONE);
		tips_iv.setVisibility(View.VISIBLE);
		desc_container_ll.setVisibility(View.VISIBLE);
		title_tv.setText(getString(R.string.shake_prize));
	}

	/**
	 * Hides the description and tip, restores the shake title and restarts all three animations.
	 * Runs on the first shake and whenever a result dialog closes.
	 */
	private void startShakeAnimation() {
		desc_container_ll.setVisibility(View.GONE);

		title_tv.setText(getString(R.string.shake));
		tips_iv.setVisibility(View.GONE);
		blink_iv.startAnimation(blinkCircleAnim);
		color_paper_iv.setVisibility(View.VISIBLE);
		color_paper_iv.startAnimation(colorPaperInAnim);
		hand_iv.startAnimation(handsShakeAnim);
	}

	private void unRegisterSensorListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSensorListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed while the screen is paused and added back on resume.
		unRegisterSensorListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unRegisterSensorListener();
	}

}
