/*
 * Builds every page of the form as a child in the constructor and switches among them with
 * showPage, which also hides or shows the login panel passed in as targetPage. Each page's button
 * sends its request through request, which opens a progress dialog. A busy flag stops repeat taps
 * until the reply callback calls the matching finish method. The callbacks are given the form
 * itself, and the static helpers reset its private flags and views. The answer or code is kept in
 * proofName and proof and sent with the reset request.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.request.DataRequest;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * The forgot-password form, one page shown at a time: check the account, then answer its question
 * or enter the code sent to its phone, then set a new password. targetPage is the login panel,
 * shown again when the form is done; usernameText and passwordText are its fields.
 */
public class LoginFormLayout extends LinearLayout {
    final Activity activity;
    final CallbackListener callbackListener;
    final View targetPage;
    final TextView usernameText;
    final TextView passwordText;
    LinearLayout accountPage;
    LinearLayout chooseMethodPage;
    LinearLayout questionPage;
    LinearLayout phonePage;
    LinearLayout resetPage;
    LinearLayout errorPage;
    EditText accountEdit;
    TextView questionText;
    EditText answerEdit;
    TextView phoneText;
    Button sendCodeButton;
    EditText codeEdit;
    EditText newPasswordEdit;
    TextView errorText;
    /**
     * This starts as an empty UserTO. The answer, send-code and reset requests read its userId,
     * and showQuestion reads its question.
     */
    UserTO user = new UserTO();
    /**
     * back reads this to decide whether the question and phone pages return to the choice page.
     */
    boolean canChooseMethod;
    /**
     * The time of the latest send-code tap, in epoch milliseconds.
     */
    long smsStartTime;
    private View currentPage;
    // The answer or the code that lets the reset through, and the name it is sent under.
    private String proofName;
    private String proof;
    /**
     * Each busy flag is set when its request goes out and is cleared only by its finish method;
     * until then, taps on that button do nothing.
     */
    private boolean checking;
    private boolean answering;
    private boolean sendingCode;
    private boolean resetting;
    private FormCountdownThread countdownThread;
    private ProgressDialog progress;

    LoginFormLayout(Activity activity, CallbackListener listener, View targetPage, TextView usernameText, TextView passwordText) {
        super(activity);
        this.activity = activity;
        callbackListener = listener;
        this.targetPage = targetPage;
        this.usernameText = usernameText;
        this.passwordText = passwordText;
        setOrientation(VERTICAL);

        accountPage = LoginLayout.panel(this);
        accountEdit = LoginLayout.edit(accountPage, R.string.dcn_username);
        LoginLayout.button(accountPage, R.string.dcn_next, v -> {
            if (!checking) {
                checking = true;
                // The name is read once and given to both the request and LoginCheckCallback.
                String name = LoginLayout.text(accountEdit);
                request(new LoginCheckCallback(this, name), "check", "userName", name);
            }
        });

        chooseMethodPage = LoginLayout.panel(this);
        LoginLayout.button(chooseMethodPage, R.string.dcn_by_question, v -> showPage(questionPage));
        LoginLayout.button(chooseMethodPage, R.string.dcn_by_phone, v -> showPage(phonePage));

        questionPage = LoginLayout.panel(this);
        questionText = LoginLayout.label(questionPage);
        answerEdit = LoginLayout.edit(questionPage, R.string.dcn_answer);
        LoginLayout.button(questionPage, R.string.dcn_next, v -> {
            if (!answering) {
                answering = true;
                // proof is recorded before the answer is checked, so the reset request later sends
                // answer with this text as its proof.
                proofName = "answer";
                proof = LoginLayout.text(answerEdit);
                request(new LoginAnswerCallback(this), "answer", "userId", user.userId, "answer", proof);
            }
        });

        phonePage = LoginLayout.panel(this);
        phoneText = LoginLayout.label(phonePage);
        sendCodeButton = LoginLayout.button(phonePage, R.string.dcn_send_code, v -> {
            if (!sendingCode) {
                sendingCode = true;
                smsStartTime = System.currentTimeMillis();
                // The countdown starts alongside the request; finishSendCode cancels it.
                countdownThread = new FormCountdownThread(this, (byte)0);
                countdownThread.start();
                request(new SendCodeCallback(this), "resetcode", "userId", user.userId);
            }
        });
        codeEdit = LoginLayout.edit(phonePage, R.string.dcn_code);
        LoginLayout.button(phonePage, R.string.dcn_next, v -> {
            // The code is not checked here. It is only kept as proof, named code, for the reset
            // request, and the reset page opens at once.
            proofName = "code";
            proof = LoginLayout.text(codeEdit);
            showPage(resetPage);
        });

        resetPage = LoginLayout.panel(this);
        newPasswordEdit = LoginLayout.edit(resetPage, R.string.dcn_new_password);
        LoginLayout.button(resetPage, R.string.dcn_reset, v -> {
            if (!resetting) {
                resetting = true;
                String password = LoginLayout.text(newPasswordEdit);
                // The new password is sent with whichever proof was recorded last, such as
                // code=123456 after the phone path.
                request(new ResetPasswordCallback(this, password), "reset", "userId", user.userId, "password", password, proofName, proof);
            }
        });

        errorPage = LoginLayout.panel(this);
        errorText = LoginLayout.label(errorPage);
        // The form starts hidden with the login panel showing, so it appears only through a later
        // showPage, as on forgot password.
        showPage(targetPage);
    }

    private void request(DataCallback callback, String action, String... params) {
        // The progress dialog is kept in progress for dismissProgress to close.
        progress = ProgressDialog.show(activity, null, activity.getString(R.string.dcn_progress));
        new DataRequest(DataRequest.uri(activity, action, params), callback).send();
    }

    /**
     * Shows one page and hides the others; the form itself shows unless the page is targetPage.
     */
    void showPage(View page) {
        currentPage = page;
        // targetPage is hidden or shown together with the pages, so the form and the login panel
        // never show at once.
        for (View v : new View[] {targetPage, accountPage, chooseMethodPage, questionPage, phonePage, resetPage, errorPage}) {
            v.setVisibility(v == page ? VISIBLE : GONE);
        }
        setVisibility(page == targetPage ? GONE : VISIBLE);
    }

    /**
     * Back from the question or phone page returns to the choice when the account has both;
     * otherwise back leaves the form for the login panel.
     */
    void back() {
        showPage(canChooseMethod && (currentPage == questionPage || currentPage == phonePage) ? chooseMethodPage : targetPage);
    }

    void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            // Clearing the reference makes a second call do nothing.
            progress = null;
        }
    }

    static void showToast(LoginFormLayout form, String message) {
        Util.showToast(form.activity, message);
    }

    static void clearCountdown(LoginFormLayout form) {
        // This drops the thread reference, so finishSendCode no longer cancels that thread.
        form.countdownThread = null;
    }

    static void showQuestion(LoginFormLayout form) {
        form.questionText.setText(form.user.question);
    }

    static void finishCheck(LoginFormLayout form) {
        form.checking = false;
    }

    static void finishAnswer(LoginFormLayout form) {
        form.answering = false;
    }

    static void finishSendCode(LoginFormLayout form) {
        form.sendingCode = false;
        // Cancels the countdown if one was started, so a reply ends it early.
        if (form.countdownThread != null) {
            form.countdownThread.cancel();
        }
    }

    static void finishReset(LoginFormLayout form) {
        form.resetting = false;
    }
}
