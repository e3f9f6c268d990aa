/*
 * Shows the user's contacts that match registered accounts, lets the user choose whom to follow,
 * and sends those follows when the screen is left. The list, its page counters and the follow
 * flags live on the shared application object mApp. onResume builds the screen from that state or
 * waits on a pending match task, and doCallBack receives protocol results. Scrolling to a visible
 * footer requests the next page of ten through MatchFriend, and isLoading blocks a second request
 * until a callback arrives. Launch extras decide whether the back and menu keys work and whether
 * the right button closes the screen or moves on to RecommendUserActivity.
 */
package com.jalmetec.mioshow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.adapter.RegisteredContactListAdapter;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegisteredContactListActivity extends UIActivity implements
		RegisteredContactListAdapter.OnUserItemClickListener, ICallBack, IMenuListener {
	private LinearLayout mLoadingLayout;
	private ListView mListView;
	private RegisteredContactListAdapter mAdapter = null;
	private LoadingMoreListItemsFooterView mLoadingMoreItemFootView;
	/**
	 * True while the footer is attached; updateFootView checks it so the footer is never added or
	 * removed twice.
	 */
	private boolean mHasAddLoadingMoreItemFootView = false;
	private TextView mTV_no_item;
	/**
	 * Index of the last visible row, footer included, recorded by onScroll.
	 */
	private int mCurrLastItemIndexInList = 0;
	/**
	 * Set before each next-page request and cleared only when a type 2122 callback arrives, so
	 * scrolling cannot start overlapping page requests.
	 */
	private boolean isLoading = false;
	private TextView title;
	/**
	 * Passed on unchanged to RecommendUserActivity; stays "-1" when the launch extra is absent.
	 */
	private String mFromWhich = "-1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_list);
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString(
					"com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT") != null) {
				mFromWhich=getIntent().getExtras().getString(
						"com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT");
			}
		}
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.registered_contact);
		title.setTextColor(Color.WHITE);
		mTV_no_item = (TextView) findViewById(R.id.TV_no_item);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_private_msg_layout);
		ProgressBar loadingprogress = (ProgressBar) findViewById(R.id.loading_private_msg_pb);
		loadingprogress.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_progress_anim));

		mListView = (ListView) findViewById(R.id.lv_user_list);

		mListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mAdapter == null)
					return;
				// if is bottom
				if (mCurrLastItemIndexInList == mAdapter.getCount()) {
					if (OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
						// if is not loading
						if (!isLoading) {
							if (mHasAddLoadingMoreItemFootView) {
								// While the footer shows its retry state its loading layout is
								// hidden, so an idle scroll does not request again; only the retry
								// button does.
								if (mLoadingMoreItemFootView
										.isLoadingLayoutVisible()) {
									// Page indices are kept as strings; a current page of "2"
									// requests page 3.
									isLoading = true;
									// start to load the next page
									getRegisteredContactList(Integer.valueOf(
											mApp.getRegisteredContactListCurrPageIndex())
											.intValue() + 1);
								}
							}
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Zero-based; e.g. first visible 0 with 5 visible gives 4.
				mCurrLastItemIndexInList = firstVisibleItem + visibleItemCount
						- 1;
			}
		});
		Button backBtn = (Button) findViewById(R.id.btn_back);
		// When launched from friend search the back button closes this screen; otherwise it is
		// hidden but keeps its layout space.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean(
						"com.jalmetec.mioshow.intent.extra.EXTRA_IS_FROM_SEARCH_FRIEND")) {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}

			});
		} else {
			backBtn.setVisibility(View.INVISIBLE);
		}
		Button nextBtn = (Button) findViewById(R.id.btn_update);
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean(
						"com.jalmetec.mioshow.intent.extra.EXTRA_IS_FROM_SEARCH_FRIEND")) {
			// From friend search the right button sends follows and closes; otherwise it sends
			// them and goes on to RecommendUserActivity with the same extra.
			nextBtn.setBackgroundResource(R.drawable.text_bg_selector);
			nextBtn.setText(R.string.finish);
			nextBtn.setTextColor(Color.WHITE);
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggled follows are only sent here or in the other button branch;
					// onConcernStatusBtnClick just flips the flag in mApp.
					AddConcernForUserList();
					finish();
				}
			});
		} else {
			nextBtn.setBackgroundResource(R.drawable.text_bg_selector);
			nextBtn.setText(R.string.next);
			nextBtn.setTextColor(Color.WHITE);
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddConcernForUserList();
					Intent recommendUserIntent = new Intent(RegisteredContactListActivity.this, RecommendUserActivity.class);
					Bundle bl=new Bundle();
					bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", mFromWhich);
					recommendUserIntent.putExtras(bl);
					startActivity(recommendUserIntent);
					finish();
				}
			});
		}
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoadingMoreItemFootView = (LoadingMoreListItemsFooterView) inflater
				.inflate(R.layout.loading_more_item_view, null);
		mLoadingMoreItemFootView
				.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
					// Retry shows the loading layout again, so the scroll listener's visibility
					// check also passes for later scrolls, then asks for the page after the
					// current one.
					public void onRetryBtnClick() {
						// set loading layout visible
						mLoadingMoreItemFootView.showLoadingLayout();

						// start loading
						isLoading = true;
						getRegisteredContactList(Integer.valueOf(
								mApp.getRegisteredContactListCurrPageIndex())
								.intValue() + 1);
					}
				});
		setMenuUpdateItemEnable(false);
		SetMenuListen(this);
	}

	/**
	 * Joins the IDs of entries whose is_concerned flag is "1" into one comma-terminated string,
	 * e.g. users 12 and 34 give "12,34,", and sends them in one AddConcerns call as the logged-in
	 * user; a null list or no flagged entry sends nothing.
	 */
	protected void AddConcernForUserList() {
		List<UserConcern> list = mApp.getRegisteredContactList();
		if (list != null) {
			String userIDs = "";
			Iterator<UserConcern> iter = list.iterator();
			while (iter.hasNext()) {
				UserConcern item = iter.next();
				if (item.getIs_concerned().equals("1")) {
					userIDs += item.getUser_id() + ",";
				}
			}
			LogUtil.d("AddConcerns userIDs in RegisteredConteatListActivity: "
					+ userIDs);
			if (userIDs.length() != 0) {
				MioshowProtocalManager.getInstance().AddConcerns(mApp, this,
						userIDs, mApp.GetUser().getUser_id());
			}
		}
	}

	/**
	 * Requests one page of ten matches for the contact data held by mApp, along with the screen
	 * size, passing this activity as the callback.
	 */
	private void getRegisteredContactList(int pageIndex) {
		MioshowProtocalManager.getInstance().MatchFriend(
				mApp,
				this,
				mApp.GetUser().getUser_id(),
				mApp.getContactJSONStringer(),
				mApp.getScreenWidth(),
				mApp.getScreenHeight(),
				String.valueOf(pageIndex),
				"10");
	}

	@Override
	public void onAvatarClick(String userID) {
		if (userID != null) {
			startUserMainPage(userID);
		}
	}

	@Override
	public void onConcernClick(String UID) {
	}

	@Override
	public void onFansClick(String UID) {
	}

	private void startUserMainPage(String userID) {
		// The ID "10001" gets a toast instead of a profile page.
		if (userID.equals("10001")) {
			Toast.makeText(this,
					getString(R.string.nonexistent_user_toast_msg),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent userMainPageIntent = new Intent(this,
					UserMainPageActivity.class);
			Bundle bl = new Bundle();
			bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
			userMainPageIntent.putExtras(bl);
			startActivity(userMainPageIntent);
		}
	}

	@Override
	public void onConcernStatusBtnClick(View btn, String userID, String Action) {
		// Flips the follow flag in the app-held list and redraws; nothing is sent until the right
		// button is pressed.
		if (userID != null) {
			mApp.reverseRegisteredContactListIsConcernedByUserID(userID);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void updateFootView(boolean isAdd) {
		if (isAdd) {
			if (!mHasAddLoadingMoreItemFootView) {
				mListView.addFooterView(mLoadingMoreItemFootView);
				mHasAddLoadingMoreItemFootView = true;
			}
		} else {
			if (mHasAddLoadingMoreItemFootView) {
				mListView.removeFooterView(mLoadingMoreItemFootView);
				mHasAddLoadingMoreItemFootView = false;
			}
		}
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		int type = (Integer) map.get("type");
		// An errno of "0" means success; any other value shows the error dialog for every callback
		// type, after the type 2122 list handling.
		if (!((String) map.get("errno")).equals("0")) {
			if (2122 == type) {
				isLoading = false;
				// A still-visible loading layout means the first page failed, so the error text
				// replaces the list; otherwise a later page failed and the footer offers retry.
				if (mLoadingLayout.getVisibility() == View.VISIBLE) {
					mLoadingLayout.setVisibility(View.GONE);
					mTV_no_item.setVisibility(View.VISIBLE);
					mTV_no_item
							.setText(FormatErrorMsg((String) map.get("data")));
				} else if (mHasAddLoadingMoreItemFootView) {
					mLoadingMoreItemFootView
							.setErrorMsg(FormatErrorMsg((String) map
									.get("data")));
					mLoadingMoreItemFootView.showRetryBtn();
				}
			}
			showErrorDialog(getString(R.string.error),
					(String) map.get("data"), getString(R.string.ok));
		} else {
			if (2122 == type) {
				isLoading = false;
				onGetRegisterContactsListSucc();
			}
		}
	}

	private void onGetRegisterContactsListSucc() {
		String totalPage = mApp.getRegisteredContactListTotalPageIndex();
		String currPage = mApp.getRegisteredContactListCurrPageIndex();
		List<UserConcern> userConcernList = mApp
				.getRegisteredContactList();
		// Missing page counters or an empty list show the empty-list text and drop the footer.
		if (currPage == null || totalPage == null || userConcernList == null
				|| userConcernList.size() == 0) {
			Toast.makeText(RegisteredContactListActivity.this,
					getString(R.string.no_friend_toast_text),
					Toast.LENGTH_SHORT).show();
			updateFootView(false);
			if (mLoadingLayout.getVisibility() == View.VISIBLE) {
				mLoadingLayout.setVisibility(View.GONE);
				mTV_no_item.setVisibility(View.VISIBLE);
				mTV_no_item
						.setText(getString(R.string.no_friend_toast_text));
			}
		} else {
			// Compares page indices as strings: current "2" of total "3" keeps the footer for more
			// loading, while "3" of "3" removes it.
			if (!totalPage.equals(currPage)) {
				updateFootView(true);
			} else {
				updateFootView(false);
			}
			mLoadingLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			updateList();
		}
	}

	/**
	 * The adapter is built once, when the first data arrives, and is given mApp; after that it is
	 * only told to redraw.
	 */
	private void updateList() {
		if (mAdapter == null) {
			mAdapter = new RegisteredContactListAdapter(this, mApp);
			mListView.setAdapter(mAdapter);
			mAdapter.setOnUserItemClickListener(this);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Menu and back keys are swallowed unless opened from friend search
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean(
							"com.jalmetec.mioshow.intent.extra.EXTRA_IS_FROM_SEARCH_FRIEND")) {
				return super.onKeyDown(keyCode, event);
			} else
				return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean(
							"com.jalmetec.mioshow.intent.extra.EXTRA_IS_FROM_SEARCH_FRIEND")) {
				return super.onKeyDown(keyCode, event);
			} else
				return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A menu key release is swallowed under the same condition as the press; a back key
		// release always passes through.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean(
							"com.jalmetec.mioshow.intent.extra.EXTRA_IS_FROM_SEARCH_FRIEND")) {
				return super.onKeyUp(keyCode, event);
			} else
				return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a profile page redraws the list with any
		// changed flags.
		constructRegisteredContactList();
	}

	private void constructRegisteredContactList() {
		// With no entries and no pending match task, the screen is skipped straight to
		// RecommendUserActivity; with a pending task, this activity is handed to it through
		// ChangeObjTask and the loading state shows until the callback.
		if (mApp.getRegisteredContactList() == null
				|| mApp.getRegisteredContactListSize() == 0) {
			if (mApp.getMarchRegisteredContactTaskString() == null) {
				Intent recommendUserIntent = new Intent(this, RecommendUserActivity.class);
				Bundle bl=new Bundle();
				bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", mFromWhich);
				recommendUserIntent.putExtras(bl);
				startActivity(recommendUserIntent);
				finish();
			} else {
				MioshowProtocalManager.getInstance().ChangeObjTask(
						mApp.getMarchRegisteredContactTaskString(), this);
				mLoadingLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else {

			// Same footer rule as onGetRegisterContactsListSucc, except that missing counters only
			// drop the footer and still show the list.
			if (mApp.getRegisteredContactListCurrPageIndex() != null
					&& mApp.getRegisteredContactListTotalPageIndex() != null) {
				if (!mApp.getRegisteredContactListTotalPageIndex().equals(
						mApp.getRegisteredContactListCurrPageIndex())) {
					updateFootView(true);
				} else {
					updateFootView(false);
				}
			} else {
				updateFootView(false);
			}
			mLoadingLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			updateList();
		}
	}

	@Override
	public void onUpdateItemClick() {
	}

	@Override
	public void onEditItemClick() {
	}

	@Override
	public void onTopItemClick() {
		// Scrolls to the top only while the list is shown, not during loading or the empty state.
		if (mListView.getVisibility() == View.VISIBLE) {
			mListView.setSelection(0);
		}
	}
}
