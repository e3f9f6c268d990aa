package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The scrawl overlay laid over the photo: finger strokes are drawn with getPaint() into a
 * transparent bitmap of the view's size, which GetBitmap() hands out to be merged into the photo.
 */
public class ScrawlView extends View
{
	private Paint mPaint;
	private MaskFilter mEmboss;
	private MaskFilter mBlur;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath = new Path();
	private float mX, mY;

	public ScrawlView(Context context)
	{
		super(context);
		init();
	}

	public ScrawlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12);
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}

	public Paint getPaint()
	{
		return mPaint;
	}

	public MaskFilter getEmboss()
	{
		return mEmboss;
	}

	public MaskFilter getBlur()
	{
		return mBlur;
	}

	/** The strokes drawn so far; null before the view has a size. */
	public Bitmap GetBitmap()
	{
		return mBitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (mBitmap == null && w > 0 && h > 0)
		{
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			// The stroke goes into the bitmap, where the eraser and the other modes act on it.
			if (mCanvas != null && !mBitmap.isRecycled())
			{
				mCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			break;
		default:
			return false;
		}
		mX = x;
		mY = y;
		invalidate();
		return true;
	}
}
