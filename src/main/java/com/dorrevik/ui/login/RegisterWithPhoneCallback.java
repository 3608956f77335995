/*
 * Handles the reply to a registration request for a LoginLayout. A rejection toasts the server
 * text or the stock register-failed text. A transport failure toasts the stock text and sends the
 * throwable's message to the callback listener. An accepted reply becomes layout.user, takes its
 * password from registerPasswordEdit, fills the login fields and goes to onLoggedIn. Progress is
 * dismissed on each path, and finishRegister ends both callbacks.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class RegisterWithPhoneCallback implements DataCallback {
    final LoginLayout layout;
    private final String registerName;

    RegisterWithPhoneCallback(LoginLayout loginlayout) {
        layout = loginlayout;
        registerName = null;
    }

    /**
     * Same steps as onSuccess, for a reply that is already cast to ResTO.
     */
    private void handleResult(ResTO resto) {
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginLayout.showToast(layout, resto.msg);
            } else {
                LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_register_failed));
            }
            layout.dismissProgress();
        } else {
            layout.dismissProgress();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            layout.user = (UserTO)resto;
            layout.user.password = layout.registerPasswordEdit.getText().toString();
            String s = LoginLayout.TAG;
            (new StringBuilder("mUser = ")).append(layout.user.toString());
            layout.usernameEdit.setText(layout.user.userName);
            layout.passwordEdit.setText(layout.user.password);
            if(!TextUtils.isEmpty(registerName)) {
                layout.lastRegisterName = registerName;
            }
            LoginLayout.onLoggedIn(layout, layout.user);
        }
        LoginLayout.finishRegister(layout);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // Unlike a rejected reply, a transport failure is also reported to the callback listener.
        // The message is empty when throwable is null.
        layout.dismissProgress();
        LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_register_failed));
        if(layout.callbackListener != null) {
            String s = "";
            if(throwable != null) {
                s = throwable.getMessage();
            }
            layout.callbackListener.onError(new Error(s));
        }
        LoginLayout.finishRegister(layout);
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resto = (ResTO)obj;
        // Any non-null msg, an empty one included, or a positive code marks a rejection. For
        // example, code 3 with msg null shows the stock failure text.
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginLayout.showToast(layout, resto.msg);
            } else {
                LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_register_failed));
            }
            layout.dismissProgress();
        } else {
            layout.dismissProgress();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            layout.user = (UserTO)resto;
            // The password is taken from registerPasswordEdit rather than from the reply. As a
            // result, passwordEdit below shows what the registration form's field holds.
            layout.user.password = layout.registerPasswordEdit.getText().toString();
            String s = LoginLayout.TAG;
            (new StringBuilder("mUser = ")).append(layout.user.toString());
            layout.usernameEdit.setText(layout.user.userName);
            layout.passwordEdit.setText(layout.user.password);
            if(!TextUtils.isEmpty(registerName)) {
                layout.lastRegisterName = registerName;
            }
            // The user is handed to onLoggedIn only after both login fields are filled.
            LoginLayout.onLoggedIn(layout, layout.user);
        }
        LoginLayout.finishRegister(layout);
    }
}
