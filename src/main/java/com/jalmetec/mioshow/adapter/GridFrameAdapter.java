/*
 * Supplies the cells of a gallery for picking frames. Position 0 is an inflated "download more"
 * cell. Next comes one cell per path from ThemeSpecDownLoadManager's list, then one cell per asset
 * under "frame". Thumbnails are decoded on demand and cached through weak references in a list the
 * caller owns, indexed by position minus one, so the download cell has no slot. getCount reloads
 * the downloaded list whenever its size changes and resets every cached reference, so the
 * following getView calls decode again. Each image cell is tagged with either a file path or an
 * asset path.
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

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.manager.ThemeSpecDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class GridFrameAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * Asset file names under "frame"; their order fixes the positions after the downloaded
	 * entries, and the array stays null if listing throws IOException.
	 */
	public String[] acceLst;

	/**
	 * Caller-owned cache where slot i holds the thumbnail for position i + 1.
	 */
	private List<WeakReference<Bitmap>> mBitmapLst;

	private MioshowApplication mApp;

	/**
	 * Downloaded effect paths; these occupy positions 1 to mlst.size().
	 */
	private List<String> mlst;

	public GridFrameAdapter(Context _context, MioshowApplication app,
			List<WeakReference<Bitmap>> bitmapLst) {
		this.mInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = _context;

		try {
			this.acceLst = this.mContext.getAssets().list("frame");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.mBitmapLst = bitmapLst;
		this.mApp=app;

		mlst = ThemeSpecDownLoadManager.getInstance(app).getSpecEffectPathList(3);
	}

	@Override
	public int getCount() {
		// Compares against a freshly fetched list, so a finished download changes the count; for
		// example, 2 cached paths against 3 now replaces mlst and nulls every weak reference,
		// because shifted positions would otherwise show stale thumbnails.
		if (mlst.size() != ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(3).size()) {
			mlst.clear();
			mlst = ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(3);
			for (int i = 0; i < mBitmapLst.size(); i++) {
				mBitmapLst.set(i, new WeakReference<Bitmap>(null));
			}
		}
		
		// For example, 4 frame assets and 2 downloads give 7 cells: 0 is the download cell, 1 and
		// 2 are downloads, and 3 to 6 are assets.
		return acceLst.length + 1 + mlst.size();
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
		View rView = null;

		ImageView mimage;
		Bitmap bmp = null;

		if (convertView == null) {
			// The download cell is only built when no convertView is given, and it returns before
			// any cache lookup.
			if (position == 0) {
				rView = mInflater.inflate(R.layout.item_download_more, null);
				// Square cell whose side is the parent height minus 5dp converted to pixels.
				rView.setLayoutParams(new Gallery.LayoutParams(
								parent.getHeight()
										- (int) TypedValue
												.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP,
														5f,
														mContext.getResources()
																.getDisplayMetrics()),
								parent.getHeight()
										- (int) TypedValue
												.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP,
														5f,
														mContext.getResources()
																.getDisplayMetrics())));
				// The tag under image_download_more marks this view as the download cell.
				rView.setTag(R.id.image_download_more,
						R.id.image_download_more);
				return rView;
			}
			
			mimage = new ImageView(mContext);
			mimage.setScaleType(ImageView.ScaleType.FIT_XY);
			rView=mimage;
			rView.setLayoutParams(new Gallery.LayoutParams(
					parent.getHeight()
							- (int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											5f,
											mContext.getResources()
													.getDisplayMetrics()),
					parent.getHeight()
							- (int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											5f,
											mContext.getResources()
													.getDisplayMetrics())));
		} else {
			rView = convertView;
			mimage = (ImageView) convertView;
		}

		// An existing slot is reused unless its bitmap was collected or recycled, in which case it
		// is decoded again and the slot replaced.
		if (mBitmapLst.size() > position - 1
				&& mBitmapLst.get(position - 1) != null) {
			if (mBitmapLst.get(position - 1).get() == null
					|| mBitmapLst.get(position - 1).get().isRecycled()) {
				try {
					// Positions up to mlst.size() read the downloaded file at index position - 1,
					// with the speceffect/pic/ directory swapped for specimg/; later positions
					// read frame_thumb/ assets at index position - 1 - mlst.size(), so with 2
					// downloads position 3 maps to acceLst[0].
					if (position < (mlst.size() + 1))
						bmp = BitmapUtil
								.instance()
								.DecodeFromFile(
										mlst.get(position - 1).replace(
												"/sdcard/.mioshow/speceffect/pic/",
												"/sdcard/.mioshow/specimg/"));
					else
						bmp = BitmapUtil.instance().DecodeFromStream(
								this.mContext.getAssets().open(
										"frame_thumb/"
												+ acceLst[position - 1
														- mlst.size()]));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed decode leaves bmp null, and that null is cached as the slot's referent.
				mBitmapLst.set(position - 1, new WeakReference<Bitmap>(bmp));
			} else {
				bmp = mBitmapLst.get(position - 1).get();
			}
		} else {
			try {
				if (position < mlst.size() + 1)  {  		
					bmp = BitmapUtil.instance().DecodeFromFile(mlst.get(position - 1).replace(
							"/sdcard/.mioshow/speceffect/pic/" ,
							"/sdcard/.mioshow/specimg/"));
				}
				else
					bmp = BitmapUtil.instance().DecodeFromStream(
							this.mContext.getAssets().open(
									"frame_thumb/"
											+ acceLst[position - 1
													- mlst.size()]));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Appending puts the bitmap at index position - 1 only when the list already held
			// exactly position - 1 entries.
			mBitmapLst.add(new WeakReference<Bitmap>(bmp));
		}
		
		// Downloaded cells carry their path under image_file_path; asset cells carry "frame/" plus
		// the name under image_assert_path.
		if (position < (mlst.size() + 1))
			mimage.setTag(R.id.image_file_path, mlst.get(position - 1));
		else
			mimage.setTag(R.id.image_assert_path, "frame/"
					+ acceLst[position - 1 - mlst.size()]);
		// A 2-pixel padding leaves the beauty_element_frame background visible as a border around
		// the bitmap.
		mimage.setPadding(2, 2, 2, 2);
		mimage.setBackgroundResource(R.drawable.beauty_element_frame);
		mimage.setImageBitmap(bmp);
		return rView;
	}
}
