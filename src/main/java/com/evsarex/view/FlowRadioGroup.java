/*
 * Lays RadioButtons out in wrapping rows, using the layout inherited from InviteFrientView, and
 * keeps at most one of them checked. addView hooks every RadioButton in the added subtree to one
 * shared child listener and gives any button without an id an id, so mCheckedId can track it. When
 * a button turns checked, the listener finds the previously checked button by id through a
 * recursive search, unchecks it, and then reports the new id to the group's listener.
 */
package com.evsarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的单选组：按 InviteFrientView 的方式排列子控件。组内的 RadioButton
 * （可以包在其它布局里）同一时间只有一个选中，选中时通知 OnCheckedChangeListener。
 */
public class FlowRadioGroup extends InviteFrientView {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * View.NO_ID while nothing is checked.
	 */
	private int mCheckedId = View.NO_ID;
	/** 改别的按钮的选中状态时为 true，避免再次进入 */
	private boolean mProtectFromCheckedChange;
	/**
	 * Example: checking B while A is checked sets the guard, and A.setChecked(false) calls back in
	 * here and returns at once. The guard is then cleared, mCheckedId becomes B's id, and the
	 * group listener hears about it once.
	 */
	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
					RadioButton old = findRadioButton(mCheckedId);
					if (old != null) {
						old.setChecked(false);
					}
				}
				mProtectFromCheckedChange = false;
				mCheckedId = buttonView.getId();
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(FlowRadioGroup.this, mCheckedId);
				}
			} else if (buttonView.getId() == mCheckedId) {
				// Unchecking the checked button leaves the group with none checked.
				mCheckedId = View.NO_ID;
			}
		}
	};

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	/**
	 * Number of RadioButtons in the group, nested ones included.
	 */
	public int getRadioButtonCount() {
		// Walks the whole subtree on each call, so the count follows buttons added to or removed
		// from nested layouts.
		return collectRadioButtons().size();
	}

	/**
	 * The index-th RadioButton in layout order, or null when there is no such button.
	 */
	public RadioButton getRadioButton(int index) {
		List<RadioButton> buttons = collectRadioButtons();
		return index >= 0 && index < buttons.size() ? buttons.get(index) : null;
	}

	private List<RadioButton> collectRadioButtons() {
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		collect(this, buttons);
		return buttons;
	}

	/**
	 * Depth-first in child order, so the list comes out in layout order; a RadioButton's own
	 * children are not searched.
	 */
	private static void collect(ViewGroup parent, List<RadioButton> out) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				out.add((RadioButton) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, out);
			}
		}
	}

	/**
	 * Returns the first button with that id, or null when none in the tree has it.
	 */
	private RadioButton findRadioButton(int id) {
		for (RadioButton button : collectRadioButtons()) {
			if (button.getId() == id) {
				return button;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		if (child instanceof RadioButton) {
			buttons.add((RadioButton) child);
		} else if (child instanceof ViewGroup) {
			collect((ViewGroup) child, buttons);
		}
		for (RadioButton button : buttons) {
			if (button.getId() == View.NO_ID) {
				// The group tracks the checked button only by id, so a button without one gets its
				// hash code as an id.
				button.setId(button.hashCode());
			}
			// Replaces any listener the button already had.
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				// A button checked in the layout becomes the group's checked one.
				mChildListener.onCheckedChanged(button, true);
			}
		}
	}
}
