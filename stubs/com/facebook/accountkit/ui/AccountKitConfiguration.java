// Stand-in for Facebook Account Kit's AccountKitConfiguration: what AccountKitActivity is started with.
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitConfiguration implements Parcelable {
    final AccountKitActivity.ResponseType responseType;
    final boolean readPhoneState;
    final UIManager uiManager;

    private AccountKitConfiguration(AccountKitActivity.ResponseType responseType, boolean readPhoneState, UIManager uiManager) {
        this.responseType = responseType;
        this.readPhoneState = readPhoneState;
        this.uiManager = uiManager;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseType.name());
        dest.writeInt(readPhoneState ? 1 : 0);
        dest.writeParcelable(uiManager, flags);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            return new AccountKitConfiguration(AccountKitActivity.ResponseType.valueOf(in.readString()),
                    in.readInt() != 0, in.readParcelable(UIManager.class.getClassLoader()));
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };

    public static class AccountKitConfigurationBuilder {
        private final AccountKitActivity.ResponseType responseType;
        private boolean readPhoneState = true;
        private UIManager uiManager;

        /**
         * Phone is the only login type here.
         */
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            // The login type is dropped in this stub; Account Kit's builder keeps it and also
            // offers email login.
            this.responseType = responseType;
        }

        /**
         * true: the number field starts with the device's own number when READ_PHONE_STATE is granted.
         */
        public AccountKitConfigurationBuilder setReadPhoneStateEnabled(boolean enabled) {
            readPhoneState = enabled;
            return this;
        }

        /**
         * No code is sent by SMS here, so there is nothing to read either way.
         */
        public AccountKitConfigurationBuilder setReceiveSMS(boolean receiveSMS) {
            // The flag is ignored in this stub, unlike Account Kit, whose builder stores it so the
            // SMS code can be read and filled in automatically.
            return this;
        }

        public AccountKitConfigurationBuilder setUIManager(UIManager uiManager) {
            this.uiManager = uiManager;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(responseType, readPhoneState, uiManager);
        }
    }
}
