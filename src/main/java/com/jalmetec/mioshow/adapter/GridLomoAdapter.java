/*
 * Supplies one gallery cell per asset under "lomo", each an inflated item_effect layout with a
 * thumbnail and a caption. Thumbnails are decoded from the asset stream and cached by position in
 * a caller-owned list of weak references, so a collected bitmap is just decoded again on the next
 * getView. Captions come from effect_image_thumb_name_items at the same position, so that array
 * needs at least as many entries as there are assets.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.util.BitmapUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class GridLomoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * Asset names under "lomo"; index i is both the cell position and the caption index.
	 */
	public String[] acceLst;

	private List<WeakReference<Bitmap>> mBitmapLst;

	public GridLomoAdapter(Context _context,
			List<WeakReference<Bitmap>> bitmapLst) {
		this.mContext = _context;
		this.mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			this.acceLst = this.mContext.getAssets().list("lomo");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.mBitmapLst = bitmapLst;
	}

	@Override
	public int getCount() {
		// One cell per asset, with no extra leading cell.
		return acceLst.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rView = convertView;

		if (convertView == null) {
			rView = mInflater.inflate(R.layout.item_effect, null);
			// Cell is 70dp square; the image inside is set to 45dp square below.
			rView.setLayoutParams(new Gallery.LayoutParams(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 70f, mContext
									.getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 70f, mContext
									.getResources().getDisplayMetrics())));
		}

		ImageView image = (ImageView) rView.findViewById(R.id.IV_image);
		image.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, mContext
						.getResources().getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, mContext
						.getResources().getDisplayMetrics())));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		TextView text = (TextView) rView.findViewById(R.id.TV_text);
		text.setText(mContext.getResources().getStringArray(
				R.array.effect_image_thumb_name_items)[position]);
		
		// Starts from any bitmap tagged under image_object, but a cache slot at this position
		// replaces it, even when that slot's bitmap was collected.
		Bitmap bmp = (Bitmap) image.getTag(R.id.image_object);

		if (mBitmapLst.size() > position && mBitmapLst.get(position) != null) {
			bmp = mBitmapLst.get(position).get();
		}

		// A fresh decode is stored in slot position, padding the list with empty references if needed.
		if (bmp == null) {
			try {
				bmp = BitmapUtil.instance().DecodeFromStream(
						this.mContext.getAssets().open(
								"lomo/" + acceLst[position]));
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (mBitmapLst.size() > position) {
				mBitmapLst.set(position, new WeakReference<Bitmap>(bmp));
			} else {
				// For example, with the list at size 2 and position 5, null references fill
				// indices 2, 3 and 4, so the bitmap lands exactly at index 5.
				while (mBitmapLst.size() < position) {
					mBitmapLst.add(new WeakReference<Bitmap>(null));
				}
				mBitmapLst.add(new WeakReference<Bitmap>(bmp));
			}
		}

		image.setBackgroundResource(R.drawable.beauty_element_frame);
		image.setImageBitmap(bmp);

		return rView;
	}
}
