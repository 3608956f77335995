/*
 * Tests of registration from the login dialog: quick register, register by name, by phone code and
 * by SMS, each ending logged in, plus the server's refusals. A new dialog is opened before each
 * test. fill switches to the register panel and enters a name and password. assertLoggedInAs
 * checks that the Recorder's bundle, the login field and the layout's user all agree on the
 * account.
 */
package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.dorrevik.server.DorrevikServer;
import com.dorrevik.util.R;
import com.ixnetra.linkgame.dorrevik.Game;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends Game {
    private final Logins.Recorder listener = new Logins.Recorder();
    private LoginLayout layout;

    @Before
    public void open() {
        layout = Logins.open(game, listener);
    }

    private void assertLoggedInAs(String name) throws Exception {
        // Waits for the listener first, so the layout's fields are read only after the login has
        // finished.
        Game.await(() -> listener.loggedIn != null);
        assertEquals(name, listener.loggedIn.getString("dj_username"));
        assertEquals(name, layout.usernameEdit.getText().toString());
        assertEquals(listener.loggedIn.getString("dj_mid"), layout.user.userId);
    }

    private void fill(String name, String password) {
        Game.click(layout, R.string.dcn_register);
        layout.registerNameEdit.setText(name);
        layout.registerPasswordEdit.setText(password);
    }

    @Test
    public void quickRegisterLogsInWithAMadeUpAccount() throws Exception {
        Game.click(layout, R.string.dcn_quick_register);
        // The made-up name is stored in lastRegisterName, and the wait ends once it is set.
        Game.await(() -> layout.lastRegisterName != null);
        assertLoggedInAs(layout.lastRegisterName);
        // The made-up password is six digits and is left in the password field.
        assertTrue(layout.passwordEdit.getText().toString().matches("\\d{6}"));
    }

    @Test
    public void failedQuickRegisterTellsTheListenerAndAllowsAnotherTry() throws Exception {
        // With the server stopped the first attempt reaches onError; after a restart the same
        // button logs in, so a failed attempt leaves room for another.
        DorrevikServer.stop();
        Game.click(layout, R.string.dcn_quick_register);
        Game.await(() -> listener.error != null);
        Game.startServer();
        Game.click(layout, R.string.dcn_quick_register);
        Game.await(() -> listener.loggedIn != null);
    }

    @Test
    public void registerWithNameLogsInAndATakenNameShowsServerText() throws Exception {
        String name = Logins.newName();
        fill(name, "pw");
        // Scoped to registerPanel because the login panel has a button with the same text, which
        // find could reach first.
        Game.click(layout.registerPanel, R.string.dcn_register);
        assertLoggedInAs(name);

        // A second dialog trying the same name with another password must be refused, with the
        // server's text in the toast.
        layout = Logins.open(game, listener);
        fill(name, "other");
        Game.click(layout.registerPanel, R.string.dcn_register);
        // The match is exact, leading space included.
        Game.await(() -> " 用户名已存在或密码为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerByPhoneCode() throws Exception {
        // A fixed prefix plus nanoTime modulo 10^9 gives an 11-digit number between 13000000000
        // and 13999999999, new on each run.
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        fill(phone, "pw");
        Game.click(layout, R.string.dcn_send_code);
        // The server must hold a code and the countdown must have disabled the send button before
        // the success toast is checked.
        Game.await(() -> DorrevikServer.code(phone) != null && !layout.sendCodeButton.isEnabled());
        Game.await(() -> layout.activity.getString(R.string.dcn_send_code_success).equals(ShadowToast.getTextOfLatestToast()));

        // A wrong code is refused with the server's text first; the real code then registers and
        // logs in.
        layout.codeEdit.setText("0");
        Game.click(layout, R.string.dcn_phone_register);
        Game.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        layout.codeEdit.setText(DorrevikServer.code(phone));
        Game.click(layout, R.string.dcn_phone_register);
        assertLoggedInAs(phone);
        // The chosen password ends up in the login panel's password field.
        assertEquals("pw", layout.passwordEdit.getText().toString());
    }

    @Test
    public void refusedCodeRequestShowsServerTextAndTellsTheListener() throws Exception {
        // A value that is not a phone number makes the server refuse the code request; the error
        // goes to onMemberCenterError and the send button stays enabled.
        fill("not a phone", "pw");
        Game.click(layout, R.string.dcn_send_code);
        Game.await(() -> listener.memberCenterError != null);
        assertEquals(105, listener.memberCenterError.getMErrorCode());
        assertEquals("手机号无效或已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(layout.sendCodeButton.isEnabled());
    }

    @Test
    public void registerBySmsLogsInOnceTheMessageIsSentAndARefusalAllowsAnotherTry() throws Exception {
        // Empty name and password come first, and the server's refusal shows as an alert, not a
        // toast.
        fill("", "");
        Game.click(layout, R.string.dcn_sms_register);
        Game.awaitAlert("用户名已存在或密码为空");
        layout.registerPasswordEdit.setText("pw");
        Game.click(layout, R.string.dcn_sms_register);
        // Robolectric's shadow records the SMS the app sends.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Game.await(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("10000000000", sent.getDestinationAddress());
        assertTrue(sent.getText().startsWith("SDKBDAU#"));
        // There is no login yet, because the flow waits for the message to be reported as sent.
        assertFalse(listener.loggedIn != null);
        // Firing the sent PendingIntent reports the SMS as sent, which lets the registration
        // continue.
        sent.getSentIntent().send();
        // The account name is m followed by the message text after its prefix.
        assertLoggedInAs("m" + sent.getText().substring("SDKBDAU#".length()));
        assertNotNull(listener.loggedIn.getString("dj_token"));
    }
}
