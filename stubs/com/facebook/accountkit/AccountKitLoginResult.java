// Stand-in for Facebook Account Kit's AccountKitLoginResult: what AccountKitActivity returns under RESULT_KEY.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub is a concrete class that callers can construct, while Account Kit declares
 * AccountKitLoginResult as an interface that extends Parcelable.
 */
public class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";
    private final AccessToken accessToken;
    private final String authorizationCode;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(AccessToken accessToken, String authorizationCode, AccountKitError error, boolean cancelled) {
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    private AccountKitLoginResult(Parcel in) {
        String token = in.readString();
        String accountId = in.readString();
        accessToken = token == null ? null : new AccessToken(token, accountId);
        authorizationCode = in.readString();
        String type = in.readString();
        error = type == null ? null : new AccountKitError(AccountKitError.Type.valueOf(type));
        cancelled = in.readInt() != 0;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    /**
     * 0: the tokens issued here don't expire.
     */
    public long getTokenRefreshIntervalInSeconds() {
        // This stub always returns a fixed 0, whereas Account Kit's result reports the refresh
        // interval that came with the issued token.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken == null ? null : accessToken.getToken());
        dest.writeString(accessToken == null ? null : accessToken.getAccountId());
        dest.writeString(authorizationCode);
        dest.writeString(error == null ? null : error.getErrorType().name());
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel source) {
            return new AccountKitLoginResult(source);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
