/*
 * Polls every 500 ms on a background thread until cancel is called or three seconds have passed
 * since form.smsStartTime. Only a timeout posts a FormTimeoutRunnable to the UI thread and then
 * calls clearCountdown on the form.
 */
package com.dorrevik.ui.login;

final class FormCountdownThread extends Thread {
    final LoginFormLayout form;
    /**
     * Volatile so that the false written by cancel on one thread is seen by the polling loop
     * running on this thread.
     */
    private volatile boolean running;

    private FormCountdownThread(LoginFormLayout loginformlayout) {
        running = true;
        form = loginformlayout;
    }

    FormCountdownThread(LoginFormLayout loginformlayout, byte ignored) {
        this(loginformlayout);
    }

    public final void cancel() {
        LoginFormLayout.clearCountdown(form);
        running = false;
    }

    @Override
    public final void run() {
        // Poll until cancelled or three seconds have passed since the start time
        do {
            if(!running || System.currentTimeMillis() - form.smsStartTime >= 3000L) {
                if(running) {
                    form.activity.runOnUiThread(new FormTimeoutRunnable(this));
                    LoginFormLayout.clearCountdown(form);
                }
                return;
            }
            try {
                Thread.sleep(500L);
            }
            catch(InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        } while(true);
    }
}
