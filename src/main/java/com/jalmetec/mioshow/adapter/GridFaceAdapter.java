/*
 * Backs the face grid with a fixed count of image cells. Each position maps to a drawable id by
 * adding it to face01, so the face drawables need consecutive ids in grid order.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.util.Emotion;

/**
 * The face icons in order: item n shows R.drawable.face01 + n. A positive width sizes each cell
 * as a square of that width.
 */
public class GridFaceAdapter extends BaseAdapter
{
	private Context mContext;
	private int mWidth;

	public GridFaceAdapter(Context context, int width)
	{
		mContext = context;
		mWidth = width;
	}

	@Override
	public int getCount()
	{
		return Emotion.FACE_COUNT;
	}

	@Override
	public Object getItem(int position)
	{
		return Integer.valueOf(R.drawable.face01 + position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled cell keeps the size it was created with. A width of 0 or less leaves the
		// grid's default cell size.
		ImageView iv = (ImageView) convertView;
		if (iv == null)
		{
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (mWidth > 0)
			{
				iv.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
			}
		}
		iv.setImageResource(R.drawable.face01 + position);
		return iv;
	}
}
