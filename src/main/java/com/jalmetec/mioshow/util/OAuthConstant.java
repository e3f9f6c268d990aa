package com.jalmetec.mioshow.util;

/**
 * The user id, token and token secret of the authorization that ran last; the authorization
 * screen sets them, the binding screens read them.
 */
public class OAuthConstant {

	private static OAuthConstant mInstance = new OAuthConstant();

	private String mUser_id;
	private String mToken;
	private String mTokenSecret;

	private OAuthConstant() {
	}

	public static OAuthConstant getInstance() {
		return mInstance;
	}

	public String getUser_id() {
		return mUser_id;
	}

	public void setUser_id(String user_id) {
		mUser_id = user_id;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		mTokenSecret = tokenSecret;
	}
}
