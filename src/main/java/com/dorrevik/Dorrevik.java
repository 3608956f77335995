/*
 * Holds the SDK's shared state: the logged-in account, the listener from the last login and the
 * floating icon. openLoginDialog shows a LoginLayout in a dialog, and the layout calls loggedIn
 * back; loggedIn stores the account, closes the dialog and shows the icon through resume. logout,
 * the member center and payment build their requests with uri, which adds the account's id and
 * token, and their replies arrive on the main thread through DataRequest. resume and pause only
 * show or hide the icon, and destroy removes it and clears the instance so the next getInstance
 * starts afresh.
 */
package com.dorrevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.request.DataRequest;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.util.R;

/**
 * The SDK's entry: login, logout, the member center, payment and the floating icon that shows
 * while an account is logged in.
 */
public class Dorrevik {
    /**
     * Every getInstance call shares this one instance; destroy sets it back to null.
     */
    private static Dorrevik instance;

    private UserTO currentUser;
    private CallbackListener loginListener;
    private Dialog loginDialog;
    private boolean showIcon;
    private int location = 1;
    /**
     * resume builds this once and reuses it; destroy removes it from its parent and drops it.
     */
    private Button icon;

    private Dorrevik() {
    }

    /**
     * Only the first call after start or destroy creates the instance and passes appId and appKey
     * to DataRequest; later calls return the same object whatever they are given.
     */
    public static synchronized Dorrevik getInstance(Context context, String appId, String appSecret, String appKey, String callbackKey) {
        if (instance == null) {
            instance = new Dorrevik();
            DataRequest.setApp(appId, appKey);
        }
        return instance;
    }

    public void showDorrevikIconAfterLogined(boolean show) {
        showIcon = show;
    }

    /**
     * Where the floating icon stands: 1 to 9 as on a phone keypad, 1 top left, 9 bottom right.
     */
    public void setInitLocation(int location) {
        this.location = location;
    }

