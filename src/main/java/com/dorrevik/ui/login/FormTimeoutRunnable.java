/*
 * Reaches the form through the countdown thread's form field, closes the form's progress dialog
 * and shows the dcn_send_code_failed text as a toast.
 */
package com.dorrevik.ui.login;

import com.dorrevik.util.R;

/**
 * Runs on the UI thread when the form's code request got no reply within three seconds.
 */
final class FormTimeoutRunnable implements Runnable {
    final FormCountdownThread thread;

    FormTimeoutRunnable(FormCountdownThread formcountdownthread) {
        thread = formcountdownthread;
    }

    @Override
    public final void run() {
        thread.form.dismissProgress();
        LoginFormLayout.showToast(thread.form, thread.form.activity.getString(R.string.dcn_send_code_failed));
    }
}
