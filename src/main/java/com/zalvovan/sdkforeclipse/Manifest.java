/*
 * Holds the GCM message permission name as a compile-time string constant under a nested
 * permission class.
 */
package com.zalvovan.sdkforeclipse;

public final class Manifest {

    public static final class permission {
        // Permission for GCM
        public static final String C2D_MESSAGE              = "com.zalvovan.ravgl.permission.C2D_MESSAGE";
    }

}
