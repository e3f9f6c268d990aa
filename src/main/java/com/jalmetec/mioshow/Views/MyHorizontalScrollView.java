/*
 * Reports each horizontal scroll offset to a listener and turns it into page indices, treating
 * every page as 304dip wide. It tracks both the page mostly in view and the furthest page that has
 * started to appear, and notifies the listener only when either index changes. The owner-set ID is
 * passed with every callback so one listener can serve several views.
 */
package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.jalmetec.mioshow.interfaces.IMyHorizontalScrollViewListener;

public class MyHorizontalScrollView extends HorizontalScrollView
{
	private int mLastChildPage = 0;
	private int mLastAppearPageIndex = 0;
	private IMyHorizontalScrollViewListener mListener;
	private int mID;
	
	public MyHorizontalScrollView(Context context)
	{
		super(context);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public int getID()
	{
		return mID;
	}

	public void setID(int id)
	{
		this.mID = id;
	}
	
	/**
	 * Lets the owner reset the tracked page, so the next scroll is compared against this value.
	 */
	public void setmLastChildPage(int to)
	{
		this.mLastChildPage = to;
	}
	
	public void setmLastAppearPageIndex(int to)
	{
		this.mLastAppearPageIndex = to;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(mListener != null){
			mListener.onScrollChanged(mID, this, l);
		}
		
		// 每页宽度按304dip计算
		int temp = 0;
		// 滚动距离换算成dip
		int dip = (int) (l / getContext().getResources().getDisplayMetrics().density + 0.5F);
		// 当前显示的的图片页
		temp = dip - 152;
		int page = 0;
		if (temp < 0)
			page = 0;
		else
			page = temp / 304 + 1;
		
		if (page != mLastChildPage) 
		{
			mLastChildPage = page;
			if(mListener != null){
				mListener.onCurrPageChanged(mID, this, mLastChildPage);
			}
		}
		// 即将显示的图片页
		temp = dip - 1;
		int appPageIndex = 0;
		if (temp < 0)
			appPageIndex = 0;
		else
			appPageIndex = temp / 304 + 1;
		if(appPageIndex != mLastAppearPageIndex){
			mLastAppearPageIndex = appPageIndex;
			if(mListener != null){
				mListener.onNewPageAppear(mID, this, mLastAppearPageIndex);
			}
		}
	}
	
	public void setOnPageChangedListener(final IMyHorizontalScrollViewListener listener){
		mListener = listener;
	}
}
