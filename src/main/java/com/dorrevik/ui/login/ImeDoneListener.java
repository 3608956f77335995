/*
 * Turns the Done action of the soft keyboard on a text field into a login on the shared
 * LoginLayout, after first hiding the keyboard for that field's window.
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class ImeDoneListener implements TextView.OnEditorActionListener {
    final LoginLayout layout;

    ImeDoneListener(LoginLayout loginlayout) {
        layout = loginlayout;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        boolean flag;
        // On Done the keyboard is hidden, then login runs. Other
        // actions return false so default handling applies.
        if(i == EditorInfo.IME_ACTION_DONE) {
            ((InputMethodManager)textview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textview.getWindowToken(), 0);
            LoginLayout.login(layout);
            // Returning true marks the action as consumed, so the field does not also run its own
            // default Done handling.
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
