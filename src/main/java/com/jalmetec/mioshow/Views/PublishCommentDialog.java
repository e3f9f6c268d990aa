/*
 * Dialog for writing a comment or reply. The content box keeps a left/max counter and the publish
 * button in step with the trimmed length, and a face grid inserts face patterns at the cursor.
 * Publishing hands the trimmed content to the listener and then dismisses. The static draft
 * outlives each dialog, so text saved by onStop can be restored by any later instance.
 */
package com.jalmetec.mioshow.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.adapter.GridFaceAdapter;
import com.jalmetec.mioshow.util.Emotion;
import com.jalmetec.mioshow.util.Setting;

/**
 * 发表评论/回复的对话框：内容框（限长）、表情选择和发表按钮。发表时把内容连同构造时给的
 * forwardID、citedUserID和isAddCommentToOriPhoto交给OnPublishClickListener。
 * With setSetClipboard(true) the content is kept in mClipboardString when the dialog closes, so
 * an unsent draft comes back through initContentWithClipboard; callers clear it once the publish
 * succeeded.
 */
public class PublishCommentDialog extends Dialog implements View.OnClickListener {

	public interface OnPublishClickListener {
		void onPublishBtnClick(String content, String forwardID, String citedUserID,
				boolean isAddCommentToOriPhoto);
	}

	/**
	 * Static, so one draft is shared by every instance and survives the dialog. Null means there
	 * is no draft.
	 */
	public static String mClipboardString;

	private String mForwardID;
	private String mCitedUserID;
	private boolean mIsAddCommentToOriPhoto;
	/**
	 * Upper bound for the trimmed content length. setMaxLength changes it and refreshes the
	 * counter at once.
	 */
	private int mMaxLength = Setting.MAX_INPUT_LENGTH;
	private boolean mSetClipboard = false;
	private OnPublishClickListener mOnPublishClickListener;

	private ImageEditText mContentET;
	private TextView mLengthLimitTV;
	private ImageView mChooseFaceIV;
	private View mFaceSelectorLayout;
	private Button mPublishBtn;

	/**
	 * The views come from comment_dialog here, so the setters work before show(). The watcher and
	 * face-listener fields are initialised before this body runs, so they are non-null when
	 * registered.
	 */
	public PublishCommentDialog(Context context, String forwardID, String citedUserID,
			boolean isAddCommentToOriPhoto) {
		super(context);
		mForwardID = forwardID;
		mCitedUserID = citedUserID;
		mIsAddCommentToOriPhoto = isAddCommentToOriPhoto;
		setTitle(R.string.publish_comment);
		setContentView(R.layout.comment_dialog);

		mContentET = (ImageEditText) findViewById(R.id.et_comment_content);
		mContentET.addTextChangedListener(watcher);
		mLengthLimitTV = (TextView) findViewById(R.id.length_limit);
		mChooseFaceIV = (ImageView) findViewById(R.id.iv_choose_face);
		mChooseFaceIV.setOnClickListener(this);
		mFaceSelectorLayout = findViewById(R.id.face_selector_layout);
		GridView faceIconsGV = (GridView) findViewById(R.id.face_icons);
		faceIconsGV.setAdapter(new GridFaceAdapter(context, mChooseFaceIV.getWidth()));
		faceIconsGV.setOnItemClickListener(onFaceIconSelectorClick);
		mPublishBtn = (Button) findViewById(R.id.publish_btn);
		mPublishBtn.setOnClickListener(this);
		// Runs last because it needs both mLengthLimitTV and mPublishBtn. With empty content it
		// leaves publishing disabled.
		updateLengthLimit();
	}

	public void setOnPublishClickListener(OnPublishClickListener listener) {
		mOnPublishClickListener = listener;
	}

	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
		updateLengthLimit();
	}

	public void setContentHint(String hint) {
		mContentET.setHint(hint);
	}

	public void setSetClipboard(boolean setClipboard) {
		mSetClipboard = setClipboard;
	}

	/** Empties the content and closes the face selector. */
	public void cleanPublishCommentDialog() {
		// setText fires the watcher, so the counter resets and publishing is disabled again.
		mContentET.setText("");
		mFaceSelectorLayout.setVisibility(View.GONE);
	}

	/** Puts the kept draft, faces included, into the content. */
	public void initContentWithClipboard() {
		if (mClipboardString != null) {
			mContentET.setText(Emotion.string2Symbol(getContext(), mClipboardString));
			// Puts the cursor after the restored text.
			Selection.setSelection(mContentET.getText(), mContentET.getText().length());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mSetClipboard) {
			String content = mContentET.GetContentText();
			// A blank draft is stored as null, so initContentWithClipboard then leaves the box
			// alone. Otherwise the untrimmed text is kept.
			mClipboardString = content.trim().length() == 0 ? null : content;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_choose_face:
			mFaceSelectorLayout.setVisibility(mFaceSelectorLayout.getVisibility() == View.VISIBLE
					? View.GONE : View.VISIBLE);
			break;
		case R.id.publish_btn:
			if (mOnPublishClickListener != null) {
				// The listener gets the trimmed text. The dialog is dismissed whether or not a
				// listener is set, and onStop then saves the draft when clipboard mode is on.
				mOnPublishClickListener.onPublishBtnClick(mContentET.GetContentText().trim(),
						mForwardID, mCitedUserID, mIsAddCommentToOriPhoto);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	/** Shows "left/max"; publishing needs content within the limit. */
	private void updateLengthLimit() {
		// With a limit of 140, five characters show "135/140". At 150 characters it shows
		// "-10/140" and the button is off, as it is for content of only spaces.
		int length = mContentET.GetContentText().trim().length();
		mLengthLimitTV.setText((mMaxLength - length) + "/" + mMaxLength);
		mPublishBtn.setEnabled(length > 0 && length <= mMaxLength);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateLengthLimit();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/** A face goes in at the cursor when its pattern still fits, and the selector closes. */
	private AdapterView.OnItemClickListener onFaceIconSelectorClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String sPattern = Emotion.FACE_REG_PRE + position + Emotion.FACE_REG_SUF;
			// Uses the untrimmed length plus the pattern's length, so a face that would push the
			// raw text past the limit is refused. Nothing happens then, and the selector stays
			// open.
			if (mMaxLength >= mContentET.GetContentText().length() + sPattern.length()) {
				// The drawable is face01 plus the position, so the face drawables need consecutive
				// ids in grid order.
				mContentET.insertIcon(R.drawable.face01 + position, sPattern);
				mFaceSelectorLayout.setVisibility(View.GONE);
			}
		}
	};
}
