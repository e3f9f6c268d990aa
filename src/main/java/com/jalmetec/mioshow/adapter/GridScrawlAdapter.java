/*
 * Supplies one gallery cell per asset under "scrawl", using the item_effect layout with an image
 * and a caption from effect_scraw_thumb_name_items. Sizes follow the parent's height: the cell
 * side is that height minus 5dp and the image side is that height minus 30dp. Decoded thumbnails
 * are cached by position through weak references in a list the caller owns, and a missing or
 * collected entry is decoded again from the asset stream.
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

public class GridScrawlAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Asset names under "scrawl"; index i is both the cell position and the caption index.
	 */
	public String[] acceLst;
	private List<WeakReference<Bitmap>> mBitmapLst ;

	
	public GridScrawlAdapter(Context _context, List<WeakReference<Bitmap>> bitmapLst)
	{
		this.mContext = _context ;
		this.mInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		
		 try 
		 {
			this.acceLst = this.mContext.getAssets().list("scrawl");
		} 
		 
		 catch (IOException e) 
		 {
			e.printStackTrace();
		}
		 
		 this.mBitmapLst = bitmapLst ;
	}
	
	public int getCount() 
	{
		// One cell per asset.
		return acceLst.length;
	}

	public Object getItem(int position) 
	{
		return null;
	}

	public long getItemId(int position) 
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null )
		{
			convertView = mInflater.inflate(R.layout.item_effect, null);
			// With a 100-pixel parent at density 2, 5dp becomes 10 pixels, so the cell is 90
			// pixels square.
			convertView.setLayoutParams(new Gallery.LayoutParams(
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
		
		ImageView image = (ImageView)convertView.findViewById(R.id.IV_image);
		// In the same case 30dp becomes 60 pixels, so the image is 40 pixels square, leaving room
		// for the caption.
		image.setLayoutParams(new LinearLayout.LayoutParams(
				parent.getHeight()
						- (int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										30f,
										mContext.getResources()
												.getDisplayMetrics()),
				parent.getHeight()
						- (int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										30f,
										mContext.getResources()
												.getDisplayMetrics())));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		TextView text = (TextView)convertView.findViewById(R.id.TV_text);
		text.setText(mContext.getResources().getStringArray(R.array.effect_scraw_thumb_name_items)[position]);
		// Any bitmap tagged under image_object is a fallback; a cache slot at this position
		// overrides it, even with null.
		Bitmap bmp = (Bitmap) image.getTag(R.id.image_object);
		
		if (mBitmapLst.size() > position && mBitmapLst.get(position)!=null) {
			bmp = mBitmapLst.get(position).get();
		}
		
		// Reached when no slot exists or its bitmap was collected. An existing slot is replaced;
		// otherwise the new reference is appended.
		if (bmp==null) {
			try {
				bmp = BitmapUtil.instance().DecodeFromStream(
						this.mContext.getAssets().open(
								"scrawl/" + acceLst[position]));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (mBitmapLst.size() > position) {
				mBitmapLst.set(position, new WeakReference<Bitmap>(bmp)) ;
			} else {
				// Without padding, an appended reference sits at index position only when the list
				// held exactly position entries; with size 2 and position 5 it lands at index 2.
				mBitmapLst.add(new WeakReference<Bitmap>(bmp)) ;
			}
		}
				
		image.setBackgroundResource(R.drawable.beauty_element_frame);
		image.setImageBitmap(bmp);
		
		// The recycled or newly inflated view is returned with its image and caption rebound for
		// this position.
		return convertView ;
	}
}
