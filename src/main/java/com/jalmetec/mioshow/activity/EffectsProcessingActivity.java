/*
 * Runs a photo editor screen that keeps the incoming photo as the first entry of an undo history
 * (mBitmapLst) and lets the user pick a tool mode: color effect, frame, decoration images or text
 * images. Tapping an item in the Gallery strip, whose adapter is swapped per mode, builds a
 * pending result: mTempBmp for effects, a frame overlay ImageView, or extra ImageView children of
 * mRLedit for decorations. OnConfirm flattens that pending result onto the bitmap at miBeautyPos
 * and pushes it with SaveBitmapToLst, while Oncancel discards it. Effects run on a worker thread
 * that reads the current bitmap's pixels, calls native JNI or SpecialEffect routines and replaces
 * mTempBmp; EffectHandle then shows the result on the main thread. Undo and redo only move
 * miBeautyPos, and publishing writes the current history bitmap to a JPEG and opens
 * PublishPhotoActivity.
 */
package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.ColorPickerDialog;
import com.jalmetec.mioshow.Views.ScrawlView;
import com.jalmetec.mioshow.adapter.GridDecratorAdapter;
import com.jalmetec.mioshow.adapter.GridFrameAdapter;
import com.jalmetec.mioshow.adapter.GridLomoAdapter;
import com.jalmetec.mioshow.adapter.GridTextPopAdapter;
import com.jalmetec.mioshow.graphics.JNI;
import com.jalmetec.mioshow.graphics.SpecialEffect;
import com.jalmetec.mioshow.manager.ThemeSpecDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The tool mode in mBt decides what OnConfirm, Oncancel and the gallery click listener do. Every
 * mode button calls OnConfirm before it swaps the adapter, so a pending edit from the previous
 * mode is committed and not silently dropped.
 */
