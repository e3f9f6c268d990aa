package com.jalmetec.mioshow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.GridItemView;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.PublishCommentDialog;
import com.jalmetec.mioshow.adapter.MainpageGridItemAdapter;
import com.jalmetec.mioshow.adapter.UserListInMainpageAdapter;
import com.jalmetec.mioshow.adapter.UserPageNewsAdapter;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.GetDynamicListData;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.GetNumberData;
import com.jalmetec.mioshow.beans.MyDynamicCalendarListData;
import com.jalmetec.mioshow.beans.NewsCommentData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener for header and title-bar buttons, OnPhotoClickListener for
 * events raised by news rows, ICallBack for every network reply through doCallBack, and
 * IMenuListener for the refresh, edit and top menu actions.
 */
public class UserMainPageActivity extends UIActivity implements View.OnClickListener, OnPhotoClickListener, ICallBack, IMenuListener {
	// personal info
	private TextView mNicknameTV;
	private TextView mGenderTV;
	private TextView mLocation;
	private Button mDynamicTabBtn;
	private Button mConcernTabBtn;
	private Button mFansTabBtn;
	private Button mConcernStatusBtn;
	private Button backBtn;
	// 更多按钮
	private Button moreBtn;
	private RelativeLayout mLoadingMyInfoLayout;
	private LinearLayout mMineLL;
	// loading轮
	private ProgressBar mLoadingMyInfoPB;
	private LayoutInflater mInflater;
	private TextView mLoadingInfoMsgTV;

	// news: pic data, loading layout, already loaded pic list, loading more
	// layout
	private FrameLayout mNewsFrameLayout;
	// By list
	private ListView mMyListNewsList;
	private FrameLayout mMyListNewsFrameLayout;
	private UserPageNewsAdapter mMyListNewsListAdapter = null;

	private LinearLayout mLoadingMyListNewsLayout;
	private ProgressBar mLoadingMyListNewsPB;
	/**
	 * True from the first-page request of the row view until its reply; while set, showMyPageTab
	 * keeps the loading footer attached and the scroll trigger stays blocked.
	 */
	private boolean mIsLoadingMyListNews = false;
	/**
	 * Decides in showMyPageTab whether the empty footer replaces the loading footer;
	 * setUserMainPage seeds it from the profile's news count, and each page reply recomputes it.
	 */
	private boolean mHasMyListNews = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyListNewsFooterView;
	/**
	 * True while a next-page request started by scrolling or by the retry button is in flight;
	 * both the success and the error branch for type 2114 clear it.
	 */
	private boolean mIsLoadingMyListNewsInList = false;
	/**
	 * Adapter position of the last visible row, kept by onScroll. Position 0 is the header and the
	 * loading footer follows the adapter's items, so the value equals getCount() + 1 when the
	 * footer is on screen.
	 */
	private int mCurrLastMyListNewsItemIndexInList = 0;
	/**
	 * Mirrors whether the loading footer is attached, so updateLoadingMoreMyListNewsView adds or
	 * removes it at most once and the scroll trigger fires only while it is attached.
	 */
	private boolean mHasLoadingMoreMyListNewsLayout = false;
	// 点击加载更多后的加载结果处理, 记录endID
	private String mMyLoadMyListNewsEndID = null;
	private LinearLayout mNoMyListNewsTV;
	// By grid
	private ListView mMyGridNewsList;
	private FrameLayout mMyGridNewsFrameLayout;
	private MainpageGridItemAdapter mMyGridNewsListAdapter = null;

	private LinearLayout mLoadingMyGridNewsLayout;
	private ProgressBar mLoadingMyGridNewsPB;
	/**
	 * Same roles as the row-view flags above, applied to the day grid and its reply type 2115; the
	 * grid's cursor is startTime rather than an end ID.
	 */
	private boolean mIsLoadingMyGridNews = false;
	private boolean mHasMyGridNews = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyGridNewsFooterView;
	private boolean mIsLoadingMyGridNewsInList = false;
	private int mCurrLastMyGridNewsItemIndexInList = 0;
	private boolean mHasLoadingMoreMyGridNewsLayout = false;

	private LinearLayout mNoMyGridNewsTV;

	/**
	 * Days shown by the grid, in server order, appended by setMyGridNewsList and exposed through
	 * the public size and index accessors further down.
	 */
	private ArrayList<DynamicCalendar> mMyDynamicCalendarList = null;
	/**
	 * Paging cursor for the grid: an empty string asks for the first page, and each 2115 reply
	 * replaces it with the start time the server returns.
	 */
	private String startTime = "";

	private LinearLayout mMainpageTitleBarBtn;
	private Button mMainpageTitleBarListBtn;
	private Button mMainpageTitleBarThumbnailBtn;
	/**
	 * Remembers which news view, rows or grid, showMyPageTab last opened, so the header's news tab
	 * reopens that view.
	 */
	private int mCurrMyNewsIndexInMyPage;

	// concerns
	private ListView mMyConcernsList;
	private FrameLayout mMyConcernsFrameLayout;
	private UserListInMainpageAdapter mMyConcernsListAdapter = null;

	private LinearLayout mLoadingMyConcernsLayout;
	private ProgressBar mLoadingMyConcernsPB;
	/**
	 * Same roles as the row-view flags, for the concerns list and reply type 2233; its cursor is
	 * mMyLoadMyConcernsEndID.
	 */
	private boolean mIsLoadingMyConcerns = false;;
	private boolean mHasMyConcerns = false;

	private LoadingMoreListItemsFooterView mLoadingMoreMyConcernFooterView;
	private boolean mIsLoadingMyConcernsInList = false;
	private int mCurrLastMyConcernsItemIndexInList = 0;
	private boolean mHasLoadingMoreMyConcernsLayout = false;
	// 点击加载更多后的加载结果处理, 记录endID
	private String mMyLoadMyConcernsEndID = null;
	private TextView mNoMyConcernTV;
	private View mNoConcernsFootView;

	// fans
	private ListView mMyFansList;
	private FrameLayout mMyFansFrameLayout;
	private UserListInMainpageAdapter mMyFansListAdapter = null;

	private LinearLayout mLoadingMyFansLayout;
	private ProgressBar mLoadingMyFansPB;
	/**
	 * Same roles again for the fans list and reply type 2234, with mMyLoadMyFansEndID as the
	 * cursor.
	 */
	private boolean mIsLoadingMyFans = false;;
	private boolean mHasMyFans = false;

	private LoadingMoreListItemsFooterView mLoadingMoreMyFanFooterView;
	private boolean mIsLoadingMyFansInList = false;
	private int mCurrLastMyFansItemIndexInList = 0;
	private boolean mHasLoadingMoreMyFansLayout = false;
	// 点击加载更多后的加载结果处理, 记录endID
	private String mMyLoadMyFansEndID = null;
	private TextView mNoMyFanTV;
	private View mNoFansFootView;

	// listNews in mypage:
	private HashMap<String, NewsCommentData> mDynamicCommentData;

	private LayoutInflater inflater;
	/**
	 * Empty-state footers inflated once in onCreate; the mHasAddNo...FooterView flags below record
	 * whether each is attached.
	 */
	private View mListNoNewsFootView;
	private View mNoGridNewsFootView;

	// concerns
	private ArrayList<UserConcern> mConcernsList = null;
	// fans
	private ArrayList<UserConcern> mFansList = null;

	// 存放用过的图片
	private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;

	// photo detail
	private String mPhotoIDForPhotoDetail = null;
	/**
	 * Together with the ID above, recorded by startPhotoDetailActivity; onActivityResult reads no
	 * item ID from the detail screen's result, so it applies that result to this saved item.
	 */
	private int mNewsTagForPhotoDetail = 0;

	/**
	 * Task IDs that cancelTask passes to DeleteTask whenever they are set.
	 */
	private String downloadMyFavoriteTaskID = null;
	private String downloadMyNewsTaskID = null;

	// 记录comment id, 为了在addComment回调中调用getPhotoCommentList，因为此处无法获取参数
	private String mPublishCommentPhotoID = null;
	private String mPublishCommentTag = null;

	/**
	 * Each flag mirrors whether the matching empty-state footer is attached, so the add and remove
	 * calls in the updateNo...FooterView methods stay paired.
	 */
	private boolean mHasAddNoListNewsFooterView = false;
	private boolean mHasAddNoGridNewsFooterView = false;
	private boolean mHasAddNoConcernsFooterView = false;
	private boolean mHasAddNoFansFooterView = false;

	// 记录用户的动态数
	private int userDynCount;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell the
	 * forward screen's result from the photo detail screen's result.
	 */
	private static final int FORWARDRESULT = 1;
	private static final int PHOTODETAILRESULT = 3;

	/**
	 * Selectors for updateMyDynAndMyFavCountByTag; that method changes the header only for
	 * USERPAGE_UPDATE_DYNAMIC_COUNT and leaves it as is for the favorite selector.
	 */
	private static final int USERPAGE_UPDATE_DYNAMIC_COUNT = 2;
	private static final int USERPAGE_UPDATE_FAVORITE_COUNT = 3;

	/**
	 * Distinct values naming the four views for showMyPageTab: the two news values take its news
	 * branch, the other two its user-list branch.
	 */
	private static final int MYPAGE_TABINDEX_MY_GRID_NEWS = 18;
	private static final int MYPAGE_TABINDEX_MY_LIST_NEWS = 4;
	private static final int MYPAGE_TABINDEX_MY_CONCERNS_LIST = 16;
	private static final int MYPAGE_TABINDEX_MY_FANS = 17;

	/**
	 * Shared progress dialog for comment, delete and reply requests; doCallBack cancels it on any
	 * reply, so a reply to an unrelated request also closes it.
	 */
	private ProgressDialog progressdialog;

	/**
	 * Display name from the profile reply, with the user ID used when the reply has none;
	 * onCreateDialog puts it into the cancel-concern confirmation.
	 */
	private String nickname;

	/**
	 * True when the profile reply's email_control is "1"; picks which of the two header "more"
	 * menus onMoreBtnClick shows.
	 */
	private boolean mIsCanSendPriMsg;

	/**
	 * Dialog ID passed to showDialog for the cancel-concern confirmation built in onCreateDialog.
	 */
	private static final int CANCELCONCERN = 0;

	/**
	 * News items of the row view, in server order, found by forward ID through the lookup helpers
	 * below.
	 */
	public ArrayList<DynamicPicture> mDynamicArrayList;
	/**
	 * Whose page this is, read from the launching Intent; compared with the signed-in user's ID to
	 * tell the user's own page from someone else's.
	 */
	private String mUserID;
	private TextView titleTextView;

