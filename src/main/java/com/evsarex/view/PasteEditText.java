/*
 * An EditText whose paste action first turns the clipboard text into styled text through
 * MoxinCommentFaceUtils.getSmiledText. It then puts that text in place of the selection and moves
 * the cursor after it. Every other context-menu action goes to EditText as usual.
 */
package com.evsarex.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

import com.drasarel.community.MoxinCommentFaceUtils;

/**
 * 评论输入框：粘贴时把剪贴板文字里的表情标签换成表情图片（与评论列表中的显示一致），再插入到光标处。
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				if (text != null && text.length() > 0) {
					// 1.5f is the scale the comment lists use for the same images.
					CharSequence smiled = MoxinCommentFaceUtils.getSmiledText(getContext(), text.toString(), 1.5f);
					Editable editable = getText();
					// The selection can run backwards, so start and end are taken as the min and
					// max of its two ends; the max with 0 covers a missing selection reported as
					// -1.
					int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
					int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
					editable.replace(start, end, smiled);
					// The cursor goes to the end of the insert, measured by the converted text's
					// length.
					Selection.setSelection(getText(), start + smiled.length());
				}
			}
			// Returns true even when the clipboard holds no text, so the default paste never runs.
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
