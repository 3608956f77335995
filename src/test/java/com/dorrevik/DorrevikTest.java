/*
 * Robolectric tests of the game's login, logout, user center, payment and floating icon, run
 * through the activity that the Game base class launches. Each test acts through the game's own
 * methods, finds dialog controls by their text, and waits with Game.await for DorrevikServer's
 * replies. Results are read from the latest dialog, the alert message, or the lines logged under
 * the ShareSDKUtils tag.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.server.DorrevikServer;
import com.dorrevik.ui.login.Logins;
import com.dorrevik.util.R;
import com.ixnetra.linkgame.dorrevik.Game;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class DorrevikTest extends Game {

    /**
     * Each call reads the most recently shown dialog, so it follows whichever dialog the last
     * action opened.
     */
    private View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The text above the dialog's button. */
    private String label(int button) {
        // Finds the button by its text, then returns the text of the first child of the button's
        // parent; this relies on the label coming before the button in the same group.
        return ((TextView) ((ViewGroup) Game.find(dialog(), button).getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void logout() throws Exception {
        Logins.login(game);
        game.logout();
        // Polls until isLogin turns false, failing after Game.await's ten-second limit.
        Game.await(() -> !game.isLogin());
    }

    @Test
    public void userCenterShowsTheAccountAndSwitchesIt() throws Exception {
        String name = Logins.login(game);
        game.openUserCenter();
        // The label beside the switch-account button shows the name that was logged in, and a tap
        // on the button logs the game out.
        assertEquals(name, label(R.string.dcn_switch_account));
        Game.click(dialog(), R.string.dcn_switch_account);
        Game.await(() -> !game.isLogin());
    }

    @Test
    public void userCenterBeforeLoginReportsAnError() throws Exception {
        game.openUserCenter();
        // Opening the user center before login ends in an alert whose message is onError: followed
        // by the not-logged-in text.
        Game.awaitAlert("onError:" + game.getString(R.string.dcn_not_logged_in));
    }

    @Test
    public void unpaidPaymentEndsInPaymentError() throws Exception {
        Logins.login(game);
        game.BuyItem(1003);
        // The pay dialog's label for item 1003 is the exact text checked here.
        assertEquals("王冠 ￥1.0", label(R.string.dcn_pay));
        Game.click(dialog(), R.string.dcn_pay);
        // With DorrevikServer.paying left false, the payment is refused and the alert shows the
        // server's text; by then exactly one line has been logged under the tag.
        Game.awaitAlert("未支付");
        assertTrue(ShadowLog.getLogsForTag("ShareSDKUtils").size() == 1);
    }

    @Test
    public void paidItemReachesTheGame() throws Exception {
        // Makes the server report the order as paid; Game.close sets it back to false after the
        // test.
        DorrevikServer.paying = true;
        Logins.login(game);
        game.BuyItem(1002);
        Game.click(dialog(), R.string.dcn_pay);
        // Three lines are expected: the login line at index 0, then the purchase result, then the
        // record of the buy.
        Game.await(() -> ShadowLog.getLogsForTag("ShareSDKUtils").size() == 3);
        assertEquals("BuyItemRet 1 1002 1", ShadowLog.getLogsForTag("ShareSDKUtils").get(1).msg);
        // The pattern accepts any digits after o, so the order id may differ between runs.
        assertTrue(ShadowLog.getLogsForTag("ShareSDKUtils").get(2).msg.matches("JavaRecordBuyItem 44 o\\d+ 1002 1"));
    }

    @Test
    public void floatingIconFollowsTheGame() throws Exception {
        Logins.login(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        View icon = Game.find(content, R.string.dcn_icon);
        // The icon sits at the bottom left of the content frame.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pausing hides the icon and resuming shows it again; destroying removes it from the
        // content view and logs the game out.
        controller.pause();
        assertEquals(View.GONE, icon.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, icon.getVisibility());
        controller.pause().stop().destroy();
        assertNull(Game.find(content, R.string.dcn_icon));
        Game.await(() -> !game.isLogin());
    }
}
