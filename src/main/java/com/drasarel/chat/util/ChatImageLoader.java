package com.drasarel.chat.util;

import android.content.Context;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads the GIF emoticons shown in chats and comments.
 */
public class ChatImageLoader {

    /**
     * The GIF kept as resource resId, or null when it cannot be read as a picture.
     */
    public static GifDrawable loadGif(Context context, int resId) {
        try {
            return new GifDrawable(context.getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
