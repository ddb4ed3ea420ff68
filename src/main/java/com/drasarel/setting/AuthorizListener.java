/*
 * Adapts the ShareSDK PlatformActionListener for authorization. A cancellation shows a short toast
 * naming the platform, and a completion passes the platform, action and result map on to the
 * subclass's onAuthorizd.
 */
package com.drasarel.setting;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public abstract class AuthorizListener implements PlatformActionListener {
    private Context context;

    public AuthorizListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(context, platform.getName() + "授权已取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        onAuthorizd(platform, action, res);
    }

    /**
     * Errors show no toast and trigger no callback, so subclasses are never told of a failure.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
    }

    /**
     * This method is package-private, so subclasses must be in com.drasarel.setting.
     */
    abstract void onAuthorizd(Platform platform, int action, HashMap<String, Object> res);
}