public class EffectsProcessingActivity extends UIActivity implements
		OnClickListener, ColorPickerDialog.OnColorChangedListener {
	/**
	 * Message.what sent by the effect worker thread when a filter has finished. It shares the
	 * value 0 with THEMENOTIFY, but one is a handler message and the other a dialog id, so the two
	 * never meet.
	 */
	private static final int MESSAGE_EFFECT_OVER = 0;
	/**
	 * Dialog id passed to showDialog by isThemeAvailable and matched in onCreateDialog.
	 */
	private static final int THEMENOTIFY = 0;
	private ImageView mRedoIV, mUndoIV;
	private TextView mTVTitle;
	/**
	 * Index into mBitmapLst of the bitmap currently shown and edited. Every effect and save
	 * routine reads its source here, and undo and redo only move this index.
	 */
	private int miBeautyPos;
	/**
	 * Current tool mode. It starts as LOMO in onCreate and is changed only by the mode buttons.
	 */
	private BeautyType mBt;
	private ImageView mCancelHandle, mConfirmhandle;
	/**
	 * Threshold used by SaveBitmapToLst: while the list holds more than this many entries, index 1
	 * is evicted before a new one is added.
	 */
	private static final int MAX_STORE_BITMAP = 2;

	private static final int REQUESTCODE_PUBLISH = 1;
	/**
	 * Native helper shared by all instances. After each Style* or Sharp call the result is read
	 * back from the first int array that was passed in.
	 */
	private static JNI jni= new JNI();

	/**
	 * Edit history. Index 0 is the starting photo and later entries are confirmed edits; the
	 * activity recycles these bitmaps itself.
	 */
	private List<Bitmap> mBitmapLst;
	private ImageView mPhotoIV;
	/**
	 * Weak references to thumbnails shared with the gallery adapters. clearBottomLst recycles any
	 * that are still reachable and empties the list.
	 */
	private List<WeakReference<Bitmap>> mBottomLst;
	/**
	 * Container for mPhotoIV, mIVRotate and every overlay view (frame and decorations).
	 * SaveDecrator and RemoveAllDecrator cast each child to ImageView, so only ImageViews may be
	 * added here.
	 */
	private RelativeLayout mRLedit;
	private Gallery mToolGV;
	private ImageView mFrameView;
	private BaseAdapter mBaseAdapter;
	private ImageView mIVRotate;
	private Button mEffectBtn, mFrameBtn, mDecoratorBtn, mTextDecoratorBtn, mOriginBtn;
	/**
	 * Source of view ids for new decoration ImageViews. It is pre-incremented, so the first
	 * decoration gets 1001.
	 */
	private int mIid = 1000;
	private ScrawlView mScrawlView;
	private Button mReturnPhotogrBtn, mShareAndPublishBtn;
	private ProgressDialog mProgressdialog;
	/**
	 * Set by the frame-based filters when their asset cannot be loaded or scaled. EffectHandle
	 * then shows an out-of-memory toast and reverts to the original photo.
	 */
	private boolean mbOutofMem = false;
	private boolean mbFromCamera;
	/**
	 * mTempBmp holds the pending effect result that is not yet in mBitmapLst. mTempRecycled parks
	 * the mTempBmp a filter replaced, and EffectHandle recycles it on the main thread once the new
	 * one is on screen.
	 */
	private Bitmap mTempBmp, mTempRecycled;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there even
	 * though the worker thread sends the message.
	 */
	private Handler mHandle = new EffectHandle();
	/**
	 * Reusable buffers. pixels holds the current photo as ARGB, pixels2 the scaled asset frame,
	 * and inBf/outBf the RGB565 copies for SpecialEffect. Each is reallocated only when the needed
	 * length changes.
	 */
	private int[] pixels, pixels2;
	short[] inBf, outBf;


	/**
	 * Tool modes. DownLoadMore sends the integer value to EffectsDownloadActivity as EXTRA_TYPE.
	 */
	enum BeautyType {
		DECRATOR(1), TEXT(2), FRAME(3), SCRAML(4), LOMO(5);

		private int iType;

		BeautyType(int type) {
			iType = type;
		}

		public int getiType() {
			return iType;
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.effects_processing);
		mReturnPhotogrBtn = (Button) findViewById(R.id.btn_return_photograph);
		mReturnPhotogrBtn.setOnClickListener(this);
		mShareAndPublishBtn = (Button) findViewById(R.id.btn_ok);
		mShareAndPublishBtn.setOnClickListener(this);
		
		mUndoIV = (ImageView) findViewById(R.id.btn_undo);
		mRedoIV = (ImageView) findViewById(R.id.btn_redo);
		mPhotoIV = (ImageView) findViewById(R.id.photo);
		mEffectBtn = (Button) findViewById(R.id.effective_btn);
		mEffectBtn.setOnClickListener(this);
		mFrameBtn = (Button) findViewById(R.id.frame_combo_btn);
		mFrameBtn.setOnClickListener(this);
		mDecoratorBtn = (Button) findViewById(R.id.decorator_btn);
		mDecoratorBtn.setOnClickListener(this);
		mTextDecoratorBtn = (Button) findViewById(R.id.text_decorator_btn);
		mTextDecoratorBtn.setOnClickListener(this);
		mOriginBtn = (Button) findViewById(R.id.origin_btn);
		mOriginBtn.setOnClickListener(this);
		mUndoIV = (ImageView) findViewById(R.id.btn_undo);
		mUndoIV.setOnClickListener(this);
		mRedoIV = (ImageView) findViewById(R.id.btn_redo);
		mRedoIV.setOnClickListener(this);
		mTVTitle = (TextView) findViewById(R.id.tv_title);
		mCancelHandle = (ImageView) findViewById(R.id.IV_cancel);
		mCancelHandle.setOnClickListener(this);
		mConfirmhandle = (ImageView) findViewById(R.id.IV_ok);
		mConfirmhandle.setOnClickListener(this);
		mRLedit = (RelativeLayout) findViewById(R.id.RL_edit);

		mToolGV = (Gallery) findViewById(R.id.GV_tools);
		mToolGV.setOnItemClickListener(onToolSelectorClick);
		mToolGV.setOnItemSelectedListener(onToolSelectorItemSelected);

		mIVRotate = (ImageView) findViewById(R.id.IV_rotatetool);

		// Nothing can be undone or redone until an edit is confirmed.
		mRedoIV.setEnabled(false);
		mUndoIV.setEnabled(false);

		mIVRotate.setOnClickListener(this);
		mIVRotate.setOnTouchListener(RotateScaleTool);
		mBottomLst = new ArrayList<WeakReference<Bitmap>>();
		mBitmapLst = new ArrayList<Bitmap>();

		// The screen starts in effect mode: the effect adapter fills the gallery and the effect
		// button is disabled to mark the active mode.
		mBaseAdapter = new GridLomoAdapter(this, mBottomLst);
		mToolGV.setAdapter(mBaseAdapter);
		mBt = BeautyType.LOMO;
		mEffectBtn.setEnabled(false);
		mTVTitle.setText(R.string.effective_color_photo);

		// The photo arrives either as a Bitmap extra or, failing that, as a file path decoded
		// below. getExtras() must not return null.
		Bitmap bitmap = (Bitmap) getIntent().getExtras().getParcelable(
				"com.jalmetec.mioshow.intent.extra.EXTRA_OBJECT");

		mbFromCamera = getIntent().getExtras().getBoolean(
				"com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE");

		if (bitmap == null) {
			String filePath = getIntent().getExtras().getString(
					"com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH");

			bitmap = BitmapUtil.instance().DecodeFromFile(filePath);
		}
		// Only photos wider than the screen resize the view: it gets the screen width and a height
		// scaled by the same ratio. For example, a 1600x1200 photo on an 800-pixel-wide screen
		// gives an 800x600 view. Narrower photos keep the layout's own size.
		if (bitmap == null || bitmap.getWidth() <= this.getWindowManager().getDefaultDisplay().getWidth()) {
		} else {
			mPhotoIV.setLayoutParams(new RelativeLayout.LayoutParams ( 
			        this.getWindowManager().getDefaultDisplay().getWidth(), 
			      (int)((float)bitmap.getHeight()* this.getWindowManager().getDefaultDisplay().getWidth()/bitmap.getWidth())));  
			}
		mPhotoIV.setImageBitmap(bitmap);

		// The starting photo becomes history index 0, and miBeautyPos stays 0.
		SaveBitmapToLst(bitmap);

		// Shows the theme notice when the stored new theme differs from the old one.
		isThemeAvailable();
		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);

	}

	/**
	 * Re-enables all five mode buttons. Each mode switch then disables only its own button, so the
	 * active mode shows as disabled.
	 */
	private void enableAllBtn() {
		mEffectBtn.setEnabled(true);
		mFrameBtn.setEnabled(true);
		mDecoratorBtn.setEnabled(true);
		mTextDecoratorBtn.setEnabled(true);
		mOriginBtn.setEnabled(true);
	}

	/**
	 * Index 0 is the unedited photo and is never evicted here. Once more than MAX_STORE_BITMAP
	 * entries exist, the oldest edit at index 1 is recycled and removed, so the list holds at most
	 * three bitmaps: [orig, e1, e2] plus e3 gives [orig, e2, e3]. Undone entries after
	 * miBeautyPos are recycled and dropped first, and redo is disabled. New entries always go to
	 * the end, and miBeautyPos moves to them.
	 */
	private void SaveBitmapToLst(Bitmap bmp) {
		while (mBitmapLst.size() > miBeautyPos + 1) {
			mBitmapLst.remove(mBitmapLst.size() - 1).recycle();
		}
		mRedoIV.setEnabled(false);
		if (mBitmapLst.size() > MAX_STORE_BITMAP) {
			mBitmapLst.get(1).recycle();
			mBitmapLst.remove(1);
		}
		mBitmapLst.add(bmp);
		miBeautyPos = mBitmapLst.size() - 1;
	}

	/**
	 * Euclidean distance. Note the argument order is x0, x1, y0, y1, so getGap(0, 3, 0, 4) is the
	 * distance from (0,0) to (3,4), which is 5.
	 */
	private float getGap(float x0, float x1, float y0, float y1) {
		return (float) Math.pow(
				Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2), 0.5);
	}

	/**
	 * A null new-theme preference does nothing. A new value that differs is copied through
	 * ThemeSpecDownLoadManager and then stored as the old value, so the dialog appears once per
	 * change and not on every launch.
	 */
	private void isThemeAvailable() {
		String sOldTheme = Setting.getOldThemeSharedPreferences(this);
		String sNewTheme = Setting.getNewThemeSharedPreferences(this);

		if (sNewTheme == null) {
		} else {
			if (!sNewTheme.equals(sOldTheme)) {
				ThemeSpecDownLoadManager.getInstance(mApp)
						.CopyThemeToSpecFile();
				Setting.setOldThemeSharedPreferences(this, sNewTheme);
				this.showDialog(THEMENOTIFY);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int iID = v.getId();
		// Each mode button follows the same steps: commit any pending edit with OnConfirm,
		// re-enable all buttons and disable this one, set the title and mBt, recycle the old
		// thumbnails, and install a fresh adapter on the same mBottomLst.
		switch (iID) {
		case R.id.btn_ok:
			SaveAndPublish();
			break;
		case R.id.btn_return_photograph:
			finish();
			break;
		case R.id.btn_undo:
			OnUndo();
			break;
		case R.id.btn_redo:
			OnRedo();
			break;
		case R.id.IV_cancel:
			Oncancel();
			break;
		case R.id.IV_ok:
			OnConfirm();
			break;
		case R.id.effective_btn:
			OnConfirm();
			enableAllBtn();
			mEffectBtn.setEnabled(false);
			mTVTitle.setText(R.string.effective_color_photo);
			mBt = BeautyType.LOMO;
			clearBottomLst();
			mBaseAdapter = new GridLomoAdapter(this, mBottomLst);
			mToolGV.setAdapter(mBaseAdapter);
			mBaseAdapter.notifyDataSetChanged();
			break;
		case R.id.frame_combo_btn:
			OnConfirm();
			enableAllBtn();
			mFrameBtn.setEnabled(false);
			mBt=BeautyType.FRAME;
			mTVTitle.setText(R.string.effective_frame_photo);
			clearBottomLst();
			mBaseAdapter = new GridFrameAdapter(this, mApp, mBottomLst);
			mToolGV.setAdapter(mBaseAdapter);
			mBaseAdapter.notifyDataSetChanged();
			break;
		case R.id.decorator_btn:
			OnConfirm();
			enableAllBtn();
			mDecoratorBtn.setEnabled(false);
			mBt=BeautyType.DECRATOR;
			mTVTitle.setText(R.string.effective_decorator_photo);
			clearBottomLst();
			mBaseAdapter = new GridDecratorAdapter(this, mApp, mBottomLst);
			mToolGV.setAdapter(mBaseAdapter);
			mBaseAdapter.notifyDataSetChanged();
			break;
		case R.id.text_decorator_btn:
			OnConfirm();
			enableAllBtn();
			mTextDecoratorBtn.setEnabled(false);
			mTVTitle.setText(R.string.effective_textpop_photo);
			mBt=BeautyType.TEXT;
			clearBottomLst();
			mBaseAdapter = new GridTextPopAdapter(this, mApp, mBottomLst);
			mToolGV.setAdapter(mBaseAdapter);
			mBaseAdapter.notifyDataSetChanged();
			break;
		// Discards every edit at once, not a single step.
		case R.id.origin_btn:
			 BackToOriginalPhoto();
			break;
		}

	}

	/**
	 * Recycles every history entry except index 0, then drops any pending effect bitmap, the frame
	 * overlay bitmap and all decoration views. Null or already recycled entries are skipped so
	 * recycle is never called on null.
	 */
	private void BackToOriginalPhoto() {
		for (int i = 0; i < mBitmapLst.size(); i++) {
			if (i == 0 || mBitmapLst.get(i) == null
					|| mBitmapLst.get(i).isRecycled()) {
			} else {
				mBitmapLst.get(i).recycle();
			}
		}
		// subList(1, size).clear() removes the entries from mBitmapLst in place. On a one-entry
		// list the range is empty and nothing changes.
		mBitmapLst.subList(1, mBitmapLst.size()).clear();
		mRedoIV.setEnabled(false);
		mUndoIV.setEnabled(false);
		miBeautyPos = 0;
		mPhotoIV.setImageBitmap(mBitmapLst.get(miBeautyPos));
		if (mTempBmp==null || mTempBmp.isRecycled()) {	
		} else {
			mTempBmp.recycle();
			mTempBmp=null;
		}
		// The frame view stays attached but is emptied. Its tag is cleared before recycling so
		// later cleanup paths find nothing to recycle again.
		if (mFrameView != null) {
			Bitmap bmp=((Bitmap) mFrameView
					.getTag(R.id.image_object));
			if (bmp == null || bmp.isRecycled()) {
			} else {
				mFrameView.setTag(R.id.image_object, null);
				bmp.recycle();
			}
			mFrameView.setImageBitmap(null);
		}
		RemoveAllDecrator();
	
	}

	/**
	 * Recycles each thumbnail still alive behind its weak reference, then clears the list.
	 * Adapters holding the same list see it empty afterwards.
	 */
	private void clearBottomLst() {
		for (int i = 0; i < mBottomLst.size(); i++) {
			if (mBottomLst.get(i) == null || mBottomLst.get(i).get()==null|| mBottomLst.get(i).get().isRecycled()) {
			} else {
				mBottomLst.get(i).get().recycle();
			}
		}
		mBottomLst.clear();
	}

	/**
	 * Each call first resets the paint's transfer mode and alpha, so an earlier eraser or overlay
	 * choice does not carry into the next one. Position 0 sets emboss, 1 blur, 2 no mask filter, 3
	 * CLEAR (erasing), 4 opens the color picker, and 6 sets SRC_ATOP at alpha 0x80. Any other
	 * position gets only the reset.
	 */
	protected void ScrawlToolSelect(View view, int position) {
		mScrawlView.getPaint().setXfermode(null);
		mScrawlView.getPaint().setAlpha(0xFF);
		switch (position) {
		case 0:
			mScrawlView.getPaint().setMaskFilter(mScrawlView.getEmboss());
			break;
		case 1:
			mScrawlView.getPaint().setMaskFilter(mScrawlView.getBlur());
			break;
		case 2:
			mScrawlView.getPaint().setMaskFilter(null);
			break;
		case 3:
			mScrawlView.getPaint().setXfermode(
					new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			break;
		case 4:
			new ColorPickerDialog(this, this, mScrawlView.getPaint().getColor())
					.show();
			break;
		case 6:
			mScrawlView.getPaint().setXfermode(
					new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			mScrawlView.getPaint().setAlpha(0x80);
			break;

		}

	}

	/**
	 * Loads the tapped frame from a file-path tag, otherwise from an asset-path tag; an
	 * IOException leaves bmp null. A download-more item opens the download screen instead.
	 * Otherwise a single frame view is reused, its old bitmap is recycled, and it is laid over the
	 * photo with the photo view's layout params.
	 */
	protected void AddFrame(View view, int position) {

		Bitmap bmp = null;
		try {
			String sPath = (String) view.getTag(R.id.image_file_path);
			if (sPath != null) {
				bmp = BitmapUtil.instance().DecodeFromFile(sPath);
			} else {
				String sPath1 = (String) view.getTag(R.id.image_assert_path);
				if (sPath1 != null) {
					bmp = BitmapUtil
							.instance()
							.DecodeFromStream(
									this.getAssets().open(
											sPath1));
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (view.getTag(R.id.image_download_more) != null) {
			DownLoadMore(BeautyType.FRAME);
		} else {
			if (mFrameView == null) {
				mFrameView = new ImageView(this);
			} else {
				Bitmap bitmap=((Bitmap) mFrameView
						.getTag(R.id.image_object));
				if (bitmap==null||bitmap.isRecycled()) {
				} else {
					bitmap.recycle();
				}
			}
			// Attaches the overlay only once. After Oncancel or OnConfirm set mFrameView to null,
			// the next call creates and attaches a new view.
			if (mRLedit.equals(mFrameView.getParent())) {
			} else {
				mRLedit.addView(mFrameView, mPhotoIV.getLayoutParams());
			}
	
			 // GetSuitFrame recycles the decoded bitmap and returns a copy at the photo's size.
			 // From here on the image_object tag owns that copy, which SaveFrame and the cleanup
			 // paths rely on.
			 bmp=GetSuitFrame(bmp);
			mFrameView.setTag(R.id.image_object, bmp);
			mFrameView.setImageBitmap(bmp);
		}
	}

	/**
	 * Moves forward and clamps to the last entry, disabling redo once it gets there. For example,
	 * with 3 entries and position 1, the position becomes 2, which is size - 1, so redo is
	 * disabled.
	 */
	private void OnRedo() {
		miBeautyPos++;
		if (miBeautyPos >= mBitmapLst.size() - 1) {
			mRedoIV.setEnabled(false);
			miBeautyPos = mBitmapLst.size() - 1;
		}
		mUndoIV.setEnabled(true);
		mPhotoIV.setImageBitmap(mBitmapLst.get(miBeautyPos));
	}

	/**
	 * Mirror of OnRedo: it clamps at 0 and disables undo there. Undone entries stay in the list
	 * until the next SaveBitmapToLst trims them.
	 */
	private void OnUndo() {
		miBeautyPos--;
		if (miBeautyPos <= 0) {
			miBeautyPos = 0;
			mUndoIV.setEnabled(false);
		}
		mRedoIV.setEnabled(true);
		mPhotoIV.setImageBitmap(mBitmapLst.get(miBeautyPos));
	}

	/**
	 * Shows a progress dialog the user cannot cancel, then runs the chosen filter on a new thread.
	 * The filter reads mBitmapLst at miBeautyPos and writes mTempBmp, and MESSAGE_EFFECT_OVER
	 * hands display and cleanup back to the main thread through mHandle.
	 */
	protected void OnLomo(final View view, final int position) {
		mProgressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.wait_a_moment), false, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The first effect after a confirm or cancel allocates an ARGB_8888 bitmap the
				// size of the current photo. The frame-based filters fill it in place; the others
				// replace it.
				if (mTempBmp==null) {
					mTempBmp = Bitmap.createBitmap(mBitmapLst.get(miBeautyPos).getWidth(),
							mBitmapLst.get(miBeautyPos).getHeight(), Config.ARGB_8888);
				}
				// Cleared before every run, so only a failure in this run triggers the revert in
				// EffectHandle.
				mbOutofMem=false;
					// Positions follow the effect adapter's order. A position above 16 runs no
					// filter, but the finished message is still sent.
					switch (position) {
					case 0:
						EffectsProcessingActivity.this.Old();
						break;
					case 1:
						EffectsProcessingActivity.this.Lomo();
						break;
					case 2:
						EffectsProcessingActivity.this.Elegant();
						break;
					case 3:
						EffectsProcessingActivity.this.LomoHaolo();
						break;
					case 4:
						EffectsProcessingActivity.this.Cinnamon();
						break;
					case 5:
						EffectsProcessingActivity.this.Reverse();
						break;
					case 6:
						EffectsProcessingActivity.this.BaoColor();
						break;
					case 7:
						EffectsProcessingActivity.this.LomoC();
						break;
					case 8:
						EffectsProcessingActivity.this.LomoHDR();
						break;
					case 9:
						EffectsProcessingActivity.this.Effective(
								SpecialEffect.E_COMBO_SPEC_EFFECT.COMBO_SPEC_EFFECT_TILIANG);
						break;
					case 10:
						EffectsProcessingActivity.this.XiaoQinxin();
						break;
					case 11:
						EffectsProcessingActivity.this.Retro();
						break;
					case 12:
						EffectsProcessingActivity.this.Japanese();
						break;
					case 13:
						EffectsProcessingActivity.this.Impression();
						break;
					case 14:
						EffectsProcessingActivity.this.Effective(
								SpecialEffect.E_COMBO_SPEC_EFFECT.COMBO_SPEC_EFFECT_HEIBAI);
						break;
					case 15:
						EffectsProcessingActivity.this.Sharp();
						break;
					case 16:
						EffectsProcessingActivity.this.LomoB();
						break;
					}
				LogUtil.d("Effect position:" + position);
				mHandle.sendEmptyMessage(MESSAGE_EFFECT_OVER);
			}
		}).start();

	}

	/**
	 * Applies a SpecialEffect combo, draws the result into an RGB_565 bitmap sized to the photo
	 * view, and draws an asset from framecombo/ stretched over it. It returns null when the effect
	 * produced nothing or the canvas bitmap cannot be made, and returns the unframed effect result
	 * when the asset cannot be opened. On success the previous mTempBmp is recycled and replaced.
	 */
	private Bitmap OnlomoCombo(SpecialEffect.E_COMBO_SPEC_EFFECT effect, String strFrame) {
		Bitmap tempBmp=null,childBitmap = null;
		Effective(effect);
		if(mTempBmp == null)
		{
			return  tempBmp;
		}

		// Uses the view's on-screen size, so the result matches display pixels rather than the
		// photo's own size.
		int photoWidth = mPhotoIV.getWidth();
		int photoHeight = mPhotoIV.getHeight();

		tempBmp = BitmapUtil.instance().createBitmap(photoWidth,photoHeight,Config.RGB_565);
		if (tempBmp == null) {
			Toast.makeText(this, getString(R.string.out_of_memory),
					Toast.LENGTH_SHORT).show();
			return tempBmp;
		}

		Canvas cv = new Canvas(tempBmp);	
		cv.drawBitmap(mTempBmp, new Rect(0, 0, mTempBmp.getWidth(), mTempBmp
				.getHeight()), new Rect(0, 0, photoWidth, photoHeight),
				null);
		
		try {
			childBitmap = BitmapUtil.instance().DecodeFromStream(getAssets().open("framecombo/"
					+ strFrame));
			cv.drawBitmap(childBitmap, null, new Rect(0,
					0, photoWidth, photoHeight), null);

		} catch (IOException e) {
			return mTempBmp;
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		mTempBmp.recycle();
		mTempBmp = tempBmp;
		return mTempBmp;
	}

	/**
	 * Throws away the pending edit for the current mode without touching mBitmapLst, then swaps
	 * the edit bar back for the share bar and animates the tab bar in.
	 */
	private void Oncancel() {
		switch(mBt)
		{
		// Shows the history bitmap again and recycles the unconfirmed effect result.
		case LOMO:
			mPhotoIV.setImageBitmap(mBitmapLst.get(miBeautyPos));
			if (mTempBmp==null || mTempBmp.isRecycled()) {
			} else {
				mTempBmp.recycle();
			}
			mTempBmp=null;
			break;
		case SCRAML:
			mRLedit.removeView(mScrawlView);
			if(mScrawlView.GetBitmap()==null||mScrawlView.GetBitmap().isRecycled())
			{
			}else
			{
				mScrawlView.GetBitmap().recycle();
			}		
			break;
		// The frame view is detached and set to null, so AddFrame builds a new one next time.
		case FRAME:
			if (  mFrameView!= null) {
				Bitmap bitmap=   ((Bitmap) mFrameView.getTag(R.id.image_object));
				if (bitmap==null||bitmap.isRecycled()) {
				} else {
					bitmap.recycle();
				}
				mRLedit.removeView(mFrameView);
				mFrameView = null;
			}
			break;
		case DECRATOR:	
		case TEXT:
			RemoveAllDecrator();	
			break;
		}
		findViewById(R.id.LL_shareBar).setVisibility(View.VISIBLE);
		findViewById(R.id.LL_editBar).setVisibility(View.GONE);
		mToolGV.setVisibility(View.GONE);
		Animation an = AnimationUtils.loadAnimation(this,
				R.anim.translate_gallery);
		findViewById(R.id.bottom_tab_bar).startAnimation(an);
		findViewById(R.id.bottom_tab_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_tab_bar).setVisibility(View.VISIBLE);
	
	}

	/**
	 * Listens for four app-wide actions through mMessageReceiver. The download-finished action
	 * gets extra handling in OnBroadCastReceive after the superclass runs.
	 */
	@Override
	protected void RegisterEvent() {
		IntentFilter i = new IntentFilter();

		i.addAction("com.jalmetec.mioshow.intent.action.FINISH");
		i.addAction("com.jalmetec.mioshow.intent.action.sFINISHMYSELF");
		i.addAction("com.jalmetec.mioshow.intent.action.sOOM");
		i.addAction("com.jalmetec.mioshow.intent.action.sEFFECTIVE_IMAGE_DOWNLOADED");
		registerReceiver(mMessageReceiver, i);
	}

	@Override
	protected void OnBroadCastReceive(Context context, Intent intent) {
		super.OnBroadCastReceive(context, intent);
		// After new items are downloaded, the thumbnails are recycled and notifyDataSetChanged
		// asks the gallery to redraw from the adapter.
		if (intent.getAction().equals(
				"com.jalmetec.mioshow.intent.action.sEFFECTIVE_IMAGE_DOWNLOADED")
				&& mBaseAdapter != null) {
			clearBottomLst();
			mBaseAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Flattens the pending edit of the current mode into a new bitmap, pushes it onto the history,
	 * enables undo and shows it. It returns without changes when nothing is pending, and shows an
	 * out-of-memory toast when the flattened bitmap cannot be made. Overlay views are removed
	 * before that null check in the decoration, frame and scrawl cases.
	 */
	private void OnConfirm() {
		Bitmap tempBmp = null;
		if (mBt != null) {
			switch (mBt) {
			case DECRATOR:
			case TEXT:
				// The photo view and the rotate tool are the base children, so more than two
				// children means at least one decoration was added.
				if (mRLedit.getChildCount() > 2) {
					tempBmp = SaveDecrator();
					RemoveAllDecrator();

					if (tempBmp == null) {
						Toast.makeText(EffectsProcessingActivity.this,
								getString(R.string.out_of_memory),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					return;
				}
				break;
			case FRAME:
				if (mFrameView != null) {
					tempBmp = SaveFrame();
					mRLedit.removeView(mFrameView);
					mFrameView = null;
					if (tempBmp == null) {
						Toast.makeText(EffectsProcessingActivity.this,
								getString(R.string.out_of_memory),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					return;
				}
				break;
			case SCRAML:
				tempBmp = SaveScrawl();
				mRLedit.removeView(mScrawlView);
				if (tempBmp == null) {
					Toast.makeText(EffectsProcessingActivity.this,
							getString(R.string.out_of_memory), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				break;
			case LOMO:
				if (mTempBmp != null) {
					tempBmp = SaveLomo();
				} else {
					return;
				}
				break;
			}
			SaveBitmapToLst(tempBmp);
			mUndoIV.setEnabled(true);
			mPhotoIV.setImageBitmap(tempBmp);
			// The result now belongs to the history, so the field is cleared without recycling. In
			// LOMO mode it is the very same bitmap object that was pushed.
			mTempBmp = null;
		}
	}

	/**
	 * The effect result is pushed as it is; OnConfirm then clears mTempBmp so the history is the
	 * only owner.
	 */
	private Bitmap SaveLomo() {
	
		return mTempBmp;
	}

	/**
	 * Redraws the frame stretched to the current history bitmap's width and height on a new
	 * ARGB_8888 bitmap, then recycles the input frame. The frame view's tag is cleared first so
	 * the recycled bitmap is no longer referenced there. It returns null if allocation fails; a
	 * null bmpFrame gives a bitmap with nothing drawn on it.
	 */
	private Bitmap GetSuitFrame(Bitmap bmpFrame) {
		Bitmap tempBmp = null, photoBG = mBitmapLst.get(miBeautyPos);
		int photoWidth = 0, photoHeight = 0;
		photoWidth = photoBG.getWidth();
		photoHeight = photoBG.getHeight();

		tempBmp = BitmapUtil.instance().createBitmap(photoWidth,photoHeight,Config.ARGB_8888);
		if (tempBmp == null) {
		} else {		
		Canvas cv = new Canvas(tempBmp);
		if (bmpFrame != null) {
			mFrameView.setTag(R.id.image_object, null);
			cv.drawBitmap(bmpFrame, null, new Rect(0, 0, photoWidth,
					photoHeight), null);

			bmpFrame.recycle();
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		
		}
		return tempBmp;
	}
	/**
	 * Draws the history bitmap and then the frame overlay, at the same size, onto a new RGB_565
	 * bitmap. The overlay's transparency only affects the blend, since RGB_565 stores no alpha.
	 * The frame bitmap is removed from its tag and recycled after drawing.
	 */
	private Bitmap SaveFrame() {
		Bitmap tempBmp = null, photoBG = mBitmapLst.get(miBeautyPos);

		int photoWidth = 0, photoHeight = 0;

		photoWidth = photoBG.getWidth();
		photoHeight = photoBG.getHeight();


		tempBmp = BitmapUtil.instance().createBitmap(photoWidth,photoHeight,Config.RGB_565);

		if (tempBmp == null) {
		} else {		

		Canvas cv = new Canvas(tempBmp);
		// The source and destination rects have the same size here, so this is a plain copy.
		cv.drawBitmap(photoBG, new Rect(0, 0, photoBG.getWidth(), photoBG
				.getHeight()), new Rect(0, 0, photoWidth, photoHeight),
				null);
		Bitmap childBitmap = ((Bitmap) mFrameView
				.getTag(R.id.image_object));
		if (childBitmap == null) {
		} else {
			mFrameView.setTag(R.id.image_object, null);
			cv.drawBitmap(childBitmap, null, new Rect(0, 0, photoWidth,
					photoHeight), null);

			childBitmap.recycle();
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		}

		return tempBmp;
	}

	/**
	 * Walks children from last to first so that removing one does not shift indices still to be
	 * visited. It keeps the photo view, hides the rotate tool, and recycles each other child's
	 * tagged bitmap before removing it. That includes an attached frame overlay.
	 */
	private void RemoveAllDecrator() {
		ImageView childImageView;
		for (int i = mRLedit.getChildCount() - 1; i >= 0; i--) {
			childImageView = (ImageView) mRLedit.getChildAt(i);
			if (childImageView.equals(mPhotoIV)) {
			} else {
				if (childImageView.equals(mIVRotate)) {
					mIVRotate.setVisibility(View.GONE);
				} else {
					Bitmap bmp = (Bitmap) childImageView
							.getTag(R.id.image_object);
					if (bmp == null || bmp.isRecycled()) {

					} else {
						bmp.recycle();

					}
					mRLedit.removeView(childImageView);
				}

			}
		}
	}

	/**
	 * Renders every decoration child onto a copy of the current history bitmap in ARGB_8888. For
	 * each one it rebuilds the rotation and scale saved in the view's tags, adds the view-to-photo
	 * scale, and maps the view's offset from the photo view into photo pixels. Each decoration
	 * bitmap is taken from its tag and recycled.
	 */
	private Bitmap SaveDecrator() {
		Bitmap tempBmp = null, photoBG = mBitmapLst.get(miBeautyPos);
		ImageView childImageView;
		Bitmap childBitmap, bm;
		int photoWidth = 0, photoHeight = 0;

		photoWidth = photoBG.getWidth();
		photoHeight = photoBG.getHeight();

		tempBmp = BitmapUtil.instance().createBitmap(photoWidth,photoHeight,Config.ARGB_8888);
		if (tempBmp == null) {
		} else {
		Canvas cv = new Canvas(tempBmp);
		cv.drawBitmap(photoBG, new Rect(0, 0, photoBG.getWidth(), photoBG
				.getHeight()), new Rect(0, 0, photoWidth, photoHeight),
				null);
		// Starts at 1, skipping child 0, and also skips the photo view and rotate tool wherever
		// they sit.
		for (int i = 1; i < mRLedit.getChildCount(); i++) {
			childImageView = (ImageView) mRLedit.getChildAt(i);
			if (childImageView.equals(mIVRotate)
					|| childImageView.equals(mPhotoIV)) {

			} else {
				childBitmap = (Bitmap) childImageView
						.getTag(R.id.image_object);
				childImageView.setTag(R.id.image_object, null);
				Matrix matrix = new Matrix();
				Float degrees = (Float) childImageView
						.getTag(R.id.image_matrix_angle);
				if (degrees != null) {
					matrix.postRotate(degrees, childBitmap.getWidth() / 2,
							childBitmap.getHeight() / 2);
				}
				Float fScale = (Float) childImageView
						.getTag(R.id.image_matrix_scale);
				if (fScale == null) {
				} else {
					matrix.postScale(fScale, fScale, childBitmap.getWidth() / 2,
							childBitmap.getHeight() / 2);
				}
				// Both axes use photo height over view height. For example, an 800-high photo in a
				// 400-high view doubles each decoration; this matches the photo only when the
				// photo fills the view's height.
				matrix.postScale((float) photoHeight / mPhotoIV.getHeight(),
						(float) photoHeight / mPhotoIV.getHeight(),
						childBitmap.getWidth() / 2,
						childBitmap.getHeight() / 2);

				bm = BitmapUtil.instance().createBitmap(childBitmap, 0, 0,
						childBitmap.getWidth(), childBitmap.getHeight(),
						matrix, true);
				// Worked numbers: a 1000x800 photo in a 600x400 view gives idx = (600 - 400 *
				// 1000 / 800) / 2 = 50 view pixels. This is subtracted from the item's x offset
				// before scaling by the same 800 / 400.
				int idx=(mPhotoIV.getWidth()-mPhotoIV.getHeight()*photoWidth/photoHeight)/2;
				int xLoc=childImageView.getLeft()-mPhotoIV.getLeft()-idx;
				int yLoc=childImageView.getTop()-mPhotoIV.getTop();
				// Offsets can still be negative, which draws a decoration partly past the left or
				// top edge.
				xLoc = xLoc * photoHeight / mPhotoIV.getHeight();
				yLoc = yLoc * photoHeight / mPhotoIV.getHeight();
				cv.drawBitmap(bm, xLoc, yLoc, null);
				// bm is recycled separately only when it is a different object from childBitmap,
				// which is recycled just below.
				if (childBitmap.equals(bm)) {
				} else {
					bm.recycle();
				}
				childBitmap.recycle();

			}
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		}
		return tempBmp;
	}

	/**
	 * Copies the current history bitmap into a new ARGB_8888 bitmap and draws the scrawl layer
	 * over it, scaled on each axis by photo size over view size. The scrawl bitmap is recycled
	 * when the scaled copy is a different object, and the scaled copy is recycled after drawing.
	 */
	private Bitmap SaveScrawl() {
		Bitmap tempBmp = null;
		Bitmap photoBG = mBitmapLst.get(miBeautyPos);

		int photoWidth = 0, photoHeight = 0;

		photoWidth = photoBG.getWidth();
		photoHeight = photoBG.getHeight();

		tempBmp = BitmapUtil.instance().createBitmap(photoWidth,photoHeight,Config.ARGB_8888);

		if (tempBmp == null) {
		} else {		

		Canvas cv = new Canvas(tempBmp);

		cv.drawBitmap(photoBG, new Rect(0, 0, photoBG.getWidth(), photoBG
				.getHeight()), new Rect(0, 0, photoWidth, photoHeight),
				null);
		Bitmap childBitmap =   mScrawlView.GetBitmap();
		if (childBitmap == null) {
		} else {
			Matrix matrix = new Matrix();
			// For example, a 1200x900 photo shown in a 600x450 view scales the layer by 2 on both
			// axes.
			matrix.postScale((float) photoWidth / mPhotoIV.getWidth(),
					(float) photoHeight / mPhotoIV.getHeight(),
					childBitmap.getWidth() / 2, childBitmap.getHeight() / 2);

			Bitmap bm = BitmapUtil.instance().createBitmap(childBitmap, 0, 0,
					childBitmap.getWidth(), childBitmap.getHeight(),
					matrix, true);

			if (bm != null) {
				if (bm.equals(childBitmap)) {
				} else {
					childBitmap.recycle();
				}
				cv.drawBitmap(bm, 0, 0, null);
				if (bm.isRecycled()) {
				} else {
					bm.recycle();
				}
			}
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		}
		return tempBmp;
	}

	/**
	 * Loads the tapped item the same way as AddFrame. A download-more item opens the download
	 * screen for bt, and a failed load returns. Otherwise a new ImageView with a fresh id gets the
	 * bitmap, pre-scaled when the item view carries a scale tag, owns it through image_object, and
	 * is centered in mRLedit.
	 */
	protected void AddDecorator(View view, int position, BeautyType bt) {
		Bitmap bmp = null;
		try {
			String sPath = (String) view.getTag(R.id.image_file_path);
			if (sPath != null) {
				bmp = BitmapUtil.instance().DecodeFromFile(sPath);
			} else {
				String sPath1 = (String) view.getTag(R.id.image_assert_path);
				if (sPath1 != null) {
					bmp = BitmapUtil
							.instance()
							.DecodeFromStream(
									this.getAssets().open(
											sPath1));
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (view.getTag(R.id.image_download_more) != null) {
			DownLoadMore(bt);
		} else {
			if (bmp == null) {
				return;
			}
			ImageView iv = new ImageView(this);
			iv.setId(++mIid);
			if (view.getTag(R.id.image_matrix_scale) != null) {
				Matrix matrix = new Matrix();
				float fscale = (Float) view.getTag(R.id.image_matrix_scale);
				matrix.postScale(fscale, fscale, bmp.getWidth() / 2,
						bmp.getHeight() / 2);
				Bitmap bm = BitmapUtil.instance().createBitmap(bmp, 0, 0,
						bmp.getWidth(), bmp.getHeight(), matrix, true);
				iv.setImageBitmap(bm);
				iv.setTag(R.id.image_object, bm);
			} else {
				iv.setImageBitmap(bmp);
				iv.setTag(R.id.image_object, bmp);
			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Centering uses the unscaled bmp size and mRLedit's right and bottom edges. For
			// example, a container whose right edge is 480 and a 100-wide image give leftMargin
			// 190.
			lp.leftMargin = (mRLedit.getRight() - bmp.getWidth()) / 2;
			lp.topMargin = (mRLedit.getBottom() - bmp.getHeight()) / 2;

			mRLedit.addView(iv, lp);

			// The empty click listener makes the view clickable. Its own onTouchEvent then
			// consumes ACTION_DOWN, so the touch listener below keeps receiving MOVE and UP even
			// though it returns false.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}

			});

			iv.setOnTouchListener(new View.OnTouchListener() {
				
				// temp[0] is the touch x inside the view and temp[1] the raw y minus the view's
				// top. Together they keep the grab point under the finger while dragging.
				int[] temp = new int[4];
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventaction = event.getAction();
					int x = (int) event.getRawX(); 
					int y = (int) event.getRawY();
					
					switch (eventaction) {
					case MotionEvent.ACTION_DOWN:
						temp[0] = (int) event.getX();
						temp[1] = y - v.getTop();
						mIVRotate.setVisibility(View.GONE);
						// Moving the view to the front makes it the last child, so it draws on top
						// of the others.
						mRLedit.bringChildToFront(v);
						break;
					case MotionEvent.ACTION_MOVE:

						// layout() moves the view only until the next layout pass, which is why
						// ACTION_UP writes the same position into new layout params.
						int left = x - temp[0];
						int right = v.getWidth() + x - temp[0];
						int top = y - temp[1];
						int bottom = y - temp[1] + v.getHeight();
						v.layout(left, top, right, bottom);

						LogUtil.i("left:" + left + "right:" + right + "top:"
								+ top + "bottom:" + bottom);
						v.postInvalidate();
						break;
					case MotionEvent.ACTION_UP:

						LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = x - temp[0];
						lp.topMargin = y - temp[1];
						int iRight = mRLedit.getRight()-(x - temp[0] + v.getWidth());
						int iBottom = mRLedit.getBottom() - (y - temp[1] + v.getHeight());
						// When the view hangs past the right or bottom edge, the negative overhang
						// goes into rightMargin or bottomMargin. For the right edge the view is
						// also aligned to the parent's right.
						if (iRight < 0)
						{	
							lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							lp.rightMargin=iRight;
						}
						if (iBottom < 0)
						{	
							lp.bottomMargin=iBottom;
						}
						v.setLayoutParams(lp);
						

						LogUtil.i("v left:" + v.getLeft() + "right:"
								+ v.getRight() + "top:" + v.getTop()
								+ "bottom:" + v.getBottom());
						// Keeps the decoration only if its bounds overlap the photo view's bounds
						// at all. Dropped fully outside, it is removed from mRLedit.
						if (v.getRight() > mPhotoIV.getLeft()
								&& v.getLeft() < mPhotoIV.getRight()
								&& v.getTop() < mPhotoIV.getBottom()
								&& v.getBottom() > mPhotoIV.getTop()) {
					
							setRatateToolPosition((ImageView) v);
						} else {
							mRLedit.removeView(v);
						}
						break;
						
					}
					return false;
				}
			});

		}
	}

	/**
	 * Opens EffectsDownloadActivity with the mode's integer as EXTRA_TYPE. OnDownloadTheme sends
	 * -1 through the same extra.
	 */
	private void DownLoadMore(BeautyType bt) {
		Intent intent = new Intent();
		intent.setClass(this, EffectsDownloadActivity.class);
		intent.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_TYPE", bt.getiType());
		this.startActivity(intent);
	}

	/**
	 * Stores the target decoration in the rotate tool's tag and places the tool beside it.
	 * Horizontally it goes to the right if that stays inside the photo's right edge, else to the
	 * left if there is room, else flush with the photo's right edge; vertically it goes above if
	 * there is room, else below. For example, with a 40-wide tool, a decoration spanning 100 to
	 * 300 and a photo right edge of 320, 340 > 320, so the tool goes at 60.
	 */
	private void setRatateToolPosition(ImageView iv) {
		mIVRotate.setTag(iv);
		ImageView IVPhoto = (ImageView) findViewById(R.id.photo);
		mRLedit.bringChildToFront(mIVRotate);

		LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(mIVRotate.getWidth()+iv.getRight()<IVPhoto.getRight())
		{
			lp.leftMargin = iv.getRight();		
		}
		else if(mIVRotate.getWidth()<iv.getLeft())
		{
			lp.leftMargin = iv.getLeft()-mIVRotate.getWidth();
		}
		else
		{
			lp.leftMargin =IVPhoto.getRight()-mIVRotate.getWidth();
		}
		if (mIVRotate.getHeight() < iv.getTop()) {
			lp.topMargin = iv.getTop() - mIVRotate.getHeight();
		} else {
			lp.topMargin = iv.getBottom();
		}

		mIVRotate.setLayoutParams(lp);
		mIVRotate.setVisibility(View.VISIBLE);
	}

	/**
	 * Dragging the rotate tool rotates and scales the decoration in the tool's tag around that
	 * decoration's center. Each MOVE rebuilds the displayed bitmap from the original in
	 * image_object using the saved tags. ACTION_UP then writes the new angle and scale into the
	 * tags and places the tool again.
	 */
	private OnTouchListener RotateScaleTool = new OnTouchListener() {
		int[] temp = new int[4];// temp[0]oriX,temp[1]oriY,temp[2]x0,temp[3]y0
		float[] fsave = new float[2];

		public boolean onTouch(View v, MotionEvent event) {
			ImageView opIV = (ImageView) mIVRotate.getTag();
			// No decoration has been placed yet, so there is nothing to transform.
			if (opIV == null) {
				return false;
			}
			int eventaction = event.getAction();

			switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				// The decoration's center and the start touch point, both in mRLedit coordinates,
				// since event x/y are offset by the tool's left and top.
				temp[0] = opIV.getLeft() + opIV.getWidth() / 2;
				temp[1] = opIV.getTop() + opIV.getHeight() / 2;
				temp[2] = (int) (v.getLeft() + event.getX());
				temp[3] = (int) (v.getTop() + event.getY());
				// The tool is hidden during the drag; setRatateToolPosition makes it visible again
				// on UP.
				v.setVisibility(View.INVISIBLE);
				Float savedAngle = (Float) opIV.getTag(R.id.image_matrix_angle);
				Float savedScale = (Float) opIV.getTag(R.id.image_matrix_scale);
				fsave[0] = savedAngle == null ? 0f : savedAngle;
				fsave[1] = savedScale == null ? 1f : savedScale;
				break;
			case MotionEvent.ACTION_UP:

				opIV.setTag(R.id.image_matrix_angle,
						fsave[0]);
				opIV.setTag(R.id.image_matrix_scale,
						fsave[1]);
				setRatateToolPosition(opIV);
				break;
			case MotionEvent.ACTION_MOVE:	
				int x0 = (int) (v.getLeft() + event.getX());
				int y0 = (int) (v.getTop() + event.getY());
				float gap = getGap(temp[0], temp[2], temp[1], temp[3]);
				float gap1 = getGap(temp[0], x0, temp[1], y0);
				// Ratio of distances from the center. For example, a touch that starts 50 px away
				// and moves to 100 px away gives 2, which is then multiplied by the saved scale.
				float dgap = gap1 / gap;
				LogUtil.w("temp[0]:" + temp[0] + "temp[1]:" + temp[1]
						+ "temp[2]:" + temp[2] + "temp[3]:" + temp[3] + "x0:"
						+ x0 + "y0:" + y0);

				LogUtil.d("gap:" + gap + "gap1:" + gap1 + "dgap:" + dgap);
				// atan2 is called as (dx, dy), so angles are measured from the downward vertical;
				// only the difference matters. For example, starting straight below the center (0)
				// and moving to its right (90) gives newRot = -90, which turns the image the same
				// way the finger went.
				double r = Math
						.atan2(temp[2] - temp[0], temp[3] - temp[1]);
				double dRotation = Math.toDegrees(r);
				double dRotation1 = Math.toDegrees(Math.atan2(x0 - temp[0], y0
						- temp[1]));
				float newRot = new Float(dRotation - dRotation1);
				Float degrees = (Float) opIV
						.getTag(R.id.image_matrix_angle);
				if (degrees == null) {
					degrees = new Float(0);
				}
				Float fScale = (Float) opIV
						.getTag(R.id.image_matrix_scale);
				if (fScale == null) {
					fScale = new Float(1);
				}
				dgap = dgap * fScale;
				Matrix matrix = new Matrix();

				// The tags change only on UP, so every MOVE adds to the angle saved at DOWN, and %
				// 360 keeps the sum within (-360, 360).
				degrees = (degrees + newRot) % 360;
				Bitmap bmp = ((Bitmap) opIV
						.getTag(R.id.image_object));
				matrix.postRotate(degrees, bmp.getWidth() / 2,
						bmp.getHeight() / 2);
				matrix.postScale(dgap, dgap, bmp.getWidth() / 2,
						bmp.getHeight() / 2);

				fsave[0] = degrees;
				fsave[1] = dgap;
				// Each MOVE transforms the untouched original, so rounding does not build up from
				// one move to the next.
				Bitmap bm = BitmapUtil.instance().createBitmap(bmp, 0, 0,
						bmp.getWidth(), bmp.getHeight(), matrix, true);
				opIV.setImageBitmap(bm);

				break;
			}
			return false;

		}
	};

	/**
	 * Commits any pending edit, then writes the current history bitmap as a JPEG at quality 90 to
	 * a file under /sdcard/.mioshow/dispose/ named by the current time. It starts
	 * PublishPhotoActivity with that path and the camera flag; a RESULT_OK coming back closes this
	 * screen.
	 */
	private void SaveAndPublish() {
		OnConfirm();
		// 保存发表
		String filePath = "/sdcard/.mioshow/dispose/"+System.currentTimeMillis()+".jpg";
		// OnConfirm has just pushed any pending edit, so the file includes it unless that commit
		// failed.
		FileUtil.getInstance().storeImageToFile(mBitmapLst.get(miBeautyPos),filePath , CompressFormat.JPEG,90);
		Intent publishPhotoIntent = new Intent(this, PublishPhotoActivity.class);
		Bundle publishPhotoBL = new Bundle();
		publishPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_START_PUBLISH_PHOTO_ACTIVITY_CATE", "publish_photo");
		publishPhotoBL.putBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE", mbFromCamera);
		publishPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH",filePath);
		publishPhotoIntent.putExtras(publishPhotoBL);
		this.startActivityForResult(publishPhotoIntent, REQUESTCODE_PUBLISH);
	}

	/**
	 * Packs 8-bit color components into an RGB565 value.
	 * 
	 * @param r
	 *            Red
	 * @param g
	 *            Green
	 * @param b
	 *            Blue
	 * @return the RGB565 value
	 */
	private static short pack565(int r, int g, int b) {
		// Keeps the top 5, 6 and 5 bits of each channel. For example, r=255, g=128, b=64 gives
		// 0xF800 | 0x400 | 8 = 0xFC08, which is negative as a short.
		return (short) (((r << 8) & 0xF800) | ((g << 3) & 0x7E0) | (b >> 3));
	}

	/**
	 * Shifting back up leaves the low bits zero, so 0xFC08 comes back as (248, 128, 64), not (255,
	 * 128, 64). The masks also strip the sign extension of a negative short.
	 */
	private int RGB_565_to_int(short rgb565) {
		int r = (rgb565 & 0xF800) >> 11;
		int g = (rgb565 & 0x07E0) >> 5;
		int b = (rgb565 & 0x001F);
		r = r << 3;
		g = g << 2;
		b = b << 3;
		return Color.rgb(r, g, b);
	}

	/**
	 * Converts each ARGB pixel to RGB565 and drops alpha; rgb565 must be at least as long as isrc.
	 */
	public short[] RGB_8888_To_RGB_565(int isrc[], short rgb565[]) {
		int value;
		for (int i = 0; i < isrc.length; i++) {
			value = isrc[i];
			rgb565[i] = pack565(Color.red(value), Color.green(value),
					Color.blue(value));
		}
		return rgb565;
	}

	/**
	 * Recycles every bitmap the activity still holds: the history, thumbnails, the pending and
	 * parked effect bitmaps, decorations, the frame overlay and the scrawl layer. It then drops
	 * the pixel buffers. Each bitmap is checked for null or recycled first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < mBitmapLst.size(); i++) {
			if (mBitmapLst.get(i) == null || mBitmapLst.get(i).isRecycled()) {
			} else {
				mBitmapLst.get(i).recycle();
			}
		}
		mBitmapLst.clear();
		clearBottomLst();

		if (mTempBmp==null|| mTempBmp.isRecycled()) {	
		} else {
			mTempBmp.recycle();
		}
		
		if (mTempRecycled==null|| mTempRecycled.isRecycled()) {	
		} else {
			mTempRecycled.recycle();
		}

		RemoveAllDecrator();
		if (mFrameView != null) {
			Bitmap bitmap=   ((Bitmap) mFrameView.getTag(R.id.image_object));
			if (bitmap==null||bitmap.isRecycled()) {
			} else {
				bitmap.recycle();
			}
		}
		if (mScrawlView != null) {
			Bitmap bitmap=    mScrawlView.GetBitmap();
			if (bitmap==null||bitmap.isRecycled()) {
			} else {
				bitmap.recycle();
			}
		}
		
		pixels =null;
		inBf =null;
		outBf =null;
		pixels2 =null;
	}

	/**
	 * Inverse of RGB_8888_To_RGB_565. Alpha in the output is always 255 because Color.rgb builds
	 * opaque colors.
	 */
	public int[] RGB_565_To_RGB_8888(short rgb565[], int rgb8888[]) {
		for (int i = 0; i < rgb565.length; i++) {
			rgb8888[i] = RGB_565_to_int(rgb565[i]);
		}
		return rgb8888;
	}

	/**
	 * Copies the current history bitmap into pixels, packs it to RGB565 in inBf, and runs
	 * ComboSpecEffect with inBf and outBf. It then unpacks inBf back into pixels and builds a new
	 * ARGB_8888 mTempBmp from them, parking the old one in mTempRecycled. An exception is logged
	 * and leaves mTempBmp as it was.
	 */
	private void Effective(SpecialEffect.E_COMBO_SPEC_EFFECT effect) {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();		
        // Buffers are reused for photos of the same size; a 640x480 photo needs 307200 entries in
        // each.
        if (pixels == null || pixels.length != width * height ) {
            pixels = new int[width * height];
            inBf = new short[pixels.length];
            outBf = new short[inBf.length];
        }

        // Single-input filters resize pixels without touching inBf and outBf, so these can still
        // be null here even when pixels already has the right length.
        if (inBf == null || outBf == null) {
            inBf = new short[pixels.length];
            outBf = new short[inBf.length];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width, height);
		RGB_8888_To_RGB_565(pixels, inBf);

		SpecialEffect se = new SpecialEffect();
		try {
            se.ComboSpecEffect(inBf, inBf.length, outBf, outBf.length, width, height,effect);
		   	RGB_565_To_RGB_8888(inBf, pixels);
		   	mTempRecycled=mTempBmp;
		   	mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);
	    }catch ( Exception e ) {
		LogUtil.i(e.toString());
		} 
		
	}

	/**
	 * Runs on the main thread after a filter thread finishes. It dismisses the progress dialog,
	 * shows mTempBmp, and on an asset failure shows the toast and reverts all edits.
	 */
	class EffectHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MESSAGE_EFFECT_OVER:
				LogUtil.d("MESSAGE_EFFECT_OVER");
				if (mProgressdialog != null) {
					mProgressdialog.dismiss();
				}
				if (mTempBmp != null) {
					mPhotoIV.setImageBitmap(mTempBmp);
					if (EffectsProcessingActivity.this.mbOutofMem) {
						EffectsProcessingActivity.this.ShowOOMToast();
						EffectsProcessingActivity.this.BackToOriginalPhoto();
						LogUtil.e("BackToOriginalPhoto");
					}
				}
				// The replaced bitmap is recycled only now, after the new one is on screen, and
				// only if it is not the same object as mTempBmp.
				if (mTempRecycled == null || mTempRecycled.isRecycled() || mTempRecycled.equals(mTempBmp)) {
				} else {
					mTempRecycled.recycle();
				}
				mTempRecycled = null;
				break;
			}
		}
	}

	private void ShowOOMToast() {
		LogUtil.e( "ShowOOMToast");
		Toast.makeText(this, getString(R.string.out_of_memory),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLowMemory() {
		LogUtil.e( "EffectsProcessingActivity onLowMemory");
		super.onLowMemory();
	}

	/**
	 * Routes a gallery tap by mode and enables the confirm button; in LOMO mode the tap starts a
	 * background filter.
	 */
	private OnItemClickListener onToolSelectorClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (mBt) {
			case DECRATOR:
				AddDecorator(view, position, BeautyType.DECRATOR);
				mConfirmhandle.setEnabled(true);
				break;
			case TEXT:
				AddDecorator(view, position, BeautyType.TEXT);
				mConfirmhandle.setEnabled(true);
				break;
			case FRAME:
				AddFrame(view, position);
				mConfirmhandle.setEnabled(true);
				break;
			case SCRAML:
				ScrawlToolSelect(view, position);
				mConfirmhandle.setEnabled(true);
				break;
			case LOMO:
				OnLomo(view, position);
				mConfirmhandle.setEnabled(true);
				break;
			}

		}
	};

	private OnItemSelectedListener onToolSelectorItemSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * ColorPickerDialog callback: sets the scrawl paint color.
	 */
	@Override
	public void colorChanged(int color) {
		mScrawlView.getPaint().setColor(color);
	}

	/**
	 * Second scrawl menu mapping. Position 1 opens the color picker, 2 and 3 toggle the emboss and
	 * blur masks (choosing the active one again removes it), 4 sets CLEAR and 5 sets SRC_ATOP at
	 * alpha 0x80. Any other position gets only the reset.
	 */
	public void OnScrawItemSelect(int position) {
		mScrawlView.getPaint().setXfermode(null);
		mScrawlView.getPaint().setAlpha(0xFF);
		switch (position) {
		case 1:
			new ColorPickerDialog(this, this, mScrawlView.getPaint().getColor())
					.show();
			break;
		case 2:
			if (mScrawlView.getPaint().getMaskFilter() != mScrawlView
					.getEmboss()) {
				mScrawlView.getPaint()
						.setMaskFilter(mScrawlView.getEmboss());
			} else {
				mScrawlView.getPaint().setMaskFilter(null);
			}
			break;
		case 3:
			if (mScrawlView.getPaint().getMaskFilter() != mScrawlView
					.getBlur()) {
				mScrawlView.getPaint().setMaskFilter(mScrawlView.getBlur());
			} else {
				mScrawlView.getPaint().setMaskFilter(null);
			}
			break;
		case 4:
			mScrawlView.getPaint().setXfermode(
					new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			break;
		case 5:
			mScrawlView.getPaint().setXfermode(
					new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			mScrawlView.getPaint().setAlpha(0x80);
			break;
		}

	}


	/**
	 * Android calls this once per id and reuses the dialog afterwards. The positive button opens
	 * the theme download screen; the negative one only closes the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case THEMENOTIFY:

			String themeNotifyMsg = (getString(R.string.theme_download_notify));
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.dialog_icon_notify)
					.setTitle(getString(R.string.new_theme_title))
					.setMessage(themeNotifyMsg)
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setMessage(themeNotifyMsg)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									OnDownloadTheme();
								}
							}).create();
			dialog = alertDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * EXTRA_TYPE -1 lies outside the BeautyType values 1 to 5.
	 */
	protected void OnDownloadTheme() {
		Intent intent = new Intent();
		intent.setClass(this, EffectsDownloadActivity.class);
		intent.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_TYPE", -1);
		this.startActivity(intent);
	}

	/**
	 * A RESULT_OK from publishing ends this editor too; any other result leaves it open for more
	 * edits.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_PUBLISH:
			if(RESULT_OK == resultCode){
			finish();
			}
	     break;
		default:
			break;
		}
	}

	/**
	 * Frame-based filter. It loads an asset image, scales it to the current photo's size, reads
	 * both into pixels and pixels2, and passes them to StyleOldPhoto with the scaled width and the
	 * photo height; the result is read back from pixels. If the asset cannot be loaded or scaled,
	 * it only sets mbOutofMem. The asset and the scaled copy are both recycled at the end.
	 */
	public void Old() {

		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
		AssetManager assetManager = getBaseContext().getAssets();
		Bitmap frameBitmap = AssertFile("framecombo/lzp_b.jpg", assetManager);
		if (frameBitmap==null) {
			mbOutofMem=true;
		} else {
			// Separate x and y scales stretch the asset to the photo's exact size. For example, a
			// 500x500 asset on a 1000x750 photo scales by 2 and 1.5.
			float scaleWidth = ((float) width) / frameBitmap.getWidth();
			float scaleHeight = ((float) height) / frameBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap scaledBitmap = BitmapUtil.instance().createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(),
					frameBitmap.getHeight(), matrix, true);

			if (scaledBitmap==null) {
				if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
				mbOutofMem=true;
			} else {
		        if (pixels == null || pixels.length != width * height) {
		            pixels = new int[width * height];
		        }
		        if (pixels2 == null
		                || pixels2.length != scaledBitmap.getWidth()
		                        * scaledBitmap.getHeight()) {
		            pixels2 = new int[scaledBitmap.getWidth()
		                    * scaledBitmap.getHeight()];
		        }
		        scaledBitmap.getPixels(pixels2, 0, scaledBitmap.getWidth(), 0, 0,
		                scaledBitmap.getWidth(), scaledBitmap.getHeight());
		        mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
		                height);
		        jni.StyleOldPhoto(pixels, pixels2, scaledBitmap.getWidth(), height);
		        Log.d("ImageProcess",width+"   "+height);
				// A bitmap made by Bitmap.createBitmap(width, height, config), as in OnLomo, is
				// mutable and is filled in place. Otherwise a new bitmap replaces it and the old
				// one goes to mTempRecycled.
				if(mTempBmp.isMutable())
				{
					mTempBmp.setPixels(pixels, 0, width, 0, 0, width, height);
				}else
				{
					mTempRecycled=mTempBmp;
					mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888 );					
				}
				
		        if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
		        if (scaledBitmap==null) {

				} else {
					if (scaledBitmap.isRecycled()) {
					} else {
						scaledBitmap.recycle();
					}
				}
			}		
		}
		return;
	}

	/**
	 * Same steps as Old, with a different asset and the native StyleLomoSnow call.
	 */
	public void Lomo() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
		AssetManager assetManager = getBaseContext().getAssets();
		Bitmap frameBitmap = AssertFile("framecombo/2.jpg", assetManager);
		if (frameBitmap==null) {
			mbOutofMem=true;
		} else {
			float scaleWidth = ((float) width) / frameBitmap.getWidth();
			float scaleHeight = ((float) height) / frameBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap scaledBitmap = BitmapUtil.instance().createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(),
					frameBitmap.getHeight(), matrix, true);

			if (scaledBitmap==null) {
				if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
				mbOutofMem=true;
			} else {
		        if (pixels == null || pixels.length != width * height) {
		            pixels = new int[width * height];
		        }
		        if (pixels2 == null
		                || pixels2.length != scaledBitmap.getWidth()
		                        * scaledBitmap.getHeight()) {
		            pixels2 = new int[scaledBitmap.getWidth()
		                    * scaledBitmap.getHeight()];
		        }
		        scaledBitmap.getPixels(pixels2, 0, scaledBitmap.getWidth(), 0, 0,
		                scaledBitmap.getWidth(), scaledBitmap.getHeight());
		        mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
		                height);
		        jni.StyleLomoSnow(pixels, pixels2, scaledBitmap.getWidth(), height);
		        Log.d("ImageProcess",width+"   "+height);
				if(mTempBmp.isMutable())
				{
					mTempBmp.setPixels(pixels, 0, width, 0, 0, width, height);
				}else
				{
					mTempRecycled=mTempBmp;
					mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888 );					
				}
				
		        if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
		        if (scaledBitmap==null) {

				} else {
					if (scaledBitmap.isRecycled()) {
					} else {
						scaledBitmap.recycle();
					}
				}
			}		
		}
		return;
	}

	/**
	 * Same steps as Old, with a different asset and StyleLomoHalo.
	 */
	public void LomoHaolo() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
		AssetManager assetManager = getBaseContext().getAssets();
		Bitmap frameBitmap = AssertFile("framecombo/qcgy.jpg", assetManager);
		if (frameBitmap==null) {
			mbOutofMem=true;
		} else {
			float scaleWidth = ((float) width) / frameBitmap.getWidth();
			float scaleHeight = ((float) height) / frameBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap scaledBitmap = BitmapUtil.instance().createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(),
					frameBitmap.getHeight(), matrix, true);

			if (scaledBitmap==null) {
				if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
				mbOutofMem=true;
			} else {
		        if (pixels == null || pixels.length != width * height) {
		            pixels = new int[width * height];
		        }
		        if (pixels2 == null
		                || pixels2.length != scaledBitmap.getWidth()
		                        * scaledBitmap.getHeight()) {
		            pixels2 = new int[scaledBitmap.getWidth()
		                    * scaledBitmap.getHeight()];
		        }
		        scaledBitmap.getPixels(pixels2, 0, scaledBitmap.getWidth(), 0, 0,
		                scaledBitmap.getWidth(), scaledBitmap.getHeight());
		        mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
		                height);
		        jni.StyleLomoHalo(pixels, pixels2, scaledBitmap.getWidth(), height);
		        Log.d("ImageProcess",width+"   "+height);
				if(mTempBmp.isMutable())
				{
					mTempBmp.setPixels(pixels, 0, width, 0, 0, width, height);
				}else
				{
					mTempRecycled=mTempBmp;
					mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888 );					
				}
				
		        if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
		        if (scaledBitmap==null) {

				} else {
					if (scaledBitmap.isRecycled()) {
					} else {
						scaledBitmap.recycle();
					}
				}
			}		
		}
		return;
			}

	/**
	 * Single-input filter. It reads the current photo into pixels, runs the native Sharp with the
	 * two float arguments as written, and always replaces mTempBmp with a new bitmap built from
	 * pixels, parking the old one in mTempRecycled.
	 */
	public void Sharp() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        jni.Sharp(pixels, width, height,2.0f,1.0f);
		
		mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same steps as Old, with a PNG asset and StyleReverse.
	 */
	public void Reverse() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
		AssetManager assetManager = getBaseContext().getAssets();
		Bitmap frameBitmap = AssertFile("framecombo/fzs.png", assetManager);
		if (frameBitmap==null) {
			mbOutofMem=true;
		} else {
			float scaleWidth = ((float) width) / frameBitmap.getWidth();
			float scaleHeight = ((float) height) / frameBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap scaledBitmap = BitmapUtil.instance().createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(),
					frameBitmap.getHeight(), matrix, true);

			if (scaledBitmap==null) {
				if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
				mbOutofMem=true;
			} else {
		        if (pixels == null || pixels.length != width * height) {
		            pixels = new int[width * height];
		        }
		        if (pixels2 == null
		                || pixels2.length != scaledBitmap.getWidth()
		                        * scaledBitmap.getHeight()) {
		            pixels2 = new int[scaledBitmap.getWidth()
		                    * scaledBitmap.getHeight()];
		        }
		        scaledBitmap.getPixels(pixels2, 0, scaledBitmap.getWidth(), 0, 0,
		                scaledBitmap.getWidth(), scaledBitmap.getHeight());
		        mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
		                height);
		        	jni.StyleReverse(pixels, pixels2, scaledBitmap.getWidth(), height);
		        Log.d("ImageProcess",width+"   "+height);
				if(mTempBmp.isMutable())
				{
					mTempBmp.setPixels(pixels, 0, width, 0, 0, width, height);
				}else
				{
					mTempRecycled=mTempBmp;
					mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888 );					
				}
				
		        if (frameBitmap==null) {
				} else {
					if (frameBitmap.isRecycled()) {
					} else {
						frameBitmap.recycle();
					}
				}
		        if (scaledBitmap==null) {

				} else {
					if (scaledBitmap.isRecycled()) {
					} else {
						scaledBitmap.recycle();
					}
				}
			}		
		}
		return;
	}

	/**
	 * Same single-input steps as Sharp, with StyleLomoC.
	 */
	public void LomoC() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleLomoC(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleCinnamon.
	 */
	public void Cinnamon() {

		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleCinnamon(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleElegant.
	 */
	public void Elegant() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleElegant(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleFilm; OnLomo's position switch has no case that
	 * reaches it.
	 */
	public void Film() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleFilm(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleImpression.
	 */
	public void Impression() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleImpression(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleJapanese.
	 */
	public void Japanese() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleJapanese(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleRetro.
	 */
	public void Retro() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleRetro(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleXiaoQingXin.
	 */
	public void XiaoQinxin() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleXiaoQingXin(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleLomoHDR.
	 */
	public void LomoHDR() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleLomoHDR(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleBaoColor.
	 */
	public void BaoColor() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleBaoColor(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}

	/**
	 * Same single-input steps as Sharp, with StyleLomoB.
	 */
	public void LomoB() {
	
		int width = mBitmapLst.get(miBeautyPos).getWidth();
		int height = mBitmapLst.get(miBeautyPos).getHeight();
        if (pixels == null || pixels.length != width * height) {
            pixels = new int[width * height];
        }
		mBitmapLst.get(miBeautyPos).getPixels(pixels, 0, width, 0, 0, width,
                height);
        	jni.StyleLomoB(pixels, width, height);
		
	    mTempRecycled=mTempBmp;
		mTempBmp=BitmapUtil.instance().createBitmap(pixels,0, width, width, height, Config.ARGB_8888);		
	}
	
	/**
	 * Opens an asset and decodes it through BitmapUtil with default options. It returns null when
	 * the asset cannot be opened, which the frame-based filters treat as a failure.
	 */
	public Bitmap AssertFile(final String assetPath, final AssetManager assetManager) {
		String s = "LoadAssertsPic path=" + assetPath;
		InputStream inputStream;
		try {
			inputStream = assetManager.open(assetPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			return BitmapUtil.instance().DecodeFromStream(inputStream, null, options);
		} catch (IOException e) {
		}
		return null;
	}
}
