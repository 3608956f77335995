/*
 * Handles the server's reply to an answer check on a LoginFormLayout. Both callbacks dismiss
 * progress first and end with finishAnswer, whatever the outcome. An accepted reply shows the
 * reset page. Otherwise a warning toast appears, preferring the server text when there is any, and
 * a transport failure is also sent to the callback listener as an Error.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class LoginAnswerCallback implements DataCallback {
    final LoginFormLayout form;

    LoginAnswerCallback(LoginFormLayout loginformlayout) {
        form = loginformlayout;
    }

    private void handleResult(ResTO resto) {
        form.dismissProgress();
        if(resto.msg != null || resto.code > 0) {
            if (TextUtils.isEmpty(resto.msg)) {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_wrong_answer_warning));
            } else {
                Util.showToastLong(form.activity, resto.msg);
            }
        } else {
            form.showPage(form.resetPage);
        }
        LoginFormLayout.finishAnswer(form);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        form.dismissProgress();
        LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_wrong_answer_warning));
        if(form.callbackListener != null) {
            String s = "";
            if (throwable != null) {
                s = throwable.getMessage();
            }
            form.callbackListener.onError(new Error(s));
        }
        LoginFormLayout.finishAnswer(form);
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resto = (ResTO)obj;
        form.dismissProgress();
        // A reply counts as rejected when it carries any message, even an empty one, or a code
        // above zero. For example, code 0 with msg "" still shows the stock wrong-answer warning,
        // and only a null msg with code 0 or below reaches the reset page.
        if(resto.msg != null || resto.code > 0) {
            if (TextUtils.isEmpty(resto.msg)) {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_wrong_answer_warning));
            } else {
                Util.showToastLong(form.activity, resto.msg);
            }
        } else {
            form.showPage(form.resetPage);
        }
        LoginFormLayout.finishAnswer(form);
    }
}
