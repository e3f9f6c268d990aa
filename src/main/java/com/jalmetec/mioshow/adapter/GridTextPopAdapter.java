/*
 * Supplies the cells of a gallery for picking text-bubble styles. Position 0 is an inflated
 * "download more" cell, then come the downloaded paths from ThemeSpecDownLoadManager, then one
 * cell per asset under "textpop". Thumbnails come from downloaded files, with the speceffect/foam/
 * directory swapped for specimg/, or from "textpop_thumb/" assets. They are cached through weak
 * references indexed by position minus one. getCount refreshes the downloaded list and clears the
 * cache when its size changes. Each image cell is tagged with its source path and with a scale
 * factor derived from the screen width.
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
import com.jalmetec.mioshow.util.Setting;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class GridTextPopAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	
	public String[] acceLst;
	/**
	 * Screen width as a float, read once at construction so the scale division below is done in
	 * floating point.
	 */
	private float fWidth ;
	private List<WeakReference<Bitmap>> mBitmapLst ;
	
	private MioshowApplication mApp;

	private List<String> mlst;
	
	public GridTextPopAdapter(Context _context, MioshowApplication app, List<WeakReference<Bitmap>> bitmapLst)
	{
		mInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		this.mContext = _context ;
		
		try 
		{
			this.acceLst = this.mContext.getAssets().list("textpop");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		
		this.fWidth = Float.valueOf(app.getScreenWidth()) ;
		this.mBitmapLst = bitmapLst ;
		this.mApp = app;
		
		// Downloaded paths, shown at positions 1 to mlst.size().
		mlst = ThemeSpecDownLoadManager.getInstance(app).getSpecEffectPathList(2);
	}
	
	@Override
	public int getCount() 
	{
		// A size change means a download was added or removed; the list is replaced and every
		// cached reference nulled, because positions after the download cell shift.
		if (mlst.size() != ThemeSpecDownLoadManager.getInstance(mApp)
				.getSpecEffectPathList(2).size()) {
			mlst.clear();
			mlst = ThemeSpecDownLoadManager.getInstance(mApp)
					.getSpecEffectPathList(2);
			for (int i = 0; i < mBitmapLst.size(); i++) {
				mBitmapLst.set(i, new WeakReference<Bitmap>(null));
			}
		}
		
		// For example, 3 textpop assets and 1 download give 5 cells: position 0 is the download
		// cell, 1 is the download, and 2 to 4 are assets.
		return acceLst.length + 1 + mlst.size() ;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rView = null ;
		
		ImageView mimage;
		Bitmap bmp = null;
		
		if(convertView == null)
		{
			// The download cell is built only when no convertView is given, and it returns before
			// any cache lookup or tagging.
			if (position == 0) {
				rView = mInflater.inflate(R.layout.item_download_more, null);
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
		}
		else
		{
			rView = convertView ;
			mimage = (ImageView)rView ;
		}
		
		// A slot for position - 1 is reused unless its bitmap was collected or recycled; a stale
		// slot is decoded again and replaced.
		if (mBitmapLst.size() > position - 1
				&& mBitmapLst.get(position - 1) != null) {
			if (mBitmapLst.get(position - 1).get() == null
					|| mBitmapLst.get(position - 1).get().isRecycled()) {
				try {
					// With 2 downloads, position 2 reads mlst.get(1) from specimg/, and position 3
					// reads textpop_thumb/ plus acceLst[0].
					if (position < (mlst.size() + 1))
						bmp = BitmapUtil
								.instance()
								.DecodeFromFile(
										mlst.get(position - 1).replace(
												"/sdcard/.mioshow/speceffect/foam/",
												"/sdcard/.mioshow/specimg/"));
					else
						bmp = BitmapUtil.instance().DecodeFromStream(
								this.mContext.getAssets().open(
										"textpop_thumb/"
												+ acceLst[position - 1
														- mlst.size()]));
				} catch (IOException e) {
					e.printStackTrace();
				}
				mBitmapLst.set(position - 1, new WeakReference<Bitmap>(bmp));
			} else {
				bmp = mBitmapLst.get(position - 1).get();
			}
		} else {
			try {
				if (position < mlst.size() + 1)  {  		
					bmp = BitmapUtil.instance().DecodeFromFile(mlst.get(position - 1).replace(
							"/sdcard/.mioshow/speceffect/foam/" ,
							"/sdcard/.mioshow/specimg/"));
				}
				else
					bmp = BitmapUtil.instance().DecodeFromStream(
							this.mContext.getAssets().open(
									"textpop_thumb/"
											+ acceLst[position - 1
													- mlst.size()]));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Appending matches index position - 1 only if the list held exactly position - 1
			// entries.
			mBitmapLst.add(new WeakReference<Bitmap>(bmp));
		}
		
		// Downloaded cells carry the file path under image_file_path; asset cells carry "textpop/"
		// plus the name under image_assert_path.
		if (position < (mlst.size() + 1))
			mimage.setTag(R.id.image_file_path, mlst.get(position - 1));
		else
			mimage.setTag(R.id.image_assert_path, "textpop/" + acceLst[position - 1 - mlst.size()]);
		
		// Scale is the screen width over the value from Setting.GetBigImageDimesion; for example,
		// 720 over 480 stores 1.5.
		mimage.setTag(R.id.image_matrix_scale, Float.valueOf( fWidth / Setting.GetBigImageDimesion(mContext)));
		// A 2-pixel padding leaves the beauty_element_frame background visible around the bitmap.
		mimage.setPadding(2, 2, 2, 2);
		mimage.setBackgroundResource(R.drawable.beauty_element_frame);
		mimage.setImageBitmap(bmp);
		
		return rView ;
	}
	
}
