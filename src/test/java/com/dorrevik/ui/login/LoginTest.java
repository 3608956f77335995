/*
 * Tests of the login dialog: logging in by button and by the keyboard's done action, the server's
 * text on a wrong password, an unreachable server, remembering the password, and back navigation
 * between panels. Each test opens the dialog through Logins.open with a Recorder and fills the
 * LoginLayout fields directly. It then triggers the action and polls the recorder, the latest
 * toast or a panel's visibility with Game.await, because replies arrive from request threads.
 */
package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dorrevik.account.AccountStore;
import com.dorrevik.server.DorrevikServer;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.ixnetra.linkgame.dorrevik.Game;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Game {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh Recorder whose fields stay
     * null until the matching callback fires.
     */
    private final Logins.Recorder listener = new Logins.Recorder();

    private LoginLayout open() {
        return Logins.open(game, listener);
    }

    @Test
    public void gameLogsInWithTheLoginButton() throws Exception {
        String name = Logins.login(game);
        // A successful login closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The account used is saved as the last account, and the first line logged under the tag
        // starts with its user id.
        UserTO last = AccountStore.getInstance(game).getLastAccount();
        assertEquals(name, last.userName);
        assertTrue(ShadowLog.getLogsForTag("ShareSDKUtils").get(0).msg.startsWith("JavaloginSuccess " + last.userId + " "));
    }

    @Test
    public void keyboardDoneLogsInAndHandsTheAccountToTheListener() throws Exception {
        String name = Logins.newName();
        // addAccount returns the id the server gave the new account, and the bundle's dj_mid must
        // equal it.
        String id = DorrevikServer.addAccount(name, "secret", null, null, null);
        LoginLayout layout = open();
        layout.usernameEdit.setText(name);
        layout.passwordEdit.setText("secret");
        // Sending IME_ACTION_DONE from the password field must log in the same way the login
        // button does.
        layout.passwordEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Game.await(() -> listener.loggedIn != null);
        assertEquals(id, listener.loggedIn.getString("dj_mid"));
        assertEquals(name, listener.loggedIn.getString("dj_username"));
        // For this account, dj_nickname carries the same value as the user name.
        assertEquals(name, listener.loggedIn.getString("dj_nickname"));
        assertTrue(listener.loggedIn.getString("dj_token").length() > 0);
    }

    @Test
    public void wrongPasswordShowsServerTextAndKeepsTheLoginPanel() throws Exception {
        String name = Logins.newName();
        DorrevikServer.addAccount(name, "secret", null, null, null);
        LoginLayout layout = open();
        layout.usernameEdit.setText(name);
        layout.passwordEdit.setText("wrong");
        Game.click(layout, R.string.dcn_login);
        Game.await(() -> listener.loginError != null);
        // The listener gets the server's error code and the toast shows the server's text
        // unchanged; the dialog and its login panel stay open for another try.
        assertEquals(100, listener.loginError.getMErrorCode());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, layout.loginPanel.getVisibility());
    }

    @Test
    public void unreachableServerShowsLoginFailed() throws Exception {
        // With the server stopped, the failure goes to onError rather than onLoginError, and the
        // toast shows the generic login-failed text.
        DorrevikServer.stop();
        LoginLayout layout = open();
        layout.usernameEdit.setText("anyone");
        Game.click(layout, R.string.dcn_login);
        Game.await(() -> listener.error != null);
        assertEquals(game.getString(R.string.dcn_login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, layout.loginPanel.getVisibility());

        // Opened with a null listener, the dialog still handles the same failure and shows its
        // login panel again.
        LoginLayout unheard = Logins.open(game, null);
        Game.click(unheard, R.string.dcn_login);
        Game.await(() -> unheard.loginPanel.getVisibility() == View.VISIBLE);
    }

    @Test
    public void lastAccountIsFilledInWithPasswordOnlyWhenRemembered() throws Exception {
        String name = Logins.newName();
        DorrevikServer.addAccount(name, "secret", null, null, null);
        // Runs once remembering and once not with the same account; each pass logs in, then
        // reopens the dialog to see what is filled in.
        for (boolean remember : new boolean[] {true, false}) {
            LoginLayout layout = open();
            layout.usernameEdit.setText(name);
            layout.passwordEdit.setText("secret");
            layout.rememberBox.setChecked(remember);
            // Cleared so that the wait below sees this pass's login and not the previous one.
            listener.loggedIn = null;
            Game.click(layout, R.string.dcn_login);
            Game.await(() -> listener.loggedIn != null);
            layout = open();
            // The condition is always true, so this only idles the main looper once, letting the
            // reopened dialog fill its fields.
            Game.await(() -> true);
            assertEquals(name, layout.usernameEdit.getText().toString());
            // The name is filled in either way, and the password only when rememberBox was checked
            // at the last login.
            assertEquals(remember ? "secret" : "", layout.passwordEdit.getText().toString());
        }
    }

    @Test
    public void backOnASubPanelReturnsToTheLoginPanel() {
        LoginLayout layout = open();
        // Opening registration hides the login panel; the first back press returns to it and keeps
        // the dialog, and the second closes the dialog.
        Game.click(layout, R.string.dcn_register);
        assertEquals(View.GONE, layout.loginPanel.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertEquals(View.VISIBLE, layout.loginPanel.getVisibility());
        assertEquals(View.GONE, layout.registerPanel.getVisibility());
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
