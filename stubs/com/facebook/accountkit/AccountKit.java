// Stand-in for Facebook Account Kit's AccountKit: the signed-in phone account and its access token, kept in
// this app's preferences. No Facebook service is behind it; AccountKitActivity signs a number in here.
package com.facebook.accountkit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AccountKit {
    private static SharedPreferences prefs;
    private static AccessToken accessToken;
    private static Account account;

    /**
     * Restores the account signed in on an earlier run, if any.
     */
    public static void initialize(Context context) {
        prefs = context.getSharedPreferences("accountkit", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        account = id == null ? null : new Account(id, new PhoneNumber(prefs.getString("phone", null)));
        accessToken = id == null ? null : new AccessToken(prefs.getString("token", null), id);
    }

    public static AccessToken getCurrentAccessToken() {
        return accessToken;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
        }
    }

    /**
     * Signs the number in: the account id follows from the number, the token is new each time.
     */
    public static AccessToken logIn(String phone) {
        String id = UUID.nameUUIDFromBytes(phone.getBytes()).toString();
        account = new Account(id, new PhoneNumber(phone));
        accessToken = new AccessToken(UUID.randomUUID().toString(), id);
        prefs.edit().putString("id", id).putString("phone", phone).putString("token", accessToken.getToken()).apply();
        return accessToken;
    }

    public static void logOut() {
        account = null;
        accessToken = null;
        prefs.edit().clear().apply();
    }
}
