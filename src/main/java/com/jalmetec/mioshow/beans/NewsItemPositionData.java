/*
 * Pairs a list position with a picture category, 0 for avatar or 1 for photo.
 */
package com.jalmetec.mioshow.beans;

public class NewsItemPositionData {
	public static final int NEWSITEMPICCATEGORY_AVATAR = 0;
	public static final int NEWSITEMPICCATEGORY_PHOTO = 1;
	
	public int position;
	public int picCagetory; //0:为用户头像 1：为帖子缩略图
}
