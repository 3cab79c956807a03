/*
 * Subclasses the native Unity player activity and adds no behavior of its own.
 */
package com.zalvovan.ravgl;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