	/**
	 * Finds the widgets, builds one header view and adds it to all four lists, installs a scroll
	 * listener per list that asks for the next page, creates the data collections and footers,
	 * then requests the profile. The content layout stays hidden until the profile reply arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_page);

		mLoadingMyInfoLayout = (RelativeLayout) findViewById(R.id.ll_loading_mine);
		mLoadingMyInfoPB = (ProgressBar) findViewById(R.id.loading_my_info_pb);
		mLoadingMyInfoPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
		mLoadingInfoMsgTV = (TextView) findViewById(R.id.loading_info_msg);

		mMineLL = (LinearLayout) findViewById(R.id.ll_mine);

		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One header instance serves all four lists, so the header fields bound in
		// initPhotoDetailHearderView update whichever list is showing.
		View photoDetailHeaderView = mInflater.inflate(R.layout.mainpage_list_head, null);
		// photo detail head view
		initPhotoDetailHearderView(photoDetailHeaderView);

		titleTextView = (TextView) findViewById(R.id.tv_title);
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		moreBtn = (Button) findViewById(R.id.btn_more);
		moreBtn.setOnClickListener(this);
		mMainpageTitleBarBtn = (LinearLayout) findViewById(R.id.ll_mainpage_title_bar);
		mMainpageTitleBarListBtn = (Button) findViewById(R.id.btn_list);
		mMainpageTitleBarListBtn.setOnClickListener(this);
		mMainpageTitleBarThumbnailBtn = (Button) findViewById(R.id.btn_thumbnial);
		mMainpageTitleBarThumbnailBtn.setOnClickListener(this);

		// getExtras() must not be null: the page depends on the user ID extra that
		// startUserMainPage puts into the Intent.
		mUserID = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID");
		LogUtil.d("UserMainPageActivity, userID: " + mUserID);

		// 1、初始化我的动态数据
		// 我的列表动态
		mNewsFrameLayout = (FrameLayout) findViewById(R.id.news_layout);
		mMyListNewsFrameLayout = (FrameLayout) findViewById(R.id.my_list_news_layout);
		mLoadingMyListNewsLayout = (LinearLayout) findViewById(R.id.loading_list_news_layout);
		mLoadingMyListNewsPB = (ProgressBar) findViewById(R.id.list_news_loading_pb);
		mLoadingMyListNewsPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));

		mMyListNewsList = (ListView) findViewById(R.id.lv_my_list_news);
		mMyListNewsList.setDivider(null);
		mMyListNewsList.addHeaderView(photoDetailHeaderView);
		mMyListNewsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page only when all of these hold: the footer row is the last
				// visible row, scrolling has stopped, no first or next page request is in flight,
				// and the footer is attached and showing its loading state rather than the retry
				// button. The in-flight flag is set before the request so a second idle event
				// cannot send a duplicate; doCallBack clears it when reply type 2114 arrives.
				if (null != mMyListNewsListAdapter && mCurrLastMyListNewsItemIndexInList == mMyListNewsListAdapter.getCount() + 1 && scrollState == SCROLL_STATE_IDLE
						&& !mIsLoadingMyListNews && !mIsLoadingMyListNewsInList && mHasLoadingMoreMyListNewsLayout && mLoadingMoreMyListNewsFooterView.isLoadingLayoutVisible()) {
					// 加载更多
					mIsLoadingMyListNewsInList = true;
					getMyNews(mMyLoadMyListNewsEndID);
				}
			}

			// Stores the adapter position of the last visible row. Example: with 10 news items the
			// header is position 0, the items are 1 to 10 and the loading footer is 11; first
			// visible 5 with 7 visible rows gives 5 + 7 - 1 = 11, which equals getCount() + 1 and
			// lets the idle check fire.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount在这里等于mMyListNewsListAdapter.getCount() + 1
				// firstVisibleItem从0开始, 对应footerView在列表中的位置恰好等于mMyListNewsListAdapter.getCount()
				mCurrLastMyListNewsItemIndexInList = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mNoMyListNewsTV = (LinearLayout) findViewById(R.id.iv_no_list_news);

		// 我的宫格动态
		mMyGridNewsFrameLayout = (FrameLayout) findViewById(R.id.my_grid_news_layout);
		mLoadingMyGridNewsLayout = (LinearLayout) findViewById(R.id.loading_grid_news_layout);
		mLoadingMyGridNewsPB = (ProgressBar) findViewById(R.id.grid_news_loading_pb);
		mLoadingMyGridNewsPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));

		mMyGridNewsList = (ListView) findViewById(R.id.lv_my_news_by_grid);
		mMyGridNewsList.setDivider(null);
		mMyGridNewsList.addHeaderView(photoDetailHeaderView);
		// Same trigger as the row view, but the next page is asked for with the startTime cursor
		// instead of an end ID.
		mMyGridNewsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (null != mMyGridNewsListAdapter && mCurrLastMyGridNewsItemIndexInList == mMyGridNewsListAdapter.getCount() + 1 && scrollState == SCROLL_STATE_IDLE
						&& !mIsLoadingMyGridNews && !mIsLoadingMyGridNewsInList && mHasLoadingMoreMyGridNewsLayout && mLoadingMoreMyGridNewsFooterView.isLoadingLayoutVisible()) {
					// 加载更多
					mIsLoadingMyGridNewsInList = true;
					getMyDynamicCalendarList(startTime);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount在这里等于mMyGridNewsListAdapter.getCount() + 1
				// firstVisibleItem从0开始, 对应footerView在列表中的位置恰好等于mMyGridNewsListAdapter.getCount()
				mCurrLastMyGridNewsItemIndexInList = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mNoMyGridNewsTV = (LinearLayout) findViewById(R.id.iv_no_grid_news);

		// 我的关注
		mMyConcernsFrameLayout = (FrameLayout) findViewById(R.id.fl_my_concerns_layout);
		mLoadingMyConcernsLayout = (LinearLayout) findViewById(R.id.loading_my_concerns_layout);
		mLoadingMyConcernsPB = (ProgressBar) findViewById(R.id.loading_my_concerns_pb);
		mLoadingMyConcernsPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));

		mMyConcernsList = (ListView) findViewById(R.id.my_concerns_list);

		mMyConcernsList.addHeaderView(photoDetailHeaderView);
		// Same trigger for the concerns list, paging with mMyLoadMyConcernsEndID; the list keeps
		// its default divider.
		mMyConcernsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (null != mMyConcernsListAdapter && mCurrLastMyConcernsItemIndexInList == mMyConcernsListAdapter.getCount() + 1 && scrollState == SCROLL_STATE_IDLE
						&& !mIsLoadingMyConcerns && !mIsLoadingMyConcernsInList && mHasLoadingMoreMyConcernsLayout && mLoadingMoreMyConcernFooterView.isLoadingLayoutVisible()) {
					// 加载更多
					mIsLoadingMyConcernsInList = true;
					getConcerns(mMyLoadMyConcernsEndID);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mCurrLastMyConcernsItemIndexInList = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mNoMyConcernTV = (TextView) findViewById(R.id.no_concerns);
		mConcernsList = new ArrayList<UserConcern>();

		// 我的粉丝
		mMyFansFrameLayout = (FrameLayout) findViewById(R.id.fl_my_fans_layout);
		mLoadingMyFansLayout = (LinearLayout) findViewById(R.id.loading_my_fans_layout);
		mLoadingMyFansPB = (ProgressBar) findViewById(R.id.loading_my_fans_pb);
		mLoadingMyFansPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));

		mMyFansList = (ListView) findViewById(R.id.my_fans_list);

		mMyFansList.addHeaderView(photoDetailHeaderView);
		// Same trigger for the fans list, paging with mMyLoadMyFansEndID.
		mMyFansList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (null != mMyFansListAdapter && mCurrLastMyFansItemIndexInList == mMyFansListAdapter.getCount() + 1 && scrollState == SCROLL_STATE_IDLE && !mIsLoadingMyFans && !mIsLoadingMyFansInList
						&& mHasLoadingMoreMyFansLayout && mLoadingMoreMyFanFooterView.isLoadingLayoutVisible()) {
					// 加载更多
					mIsLoadingMyFansInList = true;
					getFans(mMyLoadMyFansEndID);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mCurrLastMyFansItemIndexInList = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mNoMyFanTV = (TextView) findViewById(R.id.no_fans);
		mFansList = new ArrayList<UserConcern>();

		// The collections are created before the first request goes out, so replies and the lookup
		// helpers can append to them on this path without creating them.
		mDynamicArrayList = new ArrayList<DynamicPicture>();// my pic list
		mMyDynamicCalendarList = new ArrayList<DynamicCalendar>();
		mDynamicCommentData = new HashMap<String, NewsCommentData>();
		mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The loading footers must exist before any update...Adapter call, because the first such
		// call attaches the footer to its list.
		initLoaddingMoreItemFooterViewForLists();
		mListNoNewsFootView = inflater.inflate(R.layout.no_new_footer_view, null);
		mNoGridNewsFootView = inflater.inflate(R.layout.no_grid_news_footer_view, null);
		mNoConcernsFootView = inflater.inflate(R.layout.no_concerns_footer_view, null);
		mNoFansFootView = inflater.inflate(R.layout.no_fans_footer_view, null);

		// Starts the load chain: the type 221 reply fills the header and opens the grid.
		// SetMenuListen receives this activity as the IMenuListener whose menu callbacks are
		// defined near the end.
		getUserInfo();
		SetMenuListen(this);
	}

	/**
	 * Builds the four loading footers from one layout. Each retry button puts its footer back into
	 * the loading state, sets that list's next-page flag and repeats the request with the list's
	 * saved cursor, just as the scroll trigger does.
	 */
	private void initLoaddingMoreItemFooterViewForLists() {
		mLoadingMoreMyListNewsFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyListNewsFooterView = (LoadingMoreListItemsFooterView) inflater.inflate(R.layout.loading_more_item_view, null);
		mLoadingMoreMyListNewsFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyListNewsFooterView.showLoadingLayout();
				mIsLoadingMyListNewsInList = true;
				getMyNews(mMyLoadMyListNewsEndID);
			}
		});

		mLoadingMoreMyGridNewsFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyGridNewsFooterView = (LoadingMoreListItemsFooterView) inflater.inflate(R.layout.loading_more_item_view, null);
		mLoadingMoreMyGridNewsFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
				mIsLoadingMyGridNewsInList = true;
				getMyDynamicCalendarList(startTime);
			}
		});

		mLoadingMoreMyConcernFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyConcernFooterView = (LoadingMoreListItemsFooterView) inflater.inflate(R.layout.loading_more_item_view, null);
		mLoadingMoreMyConcernFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyConcernFooterView.showLoadingLayout();
				mIsLoadingMyConcernsInList = true;
				getConcerns(mMyLoadMyConcernsEndID);
			}
		});

		mLoadingMoreMyFanFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyFanFooterView = (LoadingMoreListItemsFooterView) inflater.inflate(R.layout.loading_more_item_view, null);
		mLoadingMoreMyFanFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener() {
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyFanFooterView.showLoadingLayout();
				mIsLoadingMyFansInList = true;
				getFans(mMyLoadMyFansEndID);
			}
		});
	}

	private ImageView mAvatarIV;

	/**
	 * Binds the header widgets and routes their clicks to onClick. The concern button starts
	 * invisible; setUserMainPage shows it only on another user's page.
	 */
	private void initPhotoDetailHearderView(View photoDetailHeaderView) {
		mAvatarIV = (ImageView) photoDetailHeaderView.findViewById(R.id.iv_avatar);
		mAvatarIV.setOnClickListener(this);
		mConcernStatusBtn = (Button) photoDetailHeaderView.findViewById(R.id.btn_concern);
		mConcernStatusBtn.setOnClickListener(this);
		mConcernStatusBtn.setVisibility(View.INVISIBLE);
		mNicknameTV = (TextView) photoDetailHeaderView.findViewById(R.id.nickname);
		mGenderTV = (TextView) photoDetailHeaderView.findViewById(R.id.gender);
		mLocation = (TextView) photoDetailHeaderView.findViewById(R.id.tv_location);
		mDynamicTabBtn = (Button) photoDetailHeaderView.findViewById(R.id.photo_btn);
		mDynamicTabBtn.setOnClickListener(this);
		mConcernTabBtn = (Button) photoDetailHeaderView.findViewById(R.id.concern_btn);
		mConcernTabBtn.setOnClickListener(this);
		mFansTabBtn = (Button) photoDetailHeaderView.findViewById(R.id.fans_btn);
		mFansTabBtn.setOnClickListener(this);
	}

	// ==============================
	// fetch my photos, fetch comment
	// ==============================

	private void getMyDynamicCalendarList(String startTime) {
		// Requests a page of days for this page's user from the given cursor, passing "10" and the
		// screen size; the doCallBack branch that reads MyDynamicCalendarListData (type 2115)
		// handles the reply.
		MioshowProtocalManager.getInstance().MyDynamicCalendarList(mApp, this, mUserID, mApp.getScreenWidth(), mApp.getScreenHeight(), startTime,
				"10");
	}

	/**
	 * Returns the decoded bitmap for a file, reusing the cached one while its weak reference still
	 * holds a bitmap that is not recycled; otherwise the file is decoded again and a fresh weak
	 * reference replaces the old entry. A null file name returns null and leaves the cache
	 * untouched.
	 */
	public Bitmap getBitmap(String fileName) {
		Bitmap bitmap = null;
		if (null != fileName) {
			WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
			bitmap = ref == null ? null : ref.get();
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapUtil.instance().DecodeFromFile(fileName);
				mBitmapManager.put(fileName, new WeakReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	// =====================
	// setLike or cancelLike
	// =====================

	public int getNewsCountByTag(int tag) {
		// Only the dynamic category has data on this page; any other tag counts as empty.
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			if (null != mDynamicArrayList) {
				return mDynamicArrayList.size();
			} else {
				return 0;
			}
		default:
			return 0;
		}
	}

	/**
	 * 设置新闻点赞数
	 * 
	 * @param ID
	 * @param tag
	 * @param number
	 */
	public synchronized void setNewsFavoriteNumberByIDAndTag(String ID, int tag, String number) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			item.setPraise_number(number);
		}
	}

	/**
	 * 设置新闻是否点赞了
	 * 
	 * @param ID
	 * @param tag
	 * @param isLiked
	 */
	public synchronized void setNewsIsFavoriteByIDAndTag(String ID, int tag, boolean isLiked) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			// The flag is inverted: "0" marks a liked item and "1" one not liked, the same
			// convention updateFavoriteDataByIDAndTag uses.
			item.setIs_praise(isLiked ? "0" : "1");
		}
	}

	/**
	 * Dispatches on the list tag; an unknown tag yields null.
	 */
	private DynamicPicture getNewsItemByIDAndTag(String ID, int tag) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			return getDynamicItemByID(ID);
		default:
			return null;
		}
	}

	// 动态列表中根据ID找item
	private DynamicPicture getDynamicItemByID(String ID) {
		// Linear scan for the first item whose forward ID equals ID; returns null when none
		// matches.
		if (mDynamicArrayList != null) {
			int arraySize = mDynamicArrayList.size();
			for (int i = 0; i < arraySize; i++) {
				DynamicPicture temp = mDynamicArrayList.get(i);
				if (temp.getForward_id().equals(ID))
					return temp;
			}
		}
		return null;
	}

	public DynamicPicture getNewsByIndex(int position, int tag) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			return getDynamicByIndex(position);
		default:
			return null;
		}
	}

	/**
	 * The bounds check lets getNewsByIndex(-1, tag) return null, so the -1 from a failed position
	 * lookup reaches the callers' null checks instead of the list.
	 */
	private DynamicPicture getDynamicByIndex(int index) {
		if (null != mDynamicArrayList && index <= mDynamicArrayList.size() && index >= 0) {
			return mDynamicArrayList.get(index);
		} else {
			return null;
		}
	}

	// 在某用户动态列表中找ID的ViewItem的位置
	public int getNewsPositionByPicIDAndTag(String itemID, int tag) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			return getDynamicPosByID(itemID);
		default:
			return -1;
		}
	}

	/**
	 * Returns the list index of the first item with this forward ID, or -1; list index 0 sits at
	 * adapter position 1 because of the header.
	 */
	private int getDynamicPosByID(String itemID) {
		if (mDynamicArrayList != null) {
			int arraySize = mDynamicArrayList.size();
			for (int i = 0; i < arraySize; i++) {
				DynamicPicture temp = mDynamicArrayList.get(i);
				if (temp.getForward_id().equals(itemID))
					return i;
			}
		}
		return -1;
	}

	private View getNewsItemByPosAndTag(int pos, int tag) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			return getDynamicItemByPos(pos);
		default:
			return null;
		}
	}

	/**
	 * Maps an adapter position to an on-screen child by subtracting the first visible position;
	 * returns null when the row view is hidden or the row is scrolled out. Example: position 7
	 * with position 4 at the top gives child 3.
	 */
	private View getDynamicItemByPos(int pos) {
		if (mMyListNewsList != null && mMyListNewsList.getVisibility() == View.VISIBLE) {
			if (mMyListNewsList.getChildAt(pos - mMyListNewsList.getFirstVisiblePosition()) != null) {
				return mMyListNewsList.getChildAt(pos - mMyListNewsList.getFirstVisiblePosition());
			}
		}
		return null;
	}

	// 设置新闻支持赞
	private void setNewsLikeEnable(String itemID, boolean isEnable, int tag) {
		// Records on the data item whether its like button may be used; it is set false when a
		// like request is sent and set true again by the reply handlers.
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			setDynamicLikeEnable(itemID, isEnable);
		default:
			break;
		}
	}

	private void setDynamicLikeEnable(String itemID, boolean isEnable) {
		if (mDynamicArrayList != null) {
			for (DynamicPicture item : mDynamicArrayList) {
				if (item.getForward_id().equals(itemID)) {
					item.setLikeEnable(isEnable);
					return;
				}
			}
		}
	}

	// 设置新闻可删除
	private void setNewsDelEnable(String itemID, boolean isEnable, int tag) {
		// Same pattern for the delete button: set false on confirmation in onForwardBtnClick and
		// set true again by the 2113 error branch.
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			setDynamicDelEnable(itemID, isEnable);
		default:
			break;
		}
	}

	private void setDynamicDelEnable(String itemID, boolean isEnable) {
		if (mDynamicArrayList != null) {
			for (DynamicPicture item : mDynamicArrayList) {
				if (item.getForward_id().equals(itemID)) {
					item.setDelEnable(isEnable);
					return;
				}
			}
		}
	}

	public void releaseMyDynamicCalendarList() {
		if (mMyDynamicCalendarList != null) {
			mMyDynamicCalendarList.clear();
		}
	}

	/**
	 * Synchronized together with the size accessor; setMyGridNewsList is the caller that appends.
	 */
	public synchronized void addMyDynamicCalendar(DynamicCalendar item) {
		mMyDynamicCalendarList.add(item);
	}

	public synchronized int getMyDynamicCalendarListSize() {
		return mMyDynamicCalendarList != null ? mMyDynamicCalendarList.size() : 0;
	}

	/**
	 * get(index) throws for an index outside the list, so callers must stay below
	 * getMyDynamicCalendarListSize().
	 */
	public DynamicCalendar getMyDynamicCalendarByIndex(int index) {
		return mMyDynamicCalendarList != null ? mMyDynamicCalendarList.get(index) : null;
	}

	/**
	 * Returns the forward count string passed to the forward-and-praise screen, using "0" when the
	 * item or its count is missing.
	 */
	private String getNewsForwardCount(String forwardID, int tag) {
		DynamicPicture item = null;
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			item = getDynamicItemByID(forwardID);
			break;
		}
		return item != null ? (item.getForward_number() != null ? item.getForward_number() : "0") : "0";
	}

	/**
	 * Same lookup for the praise count, again defaulting to "0".
	 */
	private String getNewsPraiseCount(String forwardID, int tag) {
		DynamicPicture item = null;
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			item = getDynamicItemByID(forwardID);
			break;
		}
		return item != null ? (item.getPraise_number() != null ? item.getPraise_number() : "0") : "0";
	}

	/**
	 * Shows the spinner, hides the content and any earlier error text, then asks for the profile
	 * of mUserID as seen by the signed-in user; the type 221 branch of doCallBack handles both
	 * success and failure.
	 */
	private void getUserInfo() {
		mLoadingMyInfoLayout.setVisibility(View.VISIBLE);
		mLoadingMyInfoPB.setVisibility(View.VISIBLE);
		mLoadingInfoMsgTV.setVisibility(View.GONE);
		mMineLL.setVisibility(View.GONE);
		LogUtil.d("getMyInfo userAccount: " + mUserID);
		MioshowProtocalManager.getInstance().GetInfo(mApp, this, mUserID, mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight());
	}

	/**
	 * Routes header and title-bar clicks. The news tab reopens whichever news view was shown last,
	 * and the list and thumbnail buttons switch between the two news views.
	 */
	@Override
	public void onClick(View v) {
		int iID = v.getId();
		switch (iID) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.iv_avatar:
			startUserPersonalInfoActivity();
			break;
		case R.id.btn_update:
			cancelTask();
			getUserInfo();
			break;
		case R.id.photo_btn:
			showMyPageTab(mCurrMyNewsIndexInMyPage);
			break;
		case R.id.concern_btn:
			loadMyConcernsList();
			break;
		case R.id.fans_btn:
			loadMyFansList();
			break;
		case R.id.btn_list:
			loadMyListNewsList();
			break;
		case R.id.btn_thumbnial:
			loadMyGridNewsList();
			break;
		case R.id.btn_concern:
			onConcernBtnClick();
			break;
		case R.id.btn_more:
			onMoreBtnClick();
			break;
		}
	}

	/**
	 * Opens the personal info screen; the nickname is read from the header TextView, so it is
	 * whatever the profile reply last put there.
	 */
	private void startUserPersonalInfoActivity() {
		Intent userPersonalInfoIntent = new Intent(this, UserPersonalInfoActivity.class);
		Bundle bl = new Bundle();
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID", mUserID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", mNicknameTV.getText().toString());
		userPersonalInfoIntent.putExtras(bl);
		startActivity(userPersonalInfoIntent);
	}

	private void startSendPriMsgActivity() {
		Intent sendPriMsgIntent = new Intent(this, NewAPriMsgActivity.class);
		Bundle sendPriMsgBl = new Bundle();
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID", mUserID);
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", mNicknameTV.getText().toString());
		sendPriMsgIntent.putExtras(sendPriMsgBl);
		startActivity(sendPriMsgIntent);
	}

	/**
	 * Builds the header "more" menu from one of two string arrays. Item 0 opens personal info in
	 * both; in the array with messaging any other item starts a private message to this page's
	 * user.
	 */
	private void onMoreBtnClick() {
		if (mIsCanSendPriMsg) {
			new AlertDialog.Builder(this).setItems(R.array.user_mainpage_more_dialog_item_with_send_pri_msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						startUserPersonalInfoActivity();
					} else {
						startSendPriMsgActivity();
					}
				}
			}).show();
		} else {
			new AlertDialog.Builder(this).setItems(R.array.user_mainpage_more_dialog_item_without_send_pri_msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						startUserPersonalInfoActivity();
					}
				}
			}).show();
		}
	}

	/**
	 * Fetches only when nothing is cached or on its way, so returning to the grid reuses the days
	 * already loaded. An empty startTime asks for the first page, and the in-flight flag makes
	 * showMyPageTab show the loading footer.
	 */
	private void loadMyGridNewsList() {
		if (0 == getMyDynamicCalendarListSize() && !mIsLoadingMyGridNews) {
			// 初始化
			releaseMyDynamicCalendarList();
			updateMyGridNewsAdapter();
			updateNoGridNewsFooterView(false);
			// 加载数据
			startTime = "";
			getMyDynamicCalendarList(startTime);
			mIsLoadingMyGridNews = true;
			if (mHasLoadingMoreMyGridNewsLayout) {
				mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
			}
		}
		// Runs whether or not a fetch was started, so an already loaded grid appears again at
		// once.
		showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);

	}

	/**
	 * The status tag is set by setConcernStatusBtn or by a concern reply: "1" asks for
	 * confirmation before cancelling the concern, "0" adds the concern at once, and any other
	 * value does nothing.
	 */
	private void onConcernBtnClick() {
		String attentionStatus = (String) mConcernStatusBtn.getTag(R.id.user_list_concern_status);
		if (attentionStatus.equals("1")) {
			showDialog(CANCELCONCERN);
		} else if (attentionStatus.equals("0")) {
			AddConcern(mUserID);
		}
	}

	/**
	 * Disables the header concern button until a 2231 reply for this page's user enables it again;
	 * the toast shows the request is under way.
	 */
	private void AddConcern(String userID) {
		mConcernStatusBtn.setEnabled(false);
		Toast.makeText(this, getString(R.string.adding_concern_toast_msg), Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().AddConcern(mApp, this, userID, mApp.GetUser().getUser_id(), userID, null);
	}

	/**
	 * Opens the comment dialog only when the item's zoomed-out image is cached under the MD5 of
	 * its picture path; otherwise a toast is shown instead. The forward ID and tag are saved first
	 * so the type 219 reply can refresh that item's comments.
	 */
	@Override
	public void onCommentBtnClick(String forwardID, int tag, boolean bForwordPhoto) {
		DynamicPicture item = getNewsItemByIDAndTag(forwardID, tag);
		String photoID = MD5.md5_string(item.getPicture_path());
		String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (FileUtil.getInstance().isExistFile(photoPath)) {
			mPublishCommentPhotoID = forwardID;
			mPublishCommentTag = String.valueOf(tag);
			PublishCommentDialog publishCommentDialog = new PublishCommentDialog(this, forwardID, null, bForwordPhoto);
			publishCommentDialog.cleanPublishCommentDialog();
			publishCommentDialog.initContentWithClipboard();
			publishCommentDialog.setSetClipboard(true);
			publishCommentDialog.show();
			publishCommentDialog.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
				@Override
				public void onPublishBtnClick(String content, String forwardID, String citedUserID, boolean isAddCommentToOriPhoto) {
					addComment(content, forwardID, citedUserID, isAddCommentToOriPhoto);
				}
			});
		} else {
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Shows a progress dialog whose message depends on whether the comment replies to a cited
	 * user, then sends the comment; addPicture is "1" when it should also be added to the original
	 * photo and "0" otherwise.
	 */
	private void addComment(String content, String forward, String citedUserID, boolean isAddCommentToOriPhoto) {
		if (null != citedUserID && citedUserID.length() != 0) {
			progressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.replying_comment), true, true);
		} else {
			progressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.uploading_comment), true, true);
		}
		String addPicture = isAddCommentToOriPhoto ? "1" : "0";
		MioshowProtocalManager.getInstance().AddComment(mApp, this, mApp.GetUser().getUser_id(), forward, citedUserID, content, addPicture);
	}

	/**
	 * Acts only on RESULT_OK. A forward result marks the item as forwarded and refetches its
	 * details; a detail result either removes a deleted item from the own page or copies back the
	 * like flag, like count and comment changes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			Bundle bd = null;
			if (null != data) {
				bd = data.getExtras();
			}
			switch (requestCode) {
			case FORWARDRESULT:
				String forwardPhotoID = null;
				String forwardNewsTag = null;
				if (null != bd) {
					forwardPhotoID = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID");
					forwardNewsTag = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG");
				}
				if (null != forwardPhotoID && null != forwardNewsTag) {
					onForwardSucc(forwardPhotoID, forwardNewsTag);
				}
				// Refreshes counts and names through the type 215 reply, which in turn refetches
				// the comment list.
				getPhotoDetail(forwardPhotoID, forwardNewsTag);
				break;
			case PHOTODETAILRESULT:
				if (null != bd) {
					// Deletion is handled only on the signed-in user's own page; the early return
					// skips the like and comment updates for an item that no longer exists.
					if (mApp.GetUser().getUser_id().equals(mUserID)) {
						boolean hasDelPhoto = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PHOTO_FROM_PHOTO_DETAIL");
						if (hasDelPhoto) {
							deleteNewsItemByPicIDAndTag(mPhotoIDForPhotoDetail, mNewsTagForPhotoDetail);
							updateNewsListByTag(mNewsTagForPhotoDetail);
							return;
						}
					}
					boolean isLikePhoto = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IS_LIKE_THIS_PHOTO_FROM_PHOTO_DETAIL");
					setNewsIsFavoriteByIDAndTag(mPhotoIDForPhotoDetail, mNewsTagForPhotoDetail, isLikePhoto);
					updateNewsListByTag(mNewsTagForPhotoDetail);

					String favoriteNumber = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_FAVORITE_NUMBER_FROM_PHOTO_DETAIL");
					if (null != favoriteNumber) {
						setNewsFavoriteNumberByIDAndTag(mPhotoIDForPhotoDetail, mNewsTagForPhotoDetail, favoriteNumber);
						updateNewsListByTag(mNewsTagForPhotoDetail);
					}

					boolean isCommentListChanged = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_IS_COMMENTLIST_CHANGED_FROM_PHOTO_DETAIL");
					if (isCommentListChanged) {
						// Comments changed in the detail screen are fetched again, and the type
						// 2111 reply replaces the cached list for the item.
						getPhotoCommentList(mPhotoIDForPhotoDetail, String.valueOf(mNewsTagForPhotoDetail));
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sets is_forward and is_delete to "0" on the forwarded item and redraws the rows; on the
	 * user's own page the news count grows by one. Integer.valueOf needs a numeric tag string.
	 */
	private void onForwardSucc(String forwardPhotoID, String forwardNewsTag) {
		if (null != forwardNewsTag) {
			int tag = Integer.valueOf(forwardNewsTag);
			int pos = getNewsPositionByPicIDAndTag(forwardPhotoID, tag);
			DynamicPicture dp = getNewsByIndex(pos, tag);
			if (dp != null) {
				dp.setIs_forward("0");
				dp.setIs_delete("0");
				updateNewsListByTag(tag);
			}
			if (mUserID.equals(mApp.GetUser().getUser_id())) {
				updateMyDynAndMyFavCountByTag(USERPAGE_UPDATE_DYNAMIC_COUNT, true);
			}
		}
	}

	/**
	 * Asks for the comments of one item, passing "6" and the screen size; the 2111 branch reads
	 * keyid and category to know which item the comments belong to.
	 */
	private void getPhotoCommentList(String photoID, String tag) {
		if (null != photoID) {
			MioshowProtocalManager.getInstance().CommentList(mApp, this, mApp.GetUser().getUser_id(), photoID, mApp.getScreenWidth(), mApp.getScreenHeight(), null,
					"6", null, null, photoID, tag);
		}
	}

	@Override
	public void onForwardBtnClick(View v, final String forwardID, final int tag) {
		final Button btn = (Button) v;
		DynamicPicture item = getNewsItemByIDAndTag(forwardID, tag);
		final String photoID = MD5.md5_string(item.getPicture_path());
		if (btn.getText().equals(getString(R.string.photo_item_forward))) {
			String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
			if (FileUtil.getInstance().isExistFile(photoPath)) {
				Intent forwardPhotoIntent = new Intent(UserMainPageActivity.this, ForwardPhotoActivity.class);
				Bundle forwardPhotoBL = new Bundle();
				forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_START_PUBLISH_PHOTO_ACTIVITY_CATE", "forward_photo");
				forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
				forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", photoPath);
				forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG", String.valueOf(tag));
				forwardPhotoIntent.putExtras(forwardPhotoBL);
				startActivityForResult(forwardPhotoIntent, FORWARDRESULT);
			} else {
				Toast.makeText(UserMainPageActivity.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
			}
		} else if (btn.getText().equals(getString(R.string.photo_item_delete))) {
			new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon_confirm).setTitle(R.string.confirm_dia_title).setMessage(getString(R.string.delete_news_confirm))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							btn.setEnabled(false);
							setNewsDelEnable(forwardID, false, tag);
							delPhoto(forwardID, tag);
						}
					}).setNegativeButton(getString(R.string.cancel), null).show();
		}
	}

	/**
	 * The key listener consumes the back key, so the user cannot dismiss the dialog with it while
	 * the delete is pending; doCallBack cancels the dialog when the reply arrives.
	 */
	private void delPhoto(final String photoID, final int tag) {
		progressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.deleting_photo), true, true);
		progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				}
				return false;
			}
		});
		MioshowProtocalManager.getInstance().DeletePicture(mApp, this, mApp.GetUser().getUser_id(), photoID, photoID, String.valueOf(tag));
	}

	@Override
	public void onLikeBtnClick(View v, String forwardID, int tag) {
		DynamicPicture item = getNewsItemByIDAndTag(forwardID, tag);
		String photoID = MD5.md5_string(item.getPicture_path());
		String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (!FileUtil.getInstance().isExistFile(photoPath)) {
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		} else {
			v.setEnabled(false);
			setNewsLikeEnable(forwardID, false, tag);
			if ((Boolean) v.getTag(R.id.photo_detail_is_like_photo)) {
				MioshowProtocalManager.getInstance().CancelFavorite(mApp, this, mApp.GetUser().getUser_id(), forwardID, forwardID, String.valueOf(tag));
			} else {
				MioshowProtocalManager.getInstance().AddFavorite(mApp, this, mApp.GetUser().getUser_id(), forwardID, forwardID, String.valueOf(tag));
			}
		}
	}

	@Override
	public void onViewOrCloseCommentsBtnClick(View photoItemView, View photoView, String forwardID, boolean isExpanded, int pos, int tag) {
		if (!isExpanded) {
			clearExpandLayout(photoItemView, tag);
		}
		updateNewsListByTag(tag);
	}

	/**
	 * The type 215 reply carries PictureDetailData and updates the item's praise and forward names
	 * and counts before fetching its comments.
	 */
	private void getPhotoDetail(String forwardID, String tag) {
		LogUtil.d("getPhotoDetail, forwardID: " + forwardID);
		MioshowProtocalManager.getInstance().GetDetail(mApp, this, mApp.GetUser().getUser_id(), forwardID, mApp.getScreenWidth(), mApp.getScreenHeight(), forwardID, tag);
	}

	private void clearExpandLayout(View photoItemView, int tag) {
		LinearLayout rootLayout = (LinearLayout) photoItemView.findViewById(R.id.lv_comment_list);
		rootLayout.removeAllViews();
	}

	private void deleteCommentDataByPicIDAndTag(String ID, int tag) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			if (mDynamicCommentData != null) {
				mDynamicCommentData.remove(ID);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the cached comments for an item; tags other than the dynamic category are ignored.
	 */
	private void addNewsCommentListByTag(String ID, NewsCommentData data, int tag) {
		deleteCommentDataByPicIDAndTag(ID, tag);
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			mDynamicCommentData.put(ID, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the comment by ID inside the item's cached list and sets its delete flag; used to
	 * disable a delete while it is pending and to re-enable it on a 2110 error.
	 */
	private void setNewsCommentListDelEnableByTag(String ID, String commentID, int tag, boolean isEnable) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			List<Comment> list = mDynamicCommentData.get(ID).GetCommentList();
			if (null != list) {
				for (Comment item : list) {
					if (item.getComment_id().equals(commentID)) {
						item.setDelEnable(isEnable);
						return;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Lookup of cached comments by forward ID; returns null when none are stored yet.
	 */
	public NewsCommentData getNewsCommentListByTag(String ID, int tag) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			return mDynamicCommentData.get(ID);
		default:
			return null;
		}
	}

	@Override
	public void onViewAllComment(String fowardID, int tag) {
		startPhotoDetailActivity(fowardID, tag);
	}

	/**
	 * Saves the item and tag for onActivityResult before launching the detail screen for a result.
	 */
	private void startPhotoDetailActivity(String fowardID, int tag) {
		mPhotoIDForPhotoDetail = fowardID;
		mNewsTagForPhotoDetail = tag;
		Intent photoDetailIntent = new Intent(this, PhotoDetailActivity.class);
		Bundle bl = new Bundle();
		bl.putString("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", fowardID);
		photoDetailIntent.putExtras(bl);
		startActivityForResult(photoDetailIntent, PHOTODETAILRESULT);
	}

	@Override
	public void onAvatarClick(String userID) {
		startUserMainPage(userID);
	}

	/**
	 * Opens another instance of this activity for the given user. The ID "10001" shows a toast
	 * instead of opening a page.
	 */
	private void startUserMainPage(String userID) {
		if (userID.equals("10001")) {
			Toast.makeText(this, getString(R.string.nonexistent_user_toast_msg), Toast.LENGTH_SHORT).show();
		} else {
			Intent userMainPageIntent = new Intent(this, UserMainPageActivity.class);
			Bundle bl = new Bundle();
			bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
			userMainPageIntent.putExtras(bl);
			startActivity(userMainPageIntent);
		}
	}

	/**
	 * Recycles each bitmap still reachable through its weak reference; cleared references are
	 * skipped.
	 */
	private void recycleBitmaps() {
		if (null != mBitmapManager) {
			for (String key : mBitmapManager.keySet()) {
				if (mBitmapManager.get(key) != null && mBitmapManager.get(key).get() != null) {
					mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}

	/**
	 * Empties every list and notifies its adapter, drops the cached comments, cancels the tracked
	 * tasks, then recycles the cached bitmaps and clears the cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mDynamicArrayList != null) {
			mDynamicArrayList.clear();
			updateMyListNewsAdapter();
		}

		if (mMyDynamicCalendarList != null) {
			mMyDynamicCalendarList.clear();
			updateMyGridNewsAdapter();
		}

		if (mDynamicCommentData != null) {
			for (String key : mDynamicCommentData.keySet()) {
				if (mDynamicCommentData.get(key) != null && mDynamicCommentData.get(key).GetCommentList() != null) {
					mDynamicCommentData.get(key).GetCommentList().clear();
				}
			}
			mDynamicCommentData.clear();
		}

		if (mConcernsList != null) {
			mConcernsList.clear();
			updateMyConcernsListAdapter();
		}

		if (mFansList != null) {
			mFansList.clear();
			updateMyFansListAdapter();
		}

		cancelTask();

		recycleBitmaps();
		if (mBitmapManager != null) {
			mBitmapManager.clear();
		}
	}

	/**
	 * Deletes the two tracked tasks when their IDs are set; called from onDestroy, from
	 * onUpdateItemClick and for the update button.
	 */
	private void cancelTask() {
		if (null != downloadMyFavoriteTaskID) {
			MioshowProtocalManager.getInstance().DeleteTask(downloadMyFavoriteTaskID);
		}

		if (null != downloadMyNewsTaskID) {
			MioshowProtocalManager.getInstance().DeleteTask(downloadMyNewsTaskID);
		}
	}

	private void loadMyListNewsList() {
		// Fetches the first page, with an empty end ID, only when no items are cached and none is
		// on its way.
		if (mDynamicArrayList.size() == 0 && !mIsLoadingMyListNews) {
			// 初始化
			mDynamicArrayList.clear();
			updateMyListNewsAdapter();
			updateNoListNewsFooterView(false);
			// 加载数据
			mMyLoadMyListNewsEndID = "";
			getMyNews(mMyLoadMyListNewsEndID);
			mIsLoadingMyListNews = true;
			if (mHasLoadingMoreMyListNewsLayout) {
				mLoadingMoreMyListNewsFooterView.showLoadingLayout();
			}
		}

		// Runs even when no fetch was needed, so cached rows reappear without a new request.
		showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
	}

	/**
	 * The first call attaches the loading footer before setAdapter, the order older ListView
	 * versions require for footers, and registers this activity for row events. Later calls run
	 * initExpanded on the adapter and then notify it.
	 */
	private void updateMyListNewsAdapter() {
		if (mMyListNewsListAdapter == null) {
			updateLoadingMoreMyListNewsView(true);
			mMyListNewsListAdapter = new UserPageNewsAdapter(this, UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC, mApp);
			mMyListNewsList.setAdapter(mMyListNewsListAdapter);
			mMyListNewsListAdapter.setOnPhotoClickListener(this);
		} else {
			mMyListNewsListAdapter.initExpanded();
			mMyListNewsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests one page of this user's news after endID, where an empty endID starts from the top;
	 * the 2114 branch that reads GetDynamicListData handles the reply.
	 */
	private void getMyNews(String endID) {
		MioshowProtocalManager.getInstance().MyDynamicList(mApp, this, mUserID, mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), null, null, null, endID);
	}

	/**
	 * Fills the header from profile values that the caller has already defaulted to "0" or "" when
	 * missing; Integer.valueOf needs a numeric news count. The concern button is hidden on the own
	 * page, and the concerns and fans tabs are disabled when their count is "0".
	 */
	private void setUserMainPage(String nickname, String gender, String myConcernNumber, String myFansNumber, String myNewsNumber, String myFavoriteNumber, String isAttentionTag,
			String location, String isCanSendPriMsg) {
		userDynCount = Integer.valueOf(myNewsNumber);
		setConcernStatusBtn(isAttentionTag);
		if (mUserID.equals(mApp.GetUser().getUser_id())) {
			titleTextView.setText(getString(R.string.my_page_title));
			mConcernStatusBtn.setVisibility(View.INVISIBLE);
		} else {
			titleTextView.setText(nickname + getString(R.string.user_page_title));
			mConcernStatusBtn.setVisibility(View.VISIBLE);
		}
		mNicknameTV.setText(nickname);
		mGenderTV.setText("(" + gender + ")");
		mConcernTabBtn.setText(getString(R.string.concern) + "(" + myConcernNumber + ")");
		mFansTabBtn.setText(getString(R.string.fans) + "(" + myFansNumber + ")");
		if (myConcernNumber.equals("0")) {
			mConcernTabBtn.setEnabled(false);
		} else {
			mConcernTabBtn.setEnabled(true);
		}
		if (myFansNumber.equals("0")) {
			mFansTabBtn.setEnabled(false);
		} else {
			mFansTabBtn.setEnabled(true);
		}
		if (null == myNewsNumber) {
			myNewsNumber = "0";
		}
		mDynamicTabBtn.setText(getString(R.string.my_photos) + "(" + myNewsNumber + ")");
		// mHasMyListNews follows the count, so with "0" the row view shows its empty footer in
		// showMyPageTab before any page is fetched.
		if (null == myNewsNumber || myNewsNumber.equals("0")) {
			mHasMyListNews = false;
		} else {
			mHasMyListNews = true;
		}

		mLocation.setText(location);

		if (isCanSendPriMsg.equals("1")) {
			mIsCanSendPriMsg = true;
		} else {
			mIsCanSendPriMsg = false;
		}
	}

	/**
	 * Sets tag, label and background together from "0" or "1"; any other value leaves the button
	 * as it was.
	 */
	private void setConcernStatusBtn(String isAttentionTag) {
		if (isAttentionTag.equals("0")) {
			mConcernStatusBtn.setTag(R.id.user_list_concern_status, "0");
			mConcernStatusBtn.setText(getString(R.string.concern_user));
			mConcernStatusBtn.setBackgroundResource(R.drawable.add_concern_btn_bg_selector);
		} else if (isAttentionTag.equals("1")) {
			mConcernStatusBtn.setTag(R.id.user_list_concern_status, "1");
			mConcernStatusBtn.setText(getString(R.string.concel_concern));
			mConcernStatusBtn.setBackgroundResource(R.drawable.cancel_concern_btn_bg_selector);
		}
	}

	/**
	 * 删除图片
	 * 
	 * @param itemID
	 * @param tag
	 *            判断是哪个列表
	 */
	public void deleteNewsItemByPicIDAndTag(String itemID, int tag) {
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			delDynamicPosByID(itemID);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the first item with this forward ID and stops; an unknown ID leaves the list
	 * unchanged.
	 */
	private void delDynamicPosByID(String itemID) {
		int arraySize = mDynamicArrayList.size();
		for (int i = 0; i < arraySize; i++) {
			DynamicPicture temp = mDynamicArrayList.get(i);
			if (temp.getForward_id().equals(itemID)) {
				mDynamicArrayList.remove(i);
				return;
			}
		}
	}

	/**
	 * 更新各列表数据
	 * 
	 * @param tag
	 */
	private void updateNewsListByTag(int tag) {
		// Only the row adapter is notified; the grid adapter refreshes through its own callbacks.
		switch (tag) {
		case UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC:
			if (mMyListNewsListAdapter != null) {
				mMyListNewsListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Attaches or removes the loading footer at most once, guided by the flag, so repeated calls
	 * neither add a second footer nor remove one that is not there.
	 */
	private void updateLoadingMoreMyListNewsView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreMyListNewsLayout) {
				mMyListNewsList.addFooterView(mLoadingMoreMyListNewsFooterView);
				mHasLoadingMoreMyListNewsLayout = true;
			}
		} else {
			if (mHasLoadingMoreMyListNewsLayout) {
				mMyListNewsList.removeFooterView(mLoadingMoreMyListNewsFooterView);
				mHasLoadingMoreMyListNewsLayout = false;
			}
		}
	}

	/**
	 * Hides every view of the four lists, resets the tab and title-bar buttons, then shows one
	 * view. While loading, the loading footer is attached; with no data the empty footer replaces
	 * it; with data the list scrolls to its top. Example: index 18 shows the grid, enables the
	 * list button and leaves the thumbnail and news-tab buttons disabled.
	 */
	private void showMyPageTab(int index) {
		// 1、首先把所有控件隐藏
		mNewsFrameLayout.setVisibility(View.GONE);
		mMyListNewsFrameLayout.setVisibility(View.GONE);
		mLoadingMyListNewsLayout.setVisibility(View.GONE);
		mMyListNewsList.setVisibility(View.GONE);
		mNoMyListNewsTV.setVisibility(View.GONE);

		mMyGridNewsFrameLayout.setVisibility(View.GONE);
		mLoadingMyGridNewsLayout.setVisibility(View.GONE);
		mMyGridNewsList.setVisibility(View.GONE);
		mNoMyGridNewsTV.setVisibility(View.GONE);

		mMyConcernsFrameLayout.setVisibility(View.GONE);
		mLoadingMyConcernsLayout.setVisibility(View.GONE);
		mMyConcernsList.setVisibility(View.GONE);
		mNoMyConcernTV.setVisibility(View.GONE);

		mMyFansFrameLayout.setVisibility(View.GONE);
		mLoadingMyFansLayout.setVisibility(View.GONE);
		mMyFansList.setVisibility(View.GONE);
		mNoMyFanTV.setVisibility(View.GONE);

		// 2、将所有按键设置为可点击，以便找到被按下的按键
		mDynamicTabBtn.setEnabled(true);
		mConcernTabBtn.setEnabled(true);
		mFansTabBtn.setEnabled(true);

		// 3、获取标题栏可显示情况
		titleTextView.setVisibility(View.VISIBLE);
		mMainpageTitleBarBtn.setVisibility(View.GONE);

		mMainpageTitleBarListBtn.setEnabled(true);
		mMainpageTitleBarThumbnailBtn.setEnabled(true);

		// User-list views keep the title text; the news views swap it for the title bar with the
		// list and thumbnail buttons.
		if (MYPAGE_TABINDEX_MY_LIST_NEWS != index && MYPAGE_TABINDEX_MY_GRID_NEWS != index) {
			if (MYPAGE_TABINDEX_MY_CONCERNS_LIST == index) {
				mMainpageTitleBarBtn.setVisibility(View.GONE);
				titleTextView.setVisibility(View.VISIBLE);
				mConcernTabBtn.setEnabled(false);
				mMyConcernsFrameLayout.setVisibility(View.VISIBLE);
				if (mIsLoadingMyConcerns) {
					updateLoadingMoreMyConcernsView(true);
					mMyConcernsList.setVisibility(View.VISIBLE);
				} else {
					if (!mHasMyConcerns) {
						updateNoConcernsFooterView(true);
						updateLoadingMoreMyConcernsView(false);
						mMyConcernsList.setVisibility(View.VISIBLE);
					} else {
						mMyConcernsList.setVisibility(View.VISIBLE);
						mMyConcernsList.setSelection(0);
					}
				}
			} else if (MYPAGE_TABINDEX_MY_FANS == index) {
				mMainpageTitleBarBtn.setVisibility(View.GONE);
				titleTextView.setVisibility(View.VISIBLE);
				mFansTabBtn.setEnabled(false);
				mMyFansFrameLayout.setVisibility(View.VISIBLE);
				if (mIsLoadingMyFans) {
					updateLoadingMoreMyFansView(true);
					mMyFansList.setVisibility(View.VISIBLE);
				} else {
					if (!mHasMyFans) {
						updateNoFansFooterView(true);
						updateLoadingMoreMyFansView(false);
						mMyFansList.setVisibility(View.VISIBLE);
					} else {
						mMyFansList.setVisibility(View.VISIBLE);
						mMyFansList.setSelection(0);
					}
				}
			}
		} else {
			titleTextView.setVisibility(View.GONE);
			mMainpageTitleBarBtn.setVisibility(View.VISIBLE);

			mDynamicTabBtn.setEnabled(false);
			mMainpageTitleBarListBtn.setEnabled(false);
			mMainpageTitleBarThumbnailBtn.setEnabled(false);

			mNewsFrameLayout.setVisibility(View.VISIBLE);

			if (MYPAGE_TABINDEX_MY_LIST_NEWS == index) {
				mMyListNewsFrameLayout.setVisibility(View.VISIBLE);
				mMainpageTitleBarThumbnailBtn.setEnabled(true);
				if (this.mIsLoadingMyListNews) {
					updateLoadingMoreMyListNewsView(true);
					mMyListNewsList.setVisibility(View.VISIBLE);
				} else {
					if (!mHasMyListNews) {
						updateNoListNewsFooterView(true);
						updateLoadingMoreMyListNewsView(false);
						mMyListNewsList.setVisibility(View.VISIBLE);// 默认的noListNewsView
					} else {
						mMyListNewsList.setVisibility(View.VISIBLE);
						mMyListNewsList.setSelection(0);
					}
				}
				// Remembered so the header's news tab reopens this view later.
				mCurrMyNewsIndexInMyPage = MYPAGE_TABINDEX_MY_LIST_NEWS;
			} else if (MYPAGE_TABINDEX_MY_GRID_NEWS == index) {
				mMyGridNewsFrameLayout.setVisibility(View.VISIBLE);
				mMainpageTitleBarListBtn.setEnabled(true);
				if (this.mIsLoadingMyGridNews) {
					updateLoadingMoreMyGridNewsView(true);
					mMyGridNewsList.setVisibility(View.VISIBLE);
				} else {
					if (!mHasMyGridNews) {
						updateNoGridNewsFooterView(true);
						updateLoadingMoreMyGridNewsView(false);
						mMyGridNewsList.setVisibility(View.VISIBLE);// 默认的noGridNewsView
					} else {
						mMyGridNewsList.setVisibility(View.VISIBLE);
						mMyGridNewsList.setSelection(0);
					}
				}
				mCurrMyNewsIndexInMyPage = MYPAGE_TABINDEX_MY_GRID_NEWS;
			}
		}
	}

	/**
	 * Paired add and remove of the row view's empty footer, guarded by its flag.
	 */
	private void updateNoListNewsFooterView(boolean isAdd) {
		if (isAdd) {
			if (!mHasAddNoListNewsFooterView) {
				mMyListNewsList.addFooterView(mListNoNewsFootView);
				mHasAddNoListNewsFooterView = true;
			}
		} else {
			if (mHasAddNoListNewsFooterView) {
				mMyListNewsList.removeFooterView(mListNoNewsFootView);
				mHasAddNoListNewsFooterView = false;
			}
		}
	}

	/**
	 * Same guarded add and remove for the grid's empty footer.
	 */
	private void updateNoGridNewsFooterView(boolean isAdd) {
		if (isAdd) {
			if (false == mHasAddNoGridNewsFooterView) {
				mMyGridNewsList.addFooterView(mNoGridNewsFootView);
				mHasAddNoGridNewsFooterView = true;
			}
		} else {
			if (mHasAddNoGridNewsFooterView) {
				mMyGridNewsList.removeFooterView(mNoGridNewsFootView);
				mHasAddNoGridNewsFooterView = false;
			}
		}
	}

	/**
	 * Same guarded add and remove for the concerns list's empty footer.
	 */
	private void updateNoConcernsFooterView(boolean isAdd) {
		if (isAdd) {
			if (false == mHasAddNoConcernsFooterView) {
				mMyConcernsList.addFooterView(mNoConcernsFootView);
				mHasAddNoConcernsFooterView = true;
			}
		} else {
			if (mHasAddNoConcernsFooterView) {
				mMyConcernsList.removeFooterView(mNoConcernsFootView);
				mHasAddNoConcernsFooterView = false;
			}
		}
	}

	/**
	 * Same guarded add and remove for the fans list's empty footer.
	 */
	private void updateNoFansFooterView(boolean isAdd) {
		if (isAdd) {
			if (false == mHasAddNoFansFooterView) {
				mMyFansList.addFooterView(mNoFansFootView);
				mHasAddNoFansFooterView = true;
			}
		} else {
			if (this.mHasAddNoFansFooterView) {
				mMyFansList.removeFooterView(mNoFansFootView);
				mHasAddNoFansFooterView = false;
			}
		}
	}

	/**
	 * Called from the 201 download reply; getBitmap decodes the file and caches it.
	 */
	private void setMyAvatar(String fileName) {
		mAvatarIV.setImageBitmap(getBitmap(fileName));
	}

	/**
	 * Single entry for all replies. An errno other than "0" takes the error branch, which resets
	 * loading flags, shows a retry footer or an error dialog, and re-enables what a pending
	 * request had disabled; otherwise the success branch applies the reply's data by type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doCallBack(Map<String, Object> map) {
		// Closes the shared progress dialog on any reply, even one for a request that did not open
		// it.
		if (null != progressdialog) {
			progressdialog.cancel();
		}

		if (!((String) map.get("errno")).equals("0")) {
			int type = (Integer) map.get("type");

			// Failed row-view page: a first-page failure removes the loading footer and continues
			// to the error dialog, while a next-page failure puts the server message and a retry
			// button into the footer and returns without a dialog.
			if (2114 == type) {
				mIsLoadingMyListNewsInList = false;
				if (mIsLoadingMyListNews) {
					updateLoadingMoreMyListNewsView(false);
					mIsLoadingMyListNews = false;
				} else {
					mIsLoadingMyListNews = false;
					if (mHasLoadingMoreMyListNewsLayout) {
						mLoadingMoreMyListNewsFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
						mLoadingMoreMyListNewsFooterView.showRetryBtn();
					}
					return;
				}
			} else if (2115 == type) {
				mIsLoadingMyGridNewsInList = false;
				if (mIsLoadingMyGridNews) {
					mIsLoadingMyGridNews = false;
					updateLoadingMoreMyGridNewsView(false);
					return;
				} else {
					mIsLoadingMyGridNews = false;
					if (mHasLoadingMoreMyGridNewsLayout) {
						mLoadingMoreMyGridNewsFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
						mLoadingMoreMyGridNewsFooterView.showRetryBtn();
					}
					return;
				}
			} else if (2233 == type) {
				mIsLoadingMyConcernsInList = false;
				if (mIsLoadingMyConcerns) {
					mIsLoadingMyConcerns = false;
					updateLoadingMoreMyConcernsView(false);
				} else {
					mIsLoadingMyConcerns = false;
					if (mHasLoadingMoreMyConcernsLayout) {
						mLoadingMoreMyConcernFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
						mLoadingMoreMyConcernFooterView.showRetryBtn();
					}
					return;
				}
			} else if (2234 == type) {
				mIsLoadingMyFansInList = false;
				if (mIsLoadingMyFans) {
					mIsLoadingMyFans = false;
					updateLoadingMoreMyFansView(false);
				} else {
					mIsLoadingMyFans = false;
					if (mHasLoadingMoreMyFansLayout) {
						mLoadingMoreMyFanFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
						mLoadingMoreMyFanFooterView.showRetryBtn();
					}
					return;
				}
			}

			// Remaining errors show this dialog with the server's message, and the type checks
			// below undo what the failed request had disabled.
			showErrorDialog(getString(R.string.error), (String) map.get("data"), getString(R.string.ok));
			// For 218, 217 or 2113 the row is found by list index plus one for the header, e.g.
			// index 3 is adapter position 4; only when that row is on screen are its like or
			// delete button and the item's flag enabled again.
			if (218 == type || 217 == type || 2113 == type) {
				String itemID = (String) map.get("keyid");
				if (null != itemID) {
					String tagString = (String) map.get("category");
					if (null != tagString) {
						int tag = Integer.valueOf(tagString);
						int pos = getNewsPositionByPicIDAndTag(itemID, tag);
						if (-1 != pos) {
							View newsItem = getNewsItemByPosAndTag(pos + 1, tag);// 因为有headView
																					// 所以工作于+1之后的位置。以便正好与adapter中对应。
							if (null != newsItem) {
								if (2113 == type) {
									// 恢复item的删除按钮
									Button btn = (Button) newsItem.findViewById(R.id.btn_forward);
									btn.setEnabled(true);// 设置为可删除
									setNewsDelEnable(itemID, true, tag);
								} else {
									// 恢复item的点赞按钮
									Button btn = (Button) newsItem.findViewById(R.id.btn_like);
									btn.setEnabled(true);// 设置为可点赞
									setNewsLikeEnable(itemID, true, tag);
								}
							}
						}
					}
				}

			} else if (2110 == type) {
				String photoID = (String) map.get("photoid");
				String tagString = (String) map.get("category");
				String ID = (String) map.get("keyid");
				if (photoID != null)
					if (tagString != null)
						if (ID != null) {
							setNewsCommentListDelEnableByTag(photoID, ID, Integer.valueOf(tagString), true);
							updateNewsListByTag(Integer.valueOf(tagString));
						}
			} else if (2231 == type || 2232 == type) {
				String keyid = (String) map.get("keyid");
				if (keyid != null && !keyid.equals(mUserID)) {
					// 恢复关注按钮
					String tagString = (String) map.get("category");
					if (tagString != null) {
						setMyConcernOrMyFanConcernBtnEnabledByUserID(tagString, keyid, true);
						updateMyConcernsOrFansListByTag(tagString);
					}
				} else {
					mConcernStatusBtn.setEnabled(true);
				}
			} else if (221 == type) {
				mLoadingMyInfoPB.setVisibility(View.GONE);
				mLoadingInfoMsgTV.setText(FormatErrorMsg((String) map.get("data")));
				mLoadingInfoMsgTV.setVisibility(View.VISIBLE);
			}
		} else {
			int type = (Integer) map.get("type");
			if (221 == type) {
				// Missing counts become "0", a missing nickname becomes the user ID, and a missing
				// or "0" sex selects the female text and default avatar.
				GetInfoData myInfoData = (GetInfoData) map.get("data");
				if (myInfoData != null) {
					mLoadingMyInfoLayout.setVisibility(View.GONE);
					mMineLL.setVisibility(View.VISIBLE);
					LogUtil.d("getInfo succ");

					// 获取昵称
					nickname = myInfoData.getNickname();
					if (nickname == null) {
						nickname = mUserID;
					}

					// 获取性别
					String gender = null;
					// A missing sex or sex "0" is shown as female and any other value as male.
					if (myInfoData.getSex() == null || myInfoData.getSex().equals("0")) {
						gender = getString(R.string.setting_female);
					} else {
						gender = getString(R.string.setting_male);
					}

					String myConcernNumber = null;
					if (myInfoData.getConcern_num() != null) {
						myConcernNumber = myInfoData.getConcern_num();
					} else {
						myConcernNumber = "0";
					}

					String myFansNumber = null;
					if (myInfoData.getFans_num() != null) {
						myFansNumber = myInfoData.getFans_num();
					} else {
						myFansNumber = "0";
					}

					String myNewsNumber = null;
					if (myInfoData.getMydynamic_num() != null) {
						myNewsNumber = myInfoData.getMydynamic_num();
					} else {
						myNewsNumber = "0";
					}

					String myFavoriteNumber = null;
					if (myInfoData.getMyfavorite_num() != null) {
						myFavoriteNumber = myInfoData.getMyfavorite_num();
					} else {
						myFavoriteNumber = "0";
					}

					String avatarURL = myInfoData.getPortrait_path();

					String isAttentionTag = myInfoData.getIs_concerned();
					String province = null;
					if (myInfoData.getProvince() != null) {
						province = myInfoData.getProvince();
					} else {
						province = "";
					}
					String city = null;
					if (myInfoData.getCity() != null) {
						city = myInfoData.getCity();
					} else {
						city = "";
					}
					// Example: with no province and no city, location is " " of length 1, so the
					// unknown-location string is shown instead.
					String location = province + " " + city;
					String isCanSendPriMsg = null;
					if (myInfoData.getEmail_control() != null) {
						isCanSendPriMsg = myInfoData.getEmail_control();
					} else {
						isCanSendPriMsg = "0";
					}

					if (location.length() <= 1) {
						location = getString(R.string.unknown_location);
					}

					if (isAttentionTag == null) {
						isAttentionTag = "0";
					}

					// 设置头像
					if (avatarURL != null) {
						String avatarID = MD5.md5_string(myInfoData.getPortrait_path());
						String localAvatarPath = "/sdcard/.mioshow/head/" + avatarID + ".jpg";
						if (FileUtil.getInstance().isExistFile(localAvatarPath)) {
							mAvatarIV.setImageBitmap(getBitmap(localAvatarPath));
						} else {
							if (myInfoData.getSex() == null || myInfoData.getSex().equals("0")) {
								mAvatarIV.setImageResource(R.drawable.female_avatar_default_for_list);
							} else {
								mAvatarIV.setImageResource(R.drawable.male_avatar_default_for_list);
							}
							// The download is keyed mioshow.MYAVATAR, and the 201 success branch
							// matches that key before showing the file.
							PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, avatarURL, localAvatarPath, mioshow.MYAVATAR, "no need");
						}
					} else {
						if (myInfoData.getSex() == null || myInfoData.getSex().equals("0")) {
							mAvatarIV.setImageResource(R.drawable.female_avatar_default_for_list);
						} else {
							mAvatarIV.setImageResource(R.drawable.male_avatar_default_for_list);
						}
					}
					// 初始显示grid列表
					loadMyGridNewsList();

					setUserMainPage(nickname, gender, myConcernNumber, myFansNumber, myNewsNumber, myFavoriteNumber, isAttentionTag, location, isCanSendPriMsg);
				}
			} else if (215 == type) {
				// Detail reply for a refreshed item; Integer.valueOf needs the category string.
				// Names and counts are copied onto the item with "" or "0" defaults, then its
				// comments are fetched again.
				PictureDetailData picDetailData = (PictureDetailData) map.get("data");
				String itemID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				int tag = Integer.valueOf(tagString);
				if (picDetailData != null) {
					LogUtil.d("get detail succ");
					String praiseInfoPrefix = null;
					if (picDetailData.getPraise_nickname() != null) {
						praiseInfoPrefix = picDetailData.getPraise_nickname();
					} else {
						praiseInfoPrefix = "";
					}
					setNewsPraiseInfoPrefix(itemID, tag, praiseInfoPrefix);

					String forwardInfoPrefix = null;
					if (picDetailData.getForward_nickname() != null) {
						forwardInfoPrefix = picDetailData.getForward_nickname();
					} else {
						forwardInfoPrefix = "";
					}
					setNewsForwardInfoPrefix(itemID, tag, forwardInfoPrefix);

					String praiseNumber = null;
					if (picDetailData.getPraise_number() != null) {
						praiseNumber = picDetailData.getPraise_number();
					} else {
						praiseNumber = "0";
					}
					setNewsPraiseNumber(itemID, tag, praiseNumber);

					String forwardNumber = null;
					if (picDetailData.getForward_number() != null) {
						forwardNumber = picDetailData.getForward_number();
					} else {
						forwardNumber = "0";
					}
					setNewsForwardNumber(itemID, tag, forwardNumber);

					String commentNumber = null;
					if (picDetailData.getComment_number() != null) {
						commentNumber = picDetailData.getComment_number();
					} else {
						commentNumber = "0";
					}
					setNewsCommentNumber(itemID, tag, commentNumber);

					getPhotoCommentList(itemID, String.valueOf(tag));
				}
			} else if (218 == type) {
				// Unlike reply: the item is marked not liked, the new count is applied when
				// present and its like flag is enabled again.
				GetNumberData numberData = (GetNumberData) map.get("data");
				String num = null;
				if (numberData != null) {
					num = numberData.getNumber();
				}
				String itemID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				updateFavoriteDataByIDAndTag(itemID, tagString, false, num);
				if (mUserID.equals(mApp.GetUser().getUser_id())) {
					updateMyDynAndMyFavCountByTag(USERPAGE_UPDATE_FAVORITE_COUNT, false);
				}
			} else if (217 == type) {
				// Like reply: the same update, marking the item liked.
				GetNumberData numberData = (GetNumberData) map.get("data");
				String num = null;
				if (numberData != null) {
					num = numberData.getNumber();
				}
				String itemID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				updateFavoriteDataByIDAndTag(itemID, tagString, true, num);
				if (mUserID.equals(mApp.GetUser().getUser_id())) {
					updateMyDynAndMyFavCountByTag(USERPAGE_UPDATE_FAVORITE_COUNT, true);
				}
			} else if (2113 == type) {
				// Delete reply: the item is removed, the rows are redrawn and the own page's news
				// count drops by one.
				String itemID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				if (null != tagString) {
					int tag = Integer.valueOf(tagString);
					deleteNewsItemByPicIDAndTag(itemID, tag);
					updateNewsListByTag(tag);
					if (mUserID.equals(mApp.GetUser().getUser_id())) {
						updateMyDynAndMyFavCountByTag(USERPAGE_UPDATE_DYNAMIC_COUNT, false);
					}
				}
			} else if (2114 == type) {
				// The first-page flag is saved before both flags are cleared, because it decides
				// below whether the tab is shown again. showMyPageTab scrolls a filled list to its
				// top, so it runs for a first page only and a later page does not jump back up.
				boolean lastIsLoadingMyListNews = mIsLoadingMyListNews;
				mIsLoadingMyListNews = false;
				mIsLoadingMyListNewsInList = false;
				GetDynamicListData myDynamicList = (GetDynamicListData) map.get("data");
				if (myDynamicList == null) {
					if (lastIsLoadingMyListNews) {
						mHasMyListNews = false;
						updateLoadingMoreMyListNewsView(false);
						showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
					} else {
						updateLoadingMoreMyListNewsView(false);
					}
				} else {
					// Items are appended, so later pages extend the list; the cursor then advances
					// to the server's end ID.
					List<DynamicPicture> myNewList = myDynamicList.getPicture();
					setMyListNewsList(myNewList);
					updateMyListNewsAdapter();
					// An empty page keeps mHasMyListNews only if earlier pages loaded items, and
					// removes the loading footer.
					if (null == myNewList || myNewList.size() == 0) {
						mHasMyListNews = mDynamicArrayList.size() > 0;
						updateLoadingMoreMyListNewsView(false);
						mMyLoadMyListNewsEndID = myDynamicList.getEnd_id();
					} else {
						mHasMyListNews = true;
						// The loading footer stays only when has_more is "1"; a missing or other
						// value ends paging for this list.
						boolean hasMore = false;
						if (myDynamicList.getHas_more() != null) {
							hasMore = myDynamicList.getHas_more().equals("1");
						}
						if (!hasMore) {
							updateLoadingMoreMyListNewsView(false);
						} else {
							updateLoadingMoreMyListNewsView(true);
						}
						mMyLoadMyListNewsEndID = myDynamicList.getEnd_id();
					}
					if (lastIsLoadingMyListNews) {
						showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
					}
				}
			} else if (2115 == type) {
				// Grid page reply, handled like the row view, with startTime as the cursor and the
				// calendar list size deciding the empty state.
				boolean lastIsLoadingMyGridNews = mIsLoadingMyGridNews;
				mIsLoadingMyGridNews = false;
				mIsLoadingMyGridNewsInList = false;
				MyDynamicCalendarListData myDynamicCalendarListData = (MyDynamicCalendarListData) map.get("data");
				if (myDynamicCalendarListData == null) {
					if (lastIsLoadingMyGridNews) {
						mHasMyGridNews = false;
						updateLoadingMoreMyGridNewsView(false);
						showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
					} else {
						updateLoadingMoreMyGridNewsView(false);
					}
				} else {
					List<DynamicCalendar> myList = myDynamicCalendarListData.getDay();
					setMyGridNewsList(myList);
					updateMyGridNewsAdapter();
					if (null == myList || myList.size() == 0) {
						mHasMyGridNews = getMyDynamicCalendarListSize() > 0;
						updateLoadingMoreMyGridNewsView(false);
						startTime = myDynamicCalendarListData.getStart_time();
					} else {
						mHasMyGridNews = true;
						boolean hasMore = false;
						if (myDynamicCalendarListData.getHas_more() != null) {
							hasMore = myDynamicCalendarListData.getHas_more().equals("1");
						}
						if (!hasMore) {
							updateLoadingMoreMyGridNewsView(false);
						} else {
							updateLoadingMoreMyGridNewsView(true);
						}
						startTime = myDynamicCalendarListData.getStart_time();
					}
					if (lastIsLoadingMyGridNews) {
						showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
					}
				}
			} else if (201 == type) {
				String itemID = (String) map.get("keyid");
				if (itemID.equals(mioshow.MYAVATAR)) {
					String fileName = (String) map.get("filename");// photoPath
					setMyAvatar(fileName);
				}
			} else if (2231 == type) {
				// Add-concern success. A keyid other than this page's user means another user was
				// added: if category names a list, that row is marked and re-enabled, and on the
				// own page the concerns tab shows the count from the reply. Otherwise the header
				// button switches to its cancel state with tag "1".
				String keyid = (String) map.get("keyid");
				if (!keyid.equals(mUserID)) {
					Toast.makeText(UserMainPageActivity.this, getString(R.string.add_concern_succ), Toast.LENGTH_SHORT).show();
					String tagString = (String) map.get("category");
					if (tagString != null) {
						setMyConcernOrMyFanConcernBtnEnabledByUserID(tagString, keyid, true);
						setMyConcernOrMyFanIsConcernedByUserID(tagString, keyid, "1");
						updateMyConcernsOrFansListByTag(tagString);
					}
					if (mUserID.equals(mApp.GetUser().getUser_id())) {
						GetNumberData getNumberData = (GetNumberData) map.get("data");
						String number = getNumberData.getNumber();
						if (number != null) {
							mConcernTabBtn.setText(getString(R.string.concern) + "(" + number + ")");
						}
					}
				} else {
					mConcernStatusBtn.setText(getString(R.string.concel_concern));
					mConcernStatusBtn.setBackgroundResource(R.drawable.cancel_concern_btn_bg_selector);
					mConcernStatusBtn.setEnabled(true);
					mConcernStatusBtn.setTag(R.id.user_list_concern_status, "1");
					Toast.makeText(UserMainPageActivity.this, getString(R.string.add_concern_succ_toast_msg), Toast.LENGTH_SHORT).show();
				}
			} else if (2232 == type) {
				// Cancel-concern success resets the header button to its add state with tag "0".
				mConcernStatusBtn.setText(getString(R.string.concern_user));
				mConcernStatusBtn.setBackgroundResource(R.drawable.add_concern_btn_bg_selector);
				mConcernStatusBtn.setEnabled(true);
				mConcernStatusBtn.setTag(R.id.user_list_concern_status, "0");
				Toast.makeText(UserMainPageActivity.this, getString(R.string.cancel_concern_succ_toast_msg), Toast.LENGTH_SHORT).show();
			} else if (2111 == type) {
				// Comment list reply: has_more defaults to false and the count to "0";
				// onGetPicDetCommentListSucc stores a copy keyed by keyid.
				String ID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				CommentListData commentListData = (CommentListData) map.get("data");
				if (commentListData != null) {
					if (ID != null) {
						boolean hasMore = false;
						if (commentListData.getHas_more() != null) {
							hasMore = commentListData.getHas_more().equals("1");
						}
						String commentNumber = "0";
						if (commentListData.getNumber() != null) {
							commentNumber = commentListData.getNumber();
						}
						List<Comment> commentList = commentListData.getComment();
						onGetPicDetCommentListSucc(ID, Integer.valueOf(tagString), hasMore, commentList, commentNumber);
						updateNewsListByTag(Integer.valueOf(tagString));
					}
				}
			} else if (2110 == type) {
				// Comment deleted: the item's comments are fetched again instead of removing the
				// entry locally.
				String photoID = (String) map.get("photoid");
				String tagString = (String) map.get("category");
				if (photoID != null && tagString != null) {
					getPhotoCommentList(photoID, tagString);
				}
			} else if (219 == type) {
				// Comment published: the dialog's shared clipboard text is cleared, and the
				// comments of the item saved when the dialog opened are fetched again.
				PublishCommentDialog.mClipboardString = null;
				String citedUserID = (String) map.get("cited_user_id");
				if (citedUserID != null && citedUserID.length() != 0) {
					Toast.makeText(UserMainPageActivity.this, getString(R.string.reply_comment_succ), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserMainPageActivity.this, getString(R.string.publish_comment_succ), Toast.LENGTH_SHORT).show();
				}
				getPhotoCommentList(mPublishCommentPhotoID, mPublishCommentTag);
			} else if (2123 == type) {
				// The collection replies set is_collection, which onMoreBtnClick reads to offer
				// collecting or cancelling the collection.
				Toast.makeText(UserMainPageActivity.this, getString(R.string.adding_collection_succ), Toast.LENGTH_SHORT).show();
				String newsID = (String) map.get("keyid");
				String newsTag = (String) map.get("category");
				setNewsIsCollectionByTagAndID(newsID, Integer.valueOf(newsTag), "0");// 已收藏
			} else if (2124 == type) {
				Toast.makeText(UserMainPageActivity.this, getString(R.string.cancelling_collection_succ), Toast.LENGTH_SHORT).show();
				String newsID = (String) map.get("keyid");
				String newsTag = (String) map.get("category");
				setNewsIsCollectionByTagAndID(newsID, Integer.valueOf(newsTag), "1");// 未收藏
			} else if (2233 == type) {
				// Concerns page reply, the same flow as the row view, with mMyLoadMyConcernsEndID
				// as the cursor and getMyConcernsListSize() deciding the empty state.
				boolean lastIsLoadingMyConcerns = mIsLoadingMyConcerns;
				mIsLoadingMyConcerns = false;
				mIsLoadingMyConcernsInList = false;
				GetConcernData getConcernData = (GetConcernData) map.get("data");
				if (getConcernData == null) {
					if (lastIsLoadingMyConcerns) {
						mHasMyConcerns = false;
						updateLoadingMoreMyConcernsView(false);
						showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
					} else {
						updateLoadingMoreMyConcernsView(false);
					}
				} else {
					List<UserConcern> userList = getConcernData.getUser();
					setMyConcernsAndFansList(userList, "user_concerns");
					updateMyConcernsListAdapter();
					if (null == userList || userList.size() == 0) {
						mHasMyConcerns = getMyConcernsListSize() > 0;
						updateLoadingMoreMyConcernsView(false);
						mMyLoadMyConcernsEndID = getConcernData.getEnd_id();
					} else {
						mHasMyConcerns = true;
						boolean hasMore = false;
						if (getConcernData.getHas_more() != null) {
							hasMore = getConcernData.getHas_more().equals("1");
						}
						if (!hasMore) {
							updateLoadingMoreMyConcernsView(false);
						} else {
							updateLoadingMoreMyConcernsView(true);
						}
						mMyLoadMyConcernsEndID = getConcernData.getEnd_id();
					}
					if (lastIsLoadingMyConcerns) {
						showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
					}
				}
			} else if (2234 == type) {
				// Fans page reply, the same flow with mMyLoadMyFansEndID and getMyFansListSize().
				boolean lastIsLoadingMyFans = mIsLoadingMyFans;
				mIsLoadingMyFans = false;
				mIsLoadingMyFansInList = false;
				GetConcernData getConcernData = (GetConcernData) map.get("data");
				if (getConcernData == null) {
					if (lastIsLoadingMyFans) {
						mHasMyFans = false;
						updateLoadingMoreMyFansView(false);
						showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
					} else {
						updateLoadingMoreMyFansView(false);
					}
				} else {
					List<UserConcern> userList = getConcernData.getUser();
					setMyConcernsAndFansList(userList, "user_fans");
					updateMyFansListAdapter();
					if (null == userList || userList.size() == 0) {
						mHasMyFans = getMyFansListSize() > 0;
						updateLoadingMoreMyFansView(false);
						mMyLoadMyFansEndID = getConcernData.getEnd_id();
					} else {
						mHasMyFans = true;
						boolean hasMore = false;
						if (getConcernData.getHas_more() != null) {
							hasMore = getConcernData.getHas_more().equals("1");
						}
						if (!hasMore) {
							updateLoadingMoreMyFansView(false);
						} else {
							updateLoadingMoreMyFansView(true);
						}
						mMyLoadMyFansEndID = getConcernData.getEnd_id();
					}
					if (lastIsLoadingMyFans) {
						showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
					}
				}
			}
		}
	}

	/**
	 * Appends a page of news, enabling like and delete and marking the image as loaded for each
	 * item. Comments embedded in an item go to the comment cache, and onGetPicDetCommentListSucc
	 * then clears the item's own list, so the cached copy is what remains.
	 */
	private void setMyListNewsList(List<DynamicPicture> list) {
		if (list != null) {
			for (DynamicPicture element : list) {
				element.setLikeEnable(true);
				element.setDelEnable(true);
				element.setLoadPicSucc(true);
				mDynamicArrayList.add(element);
				if (element.getCommentList() != null) {
					String commentNumber = "0";
					if (element.getComment_number() != null) {
						commentNumber = element.getComment_number();
					}
					onGetPicDetCommentListSucc(element.getForward_id(), UserPageNewsAdapter.USERPAGENEWSCATEGORYDYNAMIC, true, element.getCommentList(), commentNumber);
				}
			}
		}
	}

	/**
	 * Prepares each day for the grid: its dynamic_date is read as a long and split by DateUtil
	 * into day, year, month and weekday, with the current time in milliseconds used when it is
	 * missing. Paging inside the day starts at download index 0 with no scroll.
	 */
	private void setMyGridNewsList(List<DynamicCalendar> list) {
		if (null != list) {
			for (DynamicCalendar item : list) {
				String temp = item.getDynamic_date();
				long date;
				if (temp != null) {
					date = Long.valueOf(temp);
				} else {
					date = System.currentTimeMillis();
				}
				String day = DateUtil.getDateDay(date);
				String year = DateUtil.getYear(date);
				String month = DateUtil.getDateMonth(date);
				String weekday = DateUtil.getDayOfWeek(date);
				item.setDay(day);
				item.setYear(year);
				item.setMonth(month);
				item.setDayOfWeek(weekday);

				item.setPageToDownloadIndex(0);
				item.setScrollTo(0);

				int pageTotal = 0;
				int pageIndex = 0;
				int picturesNumber = 0;
				if (item.getPicture() != null) {
					picturesNumber = item.getPicture().size();
				}
				// Example: 17 pictures give (17 - 1) / 8 + 1 = 3 pages and 8 give 1; a day without
				// pictures keeps page index and total at 0.
				if (0 != picturesNumber) {
					pageIndex = 1;
					// 每页8张图片
					pageTotal = (item.getPicture().size() - 1) / 8 + 1;
				}

				item.setPageIndex(String.valueOf(pageIndex));
				item.setPageTotal(String.valueOf(pageTotal));

				addMyDynamicCalendar(item);
			}
		}
	}

	/**
	 * Guarded add and remove of the grid's loading footer, like the row view's version.
	 */
	private void updateLoadingMoreMyGridNewsView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreMyGridNewsLayout) {
				mMyGridNewsList.addFooterView(mLoadingMoreMyGridNewsFooterView);
				mHasLoadingMoreMyGridNewsLayout = true;
			}
		} else {
			if (mHasLoadingMoreMyGridNewsLayout) {
				mMyGridNewsList.removeFooterView(mLoadingMoreMyGridNewsFooterView);
				mHasLoadingMoreMyGridNewsLayout = false;
			}
		}
	}

	/**
	 * The first call attaches the loading footer before setAdapter and hands the grid adapter the
	 * click listener and the "dc_in_user_mainpage" mode string; later calls only notify it.
	 */
	private void updateMyGridNewsAdapter() {
		if (null == mMyGridNewsListAdapter) {
			updateLoadingMoreMyGridNewsView(true);
			mMyGridNewsListAdapter = new MainpageGridItemAdapter(this, mApp, onGridPhotoClick, "dc_in_user_mainpage");
			mMyGridNewsList.setAdapter(mMyGridNewsListAdapter);
		} else {
			mMyGridNewsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Routes a list refresh by category name; any other string is ignored.
	 */
	private void updateMyConcernsOrFansListByTag(String tag) {
		if (tag.equals("user_concerns")) {
			updateMyConcernsListAdapter();
		} else if (tag.equals("user_fans")) {
			updateMyFansListAdapter();
		}
	}

	/**
	 * These setters write detail-reply values onto an item and skip IDs that are not in the list.
	 */
	private void setNewsCommentNumber(String ID, int tag, String num) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			item.setComment_number(num);
		}
	}

	private void setNewsForwardNumber(String ID, int tag, String num) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			item.setForward_number(num);
		}
	}

	private void setNewsPraiseNumber(String ID, int tag, String num) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			item.setPraise_number(num);
		}
	}

	private void setNewsForwardInfoPrefix(String ID, int tag, String nickname) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			item.setForwardInfoPrefix(nickname);
		}
	}

	private void setNewsPraiseInfoPrefix(String ID, int tag, String nickname) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			item.setPraiseInfoPrefix(nickname);
		}
	}

	private void setNewsIsCollectionByTagAndID(String ID, int tag, String isCollection) {
		DynamicPicture item = getNewsItemByIDAndTag(ID, tag);
		if (item != null) {
			item.setIs_collection(isCollection);
		}
	}

	/**
	 * Adds or subtracts one from the parsed news count and rewrites the news tab; for example 5
	 * becomes 6 after a forward and 4 after a delete.
	 */
	private void updateMyDynAndMyFavCountByTag(int tag, boolean isIncrement) {
		if (tag == USERPAGE_UPDATE_DYNAMIC_COUNT) {
			if (isIncrement) {
				userDynCount++;
			} else {
				userDynCount--;
			}
			mDynamicTabBtn.setText(getString(R.string.my_photos) + "(" + String.valueOf(userDynCount) + ")");
		}
	}

	/**
	 * 获取评论列表
	 * 
	 * @param ID
	 * @param tag
	 * @param hasMore
	 * @param commentList
	 * @param number
	 */
	private void onGetPicDetCommentListSucc(String ID, int tag, boolean hasMore, List<Comment> commentList, String number) {

		// 将comment数据加入视图
		int pos = getNewsPositionByPicIDAndTag(ID, tag);
		// Updates the item's comment count first; a missing item gives -1 and then null, so the
		// count is skipped.
		DynamicPicture dp = getNewsByIndex(pos, tag);
		if (dp != null) {
			dp.setComment_number(number);
		}

		// Builds a fresh entry, keeping picID from any earlier entry, and copies each comment
		// field by field with delete enabled and the user ID used when the nickname is missing.
		NewsCommentData newCommentData = new NewsCommentData();
		NewsCommentData commentData = getNewsCommentListByTag(ID, tag);
		if (null != commentData) {
			newCommentData.picID = commentData.picID;
		} else {
			newCommentData.picID = "";
		}
		newCommentData.hasMoreComment = true;
		newCommentData.SetCommentList(new ArrayList<Comment>());
		if (null != commentList) {
			for (Comment item : commentList) {
				Comment temp = new Comment();
				temp.setAdd_date(item.getAdd_date());
				temp.setIs_delete(item.getIs_delete());
				temp.setIs_concerned(item.getIs_concerned());
				temp.setUser_id(item.getUser_id());// 头像下载用的
				temp.setComment_id(item.getComment_id());// 评论删除用的
				temp.setNickname(item.getNickname() != null ? item.getNickname() : item.getUser_id());
				temp.setContent(item.getContent());
				temp.setCurrent_date(item.getCurrent_date());
				temp.setDelEnable(true);
				// avatar
				temp.setPortrait_path(item.getPortrait_path());
				temp.setCited_user_id(item.getCited_user_id());
				temp.setCited_nickname(item.getCited_nickname());
				newCommentData.GetCommentList().add(temp);
			}
		}
		LogUtil.d("onGetPicDetCommentListSucc picID: " + ID);
		addNewsCommentListByTag(ID, newCommentData, tag);
		// The caller's list is emptied after copying, which also empties the list held by a news
		// item passed in from setMyListNewsList.
		if (null != commentList) {
			commentList.clear();
		}
	}

	// 点赞成功后，更新点赞列表显示及点赞数量。
	private void updateFavoriteDataByIDAndTag(String itemID, String tagString, boolean isLiked, String num) {
		if (null != tagString) {
			int tag = Integer.valueOf(tagString);
			int pos = getNewsPositionByPicIDAndTag(itemID, tag);
			DynamicPicture dp = getNewsByIndex(pos, tag);
			if (dp != null) {
				if (isLiked) {
					dp.setIs_praise("0");
				} else {
					dp.setIs_praise("1");
				}
				dp.setLikeEnable(true);
				if (null != num) {
					dp.setPraise_number(num);
				}
				updateNewsListByTag(tag);
			}
		}
	}

	/**
	 * After confirmation, disables the pressed button and the comment's flag and sends the delete;
	 * the 2110 reply refetches the comments or, on error, re-enables the flag.
	 */
	@Override
	public void onDelCommentBtnClick(final View v, final String commentID, final String forwardID, final int tag) {
		new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon_confirm).setTitle(R.string.confirm_dia_title).setMessage(getString(R.string.delete_comment_confirm))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						v.setEnabled(false);
						setNewsCommentListDelEnableByTag(forwardID, commentID, tag, false);
						delComment(forwardID, commentID, tag);
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	/**
	 * Sends the request first, then shows the shared progress dialog, whose key listener consumes
	 * the back key.
	 */
	protected void delComment(final String photoID, final String commentID, final int tag) {
		MioshowProtocalManager.getInstance().DeleteComment(mApp, this, commentID, photoID, String.valueOf(tag), commentID);

		progressdialog = ProgressDialog.show(this, getString(R.string.progressdialog_title), getString(R.string.deleting_comment), true, true);
		progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Grid item callbacks: a photo tap opens the detail screen for a result, and a finished image
	 * load redraws the grid.
	 */
	GridItemView.ItemOnClickListener onGridPhotoClick = new GridItemView.ItemOnClickListener() {
		@Override
		public void OnPhotoClick(View v, String dynamicID) {
			startPhotoDetailActivity(dynamicID, 1);
		}

		@Override
		public void onPhotoLoadFinish() {
			mMyGridNewsListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Builds the cancel-concern confirmation. Activity.showDialog creates a dialog once per ID and
	 * reuses it, so the message keeps the nickname known at the first show. Confirming disables
	 * the header button and sends CancelConcern for this page's user.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case CANCELCONCERN:
			String message = getString(R.string.cancel_concern_confirm_prefix) + nickname + getString(R.string.cancel_concern_confirm_postfix);
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon_confirm).setTitle(R.string.cancel_concern).setMessage(message)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mConcernStatusBtn.setEnabled(false);
							Toast.makeText(UserMainPageActivity.this, getString(R.string.cancelling_concern_toast_msg), Toast.LENGTH_SHORT).show();
							MioshowProtocalManager.getInstance().CancelConcern(mApp, UserMainPageActivity.this, mUserID, mApp.GetUser().getUser_id(), mUserID, null);
						}
					}).setNegativeButton(getString(R.string.cancel), null).create();
			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	public void onUserClick(String userID) {
		startUserMainPage(userID);
	}

	/**
	 * Menu refresh: cancels the tracked tasks, then updateList reloads whatever is showing.
	 */
	@Override
	public void onUpdateItemClick() {
		cancelTask();
		this.updateList();
	}

	/**
	 * Reloads the first page of the visible view when no request for it is in flight: clears its
	 * data and empty footer, resets the cursor, requests, sets the first-page flag and shows the
	 * view in its loading state. If none applies and the profile error message is visible, the
	 * profile is requested again.
	 */
	private void updateList() {
		if (mMyListNewsFrameLayout.getVisibility() == View.VISIBLE && !mIsLoadingMyListNews && !mIsLoadingMyListNewsInList) {
			mDynamicArrayList.clear();
			updateMyListNewsAdapter();
			updateNoListNewsFooterView(false);
			// 加载数据
			mMyLoadMyListNewsEndID = "";
			getMyNews(mMyLoadMyListNewsEndID);
			mIsLoadingMyListNews = true;
			if (mHasLoadingMoreMyListNewsLayout) {
				mLoadingMoreMyListNewsFooterView.showLoadingLayout();
			}
			showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
		} else if (mMyGridNewsFrameLayout.getVisibility() == View.VISIBLE && !mIsLoadingMyGridNews && !mIsLoadingMyGridNewsInList) {
			// 初始化
			releaseMyDynamicCalendarList();
			updateMyGridNewsAdapter();
			updateNoGridNewsFooterView(false);
			// 加载数据
			startTime = "";
			getMyDynamicCalendarList(startTime);
			mIsLoadingMyGridNews = true;
			if (mHasLoadingMoreMyGridNewsLayout) {
				mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
			}
			showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
		} else if (mMyConcernsList.getVisibility() == View.VISIBLE && !mIsLoadingMyConcerns && !mIsLoadingMyConcernsInList) {
			clearMyConcernsList();
			updateMyConcernsListAdapter();
			updateNoConcernsFooterView(false);
			// 加载数据
			mMyLoadMyConcernsEndID = "";
			getConcerns(mMyLoadMyConcernsEndID);
			mIsLoadingMyConcerns = true;
			if (mHasLoadingMoreMyConcernsLayout) {
				mLoadingMoreMyConcernFooterView.showLoadingLayout();
			}
			showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
		} else if (mMyFansList.getVisibility() == View.VISIBLE && !mIsLoadingMyFans && !mIsLoadingMyFansInList) {
			clearMyFansList();
			updateMyFansListAdapter();
			updateNoFansFooterView(false);
			// 加载数据
			mMyLoadMyFansEndID = "";
			getFans(mMyLoadMyFansEndID);
			mIsLoadingMyFans = true;
			if (mHasLoadingMoreMyFansLayout) {
				mLoadingMoreMyFanFooterView.showLoadingLayout();
			}
			showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
		} else if (mLoadingInfoMsgTV.getVisibility() == View.VISIBLE) {
			getUserInfo();
		}
	}

	@Override
	public void onEditItemClick() {
	}

	/**
	 * Scrolls the visible news view and the visible user list back to their first rows; the two
	 * checks are independent of each other.
	 */
	@Override
	public void onTopItemClick() {
		if (mMyListNewsList != null && mMyListNewsList.getVisibility() == View.VISIBLE) {
			mMyListNewsList.setSelection(0);
		} else if (mMyGridNewsList != null && mMyGridNewsList.getVisibility() == View.VISIBLE) {
			mMyGridNewsList.setSelection(0);
		}
		if (mMyConcernsList != null && mMyConcernsList.getVisibility() == View.VISIBLE) {
			mMyConcernsList.setSelection(0);
		} else if (mMyFansList != null && mMyFansList.getVisibility() == View.VISIBLE) {
			mMyFansList.setSelection(0);
		}

	}

	/**
	 * Variant for a user named in a news item, taking the user ID and nickname as arguments.
	 */
	private void startSendPriMsgActivity(String userID, String userNickname) {
		Intent sendPriMsgIntent = new Intent(this, NewAPriMsgActivity.class);
		Bundle sendPriMsgBl = new Bundle();
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID", userID);
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", userNickname);
		sendPriMsgIntent.putExtras(sendPriMsgBl);
		startActivity(sendPriMsgIntent);
	}

	/**
	 * Builds an item's "more" menu from one of eight string arrays chosen by three fields:
	 * is_collection "1" offers collecting and other values offer cancelling it, is_concerned "1"
	 * drops the add-concern entry, and email_control "1" adds the private message entry. Indexes
	 * follow the branch order; with every entry, 0 sends a message, 1 adds a concern, 2 saves and
	 * 3 collects.
	 */
	@Override
	public void onMoreBtnClick(final String forwardID, final int tag) {
		final DynamicPicture item = getNewsItemByIDAndTag(forwardID, tag);
		final String photoID = MD5.md5_string(item.getPicture_path());
		final String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (!FileUtil.getInstance().isExistFile(photoPath)) {
			// 该图片可能不存在了
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		} else {
			// 该图片存在

			// 获取是否关注
			boolean isAdd;
			if (item.getIs_concerned() != null && item.getIs_concerned().equals("1")) {
				// 已经添加关注
				isAdd = false;
			} else {
				// 添加关注
				isAdd = true;
			}
			// 获取是否可以发私信
			boolean isCanSendPriMsg;
			if (item.getEmail_control() != null && item.getEmail_control().equals("1")) {
				isCanSendPriMsg = true;
			} else {
				isCanSendPriMsg = false;
			}
			if (item.getIs_collection().equals("1")) {
				// 没有收藏
				if (isAdd && isCanSendPriMsg) {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_add_concern_and_send_private_msg,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										// 直接发私信
										String userID = item.getUser_id();
										// The nickname falls back to the user ID when missing or
										// empty.
										String userNickname;
										if (item.getNickname() != null && item.getNickname().length() > 0) {
											userNickname = item.getNickname();
										} else {
											userNickname = userID;
										}
										startSendPriMsgActivity(userID, userNickname);
									} else if (which == 1) {
										// 添加关注
										String userID = item.getUser_id();
										AddConcern(userID);
									} else if (which == 2) {
										// 保存照片
										savePicToSdcard(photoID);
									} else {
										// 收藏
										collectionPic(forwardID, tag);
									}
								}
							}).show();
				} else if (isAdd) {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_and_add_concern, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// 添加关注
								String userID = item.getUser_id();
								AddConcern(userID);
							} else if (which == 1) {
								// 保存照片
								savePicToSdcard(photoID);
							} else {
								// 收藏
								collectionPic(forwardID, tag);
							}
						}
					}).show();
				} else if (isCanSendPriMsg) {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_and_send_private_msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// 直接发私信
								String userID = item.getUser_id();
								String userNickname;
								if (item.getNickname() != null && item.getNickname().length() > 0) {
									userNickname = item.getNickname();
								} else {
									userNickname = userID;
								}
								startSendPriMsgActivity(userID, userNickname);
							} else if (which == 1) {
								// 保存照片
								savePicToSdcard(photoID);
							} else {
								// 收藏
								collectionPic(forwardID, tag);
							}
						}
					}).show();
				} else {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// 保存照片
								savePicToSdcard(photoID);
							} else {
								// 收藏
								collectionPic(forwardID, tag);
							}
						}
					}).show();
				}
			} else {
				// 已经收藏
				if (isAdd && isCanSendPriMsg) {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_add_concern_and_send_private_msg,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										// 直接发私信
										String userID = item.getUser_id();
										String userNickname;
										if (item.getNickname() != null && item.getNickname().length() > 0) {
											userNickname = item.getNickname();
										} else {
											userNickname = userID;
										}
										startSendPriMsgActivity(userID, userNickname);
									} else if (which == 1) {
										// 添加关注
										String userID = item.getUser_id();
										AddConcern(userID);
									} else if (which == 2) {
										// 保存照片
										savePicToSdcard(photoID);
									} else {
										// 取消收藏
										cancelCollection(forwardID, tag);
									}
								}
							}).show();
				} else if (isAdd) {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_and_add_concern, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// 添加关注
								String userID = item.getUser_id();
								AddConcern(userID);
							} else if (which == 1) {
								// 保存照片
								savePicToSdcard(photoID);
							} else {
								// 取消收藏
								cancelCollection(forwardID, tag);
							}
						}
					}).show();
				} else if (isCanSendPriMsg) {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_and_send_private_msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// 直接发私信
								String userID = item.getUser_id();
								String userNickname;
								if (item.getNickname() != null && item.getNickname().length() > 0) {
									userNickname = item.getNickname();
								} else {
									userNickname = userID;
								}
								startSendPriMsgActivity(userID, userNickname);
							} else if (which == 1) {
								// 保存照片
								savePicToSdcard(photoID);
							} else {
								// 取消收藏
								cancelCollection(forwardID, tag);
							}
						}
					}).show();
				} else {
					new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// 保存照片
								savePicToSdcard(photoID);
							} else {
								// 取消收藏
								cancelCollection(forwardID, tag);
							}
						}
					}).show();
				}
			}
		}
	}

	/**
	 * Shows a toast and sends the request; the collection replies in doCallBack then update
	 * is_collection on the item.
	 */
	protected void cancelCollection(String photoID, int tag) {
		Toast.makeText(this, getString(R.string.cancelling_collection), Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().DeleteCollection(mApp, this, mApp.GetUser().getUser_id(), photoID, photoID, String.valueOf(tag));
	}

	protected void collectionPic(String photoID, int tag) {
		Toast.makeText(this, getString(R.string.adding_collection), Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().AddCollection(mApp, this, mApp.GetUser().getUser_id(), photoID, photoID, String.valueOf(tag));
	}

	/**
	 * Copies the cached zoomed-out image to a public folder under the same MD5 name. A false
	 * return is turned into an exception so that it and any other failure share the error toast
	 * and the early return.
	 */
	protected void savePicToSdcard(String photoID) {
		Toast.makeText(this, getString(R.string.saving_pic_to_sdcard), Toast.LENGTH_SHORT).show();
		String des_path = "/sdcard/MioShow/" + photoID + ".jpg";
		String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		try {
			if (!FileUtil.getInstance().CopyAndScannable(photoPath, des_path, this))
				throw new Exception("copy failed");
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.save_pic_to_sdcard_error), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, getString(R.string.save_pic_to_sdcard_succ), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关注列表共用部分
	 */
	private void setMyConcernsAndFansList(List<UserConcern> list, String tag) {
		// Resets each row's checked, concern-enabled and avatar-usable state before appending it
		// to the list named by tag.
		if (list != null) {
			for (UserConcern element : list) {
				element.setDelChecked(false);
				element.setConcernEnable(true);
				element.setAvatarUseable(true);
				addMyConcernsOrMyFans(tag, element);
			}
		}
	}

	/**
	 * The names "user_concerns" and "user_fans" select the list; any other name adds nothing.
	 */
	public void addMyConcernsOrMyFans(String tag, UserConcern item) {
		if (tag.equals("user_concerns")) {
			addMyConcern(item);
		} else if (tag.equals("user_fans")) {
			addMyFan(item);
		}
	}

	/**
	 * Finds the row in the named list and sets its is_concerned value; unknown IDs or names change
	 * nothing.
	 */
	public void setMyConcernOrMyFanIsConcernedByUserID(String tag, String itemID, String isConcerned) {
		UserConcern item = null;
		if (tag.equals("user_concerns")) {
			item = getMyConcernItemByUserID(itemID);
		} else if (tag.equals("user_fans")) {
			item = getMyFanItemByUserID(itemID);
		}
		if (null != item) {
			item.setIs_concerned(isConcerned);
		}
	}

	public void setMyConcernOrMyFanConcernBtnEnabledByUserID(String tag, String itemID, boolean isEnable) {
		UserConcern item = null;
		if (tag.equals("user_concerns")) {
			item = getMyConcernItemByUserID(itemID);
		} else if (tag.equals("user_fans")) {
			item = getMyFanItemByUserID(itemID);
		}
		if (null != item) {
			item.setConcernEnable(isEnable);
		}
	}

	public void setMyConcernOrMyFanIsAvatarUseless(String tag, String itemID, boolean isUseable) {
		UserConcern item = null;
		if (tag.equals("user_concerns")) {
			item = getMyConcernItemByUserID(itemID);
		} else if (tag.equals("user_fans")) {
			item = getMyFanItemByUserID(itemID);
		}
		if (null != item) {
			item.setAvatarUseable(isUseable);
		}
	}

	// 粉丝
	public void clearMyFansList() {
		if (mFansList != null) {
			mFansList.clear();
		}
	}

	/**
	 * get(index) throws for an index outside the fans list, so callers must stay below
	 * getMyFansListSize().
	 */
	public UserConcern getMyFansItemByIndex(int index) {
		if (mFansList == null) {
			return null;
		} else {
			return mFansList.get(index);
		}
	}

	/**
	 * Linear scan by user ID; returns the first match or null.
	 */
	private UserConcern getMyFanItemByUserID(String itemID) {
		if (mFansList != null) {
			for (UserConcern item : mFansList) {
				if (item.getUser_id().equals(itemID)) {
					return item;
				}
			}
		}
		return null;
	}

	public int getMyFansListSize() {
		return mFansList != null ? mFansList.size() : 0;
	}

	private void addMyFan(UserConcern item) {
		if (null != mFansList) {
			mFansList.add(item);
		}
	}

	// 关注
	public void clearMyConcernsList() {
		if (mConcernsList != null) {
			mConcernsList.clear();
		}
	}

	/**
	 * get(index) throws for an index outside the concerns list, so callers must stay below
	 * getMyConcernsListSize().
	 */
	public UserConcern getMyConcernsItemByIndex(int index) {
		if (mConcernsList == null) {
			return null;
		} else {
			return mConcernsList.get(index);
		}
	}

	private UserConcern getMyConcernItemByUserID(String itemID) {
		if (mConcernsList != null) {
			for (UserConcern item : mConcernsList) {
				if (item.getUser_id().equals(itemID)) {
					return item;
				}
			}
		}
		return null;
	}

	public int getMyConcernsListSize() {
		return mConcernsList != null ? mConcernsList.size() : 0;
	}

	private void addMyConcern(UserConcern item) {
		if (null != mConcernsList) {
			mConcernsList.add(item);
		}
	}

	/**
	 * Fetches the first page only when nothing is cached or in flight, then shows the list;
	 * showMyPageTab attaches the loading footer while the request is pending.
	 */
	private void loadMyConcernsList() {
		if (getMyConcernsListSize() == 0 && !mIsLoadingMyConcerns) {
			updateMyConcernsListAdapter();
			updateNoConcernsFooterView(false);
			// 加载数据
			mMyLoadMyConcernsEndID = "";
			getConcerns(mMyLoadMyConcernsEndID);
			mIsLoadingMyConcerns = true;
			if (mHasLoadingMoreMyConcernsLayout) {
				mLoadingMoreMyConcernFooterView.showLoadingLayout();
			}
		}
		showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
	}

	/**
	 * Requests a page of this user's concerns after endID, passing "30" and the screen size; the
	 * 2233 branch handles the reply.
	 */
	private void getConcerns(String endID) {
		MioshowProtocalManager.getInstance().GetConcern(mApp, this, mUserID, mApp.GetUser().getUser_id(), null, "30", mApp.getScreenWidth(),
				mApp.getScreenHeight(), null, endID);
	}

	/**
	 * Same first-use fetch for the fans list, then shows it.
	 */
	private void loadMyFansList() {
		if (getMyFansListSize() == 0 && !mIsLoadingMyFans) {
			updateMyFansListAdapter();
			updateNoFansFooterView(false);
			// 加载数据
			mMyLoadMyFansEndID = "";
			getFans(mMyLoadMyFansEndID);
			mIsLoadingMyFans = true;
			if (mHasLoadingMoreMyFansLayout) {
				mLoadingMoreMyFanFooterView.showLoadingLayout();
			}
		}
		showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
	}

	/**
	 * Requests a page of this user's fans after endID, passing "30"; the 2234 branch handles the
	 * reply.
	 */
	private void getFans(String endID) {
		MioshowProtocalManager.getInstance().GetFans(mApp, this, mUserID, mApp.GetUser().getUser_id(), null, "30", mApp.getScreenWidth(),
				mApp.getScreenHeight(), null, endID);
	}

	/**
	 * The first call attaches the loading footer, sets the adapter and registers row callbacks: a
	 * name or avatar tap opens that user's page, an add-concern tap disables the row and sends
	 * AddConcerns with this list's name, and a failed avatar load marks the avatar unusable before
	 * redrawing. Later calls only notify the adapter.
	 */
	private void updateMyConcernsListAdapter() {
		if (null == mMyConcernsListAdapter) {
			updateLoadingMoreMyConcernsView(true);
			mMyConcernsListAdapter = new UserListInMainpageAdapter(this, mApp, "user_concerns");
			mMyConcernsList.setAdapter(mMyConcernsListAdapter);
			mMyConcernsListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isChecked) {
				}

				@Override
				public void onConcernStatusBtnClick(View v, String userID, String cancelAndAdd) {
					if (cancelAndAdd.equals("add_concern")) {
						v.setEnabled(false);
						setMyConcernOrMyFanConcernBtnEnabledByUserID("user_concerns", userID, false);
						AddConcerns(userID, "user_concerns");
					}
				}

				@Override
				public void onAvatarLoadingFinished(String userID, boolean isLoadSucc) {
					if (!isLoadSucc) {
						setMyConcernOrMyFanIsAvatarUseless("user_concerns", userID, false);
					}
					updateMyConcernsListAdapter();
				}

				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		} else {
			mMyConcernsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same setup for the fans list with the name "user_fans".
	 */
	private void updateMyFansListAdapter() {
		if (null == mMyFansListAdapter) {
			updateLoadingMoreMyFansView(true);
			mMyFansListAdapter = new UserListInMainpageAdapter(this, mApp, "user_fans");
			mMyFansList.setAdapter(mMyFansListAdapter);
			mMyFansListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isChecked) {
				}

				@Override
				public void onConcernStatusBtnClick(View v, String userID, String cancelAndAdd) {
					if (cancelAndAdd.equals("add_concern")) {
						v.setEnabled(false);
						setMyConcernOrMyFanConcernBtnEnabledByUserID("user_fans", userID, false);
						AddConcerns(userID, "user_fans");
					}
				}

				@Override
				public void onAvatarLoadingFinished(String userID, boolean isLoadSucc) {
					if (!isLoadSucc) {
						setMyConcernOrMyFanIsAvatarUseless("user_fans", userID, false);
					}
					updateMyFansListAdapter();
				}

				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		} else {
			mMyFansListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike AddConcern, passes the list name, so the reply's category can point back to the row
	 * that started the request.
	 */
	protected void AddConcerns(String uid, String tag) {
		Toast.makeText(UserMainPageActivity.this, getString(R.string.adding_concern_toast_msg), Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().AddConcern(mApp, this, uid, mApp.GetUser().getUser_id(), uid, tag);
	}

	/**
	 * Guarded add and remove of the concerns list's loading footer.
	 */
	private void updateLoadingMoreMyConcernsView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreMyConcernsLayout) {
				mMyConcernsList.addFooterView(mLoadingMoreMyConcernFooterView);
				mHasLoadingMoreMyConcernsLayout = true;
			}
		} else {
			if (this.mHasLoadingMoreMyConcernsLayout) {
				mMyConcernsList.removeFooterView(mLoadingMoreMyConcernFooterView);
				mHasLoadingMoreMyConcernsLayout = false;
			}
		}
	}

	/**
	 * Guarded add and remove of the fans list's loading footer.
	 */
	private void updateLoadingMoreMyFansView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreMyFansLayout) {
				mMyFansList.addFooterView(mLoadingMoreMyFanFooterView);
				mHasLoadingMoreMyFansLayout = true;
			}
		} else {
			if (this.mHasLoadingMoreMyFansLayout) {
				mMyFansList.removeFooterView(mLoadingMoreMyFanFooterView);
				mHasLoadingMoreMyFansLayout = false;
			}
		}
	}

	/**
	 * Opens the forward-and-praise screen with the item's current counts, "0" when unknown.
	 */
	@Override
	public void onForwardAndPraiseClick(String forwardID, int tag) {
		Intent forwardAndPraiseInfoIntent = new Intent(this, ForwardAndPraiseInfoActivity.class);
		String praiseCount = getNewsPraiseCount(forwardID, tag);
		String forwardCount = getNewsForwardCount(forwardID, tag);
		Bundle bl = new Bundle();
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PRAISE_COUNT", praiseCount);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_COUNT", forwardCount);
		forwardAndPraiseInfoIntent.putExtras(bl);
		startActivity(forwardAndPraiseInfoIntent);
	}

	/**
	 * Opens the comment dialog as a reply to citedUserID, with the nickname in the hint, and saves
	 * the item for the 219 refresh; unlike onCommentBtnClick it does not check for the cached
	 * image.
	 */
	@Override
	public void onReplyCommentBtnClick(final String forwardID, final String citedUserID, String nickname, int tag) {
		mPublishCommentPhotoID = forwardID;
		mPublishCommentTag = String.valueOf(tag);
		PublishCommentDialog publishCommentDialog = new PublishCommentDialog(this, forwardID, citedUserID, false);
		publishCommentDialog.cleanPublishCommentDialog();
		publishCommentDialog.setTitle(getString(R.string.reply_comment));
		publishCommentDialog.setContentHint(getString(R.string.reply) + nickname + ":");
		publishCommentDialog.initContentWithClipboard();
		publishCommentDialog.setSetClipboard(true);
		publishCommentDialog.show();
		publishCommentDialog.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
			@Override
			public void onPublishBtnClick(String content, String forwardID, String citedUserID, boolean isAddCommentToOriPhoto) {
				addComment(content, forwardID, citedUserID, isAddCommentToOriPhoto);
			}
		});
	}

	/**
	 * Opens the detail screen only when the item's image is cached; otherwise a toast is shown.
	 */
	@Override
	public void onPhotoClick(String forwardID, int tag) {
		DynamicPicture item = getNewsItemByIDAndTag(forwardID, tag);
		final String photoID = MD5.md5_string(item.getPicture_path());
		final String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (FileUtil.getInstance().isExistFile(photoPath)) {
			startPhotoDetailActivity(forwardID, tag);
		} else {
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Redraws the rows after an avatar in them finishes loading.
	 */
	@Override
	public void onAvatarLoadingFinished(int avatarSize) {
		if (null != mMyListNewsListAdapter) {
			mMyListNewsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checks the cached image of the row's own item but opens the detail screen for the source
	 * forward ID, with the same tag.
	 */
	@Override
	public void onViewSrcPhotoClick(String forwardID, String srcForwardID, int tag) {
		DynamicPicture item = getNewsItemByIDAndTag(forwardID, tag);
		final String photoID = MD5.md5_string(item.getPicture_path());
		final String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (FileUtil.getInstance().isExistFile(photoPath)) {
			startPhotoDetailActivity(srcForwardID, tag);
		} else {
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A failed load marks the item's image as not loaded; the rows are redrawn in both cases.
	 */
	@Override
	public void onPhotoLoadFinished(String forwardID, int newsTag, boolean bLoadSucc) {
		if (!bLoadSucc) {
			DynamicPicture item = getNewsItemByIDAndTag(forwardID, newsTag);
			if (null != item) {
				item.setLoadPicSucc(false);
			}
		}
		if (null != mMyListNewsListAdapter) {
			mMyListNewsListAdapter.notifyDataSetChanged();
		}
	}
}
