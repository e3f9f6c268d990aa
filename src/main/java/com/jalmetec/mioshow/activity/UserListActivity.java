/*
 * Shows a paged list of users found by one of four searches, picked by the category intent extra:
 * nearby users, a search condition, friends on the current social network, or an MSN contact list.
 * getList resets the screen and asks for page 1. Scrolling to the footer, or pressing its retry
 * button, asks for the page after mNewsCurrPage. Server replies come back through doCallBack,
 * which appends rows to mUserList, adds or removes the load-more footer, and creates the adapter
 * on page 1. The social-network search first fills mIDs with friend IDs, off the main thread or
 * through AsyncRenren, and reports failures through mHandle to showLoadError.
 */
package com.jalmetec.mioshow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.adapter.DbUserOAuth;
import com.jalmetec.mioshow.adapter.UserListAdapter;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.QQJsonData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.oauth.utils.ConfigUtil;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.friends.FriendsGetRequestParam;
import com.renren.api.connect.android.friends.FriendsGetResponseBean;
import com.tencent.weibo.api.Friends_API;
import com.tencent.weibo.beans.OAuth;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weibo4android.IDs;
import weibo4android.Paging;
import weibo4android.Weibo;
import weibo4android.WeiboException;

public class UserListActivity extends UIActivity implements UserListAdapter.OnUserItemClickListener, ICallBack, IMenuListener {

	/**
	 * Selects the search branch that getList, the scroll listener and the retry button run; a
	 * value matching none of the four search strings makes them send no request.
	 */
	private String category;
	/**
	 * Rows on screen: emptied whenever page 1 is requested and filled in doCallBack. Other code
	 * reads it through getUserList, getUserByIndex and getUserListsize.
	 */
	private ArrayList<UserConcern> mUserList;
	private UserListAdapter mAdapter;
	private ListView mListView;
	private View mLoading;
	private ProgressBar mLoadingPB;
	private TextView title;
	private TextView mTV_no_item;
	private TextView mTV_item_count;
	
	private LoadingMoreListItemsFooterView mLoadingMoreItemFootView;
	/**
	 * True only while the footer is attached to the list; updateFootView keeps this flag in step
	 * so the footer is never added twice.
	 */
	private boolean mHasAddMoreUserLayout = false;
	/**
	 * Both page fields hold strings from the last successful list reply and stay null until then;
	 * the next page is Integer.valueOf(mNewsCurrPage) + 1.
	 */
	private String mNewsTotalPage=null;//总页数
	private String mNewsCurrPage=null;
	/**
	 * Adapter position of the last visible row. With the footer attached it sits one past the
	 * adapter's rows, so this equals mAdapter.getCount() only when the footer is visible.
	 */
	private int mCurrLastItemIndexInList = 0;
	/**
	 * Blocks a second next-page request while one is pending; it is set before each paged request
	 * and cleared by doCallBack.
	 */
	private boolean isLoading = false;
	/**
	 * Comma-separated friend IDs. Empty means not fetched yet, so GetUserListByWeibo fetches them
	 * once and reuses them for later pages.
	 */
	private String mIDs = "";
	/**
	 * Contact list taken from the intent and passed unchanged to every MSN page request.
	 */
	private String mMsns = "";
	private String msSearchContent;
	/**
	 * Maps a file path to a weakly held bitmap, so the collector can reclaim decoded images;
	 * onDestroy recycles whatever is still reachable.
	 */
	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;

	/**
	 * Created when the activity is built, so it runs messages on the main thread even when the
	 * friend-ID worker thread sends them.
	 */
	private Handler mHandle = new MyHandle();

	/**
	 * Passes every message, whatever its code, to showLoadError.
	 */
	class MyHandle extends Handler {
		public MyHandle() {
		}
		@Override
		public void handleMessage(Message msg) {
			// The UI can be updated here.
			super.handleMessage(msg);
			// 此处可以更新UI
			showLoadError(msg);
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list);

