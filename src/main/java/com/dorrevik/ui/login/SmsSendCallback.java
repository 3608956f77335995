/*
 * Handles the reply to a registration request for a LoginLayout that continues by text message. A
 * rejected reply shows the register-failed message through showMessage, dismisses progress and
 * calls finishRegister. An accepted reply becomes layout.user, and while a sending-message
 * progress is shown, a text message is sent to a fixed number. Its body is the fixed prefix
 * followed by smsContent, and it carries a PendingIntent that broadcasts
 * LoginLayout.SMS_SENT_ACTION when the platform reports the send result.
 */
package com.dorrevik.ui.login;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;

final class SmsSendCallback implements DataCallback {
    final LoginLayout layout;
    /**
     * Appended after the fixed prefix to build the body of the text message sent on an accepted
     * reply.
     */
    private final String smsContent;

    SmsSendCallback(LoginLayout loginlayout, String s) {
        layout = loginlayout;
        smsContent = s;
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
            LoginLayout.finishRegister(layout);
        } else {
            layout.user = (UserTO)resto;
            LoginLayout.showProgress(layout, layout.activity.getString(R.string.dcn_sending_message_progress));
            try {
                SmsManager smsmanager = SmsManager.getDefault();
                Intent intent = new Intent(LoginLayout.SMS_SENT_ACTION);
                PendingIntent pendingintent = PendingIntent.getBroadcast(layout.activity, 0, intent, 0);
                smsmanager.sendTextMessage("10000000000", null, (new StringBuilder("SDKBDAU#")).append(smsContent).toString(), pendingintent, null);
            }
            catch(Exception exception) {
                exception.printStackTrace();
                layout.dismissProgress();
                layout.showMessage(layout.activity.getString(R.string.dcn_register_failed));
                LoginLayout.finishRegister(layout);
            }
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // finishRegister runs here, on an error reply and on a send error; a sent message leads to login.
        layout.dismissProgress();
        layout.showMessage(layout.activity.getString(R.string.dcn_register_failed));
        LoginLayout.finishRegister(layout);
    }

    @Override
    public final void onSuccess(Object obj) {
        ResTO resto = (ResTO)obj;
        // A reply is an error when it has any message or a positive code. Progress is dismissed
        // on this path, or on a send error.
        if(resto.msg != null || resto.code > 0) {
            if(!TextUtils.isEmpty(resto.msg)) {
                layout.showMessage(resto.msg);
            } else {
                layout.showMessage(layout.activity.getString(R.string.dcn_register_failed));
            }
            layout.dismissProgress();
            LoginLayout.finishRegister(layout);
        } else {
            // Progress is left open on success, and showProgress receives the sending-message text.
            layout.user = (UserTO)resto;
            LoginLayout.showProgress(layout, layout.activity.getString(R.string.dcn_sending_message_progress));
            try {
                // getDefault and sendTextMessage both sit inside the try, so a platform exception
                // such as a missing SEND_SMS permission ends in the catch below.
                SmsManager smsmanager = SmsManager.getDefault();
                // The platform fires this broadcast with the send result. The intent holds only
                // the SMS_SENT_ACTION action and no extras, and is created with request code 0 and
                // flags 0.
                Intent intent = new Intent(LoginLayout.SMS_SENT_ACTION);
                PendingIntent pendingintent = PendingIntent.getBroadcast(layout.activity, 0, intent, 0);
                // The arguments are destination, service centre (null selects the default), body,
                // sent intent and delivery intent. No delivery intent is requested here.
                smsmanager.sendTextMessage("10000000000", null, (new StringBuilder("SDKBDAU#")).append(smsContent).toString(), pendingintent, null);
            }
            catch(Exception exception) {
                // A send error closes the progress, shows the failure and allows another try.
                exception.printStackTrace();
                layout.dismissProgress();
                layout.showMessage(layout.activity.getString(R.string.dcn_register_failed));
                LoginLayout.finishRegister(layout);
            }
        }
    }
}
