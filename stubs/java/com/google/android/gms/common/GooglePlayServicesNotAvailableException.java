/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException: not the real library.
 */
package com.google.android.gms.common;

/** Thrown when Google Play services is missing on the device. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
        this.errorCode = errorCode;
    }
}
