package com.jalmetec.mioshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.GridFaceAdapter;
import com.jalmetec.mioshow.beans.MyLocation;
import com.jalmetec.mioshow.manager.PhotoUpLoadManager;
import com.jalmetec.mioshow.util.Emotion;

/**
 * Publishes the new photo of the effects screen: a description with faces, the networks to post it
 * to as the forward screen does, and Publish, which queues the upload and returns RESULT_OK.
 */
public class PublishPhotoActivity extends ForwardPhotoActivity {
	private boolean mbFromCamera = false;
	private View mFaceSelectorLayout = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mbFromCamera = getIntent().getExtras().getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE");
		mFaceSelectorLayout = findViewById(R.id.face_selector_layout);
		findViewById(R.id.iv_choose_face).setOnClickListener(this);
		GridView faceGV = (GridView)findViewById(R.id.face_icons);
		faceGV.setAdapter(new GridFaceAdapter(this, findViewById(R.id.iv_choose_face).getWidth()));
		faceGV.setOnItemClickListener(onFaceIconSelectorClick);
	}

	@Override
	protected int getLayout() {
		return R.layout.publish_photo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			publishPhoto();
			break;
		case R.id.iv_choose_face:
			if (mFaceSelectorLayout.getVisibility() == View.VISIBLE) {
				mFaceSelectorLayout.setVisibility(View.GONE);
			} else {
				// The keyboard is hidden while the face grid shows.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
				mFaceSelectorLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/** A tapped face goes into the description at the cursor and the grid closes. */
	private AdapterView.OnItemClickListener onFaceIconSelectorClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String sPattern = Emotion.FACE_REG_PRE + position + Emotion.FACE_REG_SUF;
			commentContent.insertIcon(R.drawable.face01 + position, sPattern);
			mFaceSelectorLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Queues the upload of the new photo (type 212) with its description, the known location and
	 * its source ("1" camera, "0" gallery), posts it to the ticked networks and returns RESULT_OK.
	 */
	private void publishPhoto()
	{
		Toast.makeText(PublishPhotoActivity.this,getString(R.string.upload_image_ing), Toast.LENGTH_SHORT).show();
		// Started with EXTRA_BSHOW false, the upload list only registers as the upload listener,
		// which toasts the finished upload or posts the failure notification, and closes.
		Intent uploadListIntent = new Intent(this, UploadPhotosListActivity.class);
		uploadListIntent.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_BSHOW", false);
		startActivity(uploadListIntent);
		MyLocation location = mApp.getLocation();
		PhotoUpLoadManager.getInstance().StartSendFileRequest(mApp, 212, msPhotoPath, commentContent.GetContentText(),
				location.getPosition(), location.getLongitude(), location.getLatitude(), mbFromCamera ? "1" : "0",
				null, false, null);
		sharePhoto();
		setResult(RESULT_OK);
		finish();
	}
}
