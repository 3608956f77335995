/*
 * Rejections are reported with toasts. Server text goes to a long toast with a leading space, and
 * an empty or null message falls back to the stock register-failed toast through
 * LoginLayout.showToast. A transport failure shows the same stock toast and passes the throwable's
 * message to the callback listener as an Error. Progress is dismissed on every path, and
 * finishRegister is called last in each callback.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * Handles the registration reply. Success fills the login fields and passes the new user to
 * onLoggedIn.
 */
final class RegisterCallback implements DataCallback {
    final LoginLayout layout;
    /**
     * Optional. It is copied into lastRegisterName only after an accepted reply, and only when it
     * is not empty.
     */
    private final String registerName;

    RegisterCallback(LoginLayout loginlayout, String s) {
        layout = loginlayout;
        registerName = s;
    }

    /**
     * Same steps as onSuccess, for a reply that is already cast to ResTO.
     */
    private void handleResult(ResTO resto) {
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                Util.showToastLong(layout.activity, " " + resto.msg);
            } else {
                LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_register_failed));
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
        // A reply is a rejection when msg is non-null or code is above zero. Only a null msg with
        // code 0 or below is treated as a new user.
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                Util.showToastLong(layout.activity, " " + resto.msg);
            } else {
                LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_register_failed));
            }
            layout.dismissProgress();
        } else {
            layout.dismissProgress();
            Util.showToast(layout.activity, layout.activity.getString(R.string.dcn_register_success));
            // The reply object itself, cast to UserTO, becomes layout.user. A ResTO of another
            // type would throw ClassCastException at this cast.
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
}
