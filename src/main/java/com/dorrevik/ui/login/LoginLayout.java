/*
 * Builds the login panel, the register panel and the forgot-password form as children and swaps
 * their visibility; the form also hides and shows the login panel. Login, register and send-code
 * taps send DataRequests whose callbacks are given this layout. onLoggedIn saves the account and
 * hands it to Dorrevik, which closes the dialog. A main-looper Handler with UiMessageHandler takes
 * messages from the constructor and the SMS-sent receiver. Busy flags and their finish methods
 * stop a tap from sending twice while a reply is pending. Back presses reach onBack through
 * backListener.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.account.AccountStore;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.request.DataRequest;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.common.OnBackListener;

import java.util.Random;

/**
 * The login dialog's content: the login panel, the register panel and the forgot-password form,
 * one shown at a time.
 */
public class LoginLayout extends LinearLayout {
    static final String TAG = "LoginLayout";
    public static final String SMS_SENT_ACTION = "com.dorrevik.SMS_SENT";
    /**
     * Every LoginLayout shares this flag. While it is set, login does nothing in any of them;
     * onLoggedIn clears it.
     */
    static boolean isLoggingIn;

    final Activity activity;
    final Dorrevik dorrevik;
    final CallbackListener callbackListener;
    /**
     * Dorrevik's login dialog sends its back presses here.
     */
    public final OnBackListener backListener = new LoginBackListener(this);
    LinearLayout loginPanel;
    LinearLayout registerPanel;
    EditText usernameEdit;
    EditText passwordEdit;
    CheckBox rememberBox;
    EditText registerNameEdit;
    EditText registerPasswordEdit;
    EditText codeEdit;
    Button sendCodeButton;
    LoginFormLayout form;
    UserTO user;
    String lastRegisterName;
    long smsStartTime;
    private boolean registering;
    private boolean sendingCode;
    private LoginCountdownThread countdownThread;
    private ProgressDialog progress;
    private final Random random = new Random();
    /**
     * Messages go to UiMessageHandler on the main thread, whichever thread sends them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new UiMessageHandler(this));
    private final BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs when an SMS_SENT_ACTION broadcast arrives, and only while the layout is
            // attached. It closes the progress dialog and posts message 100013 with the current
            // user.
            dismissProgress();
            handler.obtainMessage(100013, user).sendToTarget();
        }
    };

    public LoginLayout(Activity activity, Dorrevik dorrevik, CallbackListener listener) {
        super(activity);
        this.activity = activity;
        this.dorrevik = dorrevik;
        callbackListener = listener;
        setOrientation(VERTICAL);

        loginPanel = panel(this);
        usernameEdit = edit(loginPanel, R.string.dcn_username);
        passwordEdit = edit(loginPanel, R.string.dcn_password);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // ImeDoneListener handles the keyboard's done action on the password field.
        passwordEdit.setOnEditorActionListener(new ImeDoneListener(this));
        rememberBox = new CheckBox(activity);
        rememberBox.setText(R.string.dcn_remember);
        loginPanel.addView(rememberBox);
        button(loginPanel, R.string.dcn_login, v -> login(this));
        button(loginPanel, R.string.dcn_quick_register, v -> {
            // nextInt(90000000) gives 0 to 89999999, so names run from u10000000 to u99999999,
            // always eight digits. The password always has six digits, 100000 to 999999.
            String name = "u" + (10000000 + random.nextInt(90000000));
            String password = String.valueOf(100000 + random.nextInt(900000));
            register(new RegisterAltCallback(this, name), "register", "userName", name, "password", password);
        });
        button(loginPanel, R.string.dcn_register, v -> {
            loginPanel.setVisibility(GONE);
            registerPanel.setVisibility(VISIBLE);
        });
        // Forgot password hands over to the form, and the form hides the login panel itself.
        button(loginPanel, R.string.dcn_forgot_password, v -> form.showPage(form.accountPage));

        registerPanel = panel(this);
        registerPanel.setVisibility(GONE);
        registerNameEdit = edit(registerPanel, R.string.dcn_name_or_phone);
        registerPasswordEdit = edit(registerPanel, R.string.dcn_password);
        codeEdit = edit(registerPanel, R.string.dcn_code);
        sendCodeButton = button(registerPanel, R.string.dcn_send_code, v -> sendCode());
        button(registerPanel, R.string.dcn_register, v -> register(new RegisterCallback(this, text(registerNameEdit)),
                "register", "userName", text(registerNameEdit), "password", text(registerPasswordEdit)));
        button(registerPanel, R.string.dcn_phone_register, v -> register(new RegisterWithPhoneCallback(this),
                "phoneregister", "phone", text(registerNameEdit), "code", text(codeEdit), "password", text(registerPasswordEdit)));
        button(registerPanel, R.string.dcn_sms_register, v -> {
            // The content always has nine digits, 100000000 to 999999999. It is sent with the
            // password, and SmsSendCallback gets the same content.
            String content = String.valueOf(100000000 + random.nextInt(900000000));
            register(new SmsSendCallback(this, content), "smsregister", "content", content, "password", text(registerPasswordEdit));
        });

        // The form is given the login panel as targetPage, along with the panel's two fields.
        form = new LoginFormLayout(activity, listener, loginPanel, usernameEdit, passwordEdit);
        addView(form);

        UserTO last = AccountStore.getInstance(activity).getLastAccount();
        if (last != null) {
            // The message is posted, not handled here, so when the layout is built on the main
            // thread it runs after the current work, such as the dialog setup. 100007 goes with a
            // kept password and 100014 without.
            handler.obtainMessage(last.password != null ? 100007 : 100014, last).sendToTarget();
        }
    }

    static LinearLayout panel(ViewGroup parent) {
        LinearLayout panel = new LinearLayout(parent.getContext());
        panel.setOrientation(VERTICAL);
        parent.addView(panel);
        return panel;
    }

    static EditText edit(ViewGroup parent, int hint) {
        EditText edit = new EditText(parent.getContext());
        edit.setSingleLine();
        edit.setHint(hint);
        parent.addView(edit);
        return edit;
    }

    static Button button(ViewGroup parent, int text, OnClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    static TextView label(ViewGroup parent) {
        TextView label = new TextView(parent.getContext());
        parent.addView(label);
        return label;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on attach and unregistered on detach, so these must stay
        // paired; unregistering a receiver that isn't registered throws IllegalArgumentException.
        activity.registerReceiver(smsSentReceiver, new IntentFilter(SMS_SENT_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.unregisterReceiver(smsSentReceiver);
        super.onDetachedFromWindow();
    }

    private void register(DataCallback callback, String action, String... params) {
        // All register buttons share this flag, so only one registration runs at a time;
        // finishRegister clears it.
        if (!registering) {
            registering = true;
            showProgress(this, activity.getString(R.string.dcn_progress));
            new DataRequest(DataRequest.uri(activity, action, params), callback).send();
        }
    }

    private void sendCode() {
        if (!sendingCode) {
            sendingCode = true;
            smsStartTime = System.currentTimeMillis();
            // Progress shows and the countdown starts before the request; finishSendCode cancels
            // that countdown.
            showProgress(this, activity.getString(R.string.dcn_progress));
            countdownThread = new LoginCountdownThread(this, (byte)0);
            countdownThread.start();
            // The code goes to the number typed in the name-or-phone field.
            new DataRequest(DataRequest.uri(activity, "sendcode", "phone", text(registerNameEdit)), new SendCodeResultCallback(this)).send();
        }
    }

    void showMessage(String message) {
        Util.alert(activity, message);
    }

    void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * An account has logged in: it is saved and handed to the SDK, which closes the dialog.
     */
    static void onLoggedIn(LoginLayout layout, UserTO user) {
        // The flag clears first. The account is saved with its remember choice before Dorrevik
        // dismisses the dialog.
        isLoggingIn = false;
        AccountStore.getInstance(layout.activity).save(user);
        layout.dorrevik.loggedIn(user, layout.callbackListener);
    }

