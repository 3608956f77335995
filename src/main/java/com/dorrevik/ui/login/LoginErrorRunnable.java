/*
 * Reports a failed login for the LoginLayout reached through owner.loginCallback. It shows a
 * login-failed toast, calls Util.checkNet and makes the login panel visible again. When a listener
 * is set, it also sends an Error carrying the throwable's message.
 */
package com.dorrevik.ui.login;

import android.view.View;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class LoginErrorRunnable implements Runnable {
    final LoginErrorHolder owner;
    /**
     * May be null, in which case the listener's Error has an empty message.
     */
    private final Throwable t;

    LoginErrorRunnable(LoginErrorHolder loginerrorholder, Throwable throwable) {
        owner = loginerrorholder;
        t = throwable;
    }

    @Override
    public final void run() {
        LoginLayout.showToast(owner.loginCallback.layout, owner.loginCallback.layout.activity.getString(R.string.dcn_login_failed));
        Util.checkNet(owner.loginCallback.layout.activity);
        owner.loginCallback.layout.loginPanel.setVisibility(View.VISIBLE);
        if(owner.loginCallback.layout.callbackListener != null) {
            String s = "";
            if(t != null) {
                s = t.getMessage();
            }
            owner.loginCallback.layout.callbackListener.onError(new Error(s));
        }
        // The panel and isLoggingIn are restored whether or not a listener exists.
        LoginLayout.isLoggingIn = false;
    }
}
