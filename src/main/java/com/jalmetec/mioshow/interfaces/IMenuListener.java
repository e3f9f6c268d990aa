package com.jalmetec.mioshow.interfaces;

/**
 * @description:Right-list click on the menu of all the listener interface
 */
public interface IMenuListener {
    /**
	 * @description:Update 
	 */
	public void onUpdateItemClick();
	
	/**
	 * @description:Edit (visible only master page of the menu)
	 */
	public void onEditItemClick();
	
	/**
	 * @description:Top
	 */
	public void onTopItemClick();
}
