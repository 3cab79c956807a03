/*
 * Encrypts and decrypts text with a key held as hex text. encrypt turns the text's UTF-8 bytes
 * into the Base64 of the cipher output, and decrypt undoes that; both go through run, which picks
 * AES/CBC with PKCS5 padding or ARCFOUR by the type. A failure in either one is logged and gives
 * null rather than throwing, so callers must check for null.
 */
package com.zalvovan;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One of the session's ciphers, keyed by the sign-in: RC4 with a 40-bit key, or AES-128-CBC with
 * a key and an initial vector. Keys are hex text; encrypted text is Base64.
 */
public class Cipher {
    /**
     * Fixed at construction; run reads it on each call to choose the algorithm.
     */
    private final CipherType type;
    private final String secretKey;
    /**
     * Used only by the AES branch; the ARCFOUR branch ignores it, so it may be null for RC4_40.
     */
    private final String aesInitialVector;

    public Cipher(CipherType type, String secretKey, String aesInitialVector) {
        this.type = type;
        this.secretKey = secretKey;
        this.aesInitialVector = aesInitialVector;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAESInitialVector() {
        return aesInitialVector;
    }

    public String encrypt(String plainText) {
        try {
            byte[] out = run(javax.crypto.Cipher.ENCRYPT_MODE, plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("Cipher", "encrypt: " + e);
            return null;
        }
    }

    public String decrypt(String encrypted) {
        try {
            byte[] out = run(javax.crypto.Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("Cipher", "decrypt: " + e);
            return null;
        }
    }

    private byte[] run(int mode, byte[] input) throws Exception {
        javax.crypto.Cipher cipher;
        // Any type other than AES_128_CBC, which means RC4_40 here, takes the ARCFOUR branch.
        if (type == CipherType.AES_128_CBC) {
            cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            // An initial vector that does not decode to 16 bytes makes init throw, and encrypt or
            // decrypt then return null.
            cipher.init(mode, new SecretKeySpec(hex(secretKey), "AES"), new IvParameterSpec(hex(aesInitialVector)));
        } else {
            cipher = javax.crypto.Cipher.getInstance("ARCFOUR");
            cipher.init(mode, new SecretKeySpec(hex(secretKey), "ARCFOUR"));
        }
        // A new javax.crypto.Cipher is made on every call, so no state carries over from one call
        // to the next.
        return cipher.doFinal(input);
    }

    /**
     * Two hex characters make one byte: "0aff" gives {10, -1}, since the cast wraps 255 to -1. An
     * odd trailing character is dropped, and a non-hex pair throws NumberFormatException.
     */
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
