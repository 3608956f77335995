/*
 * Progress is dismissed on every path, and finishRegister is called last in both onSuccess and
 * onFailure. A rejected reply shows the server text, or the stock register-failed text when that
 * text is empty. An accepted reply is a UserTO that becomes layout.user, fills the username and
 * password fields, records registerName when it is not empty, and is passed to onLoggedIn. Success
 * itself is announced with a short toast.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * Handles a registration reply, reporting results through showMessage rather than showToast.
 */
final class RegisterAltCallback implements DataCallback {
    final LoginLayout layout;
    /**
     * An optional name that is kept as lastRegisterName after success. A null or empty value
     * leaves lastRegisterName as it was.
     */
    private final String registerName;

    RegisterAltCallback(LoginLayout loginlayout, String s) {
        layout = loginlayout;
        registerName = s;
    }

    /**
     * Same steps as onSuccess, for a reply that is already cast to ResTO.
     */
    private void handleResult(ResTO resto) {
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                layout.showMessage(resto.msg);
            } else {
                layout.showMessage(layout.activity.getString(R.string.dcn_register_failed));
            }
            layout.dismissProgress();
        } else {
            layout.dismissProgress();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            layout.user = (UserTO)resto;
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
        // A null throwable gives the listener an empty message.
        layout.dismissProgress();
        layout.showMessage(layout.activity.getString(R.string.dcn_register_failed));
        if(layout.callbackListener != null) {
            layout.callbackListener.onError(new Error(throwable != null ? throwable.getMessage() : ""));
        }
        LoginLayout.finishRegister(layout);
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resto = (ResTO)obj;
        // Any message, even an empty one, or a code above zero makes the reply a rejection. For
        // example, code 0 with msg "" still comes here and shows the stock failure text.
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                layout.showMessage(resto.msg);
            } else {
                layout.showMessage(layout.activity.getString(R.string.dcn_register_failed));
            }
            layout.dismissProgress();
        } else {
            layout.dismissProgress();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            layout.user = (UserTO)resto;
            String s = LoginLayout.TAG;
            (new StringBuilder("mUser = ")).append(layout.user.toString());
            // Both login fields are filled from the returned user, so the form shows the name and
            // password values held by that reply object.
            layout.usernameEdit.setText(layout.user.userName);
            layout.passwordEdit.setText(layout.user.password);
            if(!TextUtils.isEmpty(registerName)) {
                layout.lastRegisterName = registerName;
            }
            LoginLayout.onLoggedIn(layout, layout.user);
        }
        LoginLayout.finishRegister(layout);
    }
}
