// Stand-in for Facebook Account Kit's PhoneNumber: the number as the user entered it.
package com.facebook.accountkit;

public class PhoneNumber {
    private final String phoneNumber;

    public PhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
