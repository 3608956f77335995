/*
 * Applies a login reply to the LoginLayout reached through owner.loginCallback. A reply with any
 * message or a positive code is a rejection: it gives a toast, shows the login panel again, calls
 * onLoginError with the code and message, and clears isLoggingIn. Otherwise the reply is the
 * logged-in UserTO, which is stored as layout.user before onLoggedIn runs.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.DorrevikError;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class LoginResultRunnable implements Runnable {
    final LoginSuccessHolder owner;
    /**
     * Copied into user.remember only when the reply is accepted.
     */
    private final boolean remember;
    private final ResTO result;
    private final String userName;

    LoginResultRunnable(LoginSuccessHolder loginsuccessholder, ResTO resto, String s, boolean flag) {
        owner = loginsuccessholder;
        result = resto;
        userName = s;
        remember = flag;
    }

    @Override
    public final void run() {
        if(result.msg != null || result.code > 0) {
            // Server text is shown as it is. Only when it is null or empty does the stock failure
            // text appear, together with a Util.checkNet call.
            if(!TextUtils.isEmpty(result.msg)) {
                LoginLayout.showToast(owner.loginCallback.layout, result.msg);
            } else {
                LoginLayout.showToast(owner.loginCallback.layout, owner.loginCallback.layout.activity.getString(R.string.dcn_login_failed));
                Util.checkNet(owner.loginCallback.layout.activity);
            }
            owner.loginCallback.layout.loginPanel.setVisibility(View.VISIBLE);
            if(owner.loginCallback.layout.callbackListener != null) {
                owner.loginCallback.layout.callbackListener.onLoginError(new DorrevikError(result.code, result.msg));
            }
            LoginLayout.isLoggingIn = false;
        } else {
            owner.loginCallback.layout.user = (UserTO)result;
            // The name and remember choice are set on the returned user before it goes to
            // onLoggedIn.
            owner.loginCallback.layout.user.loginName = userName;
            owner.loginCallback.layout.user.remember = remember;
            LoginLayout.onLoggedIn(owner.loginCallback.layout, owner.loginCallback.layout.user);
        }
    }
}
