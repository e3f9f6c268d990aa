/*
 * Lets the user pick one of their fans by keyword and returns that user's ID and nickname to the
 * caller as an OK result. Each search clears the list and asks MioshowProtocalManager for a page
 * of up to 30 fans. The reply comes back through doCallBack with type 267. A first page is told
 * apart from a later one by whether the searching layout is visible, which updateLayout makes so
 * only while mIsSearchingFans is true. Later pages are requested from the previous reply's end ID
 * when the list is scrolled to its footer, which stays attached only while the server reports more
 * results.
 */
package com.jalmetec.mioshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.adapter.SearchFansResultAdapter;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseFansActivity extends UIActivity implements
		ICallBack,
		View.OnClickListener {
	private ProgressBar mSearchingFansPB;
	private LinearLayout mSearchingFansLayout;
	private EditText mKeyForSearching;
	private Button mSearchBtn;
	private SearchFansResultAdapter mFansListAdapter = null;
	/**
	 * True from the start of a fresh search until its first reply arrives; updateLayout reads it
	 * to show the searching layout.
	 */
	private boolean mIsSearchingFans = false;
	/**
	 * Set only from a first-page reply; later-page replies leave it alone.
	 */
	private boolean mHasFans = false;
	private ListView mFansList;
	private TextView mNoResultTV;
	private TextView mNoItemTV;
	private boolean mIsLoadingFansInList = false;
	/**
	 * Last visible list position, kept by onScroll and compared with the adapter count to tell
	 * that the footer is on screen.
	 */
	private int mCurrLastFansItemIndexInList = 0;
	private LoadingMoreListItemsFooterView mLoadingMoreItemFootView;
	/**
	 * Tracks whether the footer is attached, so repeated add or remove requests change the list at
	 * most once.
	 */
	private boolean mHasLoadingMoreFansLayout = false;
	/**
	 * Paging cursor: "" for a fresh search, then the end ID of the latest reply.
	 */
	private String mMyLoadFansEndID = null;
	private ArrayList<UserConcern> mFansArrayList = null;
	/**
	 * Decoded avatars keyed by file name; the weak references let the system reclaim them between
	 * lookups.
	 */
	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;
	
	/**
	 * Keyword sent with every request. It changes only when the search button is pressed, so the
	 * first search from onCreate sends null.
	 */
	private String mKeyForSearchingString = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_fans);
		mKeyForSearching = (EditText) findViewById(R.id.key_for_search);
		mKeyForSearching.addTextChangedListener(watcher);
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
				
		mSearchingFansLayout = (LinearLayout) findViewById(R.id.searching_fans_layout);
		mSearchingFansPB = (ProgressBar) findViewById(R.id.searching_fans_pb);
		mSearchingFansPB.setIndeterminateDrawable(getResources()
				.getDrawable(R.drawable.loading_progress_anim));
		mNoItemTV = (TextView) findViewById(R.id.TV_no_item);
		
		mFansList = (ListView) findViewById(R.id.fans_list);
		mFansList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the scroll has settled with the footer as the last
				// visible row, no page is already loading, and the footer shows its loading state
				// rather than the retry button. Disabling the search button keeps a fresh search
				// from clearing the list while a page is pending.
				if (mFansListAdapter != null
						&& mCurrLastFansItemIndexInList == mFansListAdapter
								.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !mIsLoadingFansInList
						&& mHasLoadingMoreFansLayout
						&& mLoadingMoreItemFootView.isLoadingLayoutVisible()) {
					mIsLoadingFansInList = true;
					mSearchBtn.setEnabled(false);
					getFans(mMyLoadFansEndID);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer sits after the adapter's rows, so with 30 fans it is position 30.
				// With first=25 and visible=6, 25+6-1=30 matches getCount().
				mCurrLastFansItemIndexInList = firstVisibleItem
						+ visibleItemCount - 1;
			}
		});

		mFansList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtil.d("ChooseFansActivity, onItemClick, position: "
								+ position);
						// Positions at or past the fan count belong to the footer, which is not a
						// fan.
						if (position >= getFansListSize()) {
							return;
						}
						UserConcern singleFan = getFansItemByIndex(position);
						String userID = singleFan.getUser_id(); 
						// Falls back to the user ID when the fan has no nickname.
						String nick_name = singleFan.getNickname() != null ? 
								singleFan.getNickname() : userID;
						
						Intent InItOut = new Intent();
						Bundle bd = new Bundle();
						bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID", userID);
						bd.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", nick_name);
						InItOut.putExtras(bd);
						ChooseFansActivity.this.setResult(Activity.RESULT_OK, InItOut);
						ChooseFansActivity.this.finish();
					}
				});
		mNoResultTV = (TextView) findViewById(R.id.no_fans);
		
		mFansArrayList = new ArrayList<UserConcern>();
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoadingMoreItemFootView = (LoadingMoreListItemsFooterView) inflater
				.inflate(R.layout.loading_more_item_view, null);
		mLoadingMoreItemFootView
				.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
					public void onRetryBtnClick() {
						mLoadingMoreItemFootView.showLoadingLayout();
						mIsLoadingFansInList = true;
						mSearchBtn.setEnabled(false);
						getFans(mMyLoadFansEndID);
					}
				});

		setMenuTopItemEnable(false);
		setMenuUpdateItemEnable(false);
		
		// The first search runs as soon as the screen is built, before any keyword is typed.
		searchFans();
		updateLayout();
	}

	@Override
	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.search_btn:
			mKeyForSearchingString = mKeyForSearching.getText().toString();
			searchFans();
			break;
		default:
			break;
		}
	}
	
	private TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// The search button is enabled only while the keyword field holds text; typing never
		// starts a search on its own.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = mKeyForSearching.getText().toString();

			if (content.length() != 0) {
				mSearchBtn.setEnabled(true);
			} else {
				mSearchBtn.setEnabled(false);
			}
		}
	};
	
	/**
	 * Returns the cached bitmap if its reference still holds an unrecycled one; otherwise decodes
	 * the file again and replaces the entry. A null file name gives null without touching the
	 * cache.
	 */
	public Bitmap getBitmap(String fileName) {
		Bitmap bitmap = null;
		if (fileName != null) {
			WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
			bitmap = ref == null ? null : ref.get();
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapUtil.instance()
						.DecodeFromFile(fileName);
				mBitmapManager
						.put(fileName, new WeakReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	/**
	 * Hides all four views, then shows exactly one of three: the searching layout while a fresh
	 * search is pending, the no-result text when it found nobody, or the list. The error text
	 * mNoItemTV is shown only by doCallBack.
	 */
	private void updateLayout() {
		mSearchingFansLayout.setVisibility(View.GONE);
		mFansList.setVisibility(View.GONE);
		mNoResultTV.setVisibility(View.GONE);
		mNoItemTV.setVisibility(View.GONE);

		if (mIsSearchingFans) {
			mSearchingFansLayout.setVisibility(View.VISIBLE);
		} else if (!mHasFans) {
			mNoResultTV.setVisibility(View.VISIBLE);
		} else {
			mFansList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clearing the list and refreshing the adapter empties the screen at once; the first call also
	 * creates the adapter and attaches the footer. Resetting the footer to its loading state
	 * undoes a retry button left by a failed page.
	 */
	private void searchFans() {
		clearFansList();
		updateFansListAdapter();

		mMyLoadFansEndID = "";
		getFans(mMyLoadFansEndID);
		mIsSearchingFans = true;
		mSearchBtn.setEnabled(false);

		if (mHasLoadingMoreFansLayout) {
			mLoadingMoreItemFootView.showLoadingLayout();
		}
		updateLayout();
	}

	private void getFans(String endID) {
		// Sends the page size as the string "30" together with the cursor endID. The reply reaches
		// doCallBack because this activity is passed as the callback.
		MioshowProtocalManager.getInstance().SearchFans(mApp,
				this,
				mKeyForSearchingString, mApp.GetUser().getUser_id(),
				mApp.getScreenWidth(), mApp.getScreenHeight(), null,
				"30", null, endID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is emptied and the adapter notified before the bitmaps are recycled.
		if (mFansArrayList != null) {
			mFansArrayList.clear();
			updateFansListAdapter();
		}
		recycleBitmaps();
		
		if (mBitmapManager != null) {
			mBitmapManager.clear();
		}
	}

	/**
	 * Recycles every bitmap still reachable through the cache and skips entries whose referent was
	 * already cleared.
	 */
	private void recycleBitmaps() {
		if (mBitmapManager != null) {
			Set<String> keys = mBitmapManager.keySet();
			for (String key : keys) {
				if (mBitmapManager.get(key) != null
						&& mBitmapManager.get(key).get() != null) {
					mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}

	private void updateFansListAdapter() {
		// On first use the footer is attached before setAdapter, the order older ListView versions
		// need for a footer to appear.
		if (mFansListAdapter == null) {
			updateLoadingMoreFansView(true);
			mFansListAdapter = new SearchFansResultAdapter(
					this, mApp);
			mFansList.setAdapter(mFansListAdapter);
			mFansListAdapter
					.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
						public void onAvatarClick(String userID) {
						}

						public void onAvatarLoadingFinished(String userID,
								boolean isSucc) {
							// A failed avatar load marks that fan's avatar unusable before
							// redrawing; a successful one only redraws.
							if (!isSucc) {
								setFansArrayListAvatarUseable(userID, false);
							}
							updateFansListAdapter();
						}

						public void onConcernStatusBtnClick(View btn,
								String userID, String action) {
						}

						public void onIsDelCheckBoxClick(String userID,
								boolean isCheck) {
						}

						public void onNicknameClick(String userID) {
						}
					});
		} else {
			mFansListAdapter.notifyDataSetChanged();
		}
	}

	private void updateLoadingMoreFansView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreFansLayout) {
				mFansList.addFooterView(mLoadingMoreItemFootView);
				mHasLoadingMoreFansLayout = true;
			}
		} else {
			if (mHasLoadingMoreFansLayout) {
				mFansList.removeFooterView(mLoadingMoreItemFootView);
				mHasLoadingMoreFansLayout = false;
			}
		}
	}

	/**
	 * Appends rather than replaces, so pages accumulate. Each incoming fan is reset to unchecked,
	 * concern enabled and avatar usable, and a null list adds nothing.
	 */
	private void setFansList(List<UserConcern> userList) {
		if (userList != null) {
			Iterator<UserConcern> iter = userList.iterator();
			while (iter.hasNext()) {
				UserConcern fansItem = iter.next();
				fansItem.setDelChecked(false);
				fansItem.setConcernEnable(true);
				fansItem.setAvatarUseable(true);
				mFansArrayList.add(fansItem);
			}
		}
	}

	public void clearFansList() {
		if (mFansArrayList != null) {
			mFansArrayList.clear();
		}
	}

	/**
	 * Throws on an out-of-range index, so the click handler checks the size first.
	 */
	public UserConcern getFansItemByIndex(int index) {
		return (mFansArrayList == null ? null
				: mFansArrayList.get(index));
	}

	public int getFansListSize() {
		return (mFansArrayList != null ? mFansArrayList.size() : 0);
	}

	/**
	 * Stops at the first fan whose ID matches; each fan must have a non-null user ID.
	 */
	public void setFansArrayListAvatarUseable(String usergID, boolean useable) {
		if (mFansArrayList != null) {
			Iterator<UserConcern> iter = mFansArrayList.iterator();
			while (iter.hasNext()) {
				UserConcern fansItem = iter.next();
				if (fansItem.getUser_id().equals(usergID)) {
					fansItem.setAvatarUseable(useable);
					return;
				}
			}
		}
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		// For a failed fan search, the loading flags are reset and the search button re-enabled.
		if (!((String) map.get("errno")).equals("0")) {
			int type = ((Integer) map.get("type")).intValue();
			if (267 == type) {
				mIsSearchingFans = false;
				mIsLoadingFansInList = false;
				mSearchBtn.setEnabled(true);

				// A hidden searching layout means a later page failed, so the message and retry
				// button go in the footer and no dialog is shown.
				if(mSearchingFansLayout.getVisibility() != View.VISIBLE){//加载更多时出现的错误
					if(mHasLoadingMoreFansLayout){
						mLoadingMoreItemFootView.setErrorMsg(FormatErrorMsg(
								(String) map.get("data")));
						mLoadingMoreItemFootView.showRetryBtn();
					}
					return;
				}else{
					// A failed first page replaces the searching layout with the error text, then
					// falls through to the error dialog.
					mSearchingFansLayout.setVisibility(View.GONE);
					mNoItemTV.setText(FormatErrorMsg(
							(String) map.get("data")));
					mNoItemTV.setVisibility(View.VISIBLE);
				}
				
			}
			showErrorDialog(getString(R.string.error), 
							(String) map.get("data"),
							getString(R.string.ok));
			return;
		}

		int type = ((Integer) map.get("type")).intValue();
		if (267 == type) {
			mIsSearchingFans = false;
			mIsLoadingFansInList = false;
			mSearchBtn.setEnabled(true);

			GetConcernData fansData = (GetConcernData) map
					.get("data");
			// With no data, a first page counts as no fans, while a later page just drops the
			// footer.
			if (fansData == null) {
				if (mSearchingFansLayout.getVisibility() == View.VISIBLE) {
					mHasFans = false;
					updateLayout();
				} else {
					updateLoadingMoreFansView(false);
				}
				return;
			}

			List<UserConcern> res = fansData.getUser();
			setFansList(res);
			updateFansListAdapter();

			// An empty page drops the footer; on a first page it also means no fans.
			if (res == null || res.size() == 0) {
				if (mSearchingFansLayout.getVisibility() == View.VISIBLE) {
					mHasFans = false;
				}
				updateLoadingMoreFansView(false);
				mMyLoadFansEndID = fansData.getEnd_id();
			} else {
				if (mSearchingFansLayout.getVisibility() == View.VISIBLE) {
					mHasFans = true;
				}

				// Only a has_more of "1" keeps the footer; null or any other value ends paging.
				// For example, a page of 30 fans with has_more "1" keeps the footer and stores the
				// new end ID for the next request.
				boolean hasMore = (fansData.getHas_more() != null ? fansData
						.getHas_more().equals("1") : false);
				if (hasMore) {
					updateLoadingMoreFansView(true);
				} else {
					updateLoadingMoreFansView(false);
				}
				mMyLoadFansEndID = fansData.getEnd_id();
			}
			// Only a first-page reply changes the layout; later pages only refresh the adapter.
			if (mSearchingFansLayout.getVisibility() == View.VISIBLE) {
				updateLayout();
			}
		}
	}
}
