/*
 * Builds a dropdown menu of publish actions from a layout, anchors it below a given view, and dims
 * the host activity window while it is open. showPopupWindow toggles the menu. The dismiss
 * listener set in the constructor restores full opacity however the menu closes, whether by an
 * outside touch, a menu choice or a second toggle.
 */
package com.evsarex.find.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.community.SendMoxinActivity;
import com.evsarex.find.activity.PublishActivityActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 功能描述：首页--右上角点击显示的弹框
 */
public class MorePopWindow extends PopupWindow implements View.OnClickListener {

	private Activity mContext;
	private TextView tvPublishDynamic;// 发布动态
	private TextView tvPublishAct;// 发布活动
	private TextView tvPublishVote;// 发布投票

	@SuppressWarnings("deprecation")
	public MorePopWindow(Activity context) {
		mContext = context;
		View conentView = LayoutInflater.from(mContext).inflate(R.layout.home_popup_dialog, null);
		tvPublishDynamic = (TextView) conentView.findViewById(R.id.tvPublishDynamic);
		tvPublishVote = (TextView) conentView.findViewById(R.id.tvPublishVote);
		tvPublishAct = (TextView) conentView.findViewById(R.id.tvPublishAct);
		// 设置SelectPicPopupWindow的View
		this.setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// Focusable plus outside-touchable lets a tap outside close the popup; on older platforms
		// PopupWindow needs the background drawable set below for that outside-touch dismissal to
		// work.
		this.setOutsideTouchable(true);
		this.update();
		// Colour 0x00000000 has alpha 0, so the background is fully transparent and only the
		// inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);

		tvPublishDynamic.setOnClickListener(this);
		tvPublishVote.setOnClickListener(this);
		tvPublishAct.setOnClickListener(this);
		// The host window is dimmed while the menu shows; it is lit again when the menu closes.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

	}

	/**
	 * 如果菜单成展开状态，则让菜单收回去
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, -4, 20);
			backgroundAlpha(0.7f);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// lp.alpha is the opacity of the activity's own window: 0.7 leaves it 70 percent opaque
		// while the menu shows, and 1 restores it.
		mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		/**
		 * 发布动态
		 */
		case R.id.tvPublishDynamic:
			Intent intent = new Intent(mContext, SendMoxinActivity.class);
			mContext.startActivity(intent);
			// Dismissing after starting the screen also fires the dismiss listener, which restores
			// the window alpha.
			dismiss();
			break;
		case R.id.tvPublishVote:
			Toast.makeText(mContext, "发个投票", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tvPublishAct:
			mContext.startActivity(new Intent(mContext, PublishActivityActivity.class));
			dismiss();
			break;

		default:
			break;
		}
	}
}
