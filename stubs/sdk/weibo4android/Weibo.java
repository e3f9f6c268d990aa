// Stand-in for the Sina Weibo SDK client (weibo4android): reaches no network. A post succeeds locally
// when the client has a token and the picture can be read; friends come from FRIEND_IDS (empty unless filled).
package weibo4android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Weibo {
	public static String CONSUMER_KEY = "";
	public static String CONSUMER_SECRET = "";

	/** The friend ids of the signed-in account, as the service would list them. */
	public static final List<Long> FRIEND_IDS = new ArrayList<Long>();

	private String mToken;

	public void setToken(String token, String secret) {
		mToken = token;
	}

	public void uploadStatus(String status, File file) throws WeiboException {
		CheckToken();
		if (file == null || !file.canRead()) {
			throw new WeiboException("picture not readable: " + file);
		}
	}

	public void uploadStatus(String status, File file, double latitude, double longitude)
			throws WeiboException {
		uploadStatus(status, file);
	}

	public IDs getFriendsIDSByUserId(String uid, Paging paging) throws WeiboException {
		CheckToken();
		int from = Math.min((paging.mPage - 1) * paging.mCount, FRIEND_IDS.size());
		int to = Math.min(from + paging.mCount, FRIEND_IDS.size());
		long[] ids = new long[to - from];
		for (int i = from; i < to; i++) {
			ids[i - from] = FRIEND_IDS.get(i);
		}
		return new IDs(ids);
	}

	private void CheckToken() throws WeiboException {
		if (mToken == null) {
			throw new WeiboException("no access token");
		}
	}
}
