// Stand-in for the Renren Connect SDK's friends reply (com.renren.api.connect.android): its text is the
// friend ids, one a line ("\r\n" between them).
package com.renren.api.connect.android.friends;

import java.util.List;

public class FriendsGetResponseBean {
	private final String mIds;

	public FriendsGetResponseBean(List<Long> ids) {
		StringBuilder sb = new StringBuilder();
		for (Long id : ids) {
			if (sb.length() > 0) {
				sb.append("\r\n");
			}
			sb.append(id);
		}
		mIds = sb.toString();
	}

	@Override
	public String toString() {
		return mIds;
	}
}
