package com.drasarel.shaking;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;

/**
 * A shake-result dialog whose picture swings while it shows: the swing is cancelled when the
 * dialog stops and started again when it shows again.
 */
public class ShakingSwingDialog extends Dialog {

    /** The swing, made by the dialog the first time it shakes its picture. */
    protected ObjectAnimator animator;

    public ShakingSwingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        if (animator != null) {
            animator.cancel();
        }
        super.onStop();
    }
}
