/*
 * Static helpers that show an alert with an OK button, short or long toasts, and a connectivity
 * check through ConnectivityManager that toasts the no-network text when it fails.
 */
package com.dorrevik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Util {

    public static void alert(Context context, String message) {
        // The OK button has a null listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * True when the active network is connected; otherwise a toast says there is none.
     */
    public static boolean checkNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; that case and a disconnected
        // network both fall through to the toast and return false.
        if (info != null && info.isConnected()) {
            return true;
        }
        showToast(context, context.getString(R.string.dcn_no_network));
        return false;
    }
}
