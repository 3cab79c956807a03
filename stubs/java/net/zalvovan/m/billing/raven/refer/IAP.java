/*
 * Stand-in for the Zalvovan in-app billing library: not the real library (not rebuilt here). Only
 * its version, which the game lists, is held.
 */
package net.zalvovan.m.billing.raven.refer;

public class IAP {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
