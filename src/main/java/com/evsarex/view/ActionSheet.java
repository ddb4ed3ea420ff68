/*
 * Bottom action sheet dialog: addItems collects row titles and the setters store the cancel title,
 * listener, current-row marking, tag and outside-tap rule, all of which take effect only when
 * showMenu rebuilds the rows and shows the dialog. Each row carries its position as an Integer
 * tag, and onClick reads that tag back to tell rows apart from the cancel button and the dimmed
 * root. The listener is called with that position before the dialog is dismissed.
 */
package com.evsarex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的操作菜单：一列选项加一个取消按钮，点选项回调其序号（从0开始，按addItems的顺序）后关闭。
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	/** 菜单项点击回调 */
	public interface MenuItemClickListener {
		void onActionSheetItemClick(int itemPosition);
	}

	private LayoutInflater mInflater;
	private View mRootView;
	private LinearLayout mItemsLayout;
	private TextView mCancelView;

	/**
	 * Titles pile up across addItems calls and nothing here clears them, so adding items again
	 * before another showMenu appends after the earlier rows.
	 */
	private List<String> mItems = new ArrayList<String>();
	private String mCancelTitle;
	private MenuItemClickListener mItemClickListener;
	private boolean mCancelableOnTouchOutside;

	/** 当前项的文字颜色 */
	private int mCurrentColor;
	/** 其它项的文字颜色 */
	private int mNormalColor;
	/** 按文字标出的当前项 */
	private String mCurrentItem;
	/** 按序号标出的当前项，-1表示未设置 */
	private int mCurrentPosition = -1;
	/** 调用者给这个菜单的标记 */
	private int mTag;

	public ActionSheet(Context context) {
		// The translucent, title-less theme lets the full-size root view act as the dimmed area
		// behind the panel.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		init(context, context.getResources().getColor(R.color.action_sheet_current_text),
				context.getResources().getColor(R.color.action_sheet_item_text));
	}

	/**
	 * @param currentColor 当前项（setCurrentPosition / setCurrentItems 标出的一项）的文字颜色
	 * @param normalColor 其它项的文字颜色
	 */
	public ActionSheet(Context context, int currentColor, int normalColor) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		init(context, currentColor, normalColor);
	}

	private void init(Context context, int currentColor, int normalColor) {
		mCurrentColor = currentColor;
		mNormalColor = normalColor;
		mInflater = LayoutInflater.from(context);
		mRootView = mInflater.inflate(R.layout.action_sheet, null);
		mItemsLayout = (LinearLayout) mRootView.findViewById(R.id.action_sheet_items);
		mCancelView = (TextView) mRootView.findViewById(R.id.action_sheet_cancel);
		// The panel takes its own taps, so only taps on the dimmed area reach the root.
		mRootView.findViewById(R.id.action_sheet_panel).setOnClickListener(this);
		// Taps on the root are taps outside the panel; onClick dismisses on them only when
		// setCancelableOnTouchMenuOutside(true) was called.
		mRootView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);
		// MATCH_PARENT on both sides makes the root fill the window, so every tap outside the
		// panel reaches it.
		setContentView(mRootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 取消按钮的文字；不设置时为默认的"取消" */
	public void setCancelButtonTitle(String title) {
		mCancelTitle = title;
	}

	/** 追加菜单项，序号按添加顺序从0开始 */
	public void addItems(String... titles) {
		if (titles != null) {
			mItems.addAll(Arrays.asList(titles));
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		mItemClickListener = listener;
	}

	/** 点菜单以外的半透明区域时是否关闭菜单 */
	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		mCancelableOnTouchOutside = cancelable;
	}

	/**
	 * 按文字标出当前项：文字与之相同的菜单项用当前项颜色显示。没有相同的项时不标出。
	 * 已用 setCurrentPosition 设置序号时以序号为准。
	 */
	public void setCurrentItems(String currentItem) {
		mCurrentItem = currentItem;
	}

	/** 按序号标出当前项（从0开始），优先于 setCurrentItems */
	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
	}

	/** 调用者给这个菜单的标记，随菜单保存 */
	public void setmTag(int tag) {
		mTag = tag;
	}

	private boolean isCurrent(int position) {
		// A position of 0 or more wins over the text: with position 2 and text "A" on row 0, only
		// row 2 is marked. With no position, every row whose title equals the text is marked, and
		// empty text marks none.
		if (mCurrentPosition >= 0) {
			return position == mCurrentPosition;
		}
		return mCurrentItem != null && mCurrentItem.length() > 0 && mCurrentItem.equals(mItems.get(position));
	}

	/**
	 * Builds the rows from everything set so far and shows the sheet, so setters may be called
	 * in any order before this.
	 */
	public void showMenu() {
		// Clearing first means a second showMenu does not show the rows twice.
		mItemsLayout.removeAllViews();
		// The cast binds to density before the division, so density 3 gives 3/2 = 1 px, 4 gives 2
		// px, and 1.5 gives 1/2 = 0, which max raises to 1 px.
		int dividerHeight = Math.max(1, (int) getContext().getResources().getDisplayMetrics().density / 2);
		for (int i = 0; i < mItems.size(); i++) {
			// Dividers go only between rows, never above the first.
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(getContext().getResources().getColor(R.color.action_sheet_divider));
				mItemsLayout.addView(divider, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
			}
			TextView item = (TextView) mInflater.inflate(R.layout.action_sheet_item, mItemsLayout, false);
			item.setText(mItems.get(i));
			item.setTextColor(isCurrent(i) ? mCurrentColor : mNormalColor);
			// The position tag is what onClick uses to recognise a row and report which one.
			item.setTag(i);
			item.setOnClickListener(this);
			mItemsLayout.addView(item);
		}
		// With no items the whole block is hidden, leaving only the cancel button.
		mItemsLayout.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
		mCancelView.setText(mCancelTitle != null ? mCancelTitle : getContext().getString(R.string.action_sheet_cancel));
		show();
	}

	/**
	 * A menu row reports its position to the listener and then closes the sheet; the cancel
	 * button closes it; the dimmed area closes it only when allowed.
	 */
	@Override
	public void onClick(View v) {
		// The panel has no Integer tag, so its taps fall through every branch and do nothing,
		// which keeps them from closing the sheet.
		if (v == mCancelView) {
			dismiss();
		} else if (v == mRootView) {
			if (mCancelableOnTouchOutside) {
				dismiss();
			}
		} else if (v.getTag() instanceof Integer) {
			if (mItemClickListener != null) {
				// The listener runs before dismiss, so it is called while the sheet is still
				// showing.
				mItemClickListener.onActionSheetItemClick((Integer) v.getTag());
			}
			dismiss();
		}
	}
}
