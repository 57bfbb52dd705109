// Stand-in for Facebook Account Kit's TextPosition: where a UIManager places its text.
package com.facebook.accountkit.ui;

public enum TextPosition {
    ABOVE_BODY
}
