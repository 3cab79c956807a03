/*
 * Stand-in for the Facebook SDK's HttpMethod (a sign-in service: not rebuilt): not the real
 * library.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
