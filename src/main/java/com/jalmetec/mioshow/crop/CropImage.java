/*
 * Decodes the given file into a CropImageView, then offers four buttons: rotate left or right in
 * 90-degree steps, discard, or save. Each rotation builds a new bitmap and hands it to the view
 * before recycling the old one. Save copies the view's crop rectangle out of whatever bitmap the
 * view currently holds. The view's bitmap at the end is recycled in onDestroy.
 */
package com.jalmetec.mioshow.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.UIActivity;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;

/**
 * Crops the picture of EXTRA_PHOTO_PATH: the user moves and sizes a rectangle over it (square when
 * aspectX and aspectY are equal), may rotate the picture, then saves or discards. Save writes the
 * rectangle as a JPEG under /sdcard/.mioshow/dispose/ and returns RESULT_OK with the extras it was
 * given, EXTRA_PHOTO_PATH now naming the cropped file.
 */
public class CropImage extends UIActivity implements View.OnClickListener {
	private CropImageView mImageView = null;
	private Bundle mExtras = null;
	private boolean mbSquare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		mImageView = (CropImageView) findViewById(R.id.image);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
		findViewById(R.id.btn_rotate_left).setOnClickListener(this);
		findViewById(R.id.btn_rotate_right).setOnClickListener(this);

		mExtras = getIntent().getExtras();
		int aspectX = mExtras.getInt("aspectX");
		// Example: aspectX 1 and aspectY 1 give a square. Missing extras read as 0 from getInt,
		// and the aspectX != 0 test then makes the crop free-form.
		mbSquare = aspectX != 0 && aspectX == mExtras.getInt("aspectY");
		String path = mExtras.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH");
		Bitmap bitmap = BitmapUtil.instance().DecodeFromFile(path);
		// No result is set on this path, so the caller receives the default RESULT_CANCELED, the
		// same as after discard.
		if (bitmap == null) {
			LogUtil.w("CropImage can't decode " + path);
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mImageView.setImageBitmap(bitmap, mbSquare);

		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			onSaveClicked();
			break;
		case R.id.discard:
			finish();
			break;
		case R.id.btn_rotate_left:
			rotate(-90);
			break;
		case R.id.btn_rotate_right:
			rotate(90);
			break;
		default:
			break;
		}
	}

	private void rotate(int degrees) {
		Bitmap bitmap = mImageView.getImageBitmap();
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Example: a 400×300 bitmap turned 90 degrees becomes 300×400, and the crop rectangle is
		// reset for it by the setImageBitmap call below.
		Bitmap rotated = BitmapUtil.instance().createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// A null copy is treated as out of memory; the old picture stays shown and is not
		// recycled.
		if (rotated == null) {
			Toast.makeText(this, getString(R.string.out_of_memory), Toast.LENGTH_SHORT).show();
			return;
		}
		mImageView.setImageBitmap(rotated, mbSquare);
		// The old bitmap is recycled only after the view holds the new one, so the view never
		// draws a recycled bitmap.
		bitmap.recycle();
	}

	private void onSaveClicked() {
		Rect r = mImageView.getCropRect();
		// The rectangle's values go straight in as pixel offsets into the current bitmap, so after
		// a rotation they refer to the rotated picture.
		Bitmap cropped = BitmapUtil.instance().createBitmap(mImageView.getImageBitmap(), r.left, r.top, r.width(),
				r.height(), null, false);
		String filePath = "/sdcard/.mioshow/dispose/" + System.currentTimeMillis() + ".jpg";
		// Written as JPEG at quality 90. On a null copy or a false store result, the failure toast
		// shows and the screen stays open, so the user can save again.
		if (cropped == null
				|| !FileUtil.getInstance().storeImageToFile(cropped, filePath, CompressFormat.JPEG, 90)) {
			Toast.makeText(this, getString(R.string.save_image_failure_toast_msg), Toast.LENGTH_SHORT).show();
			return;
		}
		// The incoming extras are reused, so aspectX, aspectY and any other keys go back to the
		// caller unchanged.
		mExtras.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", filePath);
		Intent data = new Intent();
		data.putExtras(mExtras);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Only the view's current bitmap is recycled here; bitmaps replaced by rotation were
		// already recycled in rotate.
		if (mImageView != null && mImageView.getImageBitmap() != null) {
			mImageView.getImageBitmap().recycle();
		}
		super.onDestroy();
	}
}
