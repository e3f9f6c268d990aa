package com.jalmetec.mioshow.activity;

import static com.jalmetec.mioshow.TestHost.register;
import static com.jalmetec.mioshow.TestHost.request;
import static com.jalmetec.mioshow.TestHost.startAsMember;
import static com.jalmetec.mioshow.TestHost.waitFor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.MD5;
import com.jalmetec.mioshow.util.Setting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the picture tests share: photos made for them on the stand-in server, and the detail screen that shows one. */
final class Pictures {

	/** The first of the demo account's pictures the stand-in server starts with, and its file as the detail screen keeps it. */
	static final String DEMO_PICTURE = "10001";
	static final String ZOOMOUT = "/sdcard/.mioshow/zoomout/"
			+ MD5.md5_string("http://" + Setting.strIP + "/media/p" + DEMO_PICTURE + ".jpg") + ".jpg";
	static final String PASSWORD = "secret";

	private Pictures() {
	}

	static MioshowApplication app() {
		return (MioshowApplication) RuntimeEnvironment.getApplication();
	}

	/** A new account made with the app's registration. */
	static QuickRegisterData user(String nickname) throws Exception {
		return register(app(), nickname, PASSWORD);
	}

	/** A user's forward of a photo, with the text: a photo of their own; its forward id. */
	static String forward(QuickRegisterData user, String photo, String text) throws Exception {
		return ((WallImg) request(cb -> MioshowProtocalManager.getInstance().FoxWarPicture(app(), cb,
				user.getUser_id(), photo, text, "0")).get("data")).getId();
	}

	/** A fresh photo on a new user's page: their forward of a demo picture. */
	static String post(String nickname, String text) throws Exception {
		return forward(user(nickname), DEMO_PICTURE, text);
	}

	/** From the start as the member, the photo detail screen as the wall and the feed open it, once its photo has arrived. */
	static PhotoDetailActivity detail(QuickRegisterData member, String forwardId) throws Exception {
		startAsMember(app(), member, PASSWORD);
		Intent intent = new Intent(app(), PhotoDetailActivity.class);
		intent.putExtra("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", forwardId);
		return shown(Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get());
	}

	/** Waits for the detail and its photo (a demo picture, 320 wide), shown once its download has ended. */
	static PhotoDetailActivity shown(PhotoDetailActivity detail) throws Exception {
		ImageView photo = detail.findViewById(R.id.photo);
		waitFor(() -> detail.findViewById(R.id.photo_detail_list).getVisibility() == View.VISIBLE
				&& photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 320);
		return detail;
	}

	/** The position of a picture on the hot wall the app holds. */
	static int onWall(String id) {
		int position = 0;
		while (!app().GetGetWallData().getPicture().get(position).getId().equals(id)) {
			position++;
		}
		return position;
	}
}
