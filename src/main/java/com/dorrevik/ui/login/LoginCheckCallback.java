/*
 * Handles the reply to a check of a user name and decides how the LoginFormLayout continues. An
 * error reply either shows a toast or, for code 102 with other text, switches to the error page. A
 * good reply is a UserTO whose userId, question and phone are merged into form.user, or which
 * becomes form.user when none exists. Whether a question and a phone are present then selects the
 * choose-method, question or phone page and sets canChooseMethod. Both callbacks dismiss progress
 * first and call finishCheck last.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;

final class LoginCheckCallback implements DataCallback {
    final LoginFormLayout form;
    /**
     * The name passed at construction. Each accepted reply stores it in form.user.userName,
     * replacing whatever name that object held.
     */
    private final String username;

    LoginCheckCallback(LoginFormLayout loginformlayout, String s) {
        form = loginformlayout;
        username = s;
    }

    /**
     * Same steps as onSuccess, for a reply that is already cast to ResTO.
     */
    private void handleResult(ResTO resto) {
        form.dismissProgress();
        if(resto.msg != null || resto.code > 0) {
            if(resto.code == 102) {
                if("该用户不存在".equals(resto.msg)) {
                    LoginFormLayout.showToast(form, resto.msg);
                } else {
                    form.showPage(form.errorPage);
                    form.errorText.setText(resto.msg);
                }
            } else
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginFormLayout.showToast(form, resto.msg);
            } else {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_check_failed));
            }
        } else {
            UserTO checkedUser = (UserTO)resto;
            if(form.user != null) {
                form.user.userId = checkedUser.userId;
                form.user.question = checkedUser.question;
                form.user.phone = checkedUser.phone;
                form.phoneText.setText(form.user.phone);
            } else {
                form.user = checkedUser;
            }
            form.user.userName = username;
            if(!TextUtils.isEmpty(checkedUser.question) && !TextUtils.isEmpty(checkedUser.phone)) {
                form.showPage(form.chooseMethodPage);
                form.canChooseMethod = true;
            } else
            if(!TextUtils.isEmpty(checkedUser.question)) {
                form.showPage(form.questionPage);
                form.canChooseMethod = false;
            } else
            if(!TextUtils.isEmpty(checkedUser.phone)) {
                form.showPage(form.phonePage);
                form.canChooseMethod = false;
                form.phoneText.setText(checkedUser.phone);
            } else {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_check_failed));
            }
            LoginFormLayout.showQuestion(form);
        }
        LoginFormLayout.finishCheck(form);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // A transport failure gives the stock check-failed toast. The listener gets the
        // throwable's message, or an empty one when throwable is null.
        form.dismissProgress();
        LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_check_failed));
        if(form.callbackListener != null) {
            String s = "";
            if(throwable != null) {
                s = throwable.getMessage();
            }
            form.callbackListener.onError(new Error(s));
        }
        LoginFormLayout.finishCheck(form);
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resto = (ResTO)obj;
        form.dismissProgress();
        if(resto.msg != null || resto.code > 0) {
            // Code 102 splits on the message. The one fixed text compared here only gives a toast
            // and leaves the page as it is, while any other text is shown on the error page.
            if(resto.code == 102) {
                if("该用户不存在".equals(resto.msg)) {
                    LoginFormLayout.showToast(form, resto.msg);
                } else {
                    form.showPage(form.errorPage);
                    form.errorText.setText(resto.msg);
                }
            } else
            if(!TextUtils.isEmpty(resto.msg)) {
                LoginFormLayout.showToast(form, resto.msg);
            } else {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_check_failed));
            }
        } else {
            UserTO checkedUser = (UserTO)resto;
            // An existing user object is updated in place rather than replaced, so fields not
            // copied here keep their values. Only this branch refreshes phoneText before the page
            // is chosen, even when the new phone is empty.
            if(form.user != null) {
                form.user.userId = checkedUser.userId;
                form.user.question = checkedUser.question;
                form.user.phone = checkedUser.phone;
                form.phoneText.setText(form.user.phone);
            } else {
                form.user = checkedUser;
            }
            form.user.userName = username;
            // For example, question "q" with phone "" shows the question page with canChooseMethod
            // false, and both present shows the choose-method page with it true. When neither is
            // present the check-failed toast appears, canChooseMethod is left untouched, and
            // showQuestion is still called.
            if(!TextUtils.isEmpty(checkedUser.question) && !TextUtils.isEmpty(checkedUser.phone)) {
                form.showPage(form.chooseMethodPage);
                form.canChooseMethod = true;
            } else
            if(!TextUtils.isEmpty(checkedUser.question)) {
                form.showPage(form.questionPage);
                form.canChooseMethod = false;
            } else
            if(!TextUtils.isEmpty(checkedUser.phone)) {
                form.showPage(form.phonePage);
                form.canChooseMethod = false;
                form.phoneText.setText(checkedUser.phone);
            } else {
                LoginFormLayout.showToast(form, form.activity.getString(R.string.dcn_check_failed));
            }
            LoginFormLayout.showQuestion(form);
        }
        LoginFormLayout.finishCheck(form);
    }
}
