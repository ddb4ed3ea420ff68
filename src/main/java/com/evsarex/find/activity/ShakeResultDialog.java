/*
 * Builds a dialog that shows one of three result strings picked at random and rocks its image back
 * and forth without end; touching outside closes it.
 */
package com.evsarex.find.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.shaking.ShakingSwingDialog;
import com.vellarex.evsarex.R;

import java.util.Random;

/**
 * 摇一摇的结果弹窗
 */
public class ShakeResultDialog extends ShakingSwingDialog {

	/**
	 * Candidate result texts; the random index below must stay within this array's length.
	 */
	private int[] resultres = { R.string.shake_result_01,
			R.string.shake_result_02, R.string.shake_result_03 };

	public ShakeResultDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public ShakeResultDialog(Context context) {
		this(context, R.style.shaking_tips_dialog);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_shake_result, null);
		TextView shake_result_tv = (TextView) view
				.findViewById(R.id.dialog_shake_result);
		ImageView shake_view = (ImageView) view.findViewById(R.id.shake_view);
		setContentView(view);

		// nextInt(3) yields 0, 1 or 2, one for each entry in resultres.
		int index = new Random().nextInt(3);
		shake_result_tv.setText(context.getString(resultres[index]));

		shaking(shake_view);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Rotates the view through -20, 0, 20, 0 and -20 degrees over 500 ms at constant speed,
	 * repeating up to Integer.MAX_VALUE times. The animator is created only while the inherited
	 * field is still null.
	 */
	private void shaking(View view) {
		if (animator == null) {
			animator = ObjectAnimator.ofFloat(view, "rotation", new float[] { -20, 0, 20 , 0,-20 });
		}
		animator.setRepeatCount(Integer.MAX_VALUE);
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
	}
}
