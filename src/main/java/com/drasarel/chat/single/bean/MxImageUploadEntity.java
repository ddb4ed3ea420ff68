/*
 * Receives upload progress for an image and keeps the last value; when a MxProgressImageView is
 * attached, it switches the view to progress mode and shows the value.
 */
package com.drasarel.chat.single.bean;

import com.evsarex.view.MxProgressImageView;

public class MxImageUploadEntity implements MxProgressImageView.MxImageUploadListener {
    private int progress;
    private MxProgressImageView imageView;

    @Override
    public void onProgressUpdate(int progress) {
        this.progress = progress;
        if (imageView != null) {
            imageView.setIsProgressMode(true);
            imageView.updateProgress(progress);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setImageView(MxProgressImageView imageView) {
        // Attaching a view does not push the stored progress to it; the view changes only on the
        // next onProgressUpdate call.
        this.imageView = imageView;
    }
}
