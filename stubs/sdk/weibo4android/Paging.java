// Stand-in for the Sina Weibo SDK's page request (weibo4android): page number (from 1) and page size.
package weibo4android;

public class Paging {
	final int mPage;
	final int mCount;

	public Paging(int page, int count) {
		mPage = page;
		mCount = count;
	}
}
