/*
 * Static bridge methods, called from Unity, that forward session requests to the Session singleton
 * and turn each asynchronous listener callback into an NMGMessage sent back through
 * NMGUnityPlayer. nmg_session_createSession must run first, because it stores the callback
 * GameObject that every later message targets. Integer channel codes from Unity are converted to
 * ChannelManager keys on the way in and back to codes on the way out, and numeric option and
 * cipher types are mapped onto their enums. Nested results such as option lists and OTP history
 * are flattened into maps and lists of plain values before being put in a message.
 */
package com.zalvovan.unity;

import com.zalvovan.Cipher;
import com.zalvovan.CipherType;
import com.zalvovan.Log;
import com.zalvovan.Result;
import com.zalvovan.Session;
import com.zalvovan.Session.ChannelConnectOption;
import com.zalvovan.Session.ChannelConnectOptionType;
import com.zalvovan.Session.OTPAuthenticationHistory;
import com.zalvovan.Session.OTPInfo;
import com.zalvovan.Session.RestrictOTPInput;
import com.zalvovan.core.ChannelManager;
import com.zalvovan.plugin.IChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NMGSessionUnity {
	private static final String TAG = NMGSessionUnity.class.getSimpleName();
	
	/**
	 * Stores the GameObject name before creating the session so that any later callback message
	 * has a target, then returns Session.createSession's result for the current Unity activity.
	 */
	public static boolean nmg_session_createSession(final String cbGameObject) {
		NMGUnityPlayer.setGameObject(cbGameObject);

		return Session.createSession(NMGUnityPlayer.getCurrentActivity());
	}	
	
	public static void nmg_session_setChannelSignIn(final int handlerNum) {
		Log.i(TAG, "nmg_session_setChannelSignIn");

		// A handler number of 0 means Unity wants no reply: null is registered as the listener and
		// nothing is sent. Any other number is passed into every NMGMessage the listener builds,
		// so each reply carries it.
		if(handlerNum == 0) {
			Session.getInstance().setChannelSignInListener(null);
		} else {
			Session.getInstance().setChannelSignInListener(new Session.ChannelSignInListener() {
				@Override
				public void onChannelSignIn(Result result, String channelName) {
					NMGMessage response = new NMGMessage(handlerNum, result);
					// The channel name reported by Session is converted back to the integer code
					// Unity uses; getChannelCode expects a registered channel key.
					response.put("channelCode", getChannelCode(channelName));
					NMGUnityPlayer.sendMessage(response);
				}
			});
		}
	}
	
	public static void nmg_session_signIn(final int handlerNum) {
		Log.i(TAG, "nmg_session_signIn");

		// Same convention as above: 0 passes a null listener, and any other number is echoed in
		// the reply.
		if(handlerNum == 0) {
			Session.getInstance().signIn(null);
		} else {
			Session.getInstance().signIn(new Session.SignInListener() {
				@Override
				public void onSignIn(Result result) {
					NMGMessage response = new NMGMessage(handlerNum, result);
					NMGUnityPlayer.sendMessage(response);
				}
			});
		}
	}

	public static void nmg_session_connectToChannel(final int channelCode, final int handlerNum) {
		Log.i(TAG, "nmg_session_connectToChannel (channelCode: " + channelCode + ")");

		// The name is resolved on the calling thread before anything is posted; an unmatched code
		// yields null, which is passed to connectToChannel unchanged.
		final String channelName = getChannelName(channelCode);
		
		// Both branches post the connect call to the activity's UI thread through runOnUiThread,
		// whereas the other session calls here run on the caller's thread.
		if(handlerNum == 0) {
			NMGUnityPlayer.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Session.getInstance().connectToChannel(channelName, null);
				}
			});
		} else {
			NMGUnityPlayer.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Session.getInstance().connectToChannel(channelName, new Session.ConnectToChannelListener() {
						@Override
						public void onConnect(Result nmgResult, List<ChannelConnectOption> channelConnectOptionList) {
							NMGMessage response = new NMGMessage(handlerNum, nmgResult);
							
							// The list stays null when Session reports no options, so Unity
							// receives a null field rather than an empty list; otherwise each
							// option becomes a map of its type value, player ID, channel code,
							// channel ID and region.
							List<Object> channelConnectOptionObjectList = null;
							if(channelConnectOptionList != null) {
								channelConnectOptionObjectList = new ArrayList<Object>();
								for(ChannelConnectOption channelConnectOption : channelConnectOptionList) {
									Map<String, Object> channelConnectOptionObject = new HashMap<String, Object>();
									channelConnectOptionObject.put("type", channelConnectOption.getType().getValue());
									channelConnectOptionObject.put("playerId", channelConnectOption.getPlayerID());
									channelConnectOptionObject.put("channelCode", getChannelCode(channelConnectOption.getChannelName()));
									channelConnectOptionObject.put("channelId", channelConnectOption.getChannelID());
									channelConnectOptionObject.put("region", channelConnectOption.getRegion());
									
									channelConnectOptionObjectList.add(channelConnectOptionObject);
								}
							}
							// Put even when null, so the key is always present in the reply.
							response.put("channelConnectOptionList", channelConnectOptionObjectList);
							NMGUnityPlayer.sendMessage(response);
						}
					});
				}
			});
		}
	}

	/**
	 * The parameters mirror the per-option fields that nmg_session_connectToChannel sends: type
	 * value, channel code, player ID, channel ID and region.
	 */
	public static void nmg_session_selectChannelConnectOption(final int channelConnectOptionType, final int channelCode,
			final String playerId, final String channelId, final String region, final int handlerNum) {
		Log.i(TAG, "nmg_session_selectChannelConnectOption(type: " + channelConnectOptionType + ", channelCode: " + channelCode
				+ ", playerId: " + playerId + ", channelId: " + channelId + ", region: " + region + ")");

		// Rebuilds the option from Unity's values; an unrecognised type number falls back to
		// Cancel, and an unmatched channel code gives a null channel name.
		ChannelConnectOptionType channelConnectOptionTypeEnum = getChannelConnectOptionType(channelConnectOptionType);
		final ChannelConnectOption channelConnectOption = new ChannelConnectOption(channelConnectOptionTypeEnum,
				playerId, getChannelName(channelCode), channelId, region);

		if(handlerNum == 0) {
			Session.getInstance().selectChannelConnectOption(channelConnectOption, null);
		} else {
			Session.getInstance().selectChannelConnectOption(channelConnectOption,
				new Session.SelectChannelConnectOptionListener() {
					@Override
					public void onSelect(Result result) {
						NMGMessage response = new NMGMessage(handlerNum, result);
						NMGUnityPlayer.sendMessage(response);
					}
				});
		}
	}

	public static void nmg_session_disconnectFromChannel(final int channelCode, final int handlerNum) {
		Log.i(TAG, "nmg_session_disconnectFromChannel (channelCode: " + channelCode + ")");

		// The code is converted to a name in either branch; an unmatched code passes null to
		// disconnectFromChannel.
		if(handlerNum == 0) {
			Session.getInstance().disconnectFromChannel(getChannelName(channelCode), null);
		} else {
			Session.getInstance().disconnectFromChannel(getChannelName(channelCode),
					new Session.DisconnectFromChannelListener() {
						@Override
						public void onDisconnect(Result result) {
							NMGMessage response = new NMGMessage(handlerNum, result);
							NMGUnityPlayer.sendMessage(response);
						}
					});			
		}
	}

	public static void nmg_session_issueOTP(final int handlerNum) {
		Log.i(TAG, "nmg_session_issueOTP");		

		if(handlerNum == 0) {
			Session.getInstance().issueOTP(null);
		} else {
			Session.getInstance().issueOTP(new Session.IssueOTPListener() {
					@Override
					public void onIssue(Result result, String otp, List<OTPAuthenticationHistory> otpAuthenticationHistoryList) {
						NMGMessage response = new NMGMessage(handlerNum, result);
						response.put("otp", otp);
						
						// History follows the same null rule as the option list: a null list from
						// Session is sent as null, and otherwise each entry is copied as game
						// code, player ID and creation date.
						List<Object> otpAuthenticationHistoryObjectList = null;
						if(otpAuthenticationHistoryList != null) {
							otpAuthenticationHistoryObjectList = new ArrayList<Object>();
							for(OTPAuthenticationHistory otpAuthenticationHistory : otpAuthenticationHistoryList) {
								Map<String, Object> otpAuthenticationHistoryObject = new HashMap<String, Object>();
								otpAuthenticationHistoryObject.put("gameCode", otpAuthenticationHistory.getGameCode());
								otpAuthenticationHistoryObject.put("playerId", otpAuthenticationHistory.getPlayerID());
								otpAuthenticationHistoryObject.put("creationDate", otpAuthenticationHistory.getCreationDate());
								
								otpAuthenticationHistoryObjectList.add(otpAuthenticationHistoryObject);
							}
						}
						response.put("otpAuthenticationHistoryList", otpAuthenticationHistoryObjectList);
						NMGUnityPlayer.sendMessage(response);
					}
				});
		}
	}

	/**
	 * The OTP is forwarded as given; the reply flattens the OTP info and its history the same way
	 * issueOTP does.
	 */
	public static void nmg_session_requestOTPInfo(final String otp, final int handlerNum) {
		Log.i(TAG, "nmg_session_requestOTPInfo");

		if(handlerNum == 0) {
			Session.getInstance().requestOTPInfo(otp, null);
		} else {
			Session.getInstance().requestOTPInfo(otp, new Session.RequestOTPInfoListener() {
				@Override
				public void onReceived(Result result, OTPInfo otpInfo, 
						RestrictOTPInput restrictOTPInput) {			

					NMGMessage response = new NMGMessage(handlerNum, result);

					// otpInfo and restrictOTPInput are each sent as null when absent, so Unity can
					// tell a missing value from an empty one; the nested history list inside
					// otpInfo follows the same rule.
					Map<String, Object> otpInfoResponse = null;
					if (otpInfo != null) {
						otpInfoResponse = new HashMap<String, Object>();
						otpInfoResponse.put("otp", otpInfo.getOTP());
						otpInfoResponse.put("playerId", otpInfo.getPlayerID());
						otpInfoResponse.put("region", otpInfo.getRegion());

						List<Object> otpAuthenticationHistoryResponse = null;
						List<OTPAuthenticationHistory> otpAuthenticationHistoryList = otpInfo.getOTPAuthenticationHistoryList();
						if (otpAuthenticationHistoryList != null) {
							otpAuthenticationHistoryResponse = new ArrayList<Object>();
							for (OTPAuthenticationHistory otpAuthenticationHistory : otpAuthenticationHistoryList) {
								Map<String, Object> otpAuthenticationHistoryObject = new HashMap<String, Object>();
								otpAuthenticationHistoryObject.put("gameCode", otpAuthenticationHistory.getGameCode());
								otpAuthenticationHistoryObject.put("playerId", otpAuthenticationHistory.getPlayerID());
								otpAuthenticationHistoryObject.put("creationDate", otpAuthenticationHistory.getCreationDate());

								otpAuthenticationHistoryResponse.add(otpAuthenticationHistoryObject);
							}
						}
						otpInfoResponse.put("otpAuthenticationHistoryList", otpAuthenticationHistoryResponse);
					}
					response.put("otpInfo", otpInfoResponse);
					
					// The restriction details, failCount and retryDateTime, are copied unchanged
					// from Session.
					Map<String, Object> restrictOTPInputResponse = null;
					if (restrictOTPInput != null) {
						restrictOTPInputResponse = new HashMap<String, Object>();
						restrictOTPInputResponse.put("failCount", restrictOTPInput.getFailCount());
						restrictOTPInputResponse.put("retryDateTime", restrictOTPInput.getRetryDateTime());
					}							
					response.put("restrictOTPInput", restrictOTPInputResponse);						
					NMGUnityPlayer.sendMessage(response);				
				}
			});
		}
	}

	public static void nmg_session_copyPlayerIdWithOTP(final String otp, final int handlerNum) {
		Log.i(TAG, "nmg_session_copyPlayerIdWithOTP");
		
		if(handlerNum == 0) {
			Session.getInstance().copyPlayerIDWithOTP(otp, null);
		} else {
			Session.getInstance().copyPlayerIDWithOTP(otp, new Session.CopyPlayerIDWithOTPListener() {
				@Override
				public void onCopy(Result result, RestrictOTPInput restrictOTPInput) {
					NMGMessage response = new NMGMessage(handlerNum, result);
					
					// Apart from the Result, only the restriction is forwarded, as null when
					// Session gives none.
					Map<String, Object> restrictOTPInputObject = null;
					if (restrictOTPInput != null) {
						restrictOTPInputObject = new HashMap<String, Object>();
						restrictOTPInputObject.put("failCount", restrictOTPInput.getFailCount());
						restrictOTPInputObject.put("retryDateTime", restrictOTPInput.getRetryDateTime());
					}							
					response.put("restrictOTPInput", restrictOTPInputObject);
					
					NMGUnityPlayer.sendMessage(response);
				}
			});
		}
	}

	public static void nmg_session_resetSession() {
		Log.i(TAG, "nmg_session_resetSession");
		
		// Forwarded directly, with no listener and no reply message.
		Session.getInstance().resetSession();
	}

	/**
	 * This and the getters below return Session's values synchronously to Unity, with no
	 * NMGMessage involved.
	 */
	public static String nmg_session_getPlayerId() {
		Log.i(TAG, "nmg_session_getPlayerId");

		return Session.getInstance().getPlayerID();
	}
	
	public static String nmg_session_getGameToken() {
		Log.i(TAG, "nmg_session_getGameToken");
		
		return Session.getInstance().getGameToken();
	}

	public static String nmg_session_getCipherData(final int cipherType) {
		Log.i(TAG, "nmg_session_getCipherData (cipherTypeNum: " + cipherType + ")");
		
		// Returns null when Session has no cipher for the resolved type; otherwise it returns a
		// JSON string with cipherTypeNum, secretKey and aesInitialVector.
		String cipherData = null;
		
		Cipher cipher = Session.getInstance().getCipherData(getCipherType(cipherType));
		if(cipher != null) {
			JSONObject result = new JSONObject();

			try {
				// cipherTypeNum echoes the caller's number, so a request for 5 is reported as 5
				// even though getCipherType resolved it to RC4_40.
				result.put("cipherTypeNum", cipherType);
				result.put("secretKey", cipher.getSecretKey());
				result.put("aesInitialVector", cipher.getAESInitialVector());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			cipherData = result.toString();			
		}
		
		return cipherData;
	}

	public static String nmg_session_getChannelId(final int channelCode) {
		Log.i(TAG, "nmg_session_getChannelId (channelCode: " + channelCode + ")");
		
		// An unmatched channel code passes null as the channel name.
		return Session.getInstance().getChannelID(getChannelName(channelCode));
	}

	public static String nmg_session_getCountryCode() {
		Log.i(TAG, "nmg_session_getCountryCode");

		return Session.getInstance().getCountryCode();
	}

	public static String nmg_session_getJoinedCountryCode() {
		Log.i(TAG, "nmg_session_joinedCountryCode");

		return Session.getInstance().getJoinedCountryCode();
	}		
	
	public static String nmg_session_getIPAddress() {
		Log.i(TAG, "nmg_session_getIpAddress");

		return Session.getInstance().getIPAddress();
	}

	public static String nmg_session_getRegion() {
		Log.i(TAG, "nmg_session_getRegion");
		
		return Session.getInstance().getRegion();
	}

	public static void nmg_session_setWorld(final String worldId) {
		Log.i(TAG, "nmg_session_setWorld (worldId: " + worldId + ")");
		
		Session.getInstance().setWorld(worldId);
	}
	
	public static String nmg_session_getWorld() {
		Log.i(TAG, "nmg_session_getWorld");

		return Session.getInstance().getWorld();
	}
	
	public static void nmg_session_removeWorld() {
		Log.i(TAG, "nmg_session_removeWorld");

		Session.getInstance().removeWorld();
	}

	/**
	 * Returned as Session produces it, with no conversion here.
	 */
	public static String nmg_session_getConnectedChannelsByAuthServer() {
		Log.i(TAG, "nmg_session_getConnectedChannelsByAuthServer");
		
		return Session.getInstance().getConnectedChannelsByAuthServer();
	}

	/**
	 * Scans every registered channel key, parses each channel's code string as a decimal integer,
	 * and returns the first key whose code equals channelCode, or null if none match. For example,
	 * if a channel registered under some key has code "3", channelCode 3 returns that key.
	 * Integer.parseInt throws NumberFormatException for a code that is not a decimal integer.
	 */
	private static String getChannelName(final int channelCode) {
		String channelName = null;
		
		Set<String> channels = ChannelManager.getInstance().getChannelKeys();
		for(String key : channels) {
			IChannel iChannel = ChannelManager.getInstance().getChannel(key);
			int code = Integer.parseInt(iChannel.getCode());
			if(channelCode == code) {
				channelName = key;
				break;
			}
		}
		
		return channelName;
	}
	
	/**
	 * Inverse of getChannelName: it looks up the channel by key and parses its code. The lookup
	 * result is dereferenced directly, so channelName must be a registered key.
	 */
	private static int getChannelCode(final String channelName) {
		IChannel iChannel = ChannelManager.getInstance().getChannel(channelName);
		return Integer.parseInt(iChannel.getCode());
	}
	
	/**
	 * Maps Unity's integer to the enum: 0 gives Cancel, 2 LoadChannelConnection and 3
	 * CreateChannelConnection; any other value, including 1, keeps the Cancel default.
	 */
	private static ChannelConnectOptionType getChannelConnectOptionType(final int channelConnectOptionType) {
		ChannelConnectOptionType result = ChannelConnectOptionType.Cancel;
		
		switch(channelConnectOptionType) {
		case 0:	// Cancel
			result = ChannelConnectOptionType.Cancel;
			break;
		case 2: // LoadChannelConnection
			result = ChannelConnectOptionType.LoadChannelConnection;
			break;
		case 3: // CreateChannelConnection
			result = ChannelConnectOptionType.CreateChannelConnection;
			break;
		}
		
		return result;
	}

	/**
	 * 0 maps to RC4_40 and 1 to AES_128_CBC; every other number also yields RC4_40 through the
	 * default.
	 */
	private static CipherType getCipherType(final int cipherTypeNum) {
		CipherType cipherType = CipherType.RC4_40;
		
		if (cipherTypeNum == 0) {
			cipherType = CipherType.RC4_40;
		} else if (cipherTypeNum == 1) {
			cipherType = CipherType.AES_128_CBC;
		}
		
		return cipherType;
	}
}
