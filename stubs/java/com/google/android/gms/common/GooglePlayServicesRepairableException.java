/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException: not the real library.
 */
package com.google.android.gms.common;

/** Thrown when Google Play services is present but needs an update or repair by the user. */
public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
