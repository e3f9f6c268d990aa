// Stand-in for the QQ Weibo SDK's OAuth credentials (com.tencent.weibo): holds the tokens the calls sign with.
package com.tencent.weibo.beans;

public class OAuth {
	private String oauth_token;
	private String oauth_token_secret;
	private String oauth_consumer_key;
	private String oauth_consumer_secret;

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public void setOauth_consumer_key(String oauth_consumer_key) {
		this.oauth_consumer_key = oauth_consumer_key;
	}

	public void setOauth_consumer_secret(String oauth_consumer_secret) {
		this.oauth_consumer_secret = oauth_consumer_secret;
	}

	/** A call is signed only with a token and its secret. */
	public boolean isAuthorized() {
		return oauth_token != null && oauth_token_secret != null;
	}
}
