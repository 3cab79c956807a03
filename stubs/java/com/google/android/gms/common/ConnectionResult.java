/*
 * Stand-in for Google Play services' ConnectionResult (a sign-in service: not rebuilt): not the
 * real library. Why a GoogleApiClient failed to connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SIGN_IN_FAILED = 17;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
