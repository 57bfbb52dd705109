// Stand-in for Facebook Account Kit's UIManager: the app's styling of the sign-in screen, handed over in
// the configuration.
package com.facebook.accountkit.ui;

import android.app.Fragment;
import android.os.Parcelable;

import com.facebook.accountkit.AccountKitError;

public interface UIManager extends Parcelable {

    /**
     * 0: the screen keeps its own theme.
     */
    int getThemeId();

    Fragment getHeaderFragment(LoginFlowState state);

    Fragment getBodyFragment(LoginFlowState state);

    ButtonType getButtonType(LoginFlowState state);

    void onError(AccountKitError error);
}
