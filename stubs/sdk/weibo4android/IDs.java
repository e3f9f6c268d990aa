// Stand-in for the Sina Weibo SDK's list of user ids (weibo4android).
package weibo4android;

public class IDs {
	private final long[] mIDs;

	IDs(long[] ids) {
		mIDs = ids;
	}

	public long[] getIDs() {
		return mIDs;
	}
}