		title = (TextView) findViewById(R.id.tv_title);
		mTV_no_item = (TextView)findViewById(R.id.TV_no_item);
		mTV_item_count = (TextView) findViewById(R.id.TV_result_count);
		
		mListView = (ListView) findViewById(R.id.lv_user_list);		
		mLoading = findViewById(R.id.loading_private_msg_layout);
		mLoadingPB = (ProgressBar) findViewById(R.id.loading_private_msg_pb);
		// The spinner shown while the first page loads is separate from the footer's own loading
		// layout.
		mLoadingPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断当前滚到的位置是否是最后一条 && 滚动条已经停止 && 正在不加载 && 有“读取更多清单”布局
				if (mAdapter != null
						&& mCurrLastItemIndexInList == mAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !isLoading && mHasAddMoreUserLayout
						&& mLoadingMoreItemFootView.isLoadingLayoutVisible()) {
					// Set before the request so further idle events cannot start the same page
					// again.
					isLoading = true;
					
						// mNewsCurrPage is non-null here, because the footer is attached only
						// after a reply that set both page fields.
						if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_DISTANCE")) {
							GetUserListByDistance(Integer.valueOf(mNewsCurrPage) + 1);
						}
						else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_CONDITION")) {
							GetUserListByCondition(Integer.valueOf(mNewsCurrPage) + 1);
						}
						else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_WEIBO")) {
							GetUserListByWeibo(Integer.valueOf(mNewsCurrPage) + 1);
						}
						else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_MSN")) {
							GetUserListByMSN(Integer.valueOf(mNewsCurrPage) + 1);
						}
						
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算位于集合最后一位的item位置
				mCurrLastItemIndexInList = firstVisibleItem + visibleItemCount - 1;
			}
		});

		Button btn_back = (Button) findViewById(R.id.btn_back);
		Button btn_update = (Button) findViewById(R.id.btn_update);
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Reloads from page 1 by the same path as the initial load.
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getList();
			}
		});

		// The category extra must be present; every dispatch calls equals on it.
		category = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.USER_LIST_CATE");
		msSearchContent = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_SEARCH_CONDITIONAL");
		mMsns = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_MSN_CONTACT_LIST");
		
		mUserList = new ArrayList<UserConcern>();
		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();
		
		// Inflated once and reused; updateFootView attaches and detaches this same view.
		mLoadingMoreItemFootView = (LoadingMoreListItemsFooterView) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.loading_more_item_view, null);

        // The retry button appears only after a paged request fails while the footer is attached.
        // Pressing it switches back to the loading layout and repeats the request for the page
        // after mNewsCurrPage.
        mLoadingMoreItemFootView
				.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
					@Override
					public void onRetryBtnClick() {
						mLoadingMoreItemFootView.showLoadingLayout();
						isLoading = true;
						if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_DISTANCE")) {
							GetUserListByDistance(Integer.valueOf(mNewsCurrPage) + 1);
						}
						else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_CONDITION")) {
							GetUserListByCondition(Integer.valueOf(mNewsCurrPage) + 1);
						}
						else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_WEIBO")) {
							GetUserListByWeibo(Integer.valueOf(mNewsCurrPage) + 1);
						}
						else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_MSN")) {
							GetUserListByMSN(Integer.valueOf(mNewsCurrPage) + 1);
						}
					}
				});
		
		// Starts the first load, then registers this activity for the menu callbacks
		// onUpdateItemClick, onEditItemClick and onTopItemClick.
		getList();
		SetMenuListen(this);
	}

	
	/**
	 * Returns the cached bitmap for a path. It decodes the file again and re-caches it when the
	 * weak reference was cleared or the bitmap was recycled. A null path returns null.
	 */
	public Bitmap getBitmap(String path) {
		Bitmap bmp = null;
		if(path != null){
			WeakReference<Bitmap> ref = mBitmapManager.get(path);
			bmp = ref == null ? null : ref.get();
			if(bmp == null || bmp.isRecycled()){
				bmp = BitmapUtil.instance().DecodeFromFile(path);
				mBitmapManager.put(path, new WeakReference<Bitmap>(bmp));
			}
		}
		return bmp;
	}

	/**
	 * Puts the footer back into its loading state before removing it, so it is not left showing a
	 * retry button when re-attached. It then hides the empty view, shows the spinner and requests
	 * page 1 for the current category.
	 */
	private void getList() {
		if (mHasAddMoreUserLayout) {
			mLoadingMoreItemFootView.showLoadingLayout();
		}
		updateFootView(false);
		mTV_no_item.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		
		if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_DISTANCE")) {
			title.setText(getString(R.string.user_list));
			GetUserListByDistance(1);
		}
		else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_CONDITION")) {
			title.setText(getString(R.string.user_list));
			GetUserListByCondition(1);
		}
		else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_WEIBO")) {
			title.setText(getString(R.string.user_list));
			GetUserListByWeibo(1);
		}
		else if (category.equals("com.jalmetec.mioshow.intent.extra.USER_LIST_SEARCH_BY_MSN")) {
			title.setText(getString(R.string.user_list));
			GetUserListByMSN(1);
		}
	}

	/**
	 * Page 1 empties the list first so a new search does not append to old rows. The reply arrives
	 * through doCallBack because this activity is passed as the callback; pages hold 10 users.
	 */
	private void GetUserListByCondition(int nPage){
		if (1 == nPage) {
			mUserList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
    	MioshowProtocalManager.getInstance().SearchUser(mApp,
				this, msSearchContent, mApp.GetUser().getUser_id(), mApp.getScreenWidth(), 
				mApp.getScreenHeight(),String.valueOf(nPage),"10",null, null);
	}
	
	/**
	 * Fetches friend IDs only while mIDs is empty; later pages skip straight to
	 * GetUserListByWeiboX. Each fetch path ends by calling it on the main thread, or reports
	 * failure through mHandle with code 1 (code 0 for a non-zero QQ ret).
	 */
	private void GetUserListByWeibo(final int nPage){
		if (mIDs == null || mIDs.length() == 0) {
			if (ConfigUtil.getInstance().getCurWeibo().equals("renren")) {
				Renren renren = new Renren(
						"YOUR_RENREN_API_KEY",
						"YOUR_RENREN_SECRET",
						"YOUR_RENREN_APP_ID", 
						this);
				// Converts the Renren friends bean to text, turns its CRLF line breaks into
				// commas, and requests the page. Its error and fault callbacks send the error text
				// as a code 1 message.
				if (renren != null) {
					AsyncRenren asyncRenren = new AsyncRenren(renren);
					FriendsGetRequestParam param = new FriendsGetRequestParam();
					AbstractRequestListener<FriendsGetResponseBean> listener = new AbstractRequestListener<FriendsGetResponseBean>() {
						
						@Override
						public void onComplete(final FriendsGetResponseBean bean) {
							// Both the success and the failure callback switch to the main thread
							// before touching fields or views.
							UserListActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									LogUtil.i("Get renren Friends Success!");
									String sFriends = bean.toString();
									mIDs = sFriends.replaceAll("\r\n", ",");
									LogUtil.i("RenRen friends= "+mIDs);
									GetUserListByWeiboX(String.valueOf(nPage));
								}
							});
						}
						
						@Override
						public void onRenrenError(final RenrenError renrenError) {
							UserListActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									LogUtil.i("Get renren Friends Error!");
									Message msg = new Message();
									msg.what = 1;
									msg.obj = renrenError.getMessage();
									mHandle.sendMessage(msg);
								}
							});

						}
						
						@Override
						public void onFault(final Throwable fault) {
							UserListActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									LogUtil.i("Get renren Friends Fault!");
									Message msg = new Message();
									msg.what = 1;
									msg.obj = fault.getMessage();
									mHandle.sendMessage(msg);
								}
							});
						}
					};
					asyncRenren.getFriends(param, listener);
				}
			}
			else{
				// The Sina and QQ lookups run on a worker thread. Any other network value reads
				// its keys but leaves mIDs unchanged before the page request.
				new Thread(new Runnable() {
	
					@Override
					public void run() {
						String sAppKey;
						String sAppSecret;
						DbUserOAuth doa = mApp.GetDbUserOAuthInfo();
						String sWeiboType = ConfigUtil.getInstance().getCurWeibo();
						if (sWeiboType.equals("sina")) {
							sAppKey = doa.getSina_key();
							sAppSecret = doa.getSina_secret();
							Weibo weibo = new Weibo();
							weibo.setToken(sAppKey, sAppSecret);
							try {
								// Asks for the first page of up to 500 friend IDs and joins them
								// with commas without a trailing one; for example, IDs 5, 7 and 9
								// give "5,7,9".
								IDs ids = weibo.getFriendsIDSByUserId(
										String.valueOf(doa.getSina_id()),
										new Paging(1, 500));
								long[] lids = ids.getIDs();
								for (int i = 0; i < lids.length; i++) {
									if (i == lids.length-1) {
										mIDs += lids[i];
									}
									else {
										mIDs += lids[i] + ",";
									}
								}
							} catch (WeiboException e) {
								e.printStackTrace();
								LogUtil.d("GetUserListByWeibo:" + e.toString());
								Message msg = new Message();
								msg.what = 1;
								msg.obj = e.toString();
								mHandle.sendMessage(msg);
								// Returns without requesting a page, so the error message replaces
								// the spinner.
								return;
							}
						}
						else if (sWeiboType.equals("qq")) {
							sAppKey = doa.getQq_key();
							sAppSecret = doa.getQq_secret();
					        
					        OAuth oAuth = new OAuth();
					        oAuth.setOauth_token(sAppKey);
					        oAuth.setOauth_token_secret(sAppSecret);
					        oAuth.setOauth_consumer_key("YOUR_QQ_APP_KEY");
					        oAuth.setOauth_consumer_secret("YOUR_QQ_APP_SECRET");
					        
					        Friends_API friendsAPI = new Friends_API();
					        try {
								
								// Asks for up to 500 entries as JSON from offset 0. A ret other
								// than "0" sends a code 0 message with the ret and error text and
								// stops; otherwise mIDs takes the array from QQJsonData.
								String sConcents = friendsAPI.fanslist(oAuth,"json", "500", "0");
								LogUtil.i(sConcents);
								QQJsonData qqJsonData = new QQJsonData(sConcents);
								if (qqJsonData.getsRet().equals("0")) {
								}
								else {
									LogUtil.d("GetUserListByQQ_Weibo,Error Message:"+qqJsonData.getsMsg());
									Message msg = new Message();
									msg.what = 0;
									msg.obj = "Ret=" + qqJsonData.getsRet()
										+ "  Error=" + qqJsonData.getsMsg();
									mHandle.sendMessage(msg);
									return;
								}
								mIDs =  qqJsonData.GetJsonArray();
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.d("GetUserListByQQ_Weibo:" + e.toString());
								Message msg = new Message();
								msg.what = 1;
								msg.obj = e.toString();
								mHandle.sendMessage(msg);
								return;
							}
						}
						else if (sWeiboType.equals("renren")) {
							// 人人网好友在主线程中通过 AsyncRenren 获取
						}
						else if (sWeiboType.equals("sohu")) {
							sAppKey = doa.getSohu_key();
							sAppSecret = doa.getSohu_secret();	
						}
						else if (sWeiboType.equals("wangyi")) {
							sAppKey = doa.getWangyi_key();
							sAppSecret = doa.getWangyi_secret();
						}
						LogUtil.d("GetUserListByWeibo sIDs:"+mIDs+"page:"+nPage);
						// The page request clears the list and notifies the adapter, so it must
						// run on the main thread.
						UserListActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								GetUserListByWeiboX(String.valueOf(nPage));
							}
						});
					}
				}).start();
			}
		} else {
			LogUtil.d("GetUserListByWeibo sIDs:"+mIDs+"page:"+nPage);
			GetUserListByWeiboX(String.valueOf(nPage));
		}
	}
	
	/**
	 * Pages through the MSN contacts with account type "3", 10 per page; page 1 empties the list
	 * first.
	 */
	private void GetUserListByMSN(final int nPage){
		if (1 == nPage) {
			mUserList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		
		MioshowProtocalManager.getInstance().GetAccountFriends(mApp,
				this, mApp.GetUser().getUser_id(), mMsns, "3", mApp.getScreenWidth(),
				mApp.getScreenHeight(),String.valueOf(nPage),"10", null, null);
		
	}
	
	/**
	 * Maps the current network to the account type code sent to the server: sina 1, qq 2, renren
	 * 4, sohu 6, wangyi 7, any other value 0.
	 */
	protected void GetUserListByWeiboX(String spage) {
		String sType = "0";
		String sWeiboType = ConfigUtil.getInstance().getCurWeibo();
		if (sWeiboType.equals("sina")) {
			sType = "1";
		}
		else if (sWeiboType.equals("qq")) {
			sType = "2";
		}
		else if (sWeiboType.equals("renren")) {
			sType = "4";
		}
		else if (sWeiboType.equals("sohu")) {
			sType = "6";
		}
		else if (sWeiboType.equals("wangyi")) {
			sType = "7";
		}
		// Compared as a string because the caller passes the page as text; only "1" resets the
		// list.
		if (spage.equals("1")) {
			mUserList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		MioshowProtocalManager.getInstance().GetAccountFriends(mApp,
				this, mApp.GetUser().getUser_id(), mIDs, sType, mApp.getScreenWidth(),
				mApp.getScreenHeight(),spage,"10", null, null);
		
	}
	
	/**
	 * With no stored position it shows a toast and closes the screen. Otherwise it sends longitude
	 * and latitude parsed as doubles and asks for 10 users per page.
	 */
	private void GetUserListByDistance(int nPage){
		if (mApp.getLocation().getPosition() == null
				|| mApp.getLocation().getPosition().length() == 0) {
			Toast.makeText(this, getString(R.string.unkown_location_toast_text),
					Toast.LENGTH_SHORT).show();
			finish();
		} 
		else {
			if (1 == nPage) {
				mUserList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
	    	MioshowProtocalManager.getInstance().SearchFriendByDistance(mApp,
					this, mApp.GetUser().getUser_id(), Double.valueOf(mApp.getLocation().getLongitude()), Double.valueOf(mApp.getLocation().getLatitude()), 
					mApp.getScreenWidth(),mApp.getScreenHeight(),0L,10000, nPage,10, null, null);
		}
	}

	@Override
	public void onAvatarClick(String userID) {
		if (null != userID) {
			startUserMainPage(userID);
		}
	}

	private void startUserMainPage(String userID) {
		// The ID "10001" gets a toast instead of a profile page.
		if (userID.equals("10001")) {
			Toast.makeText(this, getString(R.string.nonexistent_user_toast_msg),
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
	public void onConcernStatusBtnClick(View btn, String userID, String action) {
		if (null != userID) {

			if (action.equals("1")) {
				btn.setEnabled(false);
				setUserConcernEnable(userID, false);
				MioshowProtocalManager.getInstance().AddConcern(mApp, this, userID,
						mApp.GetUser().getUser_id(), userID,null);
			} else if (action.equals("2")) {
				btn.setEnabled(true);
				setUserConcernEnable(userID, true);
				((Button)btn).setText(getString(R.string.concel_concern));
				setUserConcernSatausByUserID(userID, "2");
				btn.setBackgroundResource(R.drawable.btn_orange_selector);
				btn.setTag(R.id.user_list_concern_status, "2");
			} else if (action.equals("0")) {
				btn.setEnabled(false);
				setUserConcernEnable(userID, false);
				MioshowProtocalManager.getInstance().CancelConcern(mApp, this, userID,
						mApp.GetUser().getUser_id(), userID, null);
			}
		}
	}

	@Override
	public void onConcernClick(String userID) {
		Intent concernIntent = new Intent(this, UserListActivity.class);
		Bundle concernbl = new Bundle();
		concernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_CATE",
				"com.jalmetec.mioshow.intent.extra.USER_LIST_CATE_CONCERN");
		concernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_UID", userID);
		String nickname = getUserNicknameByUserID(userID);
		if (nickname == null) {
			nickname = userID;
		}
		concernbl.putString("com.jalmetec.mioshow.intent.extra.USER_NICKNAME", nickname);
		concernIntent.putExtras(concernbl);
		startActivity(concernIntent);
	}

	@Override
	public void onFansClick(String userID) {
		Intent concernIntent = new Intent(this, UserListActivity.class);
		Bundle concernbl = new Bundle();
		concernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_CATE",
				"com.jalmetec.mioshow.intent.extra.USER_LIST_CATE_FANS");
		concernbl.putString("com.jalmetec.mioshow.intent.extra.USER_LIST_UID", userID);
		String nickname = getUserNicknameByUserID(userID);
		if (nickname == null) {
			nickname = userID;
		}
		concernbl.putString("com.jalmetec.mioshow.intent.extra.USER_NICKNAME", nickname);
		concernIntent.putExtras(concernbl);
		startActivity(concernIntent);
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		int type = (Integer) map.get("type");
		if (!((String) map.get("errno")).equals("0")) {
			isLoading = false;
			// A failure on the first page replaces the list with the message, because the spinner
			// is still visible. A failure on a later page shows the retry button in the attached
			// footer instead.
			if (2121 == type || 261 == type || 266 == type) {
				if (mLoading.getVisibility() == View.VISIBLE) {
					mLoading.setVisibility(View.GONE);
					mTV_no_item.setVisibility(View.VISIBLE);
					mTV_no_item.setText(FormatErrorMsg((String) map.get("data")));
					mListView.setVisibility(View.GONE);
				} else if(mHasAddMoreUserLayout){
					mLoadingMoreItemFootView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
					mLoadingMoreItemFootView.showRetryBtn();
				}
			}
			
			// Every failure also shows a dialog, even after the inline message.
			showErrorDialog(getString(R.string.error),
					(String) map.get("data"), getString(R.string.ok));

			// Re-enables the row whose follow request failed, leaving its status unchanged.
			if (2231 == type || 2232 == type) {
				String userID = (String) map.get("keyid");
				setUserConcernEnable(userID, true);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if (2121 == type || 261 == type || 266 == type) {

				mLoading.setVisibility(View.GONE);
				// Cleared here so scrolling can ask for the next page.
				isLoading = false;
				GetConcernData getConcernData = (GetConcernData) map.get("data");
				if (getConcernData != null) {
					mNewsTotalPage = getConcernData.getTotal_page();
					mNewsCurrPage = getConcernData.getCur_page();
					
					//判断数据是否获取为空
					if(mNewsTotalPage == null
							&& mNewsCurrPage == null) {
						Toast.makeText(UserListActivity.this,
								getString(R.string.no_user_toast_text),
								Toast.LENGTH_SHORT).show();
						mTV_no_item.setVisibility(View.VISIBLE);
						mTV_no_item.setText(getString(R.string.no_user_toast_text));
						mListView.setVisibility(View.GONE);
					}
					else {
						if (mNewsTotalPage != null
								&& mNewsCurrPage != null) {
							// Keeps the footer only while pages remain; for example, total "3" and
							// current "1" attach it, and current "3" removes it.
							if (!mNewsTotalPage.equals(mNewsCurrPage)) {
								updateFootView(true);
							} else if (mNewsTotalPage.equals(mNewsCurrPage)) {
								updateFootView(false);
							}
						}
						
						List<UserConcern> userList = getConcernData.getUser();
						mTV_item_count.setText(getString(R.string.total_prefix)
								+getConcernData.getTotal_size()
								+getString(R.string.total_endfix));
						// An empty page shows the empty view only when nothing was loaded before.
						// Otherwise the earlier rows stay visible.
						if (userList == null || userList.size() == 0) {//如果获取的值为 null 或者 为空
							Toast.makeText(UserListActivity.this,
									getString(R.string.no_user_toast_text),
									Toast.LENGTH_SHORT).show();
							if (mUserList == null || mUserList.size() == 0) {
								mTV_no_item.setVisibility(View.VISIBLE);
								mTV_no_item.setText(getString(R.string.no_any_user_info));
								mListView.setVisibility(View.GONE);
							} else{
								mTV_no_item.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mTV_item_count.setVisibility(View.VISIBLE);
							}	
						} 
						else{
							if (userList != null) {
								for (UserConcern item : userList) {
									// Each new row starts with its concern button enabled.
									item.setConcernEnable(true);
									LogUtil.d(
											"isConcerned: "
													+ (item.getIs_concerned() != null ? item
															.getIs_concerned() : "0"));
									addUser(item);
								}
								
								if (userList != null) {
									// Only the reply's own list is emptied; the rows were already
									// copied into mUserList.
									userList.clear();
								}
								// The adapter is built once, on the first page; later pages and
								// reloads just notify it.
								if (mNewsCurrPage.equals("1") && mAdapter == null) {
									mAdapter = new UserListAdapter(this,mApp);							
									mListView.setAdapter(mAdapter);
									mAdapter.setOnUserItemClickListener(UserListActivity.this);							
								}
								else {
									mAdapter.notifyDataSetChanged();
								}
					
							}
						}
					}
					
				}

			} else if (2231 == type) {
				// After a successful follow: re-enable the row, mark it concerned ("1"), toast and
				// redraw.
				String userID = (String) map.get("keyid");
				setUserConcernEnable(userID, true);
				setUserConcernSatausByUserID(userID, "1");
				Toast.makeText(this, getString(R.string.add_concern_succ),
						Toast.LENGTH_SHORT).show();
				mAdapter.notifyDataSetChanged();
			} 
			else if (2232 == type) {
				// After a successful unfollow: re-enable the row and mark it not concerned ("0").
				String userID = (String) map.get("keyid");
				setUserConcernEnable(userID, true);
				setUserConcernSatausByUserID(userID, "0");
				
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	//回收位图
	private void recycleBitmaps(){
		if(mBitmapManager != null){
			Iterator<String> iter = mBitmapManager.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if(mBitmapManager.get(key) != null
						&& mBitmapManager.get(key).get() != null){
					mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Empties the list before recycling bitmaps; afterwards the map is emptied so getBitmap
		// would decode again.
		super.onDestroy();
		
		releaseUserList();
		
		recycleBitmaps();
		if(mBitmapManager != null){
			mBitmapManager.clear();
		}
	}

	private void releaseUserList() {
		if (mUserList != null) {
			mUserList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Idempotent: it attaches the footer only when absent and removes it only when present,
	 * keeping mHasAddMoreUserLayout accurate.
	 */
	private void updateFootView(boolean isAdd) {
		if (isAdd) {
			if (!mHasAddMoreUserLayout) {
				mListView.addFooterView(mLoadingMoreItemFootView);
				mHasAddMoreUserLayout = true;
			}
		} else {
			if (mHasAddMoreUserLayout) {
				mListView.removeFooterView(mLoadingMoreItemFootView);
				mHasAddMoreUserLayout = false;
			}
		}
	}


	/**
	 * pos is an adapter position, turned into a child index by subtracting the first visible
	 * position. For example, pos 12 with row 9 first gives child 3. Rows off screen have no child
	 * and are skipped.
	 */
	public void setUserAvatar(int pos, Bitmap bmp) {
		// 当列表可见并且设置的头像画面在可见区域内
		if (mListView != null && mListView.getVisibility() == View.VISIBLE
				&& mListView.getChildAt(pos
						- mListView.getFirstVisiblePosition()) != null) {
			ImageView imgView = (ImageView) mListView
					.getChildAt(
							pos - mListView.getFirstVisiblePosition())
					.findViewById(R.id.iv_avatar);
			imgView.setImageBitmap(bmp);
		}
	}

	public void addUser(UserConcern user) {
		mUserList.add(user);
	}

	/**
	 * Returns null for an index outside the list instead of throwing.
	 */
	public UserConcern getUserByIndex(int index) {
		UserConcern user = null;
		int listLenght = mUserList.size();
		if (index >= 0 && index < listLenght) {
			user = mUserList.get(index);
		}
		return user;
	}

	public ArrayList<UserConcern> getUserList() {
		return mUserList;
	}
	
	/**
	 * Empties the list without notifying the adapter.
	 */
	public void releaseUserArrayList() {
		mUserList.clear();
	}
	
	/**
	 * Changes only the first row with a matching ID; an unknown ID changes nothing.
	 */
	private void setUserConcernEnable(String userID, boolean isConcern) {
		if (mUserList != null) {
			for (UserConcern item : mUserList) {
				if (item.getUser_id().equals(userID)) {
					item.setConcernEnable(isConcern);
					break;
				}
			}
		}
	}
	
	/**
	 * Sets the concern status string ("0", "1" or "2" as used above) on the first matching row.
	 */
	private void setUserConcernSatausByUserID(String userID, String cancelconcerned) {
		if (mUserList != null) {
			for (UserConcern item : mUserList) {
				if (item.getUser_id().equals(userID)) {
					item.setIs_concerned(cancelconcerned);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns null when no loaded row has the ID; callers fall back to the ID itself.
	 */
	private String getUserNicknameByUserID(String userID) {
		if (mUserList != null) {
			for (UserConcern item : mUserList) {
				if (item.getUser_id().equals(userID)) {
					return item.getNickname();
				}
			}
		}
		return null;
	}
	
	public int getUserListsize() {
		return mUserList != null ? mUserList.size() : 0;
	}

	/**
	 * 根据user id 获取用户的Position.
	 */
	public int getUserPositionByUserID(String uid) {
		// Linear search over the loaded rows; returns -1 when the ID is absent.
		if (mUserList != null) {
			int listLength = mUserList.size();
			for (int i = 0; i < listLength; i++) {
				if (mUserList.get(i).getUser_id().equals(uid))
					return i;
			}
		}
		return -1;
	}

	@Override
	public void onUpdateItemClick() {
		getList();
	}


	@Override
	public void onEditItemClick() {
		
	}


	@Override
	public void onTopItemClick() {
		// Scrolls to the top only while the list, not the empty view, is showing.
		if (mListView.getVisibility() == View.VISIBLE) {
			mListView.setSelection(0);
		}
	}
	/**
	 * Both codes act only while the initial loading view is visible, replacing the list with the
	 * message. At any other time the message is ignored.
	 */
	public void showLoadError(Message msg) {
		// Both codes expect msg.obj to be a String; every sender puts the error text there.
		switch (msg.what) {
		case 0:
			if (mLoading.getVisibility() == View.VISIBLE) {
				mLoading.setVisibility(View.GONE);
				mTV_no_item.setVisibility(View.VISIBLE);
				mTV_no_item.setText((String)msg.obj);
				mListView.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (mLoading.getVisibility() == View.VISIBLE) {
				mLoading.setVisibility(View.GONE);
				mTV_no_item.setVisibility(View.VISIBLE);
				mTV_no_item.setText((String)msg.obj);
				mListView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
