/*
 * Exposes encryption and decryption to Unity. An integer from the caller picks a CipherType,
 * Session supplies the matching Cipher, and the text goes through that object's encrypt or
 * decrypt.
 */
package com.zalvovan.unity;

import com.zalvovan.Cipher;
import com.zalvovan.CipherType;
import com.zalvovan.Log;
import com.zalvovan.Session;

public class NMGCipherUnity
{
	private static final String TAG = NMGCipherUnity.class.getSimpleName();
	
	public static String nmg_cipher_encrypt(String cleartext, int cipherTypeNum)
	{
		Log.i(TAG, "nmg_cipher_encrypt (cipherTypeNum: " + cipherTypeNum + ")");

		Session sessionInstance = Session.getInstance();
		Cipher cipherData = sessionInstance.getCipherData(getCipherType(cipherTypeNum));

		return cipherData.encrypt(cleartext);
	}
	
	public static String nmg_cipher_decrypt(String encrypted, int cipherTypeNum)
	{
		Log.i(TAG, "nmg_cipher_decrypt");

		Session sessionInstance = Session.getInstance();
		Cipher cipherData = sessionInstance.getCipherData(getCipherType(cipherTypeNum));
		
		return cipherData.decrypt(encrypted);
	}
	
	private static CipherType getCipherType(int cipherTypeNum)
	{
		// Maps 0 to RC4_40 and 1 to AES_128_CBC; any other number, such as 2 or -1, falls back to
		// RC4_40.
		CipherType cipherType = CipherType.RC4_40;
		if (cipherTypeNum == 0) {
			cipherType = CipherType.RC4_40;
		} else if (cipherTypeNum == 1) {
			cipherType = CipherType.AES_128_CBC;
		}
		
		return cipherType;
	}
}
