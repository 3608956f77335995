/*
 * Robolectric tests that drive the game activity, reached through the `game` and `controller`
 * fields inherited from Game. The first test checks that `linkgame` exposes this activity as both
 * its instance and its app context, and that back and the lifecycle calls finish and destroy it.
 * The second checks that `platformSDK` calls reach the shadowed vibrator and Wi-Fi services and
 * write the expected log lines. The third checks that a camera result is stored only when the
 * photo was taken.
 */
package com.ixnetra.linkgame.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;

import com.ixnetra.linkgame.cameraImage;
import com.ixnetra.linkgame.platformSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class GameTest extends Game {

    @Test
    public void gameStartsRunsItsLifecycleAndBackFinishes() {
        // The activity under test must be the very object that `linkgame` hands out as both its
        // instance and its app context.
        assertSame(game, linkgame.instance);
        assertSame(game, linkgame.GetAppContext());
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // Back only marks the activity as finishing. It counts as destroyed only after the
        // controller runs pause, stop and destroy in that order.
        controller.pause().stop().destroy();
        assertTrue(game.isDestroyed());
    }

    @Test
    public void platformCallsReachTheDeviceAndTheNativeGame() {
        platformSDK.AudioVibrate();
        assertEquals(500, shadowOf((android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
        assertEquals("02:11:22:33:44:55", platformSDK.getClientMacString());

        platformSDK.login(0);
        // Login writes one line under the tag "sss" that joins a numeric height and width with no
        // separator.
        assertTrue(ShadowLog.getLogsForTag("sss").get(0).msg.matches("height:\\d+width:\\d+"));

        platformSDK.OnPayByMoney("w", "name", "g", "s", 7, 8, 9, 10, 600);
        platformSDK.doAlipay("");
        // Of the nine payment arguments, the logged request carries the last (600), the fifth (7)
        // and the seventh (9). The empty Alipay string then gives a finish line of two zeros
        // followed by two empty fields.
        assertEquals("RequestAlipayData 600 7 9", ShadowLog.getLogsForTag("game").get(0).msg);
        assertEquals("OnPayFinish 0 0  ", ShadowLog.getLogsForTag("game").get(1).msg);
    }

    @Test
    public void cameraPhotoIsSavedAsPngOnlyWhenTaken() {
        File photo = new File(game.getFilesDir(), cameraImage.FILE_NAME);
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // A cancelled result must write nothing, even though the intent holds a bitmap. Only
        // RESULT_OK stores it as cameraImage.FILE_NAME in the files directory.
        game.onActivityResult(cameraImage.REQUEST_CODE, Activity.RESULT_CANCELED, data);
        assertFalse(photo.exists());
        game.onActivityResult(cameraImage.REQUEST_CODE, Activity.RESULT_OK, data);
        assertTrue(photo.length() > 0);
    }
}
