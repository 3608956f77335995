/*
 * Forwards each back press to LoginLayout.onBack for its layout and returns that method's boolean
 * result unchanged.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.common.OnBackListener;

final class LoginBackListener implements OnBackListener {
    final LoginLayout layout;

    LoginBackListener(LoginLayout loginlayout) {
        layout = loginlayout;
    }

    @Override
    public final boolean onBack() {
        return LoginLayout.onBack(layout);
    }
}
