/*
 * Decodes the photo once, then drives the ImageView through a matrix built from one zoom factor
 * that the two zoom buttons multiply or divide. The factor is clamped to 1 through MAX_ZOOM, and
 * the buttons are enabled from it. The decoded bitmap is recycled when the screen is destroyed.
 */
package com.jalmetec.mioshow.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.util.BitmapUtil;

/**
 * Shows the picture file of EXTRA_PHOTO_PATH full screen; the zoom controls scale it about the
 * centre of the view, from its fitted size up to eight times that.
 */
public class ZoomActivity extends UIActivity {
	/**
	 * From 1, nine presses reach about 7.45 (1.25^9), and the tenth is clamped to 8.
	 */
	private static final float ZOOM_STEP = 1.25f;
	private static final float MAX_ZOOM = 8f;

	private ImageView mZoomView = null;
	private ZoomControls mZoomCtrl = null;
	private Bitmap mBitmap = null;
	private float mfZoom = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		mZoomView = (ImageView) findViewById(R.id.zoomView);
		mZoomCtrl = (ZoomControls) findViewById(R.id.zoomCtrl);

		mBitmap = BitmapUtil.instance().DecodeFromFile(
				getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH"));
		mZoomView.setImageBitmap(mBitmap);
		// The factor starts at its minimum. No matrix is applied until the first press, so until
		// then the layout's own scale type shows the picture.
		mZoomCtrl.setIsZoomOutEnabled(false);
		mZoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setZoom(mfZoom * ZOOM_STEP);
			}
		});
		mZoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setZoom(mfZoom / ZOOM_STEP);
			}
		});

		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}

	private void setZoom(float zoom) {
		// A failed decode leaves mBitmap null, so the buttons then change nothing, not even their
		// enabled state.
		if (mBitmap == null) {
			return;
		}
		// Example: 7.45 × 1.25 = 9.31 becomes 8, which disables zoom-in. 1.25 / 1.25 = 1 disables
		// zoom-out.
		mfZoom = Math.max(1f, Math.min(zoom, MAX_ZOOM));
		mZoomCtrl.setIsZoomInEnabled(mfZoom < MAX_ZOOM);
		mZoomCtrl.setIsZoomOutEnabled(mfZoom > 1f);
		// Fit the picture into the view, then scale it about the view's centre.
		float fit = Math.min((float) mZoomView.getWidth() / mBitmap.getWidth(),
				(float) mZoomView.getHeight() / mBitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(fit * mfZoom, fit * mfZoom);
		// Example: a 400×300 bitmap in an 800×800 view gets fit 2 and is drawn at 800×600, shifted
		// by (0, 100). At larger factors the offsets turn negative, so the centre stays fixed
		// while the edges are cut off.
		matrix.postTranslate((mZoomView.getWidth() - mBitmap.getWidth() * fit * mfZoom) / 2,
				(mZoomView.getHeight() - mBitmap.getHeight() * fit * mfZoom) / 2);
		mZoomView.setScaleType(ImageView.ScaleType.MATRIX);
		mZoomView.setImageMatrix(matrix);
	}

	@Override
	protected void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		super.onDestroy();
	}
}
