/*
 * Closes the progress indicator of the countdown thread's layout, then shows the send-code-failed
 * toast; both are reached through the layout that the thread holds.
 */
package com.dorrevik.ui.login;

import com.dorrevik.util.R;

/**
 * Runs on the UI thread when a code request got no reply within three seconds.
 */
final class LoginTimeoutRunnable implements Runnable {
    final LoginCountdownThread thread;

    LoginTimeoutRunnable(LoginCountdownThread logincountdownthread) {
        thread = logincountdownthread;
    }

    @Override
    public final void run() {
        thread.layout.dismissProgress();
        LoginLayout.showToast(thread.layout, thread.layout.activity.getString(R.string.dcn_send_code_failed));
    }
}
