/*
 * Handles the reply to a send-code request from a LoginFormLayout. Both callbacks dismiss progress
 * first and call finishSendCode last. An accepted reply shows the send-code-success toast and
 * starts a new SendCodeCountdown bound to form.sendCodeButton. A rejection toasts the server text
 * or the stock failure text, and a transport failure also passes the throwable's message to the
 * callback listener.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.SendCodeCountdown;

final class SendCodeCallback implements DataCallback {
    final LoginFormLayout form;

    SendCodeCallback(LoginFormLayout loginformlayout) {
        form = loginformlayout;
    }

    private void handleResult(ResTO resto) {
        form.dismissProgress();
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginFormLayout.showToast(form, resto.msg);
            } else {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_send_code_failed));
            }
        } else {
            LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_send_code_success));
            (new SendCodeCountdown(form.activity, form.sendCodeButton)).start();
        }
        LoginFormLayout.finishSendCode(form);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        form.dismissProgress();
        LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_send_code_failed));
        if(form.callbackListener != null) {
            String s = "";
            if(throwable != null) {
                s = throwable.getMessage();
            }
            form.callbackListener.onError(new Error(s));
        }
        LoginFormLayout.finishSendCode(form);
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resto = (ResTO)obj;
        form.dismissProgress();
        // The reply is rejected when msg is non-null or code is positive. Only a reply with a null
        // msg and code 0 or below starts the countdown.
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginFormLayout.showToast(form, resto.msg);
            } else {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_send_code_failed));
            }
        } else {
            LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_send_code_success));
            (new SendCodeCountdown(form.activity, form.sendCodeButton)).start();
        }
        LoginFormLayout.finishSendCode(form);
    }
}
