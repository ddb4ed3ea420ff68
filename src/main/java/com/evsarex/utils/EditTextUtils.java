package com.evsarex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ties form buttons and counters to the text of edit fields: a button is enabled (title colour)
 * only while its fields hold text and greyed out otherwise, and counters show "n/max".
 */
public class EditTextUtils {

	/** Fields that already carry the get-code watcher, so repeated calls add no second one. */
	private static final Map<EditText, Boolean> sCodeWatched =
			Collections.synchronizedMap(new WeakHashMap<EditText, Boolean>());

	/** The next button is enabled while both fields hold non-blank text. */
	public static void setEditTextStyle2(Context context, final EditText first, final EditText second,
			final TextView next) {
		final Context ctx = context;
		TextWatcher watcher = new SimpleWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				setButtonState(ctx, next, hasText(first) && hasText(second));
			}
		};
		first.addTextChangedListener(watcher);
		second.addTextChangedListener(watcher);
		setButtonState(ctx, next, hasText(first) && hasText(second));
	}

	/** The next button is enabled while the field holds non-blank text. */
	public static void setEditTextStyle3(Context context, final EditText edit, final TextView next) {
		final Context ctx = context;
		edit.addTextChangedListener(new SimpleWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				setButtonState(ctx, next, hasText(edit));
			}
		});
		setButtonState(ctx, next, hasText(edit));
	}

	/** The next button is enabled while all three fields hold non-blank text. */
	public static void setEditTextStyle3(Context context, final EditText first, final EditText second,
			final EditText third, final TextView next) {
		final Context ctx = context;
		TextWatcher watcher = new SimpleWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				setButtonState(ctx, next, hasText(first) && hasText(second) && hasText(third));
			}
		};
		first.addTextChangedListener(watcher);
		second.addTextChangedListener(watcher);
		third.addTextChangedListener(watcher);
		setButtonState(ctx, next, hasText(first) && hasText(second) && hasText(third));
	}

	/**
	 * The get-code view is usable while the account field holds text, and greyed out while it is
	 * empty. A view whose tag is Boolean.FALSE is in a HandlerUtils countdown and is left alone.
	 * Safe to call again, e.g. after each tap, to refresh the look.
	 */
	public static void setEditTextStyle4(Context context, final EditText account, final TextView getCode) {
		if (!sCodeWatched.containsKey(account)) {
			sCodeWatched.put(account, Boolean.TRUE);
			account.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					setCodeState(account, getCode);
				}
			});
		}
		setCodeState(account, getCode);
	}

	/** The second field can be edited only while the first holds non-blank text. */
	public static void letAnotherCanEdit(final EditText first, final EditText second) {
		first.addTextChangedListener(new SimpleWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				second.setEnabled(hasText(first));
			}
		});
		second.setEnabled(hasText(first));
	}

	/**
	 * Keeps countView at "n/max", n being the GBK byte length of the text (a Chinese character
	 * counts 2). The whole counter turns overColor while n is above max and normalColor
	 * otherwise; both are colour values.
	 */
	public static void setEditTextNumberTipStyle(final EditText edit, final TextView countView, final int max,
			final int normalColor, final int overColor) {
		edit.addTextChangedListener(new SimpleWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateCounter(edit, countView, max, normalColor, overColor);
			}
		});
		updateCounter(edit, countView, max, normalColor, overColor);
	}

	/**
	 * Same counter as setEditTextNumberTipStyle with colour resource ids, and the next button is
	 * clickable (normal colour) while the text is not empty, greyed out and not clickable when it
	 * is.
	 */
	public static void setOnMXEditContuntTipListener(Context context, final EditText edit, final TextView countView,
			final int max, int normalColorRes, int overColorRes, final TextView next) {
		final Context ctx = context;
		final int normalColor = context.getResources().getColor(normalColorRes);
		final int overColor = context.getResources().getColor(overColorRes);
		TextWatcher watcher = new SimpleWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int count = updateCounter(edit, countView, max, normalColor, overColor);
				boolean usable = count > 0;
				next.setClickable(usable);
				next.setTextColor(usable ? normalColor
						: ctx.getResources().getColor(R.color.text_color_no_click));
			}
		};
		edit.addTextChangedListener(watcher);
		watcher.afterTextChanged(edit.getText());
	}

	/** True when both fields hold the same trimmed text. */
	public static boolean checkSameEdit(EditText first, EditText second) {
		return first.getText().toString().trim().equals(second.getText().toString().trim());
	}

	/** True when the trimmed text is 6 to 16 characters long, the password rule. */
	public static boolean checkLength(EditText edit) {
		int length = edit.getText().toString().trim().length();
		return length >= 6 && length <= 16;
	}

	/** Hides the soft keyboard of the view that has focus in the activity. */
	public static void hideSoftKeyboard(Activity activity, InputMethodManager manager) {
		if (activity == null || manager == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private static boolean hasText(EditText edit) {
		return edit.getText() != null && edit.getText().toString().trim().length() > 0;
	}

	private static void setButtonState(Context context, TextView button, boolean enabled) {
		button.setEnabled(enabled);
		button.setClickable(enabled);
		button.setTextColor(context.getResources().getColor(
				enabled ? R.color.text_color_title : R.color.text_color_no_click));
	}

	private static void setCodeState(EditText account, TextView getCode) {
		if (Boolean.FALSE.equals(getCode.getTag())) {
			return;
		}
		boolean enabled = hasText(account);
		getCode.setEnabled(enabled);
		getCode.setClickable(enabled);
		if (enabled) {
			getCode.setBackgroundResource(R.drawable.bg_getcode_btn);
		} else {
			getCode.setBackgroundResource(R.color.text_color_no_click);
		}
	}

	private static int updateCounter(EditText edit, TextView countView, int max, int normalColor, int overColor) {
		int count = gbkLength(edit.getText().toString());
		countView.setText(count + "/" + max);
		countView.setTextColor(count > max ? overColor : normalColor);
		return count;
	}

	private static int gbkLength(String text) {
		try {
			return text.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			return text.length();
		}
	}

	/** TextWatcher with only afterTextChanged to fill in. */
	private abstract static class SimpleWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int count, int before) {
		}
	}
}
