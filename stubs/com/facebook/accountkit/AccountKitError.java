// Stand-in for Facebook Account Kit's AccountKitError: what went wrong, with a message per type.
package com.facebook.accountkit;

public class AccountKitError {

    public enum Type {
        ARGUMENT_ERROR("No phone number entered"),
        LOGIN_INVALIDATED("No account is signed in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type type;

    public AccountKitError(Type type) {
        this.type = type;
    }

    public Type getErrorType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ": " + type.getMessage();
    }
}
