/*
 * Dorrevik calls these methods with the outcome of login, logout, the member center and payment.
 * onError gets transport failures and calls made while nobody is logged in, so a subclass
 * overrides only what it needs.
 */
package com.dorrevik;

import android.os.Bundle;

/**
 * The caller's listener for the SDK's results. Each method does nothing unless overridden.
 */
public abstract class CallbackListener {
    public void onLoginSuccess(Bundle bundle) {}

    public void onLoginError(DorrevikError error) {}

    public void onLogoutSuccess() {}

    public void onLogoutError(DorrevikError error) {}

    public void onSwitchAccountAndRestart() {}

    public void onPaymentSuccess(String orderId) {}

    public void onPaymentError(DorrevikError error, String orderId) {}

    public void onMemberCenterError(DorrevikError error) {}

    public void onError(Error error) {}
}
