/*
 * Supplies fixed-size thumbnail views for the user's favourite pictures. Each view loads its image
 * from a local cache file named after the picture's forward id, or shows a loading image and asks
 * PhotoDownLoadManager to fetch the file to that same path. When a download finishes, doCallBack
 * maps the reported id back to its current list position and tells the activity to show the bitmap
 * or a default image there.
 */
package com.jalmetec.mioshow.adapter;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.MyFavorateActivity;
import com.jalmetec.mioshow.beans.Picture;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFavPicAdapter extends BaseAdapter implements ICallBack
{
	public static final int PROGRESSBARINDEX = 0;
	public static final int IMAGEVIEWINDEX = 1;

	private MyFavorateActivity mContext = null;
	private List<Picture> mPicList = null;
	private MioshowApplication mApp;
	

	public MyFavPicAdapter(MyFavorateActivity context, MioshowApplication app)
	{
		mContext = context;
		mApp = app;
		mPicList = new ArrayList<Picture>();
	}

	/**
	 * The previously held list is emptied in place, then lst is kept by reference rather than
	 * copied, so later changes to lst show up on the next redraw.
	 */
	public void setWallImgLst(List<Picture> lst)
	{
		
		mPicList.clear();
		mPicList = lst;
	}

	public int getCount()
	{

		return mPicList != null ? mPicList.size() : 0;
	}

	/**
	 * Returns the boxed position itself, not the Picture at that position.
	 */
	public Object getItem(int aPosition)
	{

		return aPosition;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int aPosition, View aConvertView, ViewGroup parent)
	{


		ImageView lImage;
		if (aConvertView == null)
		{
			lImage = new ImageView(mContext);
			// The side is 80 dp converted to pixels for the current screen; at density 2.0 the
			// view is 160 by 160 px.
			lImage.setLayoutParams(new AbsListView.LayoutParams(
					(int) (TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							80.0F, mContext
									.getResources().getDisplayMetrics())),
					(int) (TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							80.0F, mContext
									.getResources().getDisplayMetrics()))));
			lImage.setBackgroundResource(R.drawable.hot_photo_bg);
			lImage.setScaleType(ImageView.ScaleType.FIT_XY);
			aConvertView = lImage;
			// The ImageView is stored under a tag key so that a recycled view hands it back in the
			// else branch below.
			aConvertView.setTag(R.id.get_wall_imageview, lImage);
		}
		else
		{
			lImage = (ImageView) aConvertView
					.getTag(R.id.get_wall_imageview);
		}

		// Clears the recycled view's earlier picture so it does not flash while the new one is
		// chosen.
		lImage.setImageBitmap(null);

		String imgID, imgURL;
		imgID = mPicList.get(aPosition).getForward_id();
		imgURL = mPicList.get(aPosition).getPicture_path();

		// The cache path doubles as the download target, so once the file exists a later getView
		// takes the first branch.
		String filePath = "/sdcard/.mioshow/zoomin/"+imgID+".jpg";
		if (FileUtil.getInstance().isExistFile(filePath))
		{
			Bitmap bmp = mContext.getBitmap(filePath);
			lImage.setImageBitmap(bmp);
		}
		else
		{
			lImage.setImageResource(R.drawable.loading);


			// The forward id goes with the request; doCallBack expects it back under "keyid" to
			// find the row.
			PhotoDownLoadManager.getInstance().getPhoto(mApp,this,
					200, imgURL,
					filePath, imgID, "no need");

		}
		aConvertView.setTag(R.id.get_wall_photo_id, imgID);
		return aConvertView;
	}
	
	/**
	 * Linear search for the first picture whose forward id equals picID; with ids [a, b, c], "b"
	 * gives 1 and an unknown id gives -1.
	 */
	private int getPositionByPicID(String picID)
	{
		int arraySize = mPicList.size();
		for (int i = 0; i<arraySize; i++)
		{
			Picture temp = mPicList.get(i);
			if (temp.getForward_id().equals(picID))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public void doCallBack(Map<String, Object> map)
	{
		// Only errno "0" counts as success; any other value asks the activity to show the default
		// image instead.
		if (map.get("errno").equals("0"))
		{
			String picID = (String) map.get("keyid");
			int pos = getPositionByPicID(picID);
			if (pos != -1)
			{
				String fileName = (String) map.get("filename");
				// The bitmap is decoded from the file name reported by the callback, not from a
				// recomputed path.
				Bitmap bmp = mContext.getBitmap(fileName);
				mContext.setHotPhoto(pos, bmp);
			}
			
		}
		else
		{
			String picID = (String) map.get("keyid");
			int pos = getPositionByPicID(picID);
			if (pos != -1)
			{
				mContext.setDefaultImg(pos);			}
		}
	}
}
