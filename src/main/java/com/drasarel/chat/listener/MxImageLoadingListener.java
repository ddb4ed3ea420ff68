/*
 * Image-loading progress listener whose only callback does nothing, so progress updates are
 * discarded.
 */
package com.drasarel.chat.listener;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class MxImageLoadingListener implements ImageLoadingProgressListener {

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
