/*
 * Keeps accounts in the private dorrevik_accounts preferences: "last" names the last user id, and
 * each id has a name entry and may have a password entry. save writes them together,
 * getLastAccount rebuilds a UserTO from them, and updatePassword changes only a password already
 * kept.
 */
package com.dorrevik.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrevik.to.UserTO;

/**
 * The accounts that logged in on this device, and which was the last. A password is kept only
 * for an account that logged in with remember ticked.
 */
public class AccountStore {
    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dorrevik_accounts", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object, but all of them read and write the same preferences file.
     */
    public static AccountStore getInstance(Context context) {
        return new AccountStore(context);
    }

    public void save(UserTO user) {
        SharedPreferences.Editor editor = prefs.edit().putString("last", user.userId)
                .putString(user.userId + ".name", user.userName);
        // Logging in without remember removes any password kept from an earlier remembered login.
        if (user.remember) {
            editor.putString(user.userId + ".password", user.password);
        } else {
            editor.remove(user.userId + ".password");
        }
        editor.apply();
    }

    /**
     * @return the last account, its password null unless kept; null when none logged in yet
     */
    public UserTO getLastAccount() {
        String userId = prefs.getString("last", null);
        if (userId == null) {
            return null;
        }
        UserTO user = new UserTO();
        user.userId = userId;
        user.userName = prefs.getString(userId + ".name", null);
        user.password = prefs.getString(userId + ".password", null);
        return user;
    }

    public void updatePassword(String userId, String password) {
        // Only an account with a kept password is changed, so this never stores a password for one
        // that wasn't remembered.
        if (prefs.contains(userId + ".password")) {
            prefs.edit().putString(userId + ".password", password).apply();
        }
    }
}
