/*
 * Shared by the login tests. open shows the dialog through Dorrevik.openLoginDialog, and layout
 * pulls the LoginLayout out of the latest dialog's content view, so a dialog must be shown before
 * layout is called. login combines these with a fresh account added to DorrevikServer, then blocks
 * until the game reports that it is logged in.
 */
package com.dorrevik.ui.login;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.server.DorrevikServer;
import com.dorrevik.util.R;
import com.ixnetra.linkgame.dorrevik.Game;
import com.ixnetra.linkgame.dorrevik.linkgame;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the login dialog's layout, a listener that records, and logging a new account in. */
public final class Logins {
    /**
     * Appended to names, so two calls within the same nanoTime value still differ.
     */
    private static int next;

    /**
     * Keeps the last value each callback received; tests set a field back to null to wait for a
     * later call.
     */
    public static class Recorder extends CallbackListener {
        public Bundle loggedIn;
        public DorrevikError loginError;
        public DorrevikError memberCenterError;
        public Error error;

        @Override
        public void onLoginSuccess(Bundle bundle) {
            loggedIn = bundle;
        }

        @Override
        public void onLoginError(DorrevikError e) {
            loginError = e;
        }

        @Override
        public void onMemberCenterError(DorrevikError e) {
            memberCenterError = e;
        }

        @Override
        public void onError(Error e) {
            error = e;
        }
    }

    /** Opens the login dialog with the given listener, as linkgame.login() does with its own. */
    public static LoginLayout open(linkgame game, CallbackListener listener) {
        Dorrevik.getInstance(game, "", "", "", "").openLoginDialog(game, listener);
        return layout();
    }

    public static LoginLayout layout() {
        // Assumes the LoginLayout is the first child of the content frame of the latest dialog; if
        // another dialog was shown last, the cast fails.
        return (LoginLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    public static String newName() {
        // nanoTime plus the counter gives a name not yet added to the server in this run.
        return "user" + System.nanoTime() + next++;
    }

    /** Registers an account on the server and logs the game in with it; returns its name. */
    public static String login(linkgame game) throws InterruptedException {
        String name = newName();
        DorrevikServer.addAccount(name, "pw", null, null, null);
        // Goes through the game's own login entry point, so the game's listener, not a Recorder,
        // receives the result.
        game.login();
        LoginLayout layout = layout();
        layout.usernameEdit.setText(name);
        layout.passwordEdit.setText("pw");
        Game.click(layout, R.string.dcn_login);
        // Returns only once isLogin is true, and fails the test after ten seconds.
        Game.await(game::isLogin);
        return name;
    }
}
