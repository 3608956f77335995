/*
 * Background poll for a LoginLayout that wakes every 500 ms. It stops once cancel clears running
 * or three seconds have passed since layout.smsStartTime. Only the timeout posts a
 * LoginTimeoutRunnable to the UI thread and then calls clearCountdown.
 */
package com.dorrevik.ui.login;

final class LoginCountdownThread extends Thread {
    final LoginLayout layout;
    private volatile boolean running;

    private LoginCountdownThread(LoginLayout loginlayout) {
        running = true;
        layout = loginlayout;
    }

    LoginCountdownThread(LoginLayout loginlayout, byte ignored) {
        this(loginlayout);
    }

    /**
     * clearCountdown runs before the flag is cleared. The loop can take up to 500 ms to wake, see
     * the flag and exit.
     */
    public final void cancel() {
        LoginLayout.clearCountdown(layout);
        running = false;
    }

    @Override
    public final void run() {
        // Poll until cancelled or three seconds have passed since the start time
        do {
            if(!running || System.currentTimeMillis() - layout.smsStartTime >= 3000L) {
                if(running) {
                    layout.activity.runOnUiThread(new LoginTimeoutRunnable(this));
                    LoginLayout.clearCountdown(layout);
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
