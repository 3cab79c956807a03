package nmss.sh;

public class NmssSh 
{
	static
	{
		// Loaded when the class initializes, before any native method can run; a missing library
		// fails class initialization.
		System.loadLibrary("nmsssh");
	}
	
	private static NmssSh m_InstObj = new NmssSh();
	public static NmssSh getInstObj() { return m_InstObj; }
	
	private native long nmssCryptCreateJNI();
	private native void nmssCryptDestroyJNI(long instPtr);
	
	public long nmssCryptCreate() 
	{
		return nmssCryptCreateJNI();
	}
	
	public void nmssCryptDestroy(long instPtr) 
	{
		nmssCryptDestroyJNI(instPtr);
	}
	
	/**
	 * Encrypt
	 * @return empty string on error
	 */
	public String nmssGetCryptData(long instPtr, byte[] userKey, byte[] userIv, String svrKey, String plainText, int ioLength, boolean isReplayCheck)	
	{
		// One-element array carries the input length in and the output length back from native
		// code.
		int[] length = new int[1];
		length[0] = ioLength;
		
		// Strings are encoded with the platform default charset; a null svrKey or plainText throws
		// here.
		byte[] ret = nmssGetCryptDataJNI(instPtr, userKey, userIv, svrKey.getBytes(), plainText.getBytes(), length, isReplayCheck);
		if (ret == null)
		{
			return "";
		}
		
		// Only the first length[0] bytes are result data, decoded with the same default charset.
		return new String(ret, 0, length[0]);
	}
	
	/**
	 * Decrypt
	 * @return empty string on error
	 */
	public String nmssGetDecryptData(long instPtr, byte[] userKey, byte[] userIv, String encText, int ioLength)
	{
		int[] length = new int[1];
		length[0] = ioLength;
		
		byte[] ret = nmssGetDecryptDataJNI(instPtr, userKey, userIv, encText.getBytes(), length);
		if (ret == null)
		{
			return "";
		}
		
		return new String(ret, 0, length[0]);
	}
	
	/**
	 * Encrypt
	 * @param nRet[0] : input length and output length
	 */
	public byte[] nmssGetCryptData(long instPtr, byte[] userKey, byte[] userIv, byte[] svrKey, byte[] plainText, int[] nRet, boolean isReplayCheck)
	{		
		return nmssGetCryptDataJNI(instPtr, userKey, userIv, svrKey, plainText, nRet, isReplayCheck);
	}
	
	/**
	 * Decrypt
	 * @return null on error
	 */
	public byte[] nmssGetDecryptData(long instPtr, byte[] userKey, byte[] userIv, byte[] encText, int[] nRet)
	{
		return nmssGetDecryptDataJNI(instPtr, userKey, userIv, encText, nRet);
	}
	
	private native byte[] nmssGetCryptDataJNI(long instPtr, byte[] userKey, byte[] userIv, byte[] svrKey, byte[] plainText, int[] nRet, boolean isReplayCheck);
	private native byte[] nmssGetDecryptDataJNI(long instPtr, byte[] userKey, byte[] userIv, byte[] encText, int[] nRet);
}
