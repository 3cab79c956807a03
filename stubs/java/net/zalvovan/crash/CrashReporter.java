/*
 * Stand-in for the Zalvovan crash reporter: not the real library (not rebuilt here). Only its
 * version, which the game lists, is held.
 */
package net.zalvovan.crash;

public class CrashReporter {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
