package com.drasarel.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.drasarel.community.MoxinCommentFaceUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * Emoticons in chat messages: the labels ("[囧]") in a text become their pictures, with the same
 * emoticon set as the comment box (MoxinCommentFaceUtils).
 */
public class ChatFaceUtils {

    /**
     * The text with each emoticon label drawn as its picture, shrunk by density (1.2f draws a 72 px
     * picture at 60 px).
     */
    public static Spannable getSmiledText(Context context, CharSequence text, float density) {
        return MoxinCommentFaceUtils.getSmiledText(context, text == null ? "" : text, density);
    }

    /**
     * Shows the emoticon named by text (a GIF-emoticon message, msgType 5) in view. A text that
     * names no emoticon leaves the view as it was.
     */
    public void getGif(GifImageView view, Context context, String text) {
        if (text == null) {
            return;
        }
        Spannable span = MoxinCommentFaceUtils.getSmiledText(context, text);
        ImageSpan[] spans = span.getSpans(0, span.length(), ImageSpan.class);
        if (spans.length == 0) {
            return;
        }
        Drawable d = spans[0].getDrawable();
        if (d != null) {
            view.setDrawingCacheEnabled(false);
            view.setImageDrawable(d);
        }
    }

    /**
     * Nothing is cached here: the pictures come from the app's resources each time.
     */
    public void clearCache() {
    }
}
