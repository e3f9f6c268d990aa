package com.jalmetec.mioshow.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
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

	private static Intent cropIntent(File picture, boolean square) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
		intent.putExtra(PATH, picture.getPath());
		intent.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE", true);
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		return intent;
	}

	/** Drags over the view between two points given in picture pixels of a w x h picture. */
	private static void drag(CropImageView view, int w, int h, float x0, float y0, float x1, float y1) {
		float scale = Math.min((float) view.getWidth() / w, (float) view.getHeight() / h);
		float dx = (view.getWidth() - w * scale) / 2, dy = (view.getHeight() - h * scale) / 2;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + x0 * scale, dy + y0 * scale, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx + x1 * scale, dy + y1 * scale, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx + x1 * scale, dy + y1 * scale, 0));
	}

	private static Bitmap saved(CropImage crop) {
		crop.findViewById(R.id.save).performClick();
		ShadowActivity shadow = shadowOf(crop);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE", false));
		return BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra(PATH));
	}

	@Test
	public void savesTheSquareMovedOverThePicture() throws Exception {
		File picture = PhotoPathSupport.picture(mTmp.getRoot(), 200, 100);
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent(picture, true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The square starts as 80x80 in the middle; dragged far right it stops at the picture's edge.
		drag((CropImageView) crop.findViewById(R.id.image), 200, 100, 100, 50, 200, 50);

		Bitmap got = saved(crop);
		assertEquals(80, got.getWidth());
		assertEquals(80, got.getHeight());
		assertTrue(Color.blue(got.getPixel(2, 2)) > 200 && Color.red(got.getPixel(2, 2)) < 50);
	}

	@Test
	public void cornerDragKeepsTheSquareInsideAndRotationTurnsThePicture() throws Exception {
		File picture = PhotoPathSupport.picture(mTmp.getRoot(), 200, 100);
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent(picture, true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// From (60,10)-(140,90) the top left corner pulled to (0,0) grows the square only as far as
		// the top edge allows: 90x90 from x 50, its left 50 columns red.
		drag((CropImageView) crop.findViewById(R.id.image), 200, 100, 60, 10, 0, 0);
		Bitmap got = saved(crop);
		assertEquals(90, got.getWidth());
		assertEquals(90, got.getHeight());
		assertTrue(Color.red(got.getPixel(45, 45)) > 200);
		assertTrue(Color.blue(got.getPixel(55, 45)) > 200);

		// Without an aspect the rectangle is four fifths of the turned picture.
		crop = Robolectric.buildActivity(CropImage.class, cropIntent(picture, false)).setup().get();
		crop.findViewById(R.id.btn_rotate_right).performClick();
		got = saved(crop);
		assertEquals(80, got.getWidth());
		assertEquals(160, got.getHeight());
	}
}
