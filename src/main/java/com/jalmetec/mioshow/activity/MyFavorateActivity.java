/*
 * Shows the user's collected photos in a grid. initViews wires grid clicks to the photo detail
 * screen when a zoomed copy exists on disk, then requests the collection list. doCallBack receives
 * the reply and either fills the grid through MyFavPicAdapter or shows the empty or error text.
 * getBitmap keeps decoded images in a map of weak references. setHotPhoto and setDefaultImg update
 * a single on-screen cell by adapter position, and onDestroy recycles whatever bitmaps are still
 * alive.
 */
package com.jalmetec.mioshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.MyFavPicAdapter;
import com.jalmetec.mioshow.beans.CollectionListData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏界面
 */
public class MyFavorateActivity extends UIActivity implements  View.OnClickListener, ICallBack, IMenuListener {

	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.interfaces.IMenuListener#onTopItemClick()
	 */
	@Override
	public void onTopItemClick() {
		
	}

	/**
	 * 分享快照GridView
	 */
	private GridView mGvFavor;

	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.interfaces.IMenuListener#onUpdateItemClick()
	 */
	@Override
	public void onUpdateItemClick() {
		// A refresh shows only the spinner, then repeats the initial request with "32" in place of
		// "96"; the reply again lands in doCallBack.
		mTvNoItem.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		mGvFavor.setVisibility(View.GONE);
		MioshowProtocalManager.getInstance().MyCollectionList(mApp, this, mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), "1", "32", null, null);
	}

	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.interfaces.IMenuListener#onEditItemClick()
	 */
	@Override
	public void onEditItemClick() {
		
	}

	/**
	 * 没有图片显示的提示字段
	 */
	private TextView mTvNoItem;
	
	/**
	 * 快照adpter类
	 */
	private MyFavPicAdapter mMyFavPicAdapter;
	
	/**
	 * 返回按钮
	 */
	private Button mIVReturnBtn;
	
	/**
	 * 获取图片资源管理<图片缓存>
	 */
	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null; 

	/**
	 * 加载界面View
	 */
	private View mLoading ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.myfavorate);
		
		// Must exist before getBitmap is used, since getBitmap reads the map without a null check.
		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();
		initViews();
	}
	
	private void initViews() {
		ProgressBar pb = (ProgressBar) findViewById(R.id.loading_private_msg_pb);
		pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
		mTvNoItem = (TextView) findViewById(R.id.TV_no_item);
		mLoading = findViewById(R.id.loading_private_msg_layout);
		
		mIVReturnBtn = (Button) findViewById(R.id.btn_return);
		mIVReturnBtn.setOnClickListener(this);
		
		mGvFavor = (GridView) findViewById(R.id.gv_fav_pic);
		mGvFavor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The photo id comes from the clicked cell's tag. Detail opens only if the zoomed
				// file exists; for example, id "abc" needs /sdcard/.mioshow/zoomin/abc.jpg,
				// otherwise a toast is shown.
				String imgID = (String) view.getTag(R.id.get_wall_photo_id);
				LogUtil.i("imgID: " + imgID);
				String filePath = "/sdcard/.mioshow/zoomin/" + imgID + ".jpg";
				if(FileUtil.getInstance().isExistFile(filePath)){
					Intent photoDetailIntent = new Intent(MyFavorateActivity.this, PhotoDetailActivity.class);
					Bundle bl = new Bundle();
					bl.putString("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", imgID);
					photoDetailIntent.putExtras(bl);
					startActivity(photoDetailIntent);
				}else{
					Toast.makeText(MyFavorateActivity.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		//设置菜单不可用
		setMenuEditItemEnable(false);
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
		// Built now, but attached to the grid only when a non-empty list arrives in doCallBack.
		mMyFavPicAdapter = new MyFavPicAdapter(this, mApp);

		MioshowProtocalManager.getInstance().MyCollectionList(mApp, this, mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), "1", "96", null, null);
	}
	/**
	 * Recycles each bitmap still reachable; entries whose weak reference the collector has already
	 * cleared are skipped.
	 */
	private void recycleBitmaps() {
		if(mBitmapManager != null){
			for(String key:mBitmapManager.keySet()){
				if(mBitmapManager.get(key) != null && mBitmapManager.get(key).get() != null){
					mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}
	/**
	 * 获取图片资源
	 * 
	 * @param fileName
	 * @return Bitmap
	 */
	public Bitmap getBitmap(String fileName) {
		// Returns null for a null name. A cached bitmap is reused only if it is still referenced
		// and not recycled; otherwise the file is decoded again and its entry replaced. The stored
		// entry may hold null if decoding returns null.
		Bitmap bitmap = null;
		Bitmap bmp = null;
		if(fileName == null)
			return null;
		WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
		bitmap = ref == null ? null : ref.get();
		if (bitmap == null || bitmap.isRecycled()) {
			bmp = BitmapUtil.instance().DecodeFromFile(fileName);
			mBitmapManager.put(fileName, new WeakReference<Bitmap>(bmp));
			bitmap = bmp;
		}
		return bitmap;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling comes before clear, because clearing drops the only references to these
		// bitmaps.
		recycleBitmaps();
		if(mBitmapManager != null)
			mBitmapManager.clear();
	}
	/**
	 * Turns an adapter position into a child index; for example, position 10 with first visible
	 * position 8 gives child 2. Off-screen positions give no child and are skipped, and the child
	 * must be an ImageView.
	 */
	public void setHotPhoto(int pos, Bitmap photo){
		if(mGvFavor != null && mGvFavor.getVisibility() == View.VISIBLE && mGvFavor.getChildAt(pos -mGvFavor.getFirstVisiblePosition()) != null){
			ImageView imgView = (ImageView) mGvFavor.getChildAt(pos -mGvFavor.getFirstVisiblePosition());
			imgView.setImageBitmap(photo);
		}
	}
	
	/**
	 * Uses the same position-to-child mapping as setHotPhoto, then stretches the download-error
	 * image to fill the cell.
	 */
	public void setDefaultImg(int pos){
		if(mGvFavor != null && mGvFavor.getVisibility() == View.VISIBLE && mGvFavor.getChildAt(pos -mGvFavor.getFirstVisiblePosition()) != null){
			ImageView imgView = (ImageView) mGvFavor.getChildAt(pos -mGvFavor.getFirstVisiblePosition());
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageResource(R.drawable.photo_download_error);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return: 
			finish();
			break;
		default:
			break;
		}
		
	}

	/* (non-Javadoc)
	 * @see com.jalmetec.mioshow.interfaces.ICallBack#doCallBack(java.util.Map)
	 */
	@Override
	public void doCallBack(Map<String, Object> map) {
		// The reply must carry an Integer "type" and a String "errno". A failure shows the
		// formatted message both in the empty-text label and in a dialog. Only type 2125 is
		// handled on success.
		mLoading.setVisibility(View.INVISIBLE);
		int type = (Integer) map.get("type");
		if (!((String)map.get("errno")).equals("0")) {
			mTvNoItem.setVisibility(View.VISIBLE);
			mTvNoItem.setText(FormatErrorMsg((String)map.get("data")));
			mGvFavor.setVisibility(View.GONE);
			showErrorDialog(getString(R.string.error), (String)map.get("data"), getString( R.string.ok));
			return;
		}
		/**
		 * 获取收藏列表数据成功
		 */
		if (2125 == type) {
			CollectionListData data = (CollectionListData) map.get("data");
			// A null or empty picture list shows the empty-text label instead of the grid.
			if(data.getPicture() == null || data.getPicture().size() == 0){
				mTvNoItem.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
				mGvFavor.setVisibility(View.GONE);
			}else{
				mTvNoItem.setVisibility(View.GONE);
				mLoading.setVisibility(View.GONE);
				mGvFavor.setVisibility(View.VISIBLE);
				// The list is set before attaching and notifying, so the grid draws from the new
				// data.
				mMyFavPicAdapter.setWallImgLst(data.getPicture());
				mGvFavor.setAdapter(mMyFavPicAdapter);
				mMyFavPicAdapter.notifyDataSetChanged();
			}
		}
	}
}
