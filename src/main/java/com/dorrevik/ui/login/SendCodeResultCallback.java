/*
 * Handles the reply to a send-code request from a LoginLayout. Both callbacks dismiss progress
 * first and end with finishSendCode. A rejected reply is toasted and also reported to the callback
 * listener through onMemberCenterError, with the reply's code and message. A transport failure
 * goes to onError instead, carrying the throwable's message or an empty one. An accepted reply
 * toasts success and starts a SendCodeCountdown on layout.sendCodeButton.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.SendCodeCountdown;

final class SendCodeResultCallback implements DataCallback {
    final LoginLayout layout;

    SendCodeResultCallback(LoginLayout loginlayout) {
        layout = loginlayout;
    }

    /**
     * Same steps as onSuccess, for a reply that is already cast to ResTO.
     */
    private void handleResult(ResTO resto) {
        layout.dismissProgress();
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginLayout.showToast(layout, resto.msg);
            } else {
                LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_send_code_failed));
            }
            if(layout.callbackListener != null) {
                layout.callbackListener.onMemberCenterError(new DorrevikError(resto.code, resto.msg));
            }
        } else {
            LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_send_code_success));
            (new SendCodeCountdown(layout.activity, layout.sendCodeButton)).start();
        }
        LoginLayout.finishSendCode(layout);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        layout.dismissProgress();
        LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_send_code_failed));
        if(layout.callbackListener != null) {
            String s = "";
            if(throwable != null) {
                s = throwable.getMessage();
            }
            layout.callbackListener.onError(new Error(s));
        }
        LoginLayout.finishSendCode(layout);
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resto = (ResTO)obj;
        layout.dismissProgress();
        // A reply is an error when it has any message or a positive code, as in the form
        // callbacks.
        if(resto.msg != null || resto.code > 0) {
            // Non-empty server text wins over the stock failure text.
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginLayout.showToast(layout, resto.msg);
            } else {
                LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_send_code_failed));
            }
            if(layout.callbackListener != null) {
                // Unlike the form's send-code callback, a rejection here also reaches the
                // listener. msg is passed along even when it is null or empty.
                layout.callbackListener.onMemberCenterError(new DorrevikError(resto.code, resto.msg));
            }
        } else {
            // The countdown is bound to the layout's own sendCodeButton and starts only after the
            // success toast.
            LoginLayout.showToast(layout, layout.activity.getString(R.string.dcn_send_code_success));
            (new SendCodeCountdown(layout.activity, layout.sendCodeButton)).start();
        }
        LoginLayout.finishSendCode(layout);
    }
}
