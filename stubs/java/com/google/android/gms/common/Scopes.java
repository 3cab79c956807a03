/*
 * Stand-in for Google Play services' Scopes (a sign-in service: not rebuilt): not the real
 * library. The scope names a client asks for.
 */
package com.google.android.gms.common;

public final class Scopes {
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final String GAMES = "https://www.googleapis.com/auth/games";

    private Scopes() {
    }
}
