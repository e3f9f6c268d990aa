/*
 * Fills a grid with 80dp square image cells for a list of WallImg entries. Each entry's image
 * lives at /sdcard/.mioshow/zoomin/<id>.jpg. When that file exists it is loaded through the
 * mioshow activity's getBitmap. Otherwise a loading drawable is shown and PhotoDownLoadManager is
 * asked to fetch the image, with this adapter as the ICallBack. doCallBack maps the returned keyid
 * back to a list position and passes either the bitmap or a default-image request to the activity
 * by that position.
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
import com.jalmetec.mioshow.activity.mioshow;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class HotPhotoAdapter extends BaseAdapter implements ICallBack {

	public static final int PROGRESSBARINDEX = 0;
	public static final int IMAGEVIEWINDEX = 1;

	// 上下文
	private mioshow mContext = null;
	// 图片信息数据
	private List<WallImg> mWallImgList = null;
	private MioshowApplication mApp;

	public HotPhotoAdapter(mioshow context, MioshowApplication app,
			List<WallImg> wallImgList) {
		this.mContext = context;
		this.mApp=app;
		this.mWallImgList = wallImgList;
	}

	/**
	 * Empties the list currently held, which may be the caller's object from the constructor, then
	 * keeps lst by reference.
	 */
	public void setWallImgLst(List<WallImg> lst) {
		this.mWallImgList.clear();
		mWallImgList = lst;
	}

	@Override
	public int getCount() {
		return (mWallImgList != null) ? mWallImgList.size() : 0;
	}

	@Override
	public Object getItem(int aPosition) {
		// Returns the position itself, boxed, rather than the WallImg.
		return aPosition;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup parent) {
		/*
		 * 背景图片作为ImageView的背景来显示，而下载的图片作为默认背景上面的前景显示，因此
		 * 对ImageView重用时，只要将其上原来的前景设置为null即可。图片缩放方式为fitXY。
		 */

		ImageView lImage;

		if (aConvertView == null) {

			lImage = new ImageView(mContext);
			lImage.setLayoutParams(new AbsListView.LayoutParams((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80f, mContext.getResources()
							.getDisplayMetrics()), (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80f, mContext.getResources()
							.getDisplayMetrics())));
			lImage.setBackgroundResource(R.drawable.hot_photo_bg);
			lImage.setScaleType(ImageView.ScaleType.FIT_XY);
			aConvertView = lImage;
			// The ImageView is stored under get_wall_imageview so the reuse branch can read it
			// back.
			aConvertView.setTag(R.id.get_wall_imageview, lImage);
		} else {
			lImage = (ImageView) (aConvertView.getTag(R.id.get_wall_imageview));
		}

		lImage.setImageBitmap(null); // 消除原来前景显示

		String imgID = mWallImgList.get(aPosition).getId();// 图片id：自身文件名
		String imgURL = mWallImgList.get(aPosition).getUrl();// 图片URL
		// The local file name is derived only from the image id.
		String filePath = "/sdcard/.mioshow/zoomin/" + imgID + ".jpg";// 本地存储文件名：path/id.jpg

		// Canonical paths resolve "..": an id of "../x" yields /sdcard/.mioshow/x.jpg, which is
		// rejected. The cell is returned with no foreground image and no download, but still
		// tagged with the id.
		if (!isInsideDir("/sdcard/.mioshow/zoomin/", filePath)) {
			aConvertView.setTag(R.id.get_wall_photo_id, imgID);
			return aConvertView;
		}

		// 一、 本地文件存在则直接显示
		if (FileUtil.getInstance().isExistFile(filePath)) {
			Bitmap bmp = mContext.getBitmap(filePath);
			lImage.setImageBitmap(bmp);
		}

		// 二、 下载图片
		else {
			// 下载完成前显示加载中图片
			lImage.setImageResource(R.drawable.loading);
			// Does not block; the outcome arrives later through doCallBack, which finds the cell
			// by the photo id.
			PhotoDownLoadManager.getInstance().getPhoto(mApp, this,
					200, imgURL,
					filePath, imgID, "no need");
		}

		aConvertView.setTag(R.id.get_wall_photo_id, imgID);
		return aConvertView;

	}

	/**
	 * True only when path resolves strictly below dir. The trailing separator keeps a sibling such
	 * as zoomin2 from matching, and dir itself is not accepted. Any IOException during
	 * canonicalisation returns false.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/*
	 * 查找当前主图片在显示数组中的位置，用以将其替换为成功获取的图片
	 */
	private int getPositionByPicID(String picID) {
		// Linear search returning the first entry with a matching id, or -1 when none matches, for
		// example after setWallImgLst replaced the list before a download finished.
		int pos = -1;
		int arraySize = this.mWallImgList.size();
		for (int i = 0; i < arraySize; i++) {
			WallImg temp = mWallImgList.get(i);
			if (temp.getId().equals(picID)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	// 回调函数
	public void doCallBack(Map<String, Object> map) {
		// Success is an errno equal to the string "0"; any other value goes to the default-image
		// branch. Positions are looked up at callback time, so a reordered list still updates the
		// right cell.
		if (map.get("errno").equals("0")) {
			String picID = (String) map.get("keyid");
			int pos = getPositionByPicID(picID);
			if (pos != -1) {
				String fileName = (String) map.get("filename");
				Bitmap bmp = mContext.getBitmap(fileName);
				mContext.setHotPhoto(pos, bmp);
			}
		} else {
			String picID = (String) map.get("keyid");
			int pos = getPositionByPicID(picID);
			if (pos != -1) {
				mContext.setDefaultImg(pos);
			}
		}
	}

}
