package com.jalmetec.mioshow.interfaces;

/**
 * Callback raised by the load-more footer when its retry button is clicked.
 */
public interface ILoadingMoreListItemsFooterViewListener {
    /**
	 * @description:Methods to retry loading more other list items
	 */
	public void onRetryBtnClick();
}
