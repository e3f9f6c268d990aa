/*
 * Shows a paged list of recommended users from the server, from which the user can follow someone
 * or open their main page. onCreate builds the views and sends the first request, and doCallBack
 * handles each reply by its "type" value: 2212 replies fill the list and the load-more footer, and
 * 2231 replies settle a follow request. The flags mIsLoading, mIsLoadingInList, mHasResult and
 * mHasLoadingMoreLayout, together with the cursor mMyLoadEndID, connect the scroll listener, the
 * footer's retry button and the callback. Decoded avatar bitmaps are cached by file name through
 * weak references and recycled in onDestroy.
 */
package com.jalmetec.mioshow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.adapter.GetPushedRecommendUserResultAdapter;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushRecommendActivity extends UIActivity implements ICallBack, View.OnClickListener, IMenuListener {
	private GetPushedRecommendUserResultAdapter mListAdapter = null;
	private ArrayList<UserConcern> mArrayList = null;
	private LinearLayout mLoadingLayout = null;
	private ProgressBar mLoadingPB = null;
	private TextView mNoResultTV = null;
	private TextView mNoItemTV = null;
	/**
	 * True while the first page is loading; together with the loading layout's visibility it
	 * separates a first-page reply from a paging reply.
	 */
	private boolean mIsLoading = false;
	private boolean mHasResult = false;
	private LoadingMoreListItemsFooterView mLoadingMoreItemFootView = null;
	/**
	 * Set before each paging request so that idle scroll events cannot send the same request
	 * twice; cleared when a 2212 reply arrives.
	 */
	private boolean mIsLoadingInList = false;
	private boolean mHasLoadingMoreLayout = false;
	/**
	 * Cursor passed to the next request; it is reset to "" for the first page and then taken from
	 * each reply's end_id.
	 */
	private String mMyLoadEndID = null;
	private ListView mList = null;
	/**
	 * Adapter position of the last visible row, including the footer, as computed in onScroll.
	 */
	private int mCurrLastItemIndexInList = 0;
	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.push_recommend_list);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingPB = (ProgressBar) findViewById(R.id.loading_pb);
		mLoadingPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
		mNoItemTV = (TextView) findViewById(R.id.TV_no_item);

		mList = (ListView) findViewById(R.id.list);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging starts only when the footer row itself is visible. With an adapter of 30
				// users, the footer sits at position 30, so firstVisible 22 with 9 visible rows
				// gives 22 + 9 - 1 = 30, which equals getCount().
				if (mListAdapter != null && mCurrLastItemIndexInList == mListAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mIsLoadingInList && mHasLoadingMoreLayout
						&& mLoadingMoreItemFootView.isLoadingLayoutVisible()) {
					mIsLoadingInList = true;
					getUsers(mMyLoadEndID);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mCurrLastItemIndexInList = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mNoResultTV = (TextView) findViewById(R.id.no_result);
		mArrayList = new ArrayList<UserConcern>();
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached to the list later by
		// updateLoadingMoreFansView.
		mLoadingMoreItemFootView = (LoadingMoreListItemsFooterView) inflater.inflate(R.layout.loading_more_item_view, null);
		mLoadingMoreItemFootView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {

			@Override
			public void onRetryBtnClick() {
				// Retry repeats the failed page request with the same cursor, because mMyLoadEndID
				// changes only after a successful reply.
				mLoadingMoreItemFootView.showLoadingLayout();
				mIsLoadingInList = true;
				getUsers(mMyLoadEndID);
			}
		});
		setMenuUpdateItemEnable(false);
		getAddressListRecommendUser();
		updateLayout();
	}

	@Override
	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns the cached bitmap if it is still reachable and not recycled; otherwise it decodes
	 * the file again and replaces the cache entry. A null name returns null without touching the
	 * cache.
	 */
	public Bitmap getBitmap(String fileName) {
		Bitmap bitmap;
		if (fileName != null) {
			WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
			bitmap = ref == null ? null : ref.get();
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapUtil.instance().DecodeFromFile(fileName);
				mBitmapManager.put(fileName, new WeakReference<Bitmap>(bitmap));
			}
		}
		else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Hides all four views first and then shows at most one: the loading layout, the no-result
	 * text or the list. mNoItemTV is shown only by the error path in doCallBack.
	 */
	private void updateLayout() {
		mLoadingLayout.setVisibility(View.GONE);
		mList.setVisibility(View.GONE);
		mNoResultTV.setVisibility(View.GONE);
		mNoItemTV.setVisibility(View.GONE);
		if (mIsLoading) {
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
		else {
			if (!mHasResult) {
				mNoResultTV.setVisibility(View.VISIBLE);
			}
			else {
				mList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears the list and the cursor, then sets mIsLoading so that updateLayout shows the loading
	 * layout; doCallBack relies on that visibility to recognise the first-page reply.
	 */
	private void getAddressListRecommendUser() {
		mArrayList.clear();
		updateListAdapter();
		mMyLoadEndID = "";
		getUsers(mMyLoadEndID);
		mIsLoading = true;
		if (mHasLoadingMoreLayout) {
			mLoadingMoreItemFootView.showLoadingLayout();
		}
		updateLayout();
	}

	private void getUsers(String endID) {
		MioshowProtocalManager.getInstance().GetAddressListRecommendUsers(mApp, this, mApp.GetUser().getUser_id(),
				mApp.getScreenWidth(), mApp.getScreenHeight(), null, "30", null, endID);
	}

	/**
	 * Empties the list and refreshes the adapter, recycles any cached bitmaps that are still
	 * reachable, and then drops the cache entries.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mArrayList != null) {
			mArrayList.clear();
			updateListAdapter();
		}
		recycleBitmaps();
		if (mBitmapManager != null)
			mBitmapManager.clear();
	}

	private void recycleBitmaps() {
		if (mBitmapManager != null) {
			for (String key : mBitmapManager.keySet()) {
				if (mBitmapManager.get(key) != null && mBitmapManager.get(key).get() != null)
					mBitmapManager.get(key).get().recycle();
			}
		}
	}

	/**
	 * The first call creates the adapter and wires its item callbacks; later calls only notify the
	 * adapter of changes.
	 */
	private void updateListAdapter() {
		if (mListAdapter == null) {
			// The footer is added before setAdapter because older ListView versions accept footers
			// only before an adapter is set.
			updateLoadingMoreFansView(true);
			mListAdapter = new GetPushedRecommendUserResultAdapter(this, mApp);
			mList.setAdapter(mListAdapter);
			mListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {

				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
					
				}

				@Override
				public void onConcernStatusBtnClick(View btn, String userID, String action) {
					// Disables the button and marks the item so that redraws keep it disabled
					// until doCallBack re-enables it on either the success or the error reply.
					btn.setEnabled(false);
					setConcernEnableByUserID(userID, false);
					updateListAdapter();
					AddConcernsData(userID);
				}

				@Override
				public void onAvatarLoadingFinished(String userID, boolean isSucc) {
					if (!isSucc)
						setArrayListAvatarUseable(userID, false);
					updateListAdapter();
				}

				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		}
		else {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	protected void AddConcernsData(String userID) {
		Toast.makeText(this, getString(R.string.adding_concern_toast_msg), Toast.LENGTH_SHORT).show();						 
		// doCallBack finds the item to update by the reply's "keyid".
		MioshowProtocalManager.getInstance().AddConcern(mApp, this, userID, mApp.GetUser().getUser_id(), userID, "");
	}

	private void startUserMainPage(String userID) {
		// The id "10001" shows a toast instead of opening a page.
		if (userID.equals("10001")) {
			Toast.makeText(this, getString(R.string.nonexistent_user_toast_msg), Toast.LENGTH_SHORT).show();
		}
		else {
			Intent userMainPageIntent = new Intent(this, UserMainPageActivity.class);
			Bundle bl = new Bundle();
			bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
			userMainPageIntent.putExtras(bl);
			startActivity(userMainPageIntent);
		}
	}

	/**
	 * The flag makes adding and removing idempotent, so repeated calls never attach the footer
	 * twice.
	 */
	private void updateLoadingMoreFansView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreLayout) {
				mList.addFooterView(mLoadingMoreItemFootView);
				mHasLoadingMoreLayout = true;
			}
		}
		else {
			if (mHasLoadingMoreLayout) {
				mList.removeFooterView(mLoadingMoreItemFootView);
				mHasLoadingMoreLayout = false;
			}
		}
	}
	
	/**
	 * Resets each item's UI flags before appending, so a new page always starts enabled and with a
	 * usable avatar. A null list adds nothing.
	 */
	private void setList(List<UserConcern> userList) {
		if (userList != null) {
			for (UserConcern item : userList) {
				item.setDelChecked(false);
				item.setConcernEnable(true);
				item.setAvatarUseable(true);
				mArrayList.add(item);
			}
		}
	}

	public void clearList() {
		if (mArrayList != null)
			mArrayList.clear();
	}

	/**
	 * ArrayList.get throws for an index outside 0..size-1.
	 */
	public UserConcern getItemByIndex(int index) {
		return mArrayList == null ? null : mArrayList.get(index);
	}

	public int getListSize() {
		return mArrayList != null ? mArrayList.size() : 0;
	}

	/**
	 * Updates only the first item with a matching id.
	 */
	public void setArrayListAvatarUseable(String userID, boolean useable) {
		if (mArrayList != null) {
			for (UserConcern item : mArrayList) {
				if (item.getUser_id().equals(userID)) {
					item.setAvatarUseable(useable);
					break;
				}
			}
		}
	}

	/**
	 * Updates only the first item with a matching id.
	 */
	protected void setConcernEnableByUserID(String userID, boolean isEnable) {
		if (mArrayList != null) {
			for (UserConcern item : mArrayList) {
				if (item.getUser_id().equals(userID)) {
					item.setConcernEnable(isEnable);
					break;
				}
			}
		}
	}
	
	/**
	 * Updates only the first item with a matching id.
	 */
	private void setIsConcernBuUserID(String userID, String concernStatus) {
		if (mArrayList != null) {
			for (UserConcern item : mArrayList) {
				if (item.getUser_id().equals(userID)) {
					item.setIs_concerned(concernStatus);
					break;
				}
			}
		}
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		// Any errno other than "0" takes the error path.
		if (!((String) map.get("errno")).equals("0")) {
			int type = (Integer) map.get("type");
			if (2212 == type) {
				mIsLoading = false;
				mIsLoadingInList = false;
				
				// If the loading layout is hidden, this reply belongs to a paging request rather
				// than the first page.
				if (mLoadingLayout.getVisibility() != View.VISIBLE) {
					// Paging errors are shown in the footer only, without a dialog
					if (mHasLoadingMoreLayout) {
						mLoadingMoreItemFootView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
						mLoadingMoreItemFootView.showRetryBtn();
					}
					// Returning here skips the error dialog below.
					return;
				}
				else {
					// A failed first page swaps the loader for the error text and then falls
					// through to the dialog.
					mLoadingLayout.setVisibility(View.GONE);
					mNoItemTV.setText(FormatErrorMsg((String) map.get("data")));
					mNoItemTV.setVisibility(View.VISIBLE);
				}
			}
			else if (2231 == type) {
				String userID = (String) map.get("keyid");
				// Re-enables the follow button of the user whose follow request failed.
				setConcernEnableByUserID(userID, true);
				updateListAdapter();
			}

			// Reached for every error except a paging failure, which returned above.
			showErrorDialog(getString(R.string.error), (String) map.get("data"), getString(R.string.ok));
		}
		else {
			int type = (Integer) map.get("type");
			if (2212 == type) {
				mIsLoading = false;
				mIsLoadingInList = false;
				GetConcernData getConcernData = (GetConcernData) map.get("data");
				// With no data, the first page shows the no-result text and a paging request
				// removes the footer.
				if (getConcernData == null) {
					if (mLoadingLayout.getVisibility() == View.VISIBLE) {
						mHasResult = false;
						updateLayout();
					}
					else {
						updateLoadingMoreFansView(false);
					}
				}
				else {
					List<UserConcern> userList = getConcernData.getUser();
					setList(userList);
					updateListAdapter();
					// An empty page ends paging by removing the footer; mHasResult is cleared only
					// for the first page.
					if (userList == null || userList.size() == 0) {
						if (mLoadingLayout.getVisibility() == View.VISIBLE) {
							mHasResult = false;
						}
						updateLoadingMoreFansView(false);
						mMyLoadEndID = getConcernData.getEnd_id();
					}
					else {
						if (mLoadingLayout.getVisibility() == View.VISIBLE) {
							mHasResult = true;
						}
						boolean hasMore;
						// Only has_more equal to "1" keeps the footer; any other value or null
						// removes it. For example, "0" removes the footer and stops further
						// paging.
						if (getConcernData.getHas_more() != null) {
							hasMore = getConcernData.getHas_more().equals("1");
						}
						else {
							hasMore = false;
						}
						if (hasMore)
							updateLoadingMoreFansView(true);
						else
							updateLoadingMoreFansView(false);
						mMyLoadEndID = getConcernData.getEnd_id();
					}
					// Only the first page switches the layout. mIsLoading is already false here,
					// so updateLayout shows the list or the no-result text, while paging leaves
					// the layout unchanged.
					if (mLoadingLayout.getVisibility() == View.VISIBLE) {
						updateLayout();
					}
				}
			}
			else if (2231 == type) {
				String userID = (String) map.get("keyid");
				setConcernEnableByUserID(userID, true);
				// On success the item is marked as followed with "1" and its button is re-enabled.
				setIsConcernBuUserID(userID, "1");
				updateListAdapter();
			}
		}
	}

	@Override
	public void onEditItemClick() {
		
	}

	@Override
	public void onUpdateItemClick() {
		
	}

	@Override
	public void onTopItemClick() {
		// Scrolls the list back to its first row.
		mList.setSelection(0);
	}
}
