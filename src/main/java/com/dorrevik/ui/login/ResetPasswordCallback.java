/*
 * Handles the result of a password-reset request for a LoginFormLayout. On success it returns the
 * form to its target page, fills the fields from page.user with the new password, and saves that
 * password to AccountStore. A server message or a failure shows a toast instead. Every path
 * dismisses the progress first and ends with LoginFormLayout.finishReset, so the form leaves its
 * resetting state whatever the outcome.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.account.AccountStore;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 重置密码API调用的回调函数实现
 */
final class ResetPasswordCallback implements DataCallback {

    /**
     * Password the user typed for the reset. It is written to the form, page.user and AccountStore
     * only after the server reports success.
     */
    private final String newPassword;
    final LoginFormLayout page;
    ResetPasswordCallback(LoginFormLayout page, String newPassword){
        this.page = page;
        this.newPassword = newPassword;
    }

    @Override
    public void onFailure(Throwable e){
        page.dismissProgress();
        LoginFormLayout.showToast(page, page.activity.getString(R.string.dcn_resetting_failed));
        if (page.callbackListener != null){
            // A null throwable gives an empty message rather than a NullPointerException, so the
            // listener still receives an Error.
            String errorMessage = (e != null) ? e.getMessage() : "";
            page.callbackListener.onError(new Error(errorMessage));
        }
        LoginFormLayout.finishReset(page);
    }

    @Override
    public void onSuccess(Object data){
        //重置密码成功后
        ResTO result = (ResTO) data;
        page.dismissProgress();

        // Success needs a null msg and a code of zero or below. For example, code 0 with msg null
        // succeeds, while code 0 with msg "" skips the next branch and shows the generic failure
        // toast.
        if ((result.msg == null) && (result.code <= 0)) {
            //重置密码成功
            Util.showToast(page.activity, page.activity.getString(R.string.dcn_resetting_success));

            //设置当前页面为登陆主页面
            page.showPage(page.targetPage);

            //更新显示主页面的会员信息
            page.usernameText.setText(page.user.userName);
            page.passwordText.setText(newPassword);
            page.user.password = newPassword;
            // A user with no phone gets the not-bound label instead of an empty field.
            if (!TextUtils.isEmpty(page.user.phone)){
                page.phoneText.setText(page.user.phone);
            }else{
                page.phoneText.setText(page.activity.getString(R.string.dcn_not_bind));
            }

            //修改账号中心中保存的密码信息为新设置的密码
            AccountStore.getInstance(page.activity).updatePassword(page.user.userId, newPassword);
        }else if(!TextUtils.isEmpty(result.msg)){
            //如果提示错误就显示
            Util.showToastLong(page.activity, result.msg);
        }else{
            //如果结果为空，则提示失败
            LoginFormLayout.showToast(page, page.activity.getString(R.string.dcn_resetting_failed));
        }
        LoginFormLayout.finishReset(page);
    }
}
