/*
 * Holds a LoginCallback in a single final field that other login classes can reach.
 */
package com.dorrevik.ui.login;

final class LoginSuccessHolder {
    final LoginCallback loginCallback;

    LoginSuccessHolder(LoginCallback logincallback) {
        loginCallback = logincallback;
    }
}
