/*
 * Selects the algorithm that Cipher.run applies: ARCFOUR, or AES in CBC mode.
 */
package com.zalvovan;

public enum CipherType {
    RC4_40,
    AES_128_CBC
}
