/*
 * Customises the Account Kit login screens. For each login flow state it picks a header fragment,
 * a body fragment and a button type, and it carries its three optional settings through a Parcel
 * so the manager can be rebuilt. Header fragments, and the error body, are FacebookHeaderFragment
 * instances told which state to render through a "type" argument. States with no case get a blank
 * Fragment. The public constructor sets the fields directly, while CREATOR rebuilds them from a
 * parcel that writeToParcel wrote in the same order.
 */
package com.solsavik.borrowmoney.indonesia.utils.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.ui.BaseUIManager;
import com.facebook.accountkit.ui.ButtonType;
import com.facebook.accountkit.ui.LoginFlowState;
import com.facebook.accountkit.ui.TextPosition;
import com.solsavik.borrowmoney.indonesia.facebook.FacebookHeaderFragment;

/**
 * FaceBook 手机号登录/授权样式
 */
public class MyAdvancedUIManager extends BaseUIManager {
    /**
     * Button type returned for CODE_INPUT; may be null.
     */
    @Nullable
    private final ButtonType confirmButton;
    /**
     * Button type returned for both PHONE_NUMBER_INPUT and EMAIL_INPUT; may be null.
     */
    @Nullable
    private final ButtonType entryButton;
    /**
     * Text position carried through the parcel; may be null.
     */
    @Nullable
    private final TextPosition textPosition;

    public MyAdvancedUIManager(
            final int themeId,
            final ButtonType confirmButton,
            final ButtonType entryButton,
            final TextPosition textPosition) {
        super(themeId);
        this.confirmButton = confirmButton;
        this.entryButton = entryButton;
        this.textPosition = textPosition;
    }


    /**
     * Reads the three values after the base class, in the order writeToParcel writes them:
     * confirm, entry, then text position. A null string stands for a null field. Any other value
     * must be an exact enum constant name, or valueOf throws IllegalArgumentException.
     */
    private MyAdvancedUIManager(@NonNull final Parcel parcel) {
        super(parcel);
        final String confirmButtonTypeString = parcel.readString();
        final ButtonType confirmButton =
                confirmButtonTypeString == null ? null : ButtonType.valueOf(confirmButtonTypeString);
        final String entryButtonButtonTypeString = parcel.readString();
        final ButtonType entryButton =
                entryButtonButtonTypeString == null ? null : ButtonType.valueOf(entryButtonButtonTypeString);
        final String textPositionString = parcel.readString();
        final TextPosition textPosition = textPositionString == null ? null : TextPosition.valueOf(textPositionString);
        this.confirmButton = confirmButton;
        this.entryButton = entryButton;
        this.textPosition = textPosition;
    }

    @Override
    @Nullable
    public Fragment getBodyFragment(@NonNull final LoginFlowState loginFlowState) {
        final Fragment fragment;
        // Only the ERROR state gets a real body, a header fragment in "error" mode; every other
        // state gets an empty Fragment.
        switch (loginFlowState) {
            case ERROR:
                fragment = new FacebookHeaderFragment();
                final Bundle bundle = new Bundle();
                bundle.putString("type", "error");
                fragment.setArguments(bundle);
                break;
            default:
                fragment = new Fragment();
        }
        return fragment;
    }

    @Override
    @Nullable
    public ButtonType getButtonType(@NonNull final LoginFlowState loginFlowState) {
        // PHONE_NUMBER_INPUT and EMAIL_INPUT both return entryButton, and CODE_INPUT returns
        // confirmButton. Any other state, such as SENT_CODE, falls through to null.
        switch (loginFlowState) {
            case PHONE_NUMBER_INPUT:
                return entryButton;
            case CODE_INPUT:
                return confirmButton;
            case EMAIL_INPUT:
                return entryButton;
        }
        return null;
    }

    @Override
    @Nullable
    public Fragment getHeaderFragment(@NonNull final LoginFlowState loginFlowState) {
        final Fragment fragment;
        // One bundle is created up front but is attached only in the branches that create a
        // FacebookHeaderFragment.
        Bundle bundle = new Bundle();
        switch (loginFlowState) {
            case PHONE_NUMBER_INPUT:
                fragment = new FacebookHeaderFragment();
                bundle.putString("type", "phone");
                fragment.setArguments(bundle);
                break;
            // CODE_INPUT, EMAIL_INPUT and EMAIL_VERIFY share the "sending" header with
            // SENDING_CODE.
            case CODE_INPUT:
            case EMAIL_INPUT:
            case EMAIL_VERIFY:
            case SENDING_CODE:
                fragment = new FacebookHeaderFragment();
                bundle.putString("type", "sending");
                fragment.setArguments(bundle);
                break;
            case SENT_CODE:
                fragment = new FacebookHeaderFragment();
                bundle.putString("type", "sent");
                fragment.setArguments(bundle);
                break;
            case VERIFYING_CODE:
                fragment = new FacebookHeaderFragment();
                bundle.putString("type", "verifying");
                fragment.setArguments(bundle);
                break;
            case VERIFIED:
                fragment = new FacebookHeaderFragment();
                bundle.putString("type", "verified");
                fragment.setArguments(bundle);
                break;
            // States not listed, such as ERROR, get a blank header; for ERROR the error view comes
            // from getBodyFragment instead.
            default:
                fragment = new Fragment();
        }
        return fragment;
    }

    @Override
    public void onError(final AccountKitError error) {
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The base state goes first, so that super(parcel) in the parcel constructor can read it
        // back before the three fields.
        super.writeToParcel(dest, flags);
        // Enums are stored by name, and null is written for an absent value.
        dest.writeString(confirmButton != null ? confirmButton.name() : null);
        dest.writeString(entryButton != null ? entryButton.name() : null);
        dest.writeString(textPosition != null ? textPosition.name() : null);
    }


    /**
     * Required by Parcelable; it rebuilds instances through the private parcel constructor.
     */
    public static final Parcelable.Creator<MyAdvancedUIManager> CREATOR = new Parcelable.Creator<MyAdvancedUIManager>() {

        @NonNull
        @Override
        public MyAdvancedUIManager createFromParcel(@NonNull final Parcel source) {
            return new MyAdvancedUIManager(source);
        }

        @Override
        public MyAdvancedUIManager[] newArray(final int size) {
            return new MyAdvancedUIManager[size];
        }
    };
}
