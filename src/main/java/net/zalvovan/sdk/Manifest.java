package net.zalvovan.sdk;

public final class Manifest
{
    public static final class permission {
        /**
         * Compile-time constant: code using it inlines the string, so a change needs callers
         * recompiled.
         */
        public static final String C2D_MESSAGE = "com.zalvovan.ravgl.permission.C2D_MESSAGE";
    }
}
