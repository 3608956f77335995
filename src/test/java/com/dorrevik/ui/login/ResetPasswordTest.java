/*
 * Tests of the forgot-password form: the account page leads either to a security question, or to a
 * choice of method and then a phone code, or to the server's unknown-user text. check opens a
 * fresh dialog and submits the account page, and awaitPage waits for the next page. reset sets the
 * new password and checks that the form closes and the login panel holds the name and new
 * password; logIn then shows that the password works. name is new for each test instance, so each
 * test has its own account.
 */
package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dorrevik.account.AccountStore;
import com.dorrevik.server.DorrevikServer;
import com.dorrevik.util.R;
import com.ixnetra.linkgame.dorrevik.Game;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordTest extends Game {
    private final Logins.Recorder listener = new Logins.Recorder();
    private LoginLayout layout;
    private LoginFormLayout form;
    private final String name = Logins.newName();

    /**
     * Opens a new dialog on each call, so layout and form always refer to the dialog just shown.
     */
    private void check(String account) {
        layout = Logins.open(game, listener);
        form = layout.form;
        Game.click(layout, R.string.dcn_forgot_password);
        form.accountEdit.setText(account);
        // Scoped to accountPage because other pages of the form have a next button with the same
        // text.
        Game.click(form.accountPage, R.string.dcn_next);
    }

    private void awaitPage(View page) throws Exception {
        Game.await(() -> page.getVisibility() == View.VISIBLE);
    }

    /** Sets the new password; the login panel shows it. */
    private void reset() throws Exception {
        form.newPasswordEdit.setText("new");
        Game.click(form.resetPage, R.string.dcn_reset);
        Game.await(() -> layout.loginPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(name, layout.usernameEdit.getText().toString());
        assertEquals("new", layout.passwordEdit.getText().toString());
    }

    private void logIn() throws Exception {
        Game.click(layout, R.string.dcn_login);
        Game.await(() -> listener.loggedIn != null);
    }

    @Test
    public void resetByAnswerWithAWrongAnswerFirst() throws Exception {
        DorrevikServer.addAccount(name, "old", "pet?", "cat", null);
        check(name);
        awaitPage(form.questionPage);
        // The question shown comes from the account's record on the server.
        assertEquals("pet?", form.questionText.getText().toString());

        form.answerEdit.setText("dog");
        Game.click(form.questionPage, R.string.dcn_next);
        // A wrong answer gives the warning toast and keeps the question page shown.
        Game.await(() -> layout.activity.getString(R.string.dcn_wrong_answer_warning).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.questionPage.getVisibility());

        form.answerEdit.setText("cat");
        Game.click(form.questionPage, R.string.dcn_next);
        awaitPage(form.resetPage);
        reset();
        logIn();
    }

    @Test
    public void resetByPhoneCodeUpdatesTheRememberedPassword() throws Exception {
        String phone = String.valueOf(15000000000L + System.nanoTime() % 1000000000L);
        // With a phone number on the account, the form offers a choice of method instead of going
        // straight to the question.
        DorrevikServer.addAccount(name, "old", "pet?", "cat", phone);
        layout = Logins.open(game, listener);
        layout.usernameEdit.setText(name);
        layout.passwordEdit.setText("old");
        // Logs in with remember checked first, so AccountStore holds the old password for the
        // reset to update.
        layout.rememberBox.setChecked(true);
        Game.click(layout, R.string.dcn_login);
        Game.await(() -> listener.loggedIn != null);
        // Cleared so that logIn at the end waits for the new login.
        listener.loggedIn = null;

        check(name);
        awaitPage(form.chooseMethodPage);
        Game.click(form.chooseMethodPage, R.string.dcn_by_phone);
        // The phone page shows the account's phone number.
        assertEquals(phone, form.phoneText.getText().toString());
        Game.click(form.phonePage, R.string.dcn_send_code);
        Game.await(() -> DorrevikServer.code(phone) != null && !form.sendCodeButton.isEnabled());
        form.codeEdit.setText(DorrevikServer.code(phone));
        Game.click(form.phonePage, R.string.dcn_next);
        reset();
        // After the reset, the remembered account carries the new password.
        assertEquals("new", AccountStore.getInstance(layout.activity).getLastAccount().password);
        logIn();
    }

    @Test
    public void unknownNameShowsServerText() throws Exception {
        check(name);
        // No account is added in this test, so the server does not know name and the form stays on
        // the account page.
        Game.await(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.accountPage.getVisibility());
    }
}