    public void openLoginDialog(Activity activity, CallbackListener listener) {
        final LoginLayout layout = new LoginLayout(activity, this, listener);
        // A back press goes first to the layout's back listener, which returns true when it
        // stepped back from a sub-panel; only otherwise does the dialog's own back handling run.
        loginDialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                if (!layout.backListener.onBack()) {
                    super.onBackPressed();
                }
            }
        };
        // loggedIn later reads the owner activity to place the floating icon, so it must be set
        // here.
        loginDialog.setOwnerActivity(activity);
        loginDialog.setContentView(layout);
        loginDialog.show();
    }

    /**
     * Called by the login dialog when an account has logged in.
     */
    public void loggedIn(UserTO user, CallbackListener listener) {
        // Needs openLoginDialog to have run, since it dismisses loginDialog. The listener is kept
        // so that the icon's member center reports to the same listener.
        currentUser = user;
        loginListener = listener;
        loginDialog.dismiss();
        // The dialog is closed before resume adds the icon to the activity that owned it.
        resume(loginDialog.getOwnerActivity());
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("dj_mid", user.userId);
            bundle.putString("dj_username", user.userName);
            bundle.putString("dj_nickname", user.nickName);
            bundle.putString("dj_token", user.token);
            listener.onLoginSuccess(bundle);
        }
    }

    public void logout(Activity activity, final CallbackListener listener) {
        new DataRequest(uri(activity, "logout"), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                ResTO result = (ResTO) data;
                // A reply succeeds only with no msg and a code of 0 or less; code 0 with a msg is
                // still an error. The listener is called without a null check, so it must not be
                // null.
                if (result.msg != null || result.code > 0) {
                    listener.onLogoutError(new DorrevikError(result.code, result.msg));
                } else {
                    // The user is cleared before pause, so a later resume keeps the icon hidden.
                    currentUser = null;
                    pause();
                    listener.onLogoutSuccess();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onError(new Error(e != null ? e.getMessage() : ""));
            }
        }).send();
    }

    /**
     * Shows the account, with a button that logs out to switch accounts.
     */
    public void openMemberCenterDialog(final Activity activity, final CallbackListener listener) {
        // With no logged-in account, the listener gets an Error with the dcn_not_logged_in text
        // and no dialog opens.
        if (currentUser == null) {
            listener.onError(new Error(activity.getString(R.string.dcn_not_logged_in)));
            return;
        }
        // The button logs out through an inner listener that turns success into
        // onSwitchAccountAndRestart and passes errors on to the caller's listener.
        showDialog(activity, currentUser.userName, R.string.dcn_switch_account, () -> logout(activity, new CallbackListener() {
            @Override
            public void onLogoutSuccess() {
                listener.onSwitchAccountAndRestart();
            }

            @Override
            public void onLogoutError(DorrevikError error) {
                listener.onMemberCenterError(error);
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        }));
    }

    public void openPaymentDialog(final Activity activity, float price, String productName, final String productId, final CallbackListener listener) {
        // The price is sent in Java's float form, so 6.0f becomes "6.0" and a product named Gems
        // shows as "Gems ￥6.0".
        final String amount = String.valueOf(price);
        // The request goes out only when the pay button is tapped; in either outcome, orderId is
        // null when the reply has none.
        showDialog(activity, productName + " ￥" + amount, R.string.dcn_pay, () -> new DataRequest(uri(activity, "pay", "productId", productId, "price", amount), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                ResTO result = (ResTO) data;
                if (result.msg != null || result.code > 0) {
                    listener.onPaymentError(new DorrevikError(result.code, result.msg), result.orderId);
                } else {
                    listener.onPaymentSuccess(result.orderId);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onError(new Error(e != null ? e.getMessage() : ""));
            }
        }).send());
    }

    /**
     * Shows the floating icon when an account is logged in and the icon was asked for.
     */
    public void resume(final Activity activity) {
        // Nothing shows until an account is logged in and showDorrevikIconAfterLogined(true) has
        // been called.
        if (currentUser == null || !showIcon) {
            return;
        }
        // The icon is built once, in the first activity resumed with both conditions met. Later
        // calls only make it visible, so a new location or activity has no effect until destroy
        // drops the icon.
        if (icon == null) {
            int[] vertical = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
            int[] horizontal = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
            icon = new Button(activity);
            icon.setText(R.string.dcn_icon);
            // A click opens the member center with the listener kept from the last login.
            icon.setOnClickListener(v -> openMemberCenterDialog(activity, loginListener));
            // The keypad position maps to a gravity: the row is (location-1)/3 and the column is
            // (location-1)%3. So 6 gives CENTER_VERTICAL|RIGHT and 1 gives TOP|LEFT; a location
            // outside 1 to 9 indexes past an array and throws.
            activity.addContentView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, vertical[(location - 1) / 3] | horizontal[(location - 1) % 3]));
        }
        icon.setVisibility(View.VISIBLE);
    }

    public void pause() {
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the floating icon and releases the instance.
     */
    public void destroy() {
        if (icon != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
            // Dropping the reference lets a later resume build a fresh icon.
            icon = null;
        }
        // The next getInstance builds a new object with no user logged in.
        instance = null;
    }

    /**
     * A request with the logged-in account's id and token (empty when nobody is logged in).
     */
    private Uri uri(Activity activity, String action, String... params) {
        // Four slots come first for the userId and token pairs, then the caller's pairs: pay with
        // productId p and price a yields userId, id, token, t, productId, p, price, a.
        // DataRequest.uri puts appId and appKey ahead of them all.
        String[] all = new String[params.length + 4];
        all[0] = "userId";
        all[1] = currentUser != null ? currentUser.userId : "";
        all[2] = "token";
        all[3] = currentUser != null ? currentUser.token : "";
        System.arraycopy(params, 0, all, 4, params.length);
        return DataRequest.uri(activity, action, all);
    }

    private static void showDialog(Activity activity, String text, int button, final Runnable action) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(activity);
        label.setText(text);
        content.addView(label);
        Button ok = new Button(activity);
        ok.setText(button);
        ok.setOnClickListener(v -> {
            // The dialog is closed before the action starts, so only the action's own results stay
            // on screen.
            dialog.dismiss();
            action.run();
        });
        content.addView(ok);
        dialog.setContentView(content);
        dialog.show();
    }
}