    static void showToast(LoginLayout layout, String message) {
        Util.showToast(layout.activity, message);
    }

    static void clearCountdown(LoginLayout layout) {
        layout.countdownThread = null;
    }

    static void showProgress(LoginLayout layout, String message) {
        // Any open progress dialog is closed first, so at most one stays on screen.
        layout.dismissProgress();
        layout.progress = ProgressDialog.show(layout.activity, null, message);
    }

    /**
     * Back: a sub-panel returns to the login panel; on the login panel the press is not consumed.
     */
    static boolean onBack(LoginLayout layout) {
        // While a login is pending, both panels and the form are hidden, so back falls through to
        // the last branch and shows the login panel again.
        if (layout.loginPanel.getVisibility() == VISIBLE) {
            return false;
        }
        if (layout.form.getVisibility() == VISIBLE) {
            layout.form.back();
        } else {
            layout.registerPanel.setVisibility(GONE);
            layout.loginPanel.setVisibility(VISIBLE);
        }
        return true;
    }

    /**
     * Logs in with the login panel's name and password, unless a login is under way.
     */
    static void login(LoginLayout layout) {
        if (!isLoggingIn) {
            isLoggingIn = true;
            String name = text(layout.usernameEdit);
            // Both panels hide while the login request runs. LoginCallback gets the name and the
            // remember choice as they are at this moment.
            layout.registerPanel.setVisibility(GONE);
            layout.loginPanel.setVisibility(GONE);
            new DataRequest(DataRequest.uri(layout.activity, "login", "userName", name, "password", text(layout.passwordEdit)),
                    new LoginCallback(layout, name, layout.rememberBox.isChecked())).send();
        }
    }

    static void finishRegister(LoginLayout layout) {
        layout.registering = false;
    }

    static void finishSendCode(LoginLayout layout) {
        layout.sendingCode = false;
        // Cancels the countdown if one was started; clearCountdown drops the reference once the
        // thread is done.
        if (layout.countdownThread != null) {
            layout.countdownThread.cancel();
        }
    }
}
