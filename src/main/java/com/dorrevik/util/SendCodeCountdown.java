/*
 * A one-minute CountDownTimer that ticks each second, rewriting the button's label with the whole
 * seconds left, then puts back the label captured at construction and enables the button again.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Keeps a send-code button disabled for 60 s, showing the seconds left, then restores it.
 */
public class SendCodeCountdown extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public SendCodeCountdown(Activity activity, Button button) {
        // The constructor does not start the timer; the caller must call start(), and until then
        // the button stays disabled.
        super(60000L, 1000L);
        this.button = button;
        // The label is read before any tick overwrites it, so onFinish can restore it.
        text = button.getText();
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: with 59400 ms left the label reads 59s.
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
