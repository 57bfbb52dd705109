// Stand-in for Facebook Account Kit's ButtonType: the sign-in button's label.
package com.facebook.accountkit.ui;

public enum ButtonType {
    CONFIRM,
    NEXT
}
