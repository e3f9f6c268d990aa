/*
 * Lists downloaded special-effect images from three groups that ThemeSpecDownLoadManager returns
 * for types 3, 2 and 1, shown one after another as a single flat list. A position maps into a
 * group by subtracting the sizes of the groups before it. getCount reloads the local copies when
 * the combined size no longer matches the manager's lists. Each row's delete button removes the
 * image and its thumbnail, refreshes the list and broadcasts sEFFECTIVE_IMAGE_DOWNLOADED.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.MaterialListActivity;
import com.jalmetec.mioshow.interfaces.I_BROADCAST_EVENT;
import com.jalmetec.mioshow.manager.ThemeSpecDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private MaterialListActivity mContext;

	/**
	 * Local copies of the three path groups, filled in the constructor and reloaded by getCount,
	 * in list order type 3, then type 2, then type 1.
	 */
	private List<String> mlstF;
	private List<String> mlstT;
	private List<String> mlstD;

	/**
	 * Reference to this adapter, so the delete click listener can call notifyDataSetChanged.
	 */
	private MaterialListAdapter mma;

	private MioshowApplication mApp;

	public MaterialListAdapter(MaterialListActivity context, MioshowApplication app) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;

		mlstF = new ArrayList<String>();
		mlstF.addAll(ThemeSpecDownLoadManager.getInstance(app).getSpecEffectPathList(3));

		mlstT = new ArrayList<String>();
		mlstT.addAll(ThemeSpecDownLoadManager.getInstance(app).getSpecEffectPathList(2));

		mlstD = new ArrayList<String>();
		mlstD.addAll(ThemeSpecDownLoadManager.getInstance(app).getSpecEffectPathList(1));

		mma = this;

		mApp = app;
	}

	public int getCount() {
		int specTotal = 0;
		specTotal = ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(3).size()
				+ ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(2).size()
				+ ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(1).size();
		// Only the combined size is compared, so the copies are reloaded when the total number of
		// paths changes.
		if ((mlstF.size() + mlstT.size() + mlstD.size()) != specTotal) {
			mlstF.clear();
			mlstT.clear();
			mlstD.clear();
			
			mlstF.addAll(ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(3));
			mlstT.addAll(ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(2));
			mlstD.addAll(ThemeSpecDownLoadManager.getInstance(mApp).getSpecEffectPathList(1));
		}
		return mlstF.size() + mlstT.size() + mlstD.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView image;
		TextView tvCat;
		Button btnDel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// when a new item is made, it should be called.

		// ////////////// Use ViewHolder to make list scroll faster//////////
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.material_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_material);
			holder.tvCat = (TextView) convertView.findViewById(R.id.tv_cat);
			holder.btnDel = (Button) convertView.findViewById(R.id.btn_del);
			convertView.setTag(R.id.news_settagkey_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.news_settagkey_holder);
		}

		String path = GetPath(position);
		// The bitmap comes from the activity for the mapped full image path, not for the stored
		// path.
		Bitmap bmp = mContext.getBitmap(path);
		holder.image.setImageBitmap(bmp);
		holder.tvCat.setText(GetCat(position));

		holder.btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes both the full image and the thumbnail file. notifyDataSetChanged then
				// runs getCount, which reloads the groups from the manager.
				FileUtil.getInstance().delFile(GetPath(position));
				FileUtil.getInstance().delFile(GetPathThumb(position));
				mma.notifyDataSetChanged();
				
				mContext.sendBroadcast(new Intent(I_BROADCAST_EVENT.sEFFECTIVE_IMAGE_DOWNLOADED));
			}
		});

		return convertView;
	}

	/**
	 * Returns the stored path as it is. With group sizes 2, 3 and 4, position 4 maps to the second
	 * group at index 2 and position 5 to the third group at index 0. A position past all groups
	 * gives "".
	 */
	private String GetPathThumb(int position) {
		String path = "";

		if (position < mlstF.size()) {
			path = mlstF.get(position);
		} else if (position < mlstF.size() + mlstT.size()) {
			path = mlstT.get(position - mlstF.size());
		} else if (position < mlstF.size() + mlstT.size() + mlstD.size()) {
			path = mlstD.get(position - mlstF.size() - mlstT.size());
		}
		return path;
	}

	/**
	 * Builds the full image path by replacing the group's own directory in the stored path with
	 * the specimg directory. An out-of-range position gives "".
	 */
	private String GetPath(int position) {
		String path = "";
		if (position < mlstF.size()) {
			path = mlstF.get(position).replace("/sdcard/.mioshow/speceffect/pic/", "/sdcard/.mioshow/specimg/");
		} else if (position < mlstF.size() + mlstT.size()) {
			// 2 names are different
			path = mlstT.get(position - mlstF.size()).replace("/sdcard/.mioshow/speceffect/foam/", "/sdcard/.mioshow/specimg/");
		} else if (position < mlstF.size() + mlstT.size() + mlstD.size()) {
			// 3 names are different
			path = mlstD.get(position - mlstF.size() - mlstT.size()).replace("/sdcard/.mioshow/speceffect/adorm/", "/sdcard/.mioshow/specimg/");
		}
		return path;
	}

	/**
	 * Picks the label with the same offsets as the path lookups; a position past all groups gives
	 * "".
	 */
	private String GetCat(int position) {
		if (position < mlstF.size()) {
			return mContext.getString(R.string.effective_frame_photo);
		} else if (position < mlstF.size() + mlstT.size()) {
			return mContext.getString(R.string.effective_textpop_photo);
		} else if (position < mlstF.size() + mlstT.size() + mlstD.size()) {
			return mContext.getString(R.string.effective_decorator_photo);
		}
		return "";
	}
}
