// Stand-in for Facebook Account Kit's LoginType: how the user signs in (here only by phone).
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
