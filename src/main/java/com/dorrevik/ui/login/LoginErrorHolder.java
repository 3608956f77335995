/*
 * Carries a LoginCallback into LoginErrorRunnable; LoginCallback.onFailure builds it.
 */
package com.dorrevik.ui.login;

final class LoginErrorHolder {
    final LoginCallback loginCallback;

    LoginErrorHolder(LoginCallback logincallback) {
        loginCallback = logincallback;
    }
}
