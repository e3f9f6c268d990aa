package com.jalmetec.mioshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.PhotoPathSupport;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.TestHost;
import com.jalmetec.mioshow.TestServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPublishAndZoomTest {
	private static final String PATH = "com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH";

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/** The host's part, before the application starts: the stand-in server and the phone's folders. */
	@BeforeClass
	public static void host() {
		TestServer.start();
		TestHost.prepare();
		PhotoPathSupport.folders();
	}

	@Test
	public void photoPublishedFromTheEditorArrivesInMyDynamics() throws Exception {
		MioshowApplication app = (MioshowApplication) RuntimeEnvironment.getApplication();
		final String userId = PhotoPathSupport.loginDemo(app);
		Intent start = new Intent(app, EffectsProcessingActivity.class);
		start.putExtra(PATH, PhotoPathSupport.picture(mTmp.getRoot(), 200, 100).getPath());
		start.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE", false);
		EffectsProcessingActivity editor = Robolectric.buildActivity(EffectsProcessingActivity.class, start).setup().get();
		ShadowActivity shadow = shadowOf(editor);

		editor.findViewById(R.id.btn_ok).performClick();
		Intent publishIntent = shadow.getNextStartedActivityForResult().intent;
		Activity publish = Robolectric.buildActivity(PublishPhotoActivity.class, publishIntent).setup().get();
		((EditText) publish.findViewById(R.id.et_comment_content)).setText("湖边的清晨");
		publish.findViewById(R.id.share_btn).performClick();
		assertTrue(publish.isFinishing());
		shadow.receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertTrue(editor.isFinishing());

		PhotoPathSupport.waitFor(() -> PhotoPathSupport.post("/mioshow/picture/getmydynamicpics.action",
				"user_id=" + userId + "&query_user_id=" + userId + "&width=320&height=480&page_no=1&page_size=10")
				.contains("湖边的清晨"));
	}

	@Test
	public void zoomScalesThePictureBetweenItsFittedSizeAndTheLimit() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ZoomActivity.class);
		start.putExtra(PATH, PhotoPathSupport.picture(mTmp.getRoot(), 200, 100).getPath());
		ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView view = (ImageView) zoom.findViewById(R.id.zoomView);
		ZoomControls controls = (ZoomControls) zoom.findViewById(R.id.zoomCtrl);
		float fit = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
		// ZoomControls holds its zoom out button first, then zoom in.
		assertFalse(controls.getChildAt(0).isEnabled());

		controls.getChildAt(1).performClick();
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		assertEquals(fit * 1.25f, m[Matrix.MSCALE_X], 0.001f);
		assertTrue(controls.getChildAt(0).isEnabled());

		for (int i = 0; i < 20; i++) {
			controls.getChildAt(1).performClick();
		}
		view.getImageMatrix().getValues(m);
		assertEquals(fit * 8f, m[Matrix.MSCALE_X], 0.001f);
		assertFalse(controls.getChildAt(1).isEnabled());
	}
}
