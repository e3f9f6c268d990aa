/*
 * Opens ZoomActivity on a 200x100 picture and checks its zoom buttons and the image matrix's
 * scale, from the fitted size up to the limit. Each zoom-in multiplies the scale by 1.25, zoom-out
 * is disabled at the fitted size, and zoom-in is disabled at eight times the fitted size.
 */
package com.jalmetec.mioshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ZoomControls;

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

@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {
	/**
	 * The intent extra that carries the picture's file path.
	 */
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
	public void zoomScalesThePictureBetweenItsFittedSizeAndTheLimit() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ZoomActivity.class);
		start.putExtra(PATH, PhotoPathSupport.picture(mTmp.getRoot(), 200, 100).getPath());
		ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, start).setup().get();
		// Idling lets the layout run, so the view sizes read below are set.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView view = (ImageView) zoom.findViewById(R.id.zoomView);
		ZoomControls controls = (ZoomControls) zoom.findViewById(R.id.zoomCtrl);
		// The fitted scale is the smaller of the two view-to-picture ratios; for example, a
		// 400x300 view gives min(2, 3) = 2.
		float fit = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
		// ZoomControls holds its zoom out button first, then zoom in.
		assertFalse(controls.getChildAt(0).isEnabled());

		controls.getChildAt(1).performClick();
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		// One zoom-in step gives 1.25 times the fitted scale.
		assertEquals(fit * 1.25f, m[Matrix.MSCALE_X], 0.001f);
		assertTrue(controls.getChildAt(0).isEnabled());

		// Twenty steps go well past the limit: 1.25 to the ninth power is about 7.45 and to the
		// tenth is about 9.31, so the scale stops at 8.
		for (int i = 0; i < 20; i++) {
			controls.getChildAt(1).performClick();
		}
		view.getImageMatrix().getValues(m);
		assertEquals(fit * 8f, m[Matrix.MSCALE_X], 0.001f);
		// Zoom-in is disabled once the scale reaches the limit.
		assertFalse(controls.getChildAt(1).isEnabled());
	}
}
