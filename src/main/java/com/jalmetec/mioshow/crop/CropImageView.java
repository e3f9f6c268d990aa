package com.jalmetec.mioshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture of CropImage fitted into the view, with a crop rectangle over it. A drag inside
 * the rectangle moves it, a drag from one of its corners resizes it (keeping it square when asked).
 * The rectangle is held in picture pixels.
 */
public class CropImageView extends View {
	private static final int CORNER_TOUCH = 24;
	private static final int MIN_SIDE = 16;

	private Bitmap mBitmap = null;
	private boolean mbSquare = false;
	private RectF mCrop = new RectF();
	private Matrix mMatrix = new Matrix();
	private Matrix mInverse = new Matrix();
	private Paint mShadePaint = new Paint();
	private Paint mEdgePaint = new Paint();
	// 0 no drag, 1 moving the rectangle, 2 resizing it from a corner
	private int miDragMode = 0;
	private float mLastX, mLastY;
	// The corner that stays put while another one is dragged.
	private float mFixedX, mFixedY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShadePaint.setColor(0x88000000);
		mEdgePaint.setColor(Color.WHITE);
		mEdgePaint.setStyle(Paint.Style.STROKE);
		mEdgePaint.setStrokeWidth(2);
	}

	/**
	 * Shows bitmap with a centred rectangle of four fifths of its size, square when bSquare is set.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean bSquare) {
		mBitmap = bitmap;
		mbSquare = bSquare;
		float w = bitmap.getWidth() * 4 / 5f;
		float h = bitmap.getHeight() * 4 / 5f;
		if (bSquare) {
			w = h = Math.min(w, h);
		}
		float left = (bitmap.getWidth() - w) / 2;
		float top = (bitmap.getHeight() - h) / 2;
		mCrop.set(left, top, left + w, top + h);
		invalidate();
	}

	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	/**
	 * The chosen rectangle in picture pixels.
	 */
	public Rect getCropRect() {
		Rect r = new Rect();
		mCrop.round(r);
		r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		return r;
	}

	private void updateMatrix() {
		mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mMatrix.invert(mInverse);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		updateMatrix();
		canvas.drawBitmap(mBitmap, mMatrix, null);
		RectF img = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		RectF crop = new RectF(mCrop);
		mMatrix.mapRect(img);
		mMatrix.mapRect(crop);
		// Shade what falls outside the rectangle.
		canvas.drawRect(img.left, img.top, img.right, crop.top, mShadePaint);
		canvas.drawRect(img.left, crop.bottom, img.right, img.bottom, mShadePaint);
		canvas.drawRect(img.left, crop.top, crop.left, crop.bottom, mShadePaint);
		canvas.drawRect(crop.right, crop.top, img.right, crop.bottom, mShadePaint);
		canvas.drawRect(crop, mEdgePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		updateMatrix();
		float[] pt = { event.getX(), event.getY() };
		mInverse.mapPoints(pt);
		float x = pt[0], y = pt[1];
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float tol = mInverse.mapRadius(CORNER_TOUCH);
			miDragMode = 0;
			if (Math.abs(x - mCrop.left) < tol || Math.abs(x - mCrop.right) < tol) {
				if (Math.abs(y - mCrop.top) < tol || Math.abs(y - mCrop.bottom) < tol) {
					// The corner opposite the touched one stays.
					mFixedX = Math.abs(x - mCrop.left) < Math.abs(x - mCrop.right) ? mCrop.right : mCrop.left;
					mFixedY = Math.abs(y - mCrop.top) < Math.abs(y - mCrop.bottom) ? mCrop.bottom : mCrop.top;
					miDragMode = 2;
				}
			}
			if (miDragMode == 0 && mCrop.contains(x, y)) {
				miDragMode = 1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (miDragMode == 1) {
				float dx = Math.max(-mCrop.left, Math.min(x - mLastX, mBitmap.getWidth() - mCrop.right));
				float dy = Math.max(-mCrop.top, Math.min(y - mLastY, mBitmap.getHeight() - mCrop.bottom));
				mCrop.offset(dx, dy);
			} else if (miDragMode == 2) {
				resizeTo(x, y);
			}
			invalidate();
			break;
		default:
			miDragMode = 0;
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	private void resizeTo(float x, float y) {
		x = Math.max(0, Math.min(x, mBitmap.getWidth()));
		y = Math.max(0, Math.min(y, mBitmap.getHeight()));
		float w = Math.max(Math.abs(x - mFixedX), MIN_SIDE);
		float h = Math.max(Math.abs(y - mFixedY), MIN_SIDE);
		if (mbSquare) {
			// The side may not pass the picture's edge on either axis.
			float roomX = x < mFixedX ? mFixedX : mBitmap.getWidth() - mFixedX;
			float roomY = y < mFixedY ? mFixedY : mBitmap.getHeight() - mFixedY;
			w = h = Math.min(Math.max(w, h), Math.min(roomX, roomY));
		}
		float left = x < mFixedX ? mFixedX - w : mFixedX;
		float top = y < mFixedY ? mFixedY - h : mFixedY;
		mCrop.set(left, top, left + w, top + h);
	}
}
