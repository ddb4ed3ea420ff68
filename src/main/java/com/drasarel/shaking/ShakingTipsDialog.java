/*
 * Builds a centred tips dialog of fixed size in which part of the tips text is enlarged and
 * bolded. The window style and animation are set while the view is built, and the close image
 * dismisses the dialog.
 */
package com.drasarel.shaking;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class ShakingTipsDialog extends Dialog {
	public ShakingTipsDialog(Context context) {
		this(context, R.style.shaking_tips_dialog);
	}

	public ShakingTipsDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_shaking_tips_dialog, null);
		ImageView dismissIv = (ImageView) view.findViewById(R.id.tips_dismiss_img);
		TextView cnTextView = (TextView) view.findViewById(R.id.cn_tips);
		SpannableString cnText = new SpannableString(context.getString(R.string.shaking_tips_cn));
		// Characters 7 through 30 get a 15 dp text size and bold, since the end index 31 is
		// exclusive. The resource string must hold at least 31 characters, or setSpan throws
		// IndexOutOfBoundsException.
		cnText.setSpan(new AbsoluteSizeSpan(15, true), 7, 31, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		cnText.setSpan(new StyleSpan(Typeface.BOLD), 7, 31, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		cnTextView.setText(cnText);

		setContentView(view);
		// The window's attribute object is edited in place to centre the window at 280 by 400 dp,
		// converted to pixels by dip2px.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = ToolsUtils.dip2px(context, 280);
		params.height = ToolsUtils.dip2px(context, 400);
		params.windowAnimations = R.style.dialog_shaking_tips_animation;
		dismissIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				dismiss();
			}
		});
	}
}
