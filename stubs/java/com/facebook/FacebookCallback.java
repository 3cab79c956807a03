/*
 * Stand-in for the Facebook SDK's FacebookCallback (a sign-in service: not rebuilt): not the real
 * library. How the login and the request dialog answer.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
