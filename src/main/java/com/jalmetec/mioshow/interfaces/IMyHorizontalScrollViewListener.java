package com.jalmetec.mioshow.interfaces;

import com.jalmetec.mioshow.Views.MyHorizontalScrollView;

/**
 * @description:If the page of the scroll, the need to listen to this interface
 */
public interface IMyHorizontalScrollViewListener {
    /**
	 * @description:Scroll the processing method used
	 */
	public void onScrollChanged(int x, MyHorizontalScrollView sourceView, int pageCount);
	
	/**
	 * @description:If a new page position appear, this method will be called.
	 * @param newFirstVisibleScreen   The new (full) page(screen)'s position when appear this new page.
	 * @param sourceView
	 * @param pageCount
	 */
	public void onNewPageAppear(int newFirstVisibleScreen, MyHorizontalScrollView sourceView, int pageCount);
	
	/**
	 * @description:If the Average page has changed in position, this method will be called.
	 * @param newCurrPage   The new part of the average page's positio (no change although the average page scrolled).
	 * @param sourceView
	 * @param pageCount
	 */
	public void onCurrPageChanged(int newCurrPage, MyHorizontalScrollView sourceView, int pageCount);
}
