// Stand-in for the Renren Connect SDK's calls (com.renren.api.connect.android): reaches no network and
// answers through the listener at once. A photo post succeeds locally when the file can be read; friends
// come from FRIEND_IDS (empty unless filled).
package com.renren.api.connect.android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.friends.FriendsGetRequestParam;
import com.renren.api.connect.android.friends.FriendsGetResponseBean;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;

public class AsyncRenren {
	/** The friend ids of the signed-in account, as the service would list them. */
	public static final List<Long> FRIEND_IDS = new ArrayList<Long>();

	public AsyncRenren(Renren renren) {
	}

	public void getFriends(FriendsGetRequestParam param,
			AbstractRequestListener<FriendsGetResponseBean> listener) {
		listener.onComplete(new FriendsGetResponseBean(FRIEND_IDS));
	}

	public void publishPhoto(PhotoUploadRequestParam param,
			AbstractRequestListener<PhotoUploadResponseBean> listener) {
		File file = param.getFile();
		if (file == null || !file.canRead()) {
			listener.onRenrenError(new RenrenError("photo not readable: " + file));
			return;
		}
		listener.onComplete(new PhotoUploadResponseBean());
	}
}
