/*
 * Stand-in for the game's ShareSDKUtils bridge into the native game: each call writes one log
 * line with its arguments under the tag "ShareSDKUtils".
 */
package cn.sharesdk;

import android.util.Log;

public class ShareSDKUtils {
    private static final String TAG = "ShareSDKUtils";

    public static void JavaloginSuccess(String memberId, String token) {
        Log.i(TAG, "JavaloginSuccess " + memberId + " " + token);
    }

    public static void BuyItemRet(int result, int itemId, int count) {
        Log.i(TAG, "BuyItemRet " + result + " " + itemId + " " + count);
    }

    public static void JavaRecordBuyItem(int type, String orderId, int itemId, String count) {
        Log.i(TAG, "JavaRecordBuyItem " + type + " " + orderId + " " + itemId + " " + count);
    }
}
