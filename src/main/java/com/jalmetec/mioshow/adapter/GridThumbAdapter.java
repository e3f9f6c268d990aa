/*
 * Shows one cell per SpecEffect in the caller's list, using the item_effective_select layout. A
 * ViewHolder kept as the view's tag avoids repeated findViewById calls when views are reused. Each
 * thumbnail is decoded from the effect's getsFileImg path and cached by position in a shared list
 * of weak references. The selection marker is shown when isbDown returns true.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.SpecEffect;
import com.jalmetec.mioshow.util.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridThumbAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;

	/**
	 * Public list whose size getCount reads on every call.
	 */
	public List<SpecEffect> thumbLst;
	private List<WeakReference<Bitmap>> mBitmapLst ;
	
	public GridThumbAdapter(Context _context, List<SpecEffect> list, List<WeakReference<Bitmap>> bitmapLst)
	{
		mInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		thumbLst = list ;
		this.mBitmapLst = bitmapLst ;
	}

	@Override
	public int getCount() 
	{
		return thumbLst.size();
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
		ViewHolder holder ;
		
		if(convertView == null )
		{
			convertView = mInflater.inflate(R.layout.item_effective_select, null);
			holder = new ViewHolder() ;
			holder.ivbselect =  (ImageView)convertView.findViewById(R.id.IV_select);
			holder.ivitem = (ImageView)convertView.findViewById(R.id.IV_item);
			convertView.setTag(holder);
		}	
		else
		{
			 // Reused views come from this adapter, so their tag is the ViewHolder set at
			 // inflation.
			 holder =  (ViewHolder)convertView.getTag() ;
		}
		
		Bitmap bmp = null ;
		
		// A missing slot, or a slot whose bitmap was collected, triggers a decode.
		if(mBitmapLst.size()>position && mBitmapLst.get(position)!=null)
		{
			bmp = mBitmapLst.get(position).get() ;
		}
		if(bmp == null)
		{
			bmp = BitmapUtil.instance().DecodeFromFile(thumbLst.get(position).getsFileImg());
			if(mBitmapLst.size()>position)
			{
				mBitmapLst.set(position, new WeakReference<Bitmap>(bmp)) ;
			}
			else
			{
				// Appending puts the bitmap at index position only when the list held exactly
				// position entries.
				mBitmapLst.add(new WeakReference<Bitmap>(bmp)) ;
			}
		}
		
		holder.ivitem.setImageBitmap(bmp);
		
		if(thumbLst.get(position).isbDown())
		{
			holder.ivbselect.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the marker's space in the layout, so cells keep the same size
			// whether or not they are marked.
			holder.ivbselect.setVisibility(View.INVISIBLE);
		}
		
		return convertView ;
	}
	
	/**
	 * Holds the two image views of one cell so a reused view skips the lookups.
	 */
	class ViewHolder
	{
		ImageView ivitem ;
		ImageView ivbselect ;
	}

}
