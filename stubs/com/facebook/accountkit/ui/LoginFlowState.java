// Stand-in for Facebook Account Kit's LoginFlowState: the steps of a sign-in, which a UIManager styles.
package com.facebook.accountkit.ui;

public enum LoginFlowState {
    PHONE_NUMBER_INPUT,
    EMAIL_INPUT,
    EMAIL_VERIFY,
    SENDING_CODE,
    SENT_CODE,
    CODE_INPUT,
    VERIFYING_CODE,
    VERIFIED,
    ERROR
}
