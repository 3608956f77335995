/*
 * Handler callback that fills the LoginLayout's username and password fields from a UserTO carried
 * in message.obj, choosing the behaviour by message.what. Code 100007 fills both fields and moves
 * both cursors to the end. Code 100013 fills them and starts a login, code 100014 fills them
 * without logging in, and any other code changes nothing.
 */
package com.dorrevik.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;

import com.dorrevik.to.UserTO;

final class UiMessageHandler implements Handler.Callback {
    final LoginLayout layout;

    UiMessageHandler(LoginLayout loginlayout) {
        layout = loginlayout;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean flag;
        // Both fields are filled and each cursor moves to the end of its text.
        // Returning true stops the Handler from doing anything further.
        if(message.what == 100007) {
            // The cast needs message.obj to be a UserTO for each of the three handled codes.
            UserTO user = (UserTO)message.obj;
            layout.usernameEdit.setText(user.userName);
            layout.passwordEdit.setText(user.password);
            if(layout.passwordEdit.getText() != null) {
                CharSequence text = layout.passwordEdit.getText();
                if(text instanceof Spannable) {
                    Selection.setSelection((Spannable)text, text.length());
                }
            }
            if(layout.usernameEdit.getText() != null) {
                CharSequence text = layout.usernameEdit.getText();
                if(text instanceof Spannable) {
                    Selection.setSelection((Spannable)text, text.length());
                }
            }
            flag = true;
        } else
        if(message.what == 100013) {
            UserTO user = (UserTO)message.obj;
            layout.usernameEdit.setText(user.userName);
            // Only the name's cursor is moved to the end in this case; the cursor in passwordEdit
            // is not moved.
            layout.usernameEdit.setSelection(user.userName.length());
            layout.passwordEdit.setText(user.password);
            LoginLayout.login(layout);
            // Only 100007 returns true. Returning false here lets the Handler still pass the
            // message on to its own handleMessage.
            flag = false;
        } else
        if(message.what == 100014) {
            // This is the same as the case above but without the login call.
            UserTO user = (UserTO)message.obj;
            layout.usernameEdit.setText(user.userName);
            layout.usernameEdit.setSelection(user.userName.length());
            layout.passwordEdit.setText(user.password);
            flag = false;
        } else {
            flag = false;
        }
        return flag;
    }
}
