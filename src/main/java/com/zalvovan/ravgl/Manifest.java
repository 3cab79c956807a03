/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.zalvovan.ravgl;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "com.zalvovan.ravgl.permission.C2D_MESSAGE";
    }
}
