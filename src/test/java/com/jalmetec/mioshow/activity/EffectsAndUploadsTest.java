/*
 * Drives Mioshow's photo screens by hand under Robolectric. Each step pops the intent the current
 * screen started from its shadow, builds the next activity from it and hands result codes and
 * intents back with receiveResult, so the order of the getNext… calls must match the order in
 * which the app starts screens. The first test follows gallery pick, crop, effects editor and
 * publish, then checks the post on the server through getmydynamicpics. The other tests cover a
 * cancelled effect, downloading and deleting theme and frame material, and retrying a failed
 * upload from its notification. The server, the host and PhotoPathSupport's folders are set up
 * once per class, and each test writes its pictures into its own temporary folder.
 */
package com.jalmetec.mioshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.PhotoPathSupport;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;
import com.jalmetec.mioshow.crop.CropImage;
import com.jalmetec.mioshow.util.Setting;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EffectsAndUploadsTest {
	/**
	 * A fresh folder is made for each test and removed after it, so the 200×100 pictures written
	 * there never carry over between tests.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@BeforeClass
	public static void host() {
		TestServer.start();
		TestHost.prepare();
		PhotoPathSupport.folders();
	}

	/**
	 * Reads the bitmap the photo view displays and assumes its drawable is a BitmapDrawable. The
	 * tests compare these bitmaps by reference, so any newly set bitmap counts as a change.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * Simulates a tap on the tool at an adapter position. The item view is built from the adapter
	 * and passed to performItemClick so that the gallery's item listener runs as it would on a
	 * real tap. Position 0 opens the download screen, as the material test shows, so real tools
	 * start at 1.
	 */
	private static void tool(EffectsProcessingActivity editor, int position) {
		Gallery tools = (Gallery) editor.findViewById(R.id.GV_tools);
		tools.performItemClick(tools.getAdapter().getView(position, null, tools), position, 0);
	}

	@Test
	public void aGalleryPhotoCroppedAndEditedIsPublishedToMyDynamics() throws Exception {
		MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
		final String userId = PhotoPathSupport.loginDemo(app);
		mioshow main = Robolectric.buildActivity(mioshow.class).setup().get();
		ShadowActivity shadow = shadowOf(main);

		main.findViewById(R.id.btn_gallery).performClick();
		// Pops the gallery request that main started and answers it with a file URI for a 200×100
		// picture, as a picker would.
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		File picture = PhotoPathSupport.picture(mTmp.getRoot(), 200, 100);
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Main's next for-result start must be the crop screen. Saving there sets the crop's
		// result, which is handed back to main unchanged.
		Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(R.id.save).performClick();
		shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		// After the crop, main starts the editor with a plain start rather than for a result, so
		// it is taken with getNextStartedActivity.
		EffectsProcessingActivity editor = Robolectric.buildActivity(EffectsProcessingActivity.class,
				shadow.getNextStartedActivity()).setup().get();
		ImageView photo = (ImageView) editor.findViewById(R.id.photo);
		// Lomo C and the studio combo run on a worker through the native stand-ins.
		for (int position : new int[] { 7, 9 }) {
			Bitmap before = shown(photo);
			tool(editor, position);
			// The effect is applied on a worker thread, so the test polls until the displayed
			// bitmap object is replaced.
			TestHost.waitFor(() -> shown(photo) != before);
		}
		// Back to the original after an undo leaves nothing to redo.
		editor.findViewById(R.id.btn_undo).performClick();
		// After two effects, one undo leaves a step to redo. Going back to the original must clear
		// that redo step.
		assertTrue(editor.findViewById(R.id.btn_redo).isEnabled());
		editor.findViewById(R.id.origin_btn).performClick();
		assertFalse(editor.findViewById(R.id.btn_redo).isEnabled());
		// A frame, a decoration and a text bubble from the mode buttons, each made part of the photo by OK.
		assertTrue(editor.findViewById(R.id.bottom_tab_bar).isShown());
		// Each mode button swaps the tool gallery's contents, and item 1 is the first real
		// material in each mode. OK has to replace the displayed bitmap, or assertNotSame fails.
		for (int mode : new int[] { R.id.frame_combo_btn, R.id.decorator_btn, R.id.text_decorator_btn }) {
			Bitmap before = shown(photo);
			editor.findViewById(mode).performClick();
			tool(editor, 1);
			editor.findViewById(R.id.IV_ok).performClick();
			assertNotSame(before, shown(photo));
		}

		editor.findViewById(R.id.btn_ok).performClick();
		// The editor's OK starts the publish screen for a result. Its class is checked before the
		// screen is built from that intent.
		Intent publishIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(PublishPhotoActivity.class.getName(), publishIntent.getComponent().getClassName());
		Activity publish = Robolectric.buildActivity(PublishPhotoActivity.class, publishIntent).setup().get();
		((EditText) publish.findViewById(R.id.et_comment_content)).setText("晚霞");
		publish.findViewById(R.id.share_btn).performClick();
		assertTrue(publish.isFinishing());
		// Handing publish's result back to the editor must make the editor finish as well.
		shadowOf(editor).receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertTrue(editor.isFinishing());
		// The upload runs in the background, so the server is polled until the post with the
		// caption appears in the user's own list, page 1 of 10 at 320×480.
		PhotoPathSupport.waitFor(() -> PhotoPathSupport.post("/mioshow/picture/getmydynamicpics.action",
				"user_id=" + userId + "&query_user_id=" + userId + "&width=320&height=480&page_no=1&page_size=10")
				.contains("晚霞"));
	}

	@Test
	public void aCancelledEffectIsNotKeptWhenAnotherModeIsChosen() throws Exception {
		File picture = PhotoPathSupport.picture(mTmp.getRoot(), 200, 100);
		// Opens the editor directly with the photo path extra, skipping main and crop.
		EffectsProcessingActivity editor = Robolectric.buildActivity(EffectsProcessingActivity.class, new Intent()
				.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", picture.getPath())).setup().get();
		ImageView photo = (ImageView) editor.findViewById(R.id.photo);
		Bitmap original = shown(photo);
		tool(editor, 7);
		TestHost.waitFor(() -> shown(photo) != original);
		// After cancelling, switching to frame mode must show the very same original bitmap
		// object, and undo must stay disabled. A cancelled effect never enters the undo history.
		editor.findViewById(R.id.IV_cancel).performClick();
		editor.findViewById(R.id.frame_combo_btn).performClick();
		assertSame(original, shown(photo));
		assertFalse(editor.findViewById(R.id.btn_undo).isEnabled());
	}

	/** Marks the first material the download screen lists and downloads it. */
	private static EffectsDownloadActivity download(Intent intent) throws Exception {
		EffectsDownloadActivity screen = Robolectric.buildActivity(EffectsDownloadActivity.class, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.GV_select);
		// The grid's adapter is set only after the material list has loaded, so clicking before
		// then would find nothing. Item 0 is clicked with a null view, which is enough for the
		// selection.
		TestHost.waitFor(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		screen.findViewById(R.id.btn_ok).performClick();
		String done = screen.getString(R.string.effective_downloaded);
		// Returns only once the "downloaded" toast shows, so callers can count the editor's tools
		// straight away.
		TestHost.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		return screen;
	}

	@Test
	public void themeAndEffectMaterialIsDownloadedIntoTheEditorAndDeleted() throws Exception {
		MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
		// The theme the hot wall reply names, as Main stores it.
		Setting.setNewThemeSharedPreferences(app, "1");
		Intent start = new Intent(app, EffectsProcessingActivity.class);
		start.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", PhotoPathSupport.picture(mTmp.getRoot(), 200, 100).getPath());
		EffectsProcessingActivity editor = Robolectric.buildActivity(EffectsProcessingActivity.class, start).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		download(shadowOf(editor).getNextStartedActivity());

		editor.findViewById(R.id.frame_combo_btn).performClick();
		Gallery tools = (Gallery) editor.findViewById(R.id.GV_tools);
		// The number of frame tiles is taken before the download. The download screen reached
		// through tile 0 must add exactly one tile.
		int frames = tools.getAdapter().getCount();
		tool(editor, 0);
		EffectsDownloadActivity more = download(shadowOf(editor).getNextStartedActivity());
		assertEquals(frames + 1, tools.getAdapter().getCount());
		// The new frame's tile shows its thumbnail, not the full frame.
		ImageView tile = (ImageView) tools.getAdapter().getView(1, null, tools);
		// Robolectric records the path a bitmap was decoded from, which shows the tile was loaded
		// from the specimg folder.
		assertTrue(shadowOf(((BitmapDrawable) tile.getDrawable()).getBitmap()).getCreatedFromPath().startsWith("/sdcard/.mioshow/specimg/"));

		more.findViewById(R.id.btn_manager).performClick();
		MaterialListActivity manager = Robolectric.buildActivity(MaterialListActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.lv_user_list);
		// Two entries are expected, one for each of the two downloads made in this test.
		assertEquals(2, list.getAdapter().getCount());
		// Listing every kind of material leaves the editor's frame tile on its frame.
		assertEquals(tile.getTag(R.id.image_file_path), tools.getAdapter().getView(1, null, tools).getTag(R.id.image_file_path));
		// Deleting row 0 in the manager must shrink its list to one entry and put the open
		// editor's frame gallery back to its earlier count.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(frames, tools.getAdapter().getCount());
	}

	@Test
	public void aFailedUploadIsRetriedFromItsNotificationAndDeleted() throws Exception {
		MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
		final String userId = PhotoPathSupport.loginDemo(app);
		// The edited photo is not on the card when the upload starts.
		File photo = new File(mTmp.getRoot(), "edited.png");
		Intent start = new Intent(app, PublishPhotoActivity.class);
		start.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_START_PUBLISH_PHOTO_ACTIVITY_CATE", "publish_photo");
		start.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", photo.getPath());
		Activity publish = Robolectric.buildActivity(PublishPhotoActivity.class, start).setup().get();
		((EditText) publish.findViewById(R.id.et_comment_content)).setText("雨后");
		publish.findViewById(R.id.share_btn).performClick();
		// Builds the upload list screen that publish started. Failure is then awaited through the
		// notification posted under upload_failure_notification_id.
		Robolectric.buildActivity(UploadPhotosListActivity.class, shadowOf(publish).getNextStartedActivity()).setup();
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		TestHost.waitFor(() -> notices.getNotification(R.id.upload_failure_notification_id) != null);

		// The notification's content intent is the saved intent of its PendingIntent. The screen
		// built from it must stay open.
		Intent open = shadowOf(notices.getNotification(R.id.upload_failure_notification_id).contentIntent).getSavedIntent();
		UploadPhotosListActivity uploads = Robolectric.buildActivity(UploadPhotosListActivity.class, open).setup().get();
		assertFalse(uploads.isFinishing());
		ListView list = (ListView) uploads.findViewById(R.id.lv_upload_pic_lst);
		int count = list.getAdapter().getCount();
		// The last row is the upload started in this test. Its retry button shows only because
		// that upload failed.
		View row = list.getAdapter().getView(count - 1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reupload).getVisibility());
		// Files.copy refuses an existing target, which holds here because the photo file was never
		// created.
		Files.copy(PhotoPathSupport.picture(mTmp.getRoot(), 200, 100).toPath(), photo.toPath());
		row.findViewById(R.id.btn_reupload).performClick();
		// The success toast is the caption in double quotes followed by the app's success text,
		// for example "雨后" plus that message.
		String done = "\"雨后\"" + uploads.getString(R.string.upload_photo_succ_toast_msg);
		TestHost.waitFor(() -> done.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(PhotoPathSupport.post("/mioshow/picture/getmydynamicpics.action", "user_id=" + userId
				+ "&query_user_id=" + userId + "&width=320&height=480&page_no=1&page_size=10").contains("雨后"));

		list.getAdapter().getView(count - 1, null, list).findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the delete confirmed in the dialog finish before the row
		// count is read. It must be exactly one less.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count - 1, list.getAdapter().getCount());
	}
}
