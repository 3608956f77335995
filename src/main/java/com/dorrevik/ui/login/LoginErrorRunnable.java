package com.dorrevik.ui.login;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * Handles a login transport failure on the UI thread.
 */
final class LoginErrorRunnable implements Runnable {
    final LoginErrorHolder owner;
    private final Throwable t;

    LoginErrorRunnable(LoginErrorHolder loginerrorholder, Throwable throwable) {
        owner = loginerrorholder;
        t = throwable;
    }

    @Override
    public final void run() {
        LoginLayout.access$600(owner.loginCallback.layout, owner.loginCallback.layout.activity.getString(R.string.dcn_login_failed));
        Util.checkNet(owner.loginCallback.layout.activity);
        if(owner.loginCallback.layout.callbackListener != null) {
            String s = "";
            if(t != null) {
                s = t.getMessage();
            }
            // The panel is made visible again only when a listener is set.
            owner.loginCallback.layout.loginPanel.setVisibility(0);
            owner.loginCallback.layout.callbackListener.onError(new Error(s));
        }
        // isLoggingIn is cleared whether or not a listener exists.
        LoginLayout.isLoggingIn = false;
    }
}
