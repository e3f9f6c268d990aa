package com.jalmetec.mioshow.interfaces;

import com.jalmetec.mioshow.Views.MyHorizontalScrollView;

/**
 * @description:If the page of the scroll, the need to listen to this interface
 */
public interface IMyHorizontalScrollViewListener {
    /**
	 * @description:Scroll the processing method used
	 */
	public void onScrollChanged(int id, MyHorizontalScrollView sourceView, int x);
	
	/**
	 * @description:If a new page position appear, this method will be called.
	 * @param id   The scroll view's id.
	 * @param sourceView
	 * @param pageIndex   The new (full) page(screen)'s position when appear this new page.
	 */
	public void onNewPageAppear(int id, MyHorizontalScrollView sourceView, int pageIndex);
	
	/**
	 * @description:If the Average page has changed in position, this method will be called.
	 * @param id   The scroll view's id.
	 * @param sourceView
	 * @param pageIndex   The new part of the average page's positio (no change although the average page scrolled).
	 */
	public void onCurrPageChanged(int id, MyHorizontalScrollView sourceView, int pageIndex);
}
