/*
 * Shows the photo upload queue as list rows, one per entry in the PhotoUpLoadManager singleton's
 * transfer list, and reads each entry by position on every bind. Recycled rows keep their child
 * views in a ViewHolder stored as the row's default tag. Each bind also stores the row's position,
 * as a string, under the R.id.upload_photo_id tag. The delete and retry click handlers read that
 * tag back from the button's parent and pass it to the registered OnTransmissionBtnClickListener.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.activity.UploadPhotosListActivity;
import com.jalmetec.mioshow.file.FileProgressInfo;
import com.jalmetec.mioshow.manager.PhotoUpLoadManager;
import com.jalmetec.mioshow.util.Emotion;

public class UploadPhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Stays null until setOnTransmissionBtnClickListener is called; until then, clicks on delete
	 * and retry do nothing.
	 */
	private OnTransmissionBtnClickListener mOnTransmissionBtnClickListener;

	/**
	 * getView casts this to UploadPhotosListActivity to get thumbnails and format error text, so
	 * the constructor must be given that activity.
	 */
	private Context mContext;

	public UploadPhotoAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	@Override
	public int getCount() {
		// The size is read from the manager on each call, so the row count follows the manager's
		// transfer list.
		return PhotoUpLoadManager.getInstance().GetTransferLstSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items; getView reads each entry from the manager by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, 
			View convertView, ViewGroup parent) {
		int itemType = 0;
		ViewHolder holder = null;
		// Inflate and look up child views only when there is no recycled row; otherwise reuse the
		// cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.upload_file_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.IV_status_icon);
			holder.photoDes = (TextView) convertView.findViewById(R.id.iv_pic_description);
			holder.transMsg = (TextView) convertView.findViewById(R.id.iv_trans_msg);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.retransmissionBtn = (Button) convertView.findViewById(R.id.btn_reupload);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		FileProgressInfo item = PhotoUpLoadManager.getInstance().GetFileProgress(position);
		
		// This is rewritten on every bind because a recycled row may still carry the position it
		// had before.
		convertView.setTag(R.id.upload_photo_id, String.valueOf(position));
		String photoPath = item.sFilePath;
		// A null bitmap falls back to the default placeholder drawable.
		Bitmap photoBM = ((UploadPhotosListActivity) mContext).getBitmap(photoPath);
		if (photoBM != null) {
			holder.photo.setImageBitmap(photoBM);
		} else {
			holder.photo.setImageResource(R.drawable.upload_photo_default);
		}
		// set photo description
		String des = "";
		if (item.sDescription != null) {
			des = item.sDescription;
			
		}
		holder.photoDes.setText(Emotion.string2Symbol(mContext, des));
		//set progress
		
		int percent = item.GetPercent();
		holder.progressBar.setProgress(percent);
		
		// The position is read from the tag when the click happens, not captured here, so a
		// recycled row reports its current position.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mOnTransmissionBtnClickListener) {
					// This only works while the button's direct parent is the row root that
					// carries the position tag.
					String transmissionID=(String) ((View) v.getParent()).getTag(R.id.upload_photo_id);
					mOnTransmissionBtnClickListener.onDeleteBtnClick(transmissionID);
				}
			}
		});
		itemType = item.iTransCode;
		// Codes 0 (waiting), 1 and 2 (uploading, e.g. 42 shows "42%"), 3 (done, progress hidden)
		// and -1 (failed, retry shown) are handled; any other code leaves the status views as the
		// last bind set them.
		switch (itemType) {
		case 0:// waiting upload
			holder.statusIcon.setBackgroundResource(R.drawable.icon_waiting_upload);
			holder.transMsg.setText(mContext.getString(R.string.upload_photo_waiting_status));
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.retransmissionBtn.setVisibility(View.GONE);
			break;
		case 1:// uploading
		case 2:
			holder.statusIcon.setBackgroundResource(R.drawable.icon_uploading);
			holder.transMsg.setText(String.valueOf(percent)+"%");
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.retransmissionBtn.setVisibility(View.GONE);
			break;
		case 3:// upload successfully
			holder.statusIcon.setBackgroundResource(R.drawable.icon_upload_succ);
			holder.transMsg.setText(mContext.getString(R.string.upload_photo_succ_status));
			holder.progressBar.setVisibility(View.GONE);
			holder.retransmissionBtn.setVisibility(View.GONE);
			break;
		case -1:// upload failed
			holder.statusIcon.setBackgroundResource(R.drawable.icon_upload_failed);
			holder.transMsg.setText(((UploadPhotosListActivity) mContext).FormatErrorMsg(item.sErrorMsg));
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.retransmissionBtn.setVisibility(View.VISIBLE);
			// The retry listener is only attached for failed rows, and the button is hidden in
			// every other handled state.
			holder.retransmissionBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mOnTransmissionBtnClickListener) {
						String transmissionID=(String) ((View) v.getParent()).getTag(R.id.upload_photo_id);
						mOnTransmissionBtnClickListener.onRetransmissionBtnClick(transmissionID);
					}
				}
			});
			break;
		default:
			break;
		} 
		return convertView;
	}

	public void setOnTransmissionBtnClickListener(OnTransmissionBtnClickListener listener) {
		mOnTransmissionBtnClickListener = listener;
	}

	/**
	 * Each transmissionID is the row position as a decimal string, e.g. "3".
	 */
	public interface OnTransmissionBtnClickListener {
		public void onRetransmissionBtnClick(String transmissionID);

		public void onDeleteBtnClick(String transmissionID);
	}

	class ViewHolder {
		ImageView photo, statusIcon;
		TextView transMsg;
		TextView photoDes;
		ProgressBar progressBar;
		Button retransmissionBtn;
		Button deleteBtn;
	}

}
