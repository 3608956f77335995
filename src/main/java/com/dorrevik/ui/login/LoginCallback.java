/*
 * Turns DataRequest's reply into a runnable posted with runOnUiThread. A failure goes to
 * LoginErrorRunnable through a LoginErrorHolder; a reply goes, cast to ResTO, to
 * LoginResultRunnable through a LoginSuccessHolder.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

/**
 * Handles the login reply, applying it on the UI thread with the name and remember choice that
 * were sent.
 */
final class LoginCallback implements DataCallback {
    final LoginLayout layout;
    /**
     * These are fixed when login is tapped, so edits to the fields or the box during the request
     * don't change what is applied.
     */
    private final String userName;
    private final boolean remember;

    LoginCallback(LoginLayout layout, String userName, boolean remember) {
        this.layout = layout;
        this.userName = userName;
        this.remember = remember;
    }

    @Override
    public final void onFailure(Throwable throwable) {
        layout.activity.runOnUiThread(new LoginErrorRunnable(new LoginErrorHolder(this), throwable));
    }

    @Override
    public final void onSuccess(Object obj) {
        layout.activity.runOnUiThread(new LoginResultRunnable(new LoginSuccessHolder(this), (ResTO)obj, userName, remember));
    }
}
