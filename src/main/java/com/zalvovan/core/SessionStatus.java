package com.zalvovan.core;

/**
 * NONE until initialize starts; INITIALIZED once the URL map is there; SIGNED after a sign-in.
 */
public enum SessionStatus {
    NONE,
    INITIALIZING,
    INITIALIZED,
    SIGNED
}
