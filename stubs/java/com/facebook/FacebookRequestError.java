/*
 * Stand-in for the Facebook SDK's FacebookRequestError (a sign-in service: not rebuilt): not the
 * real library. Why the graph refused a request.
 */
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + errorCode + " " + errorMessage + "}";
    }
}
