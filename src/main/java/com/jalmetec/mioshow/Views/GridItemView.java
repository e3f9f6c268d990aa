/*
 * Shows up to eight photo thumbnails in two rows of four. Each thumbnail is read from a local
 * cache file named after its photo ID, or shows a loading image if that file is missing. The owner
 * calls setValues and setApp, then addPhotos to build the views and downloadPhotos to fetch
 * missing files. A successful download callback asks the listener to react, and photo clicks are
 * forwarded to it with the photo ID.
 */
package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * gridview中的一个item，item里面放了一定数量的ImageView
 */
public class GridItemView extends LinearLayout implements View.OnClickListener, ICallBack {
	private MioshowApplication mApp;
	private Context mContext;
	private int mCount;
	private ArrayList<String> mPhotoUrls;
	private ArrayList<String> mPhotoIDs;
	private ItemOnClickListener mListener;

	public GridItemView(Context context) {
		super(context);
		mContext = context;
	}

	public GridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * Copies the first count entries of both lists, so count must not exceed either list's size or
	 * get throws.
	 */
	public void setValues(ArrayList<String> urls, ArrayList<String> IDs, int count){
		mCount = count;
		mPhotoUrls = new ArrayList<String>(mCount);
		mPhotoIDs = new ArrayList<String>(mCount);
		String urlItem = null, IDItem = null;
		for(int i = 0; i < mCount; i++){
			urlItem = urls.get(i);
			IDItem = IDs.get(i);
			mPhotoUrls.add(urlItem);
			mPhotoIDs.add(IDItem);
		}
	}
	
	public MioshowApplication getApp() {
		return mApp;
	}

	public void setApp(MioshowApplication mApp) {
		this.mApp = mApp;
	}

	/** 把这个item里面的ImageView放到layout中 */
	public void addPhotos(){
		removeAllViews();
		// Every thumbnail uses a fixed 76dip by 76dip size converted to pixels for the current
		// screen density.
		LayoutParams LP = new LayoutParams((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 76, mContext.getResources().getDisplayMetrics()), 
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 76, 
							mContext.getResources().getDisplayMetrics()));
		ImageView photoIV = null;
		Bitmap bmp = null;
		String photoID = null, filePath = null;
		
		LinearLayout layoutTop = new LinearLayout(mContext);
		layoutTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout layoutBottom = new LinearLayout(mContext);
		layoutBottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Indices 0 to 3 fill the top row and 4 onward fill the bottom row, which is only added
		// once index 4 is reached. With a count of 3, for example, only the top row is attached.
		for(int i = 0; i < mCount; i++){
			if(i == 0){
				addView(layoutTop);
			}else if(i == 4){
				addView(layoutBottom);
			}
			photoIV = new ImageView(mContext);
			photoIV.setBackgroundResource(R.drawable.hot_photo_bg);
			photoIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			photoIV.setLayoutParams(LP);

			photoID = mPhotoIDs.get(i);
			filePath = "/sdcard/.mioshow/zoomin/" + photoID + ".jpg";
			
			// A cached file is decoded and shown. Otherwise the placeholder stays until a refresh
			// rebuilds the views after the download.
			if(FileUtil.getInstance().isExistFile(filePath)){
				bmp = BitmapUtil.instance().DecodeFromFile(filePath);
				photoIV.setImageBitmap(bmp);
			}else{
				photoIV.setImageResource(R.drawable.loading);
			}
			
			// The photo ID is stored as the tag so onClick can report which photo was tapped
			// without keeping a separate index.
			photoIV.setTag(photoID);
			photoIV.setOnClickListener(this);
			
			if(i < 4){
				layoutTop.addView(photoIV);
			}else{
				layoutBottom.addView(photoIV);
			}
		}
	}
	
	/** 下载这个item里面的图片，如果下载完了则刷新 */
	public void downloadPhotos(){
		String photoURL = null, photoID = null, filePath = null;
		// Only photos with no cache file are requested, using the same path scheme as addPhotos,
		// so an already cached photo is never fetched again. mApp must be set through setApp
		// before this runs.
		for(int i = 0; i < mCount; i++){
			photoID = mPhotoIDs.get(i);
			photoURL = mPhotoUrls.get(i);
			
			filePath = "/sdcard/.mioshow/zoomin/" + photoID + ".jpg";
			if(!FileUtil.getInstance().isExistFile(filePath)){
				PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 200, 
						photoURL, filePath, "no need", "no need");
			}
		}
	}
	
	/**
	 * This takes an ItemOnClickListener, so it overloads View's setOnClickListener rather than
	 * replacing it.
	 */
	public void setOnClickListener(ItemOnClickListener listener){
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if(mListener != null){
			String ID = v.getTag().toString();
			mListener.OnPhotoClick(v, ID);
		}
	}
	
	public interface ItemOnClickListener{
		public void OnPhotoClick(View v, String photoID);
		public void onPhotoLoadFinish();
	}

	@Override
	public void doCallBack(Map<String, Object> resultMap) {
		// An errno of "0" is treated as success; any other value is ignored and the listener is
		// not notified.
		if(resultMap.get("errno").equals("0") && mListener != null){
			mListener.onPhotoLoadFinish();
		}
	}
}
