// Stand-in for the weibo providers' OAuth sign-in (Sina, QQ, Sohu, Wangyi, Renren): reaches no network. It
// grants an app that gives its key and secret an access token for the account signed in; each provider
// keeps one user id per account, tokens are new on every grant.
package signin;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OAuthService {
	private static final Map<String, String> sUserIds = new HashMap<String, String>();
	private static final SecureRandom sRandom = new SecureRandom();
	private static long sNextUserId = 1000001;

	/**
	 * Returns {user id, access token, token secret}, or null when the provider is unknown or the app
	 * key, the app secret or the account is empty.
	 */
	public static synchronized String[] Authorize(String provider, String appKey, String appSecret,
			String account) {
		if (IsEmpty(appKey) || IsEmpty(appSecret) || IsEmpty(account)
				|| !Arrays.asList("sina", "qq", "sohu", "wangyi", "renren").contains(provider)) {
			return null;
		}
		String key = provider + "/" + account.trim();
		String userId = sUserIds.get(key);
		if (userId == null) {
			userId = String.valueOf(sNextUserId++);
			sUserIds.put(key, userId);
		}
		return new String[] { userId, NewToken(), NewToken() };
	}

	private static boolean IsEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String NewToken() {
		return Long.toHexString(sRandom.nextLong()) + Long.toHexString(sRandom.nextLong());
	}
}
