/*
 * Drives the app's main screen. One activity holds the hot-photo wall, the news feed, the user's
 * own page and the private and system message lists, and it switches between them by changing
 * which group of views is visible. The own page has list, calendar-grid, concern and fan
 * sub-pages. Clicks and bottom-tab presses start requests through the MioshowProtocalManager
 * singleton and pass this activity as the callback. doCallBack then dispatches each reply by its
 * integer type, fills the application object's caches and refreshes the matching adapter. Each
 * paged list keeps a first-page loading flag, a later-page loading flag, a cursor and a flag for
 * whether its load-more footer is attached. A scroll listener asks for the next page when that
 * footer comes into view, and a failed request puts a retry button in the footer. The activity
 * also shows upgrade dialogs and reports APK download progress in a notification.
 */
package com.jalmetec.mioshow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import com.jalmetec.mioshow.Globals;
import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.GridItemView;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.Views.PublishCommentDialog;
import com.jalmetec.mioshow.adapter.HotPhotoAdapter;
import com.jalmetec.mioshow.adapter.MainpageGridItemAdapter;
import com.jalmetec.mioshow.adapter.NewsAdapter;
import com.jalmetec.mioshow.adapter.PrivateMessageAdapter;
import com.jalmetec.mioshow.adapter.SystemMessageAdapter;
import com.jalmetec.mioshow.adapter.UserListInMainpageAdapter;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.FileRecvNotify;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.GetDynamicListData;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.GetNumberData;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.MyDynamicCalendarListData;
import com.jalmetec.mioshow.beans.NewsCommentData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.beans.Version;
import com.jalmetec.mioshow.crop.CropImage;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.interfaces.SysMsgItemListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.task.DownloadFileAsyncTask;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen activity. It switches between the hot photos grid, the news list, the "mine" page
 * and the private/system message lists, and it receives protocol results through ICallBack.
 * The activity serves as its own listener for clicks, photo clicks, callbacks, file receipt and
 * the menu. Every handler therefore runs against this instance's fields.
 */
public class mioshow extends UIActivity implements View.OnClickListener,
        OnPhotoClickListener, ICallBack, FileRecvListener, IMenuListener {
    /**
     * The only message code the handler acts on. doRecvError posts it so that a failed upgrade
     * download is reported through the handler rather than shown directly from the download
     * callback.
     */
    protected static final int MESSAGE_ID_ERROR = 0;
    /**
     * Request codes passed to startActivityForResult for the gallery picker, the camera and the
     * crop screen. onActivityResult matches each of them in its own case. The crop case forwards
     * its extras on to the effects screen.
     */
    private static final int REQUEST_CODE_GALLERY = 11;
    private static final int REQUEST_CODE_CAMERA = 10;
    private static final int REQUEST_CODE_CROP_MSG = 12;
    /**
     * Dialog IDs for showDialog and onCreateDialog. They are a separate number space from the
     * request codes, so OPTIONALUPDATEAPK sharing the value 0 with LOGINANDREGISTERREQUESTCODE
     * does not clash.
     */
    private static final int OPTIONALUPDATEAPK = 0;
    private static final int COMPELUPDATEAPK = 1;
    private static final int UPGRADE_APK_SUCC = 2;
    /**
     * Request codes for other screens. SETTINGFORRESULT and LOGINANDREGISTERREQUESTCODE are both
     * 0, so an OK result under code 0 always runs the login branch of onActivityResult, which
     * reads the nickname and gender extras if there are any.
     */
    private static final int SETTINGFORRESULT = 0;
    private static final int MORERESULT = 1;
    private static final int PHOTODETAILRESULT = 5;
    private static final int FORWARDRESULT = 3;
    private static final int LOGINANDREGISTERREQUESTCODE = 0;
    /**
     * The two loading values, 21 and 20, select the same tab as 1 and 2, but showTab then shows
     * the spinner layout instead of the content. The reply handler later calls showTab again with
     * the plain value.
     */
    private static final int TABINDEX_LOADING_NEWS = 21;
    private static final int TABINDEX_LOADING_MY_INFO = 20;
    /**
     * Tag for updateMyDynAndMyFavCountByTag, which acts on no other tag. Its value 6 also equals
     * MSGPAGE_TABINDEX_PRI_MSG_LIST, but the two are passed to different methods.
     */
    private static final int MYPAGE_UPDATE_DYNEMIC_COUNT = 6;
    /**
     * Sub-page indexes for showMyPageTab: 4 for the list, 18 for the grid, 16 for concerns and 17
     * for fans. 6 and 7 select the private and system tabs in showMsgTab. Each value is passed
     * only to its own method, so overlaps with the TABINDEX values do no harm.
     */
    private static final int MYPAGE_TABINDEX_MY_GRID_NEWS = 18;
    private static final int MYPAGE_TABINDEX_MY_FANS = 17;
    private static final int MYPAGE_TABINDEX_MY_CONCERNS_LIST = 16;
    private static final int MSGPAGE_TABINDEX_SYS_MSG_LIST = 7;
    private static final int MSGPAGE_TABINDEX_PRI_MSG_LIST = 6;
    /**
     * Request code for the conversation screen. Its result can report that the conversation was
     * deleted, and the matching branch then removes it from the cached private list.
     */
    private static final int PRIMSGCONRREQUESTCODE = 8;
    private static final int MYPAGE_TABINDEX_MY_LIST_NEWS = 4;
    private static final int TABINDEX_NEWS = 1;
    private static final int TABINDEX_MINE = 2;
    private static final int TABINDEX_MESSAGE = 3;
    private static final int TABINDEX_MIOSHOW = 0;
    private static final int TABINDEX_NO_CONCERNS = 4;
    /**
     * Key sent with the avatar download request. The 201 success branch compares the returned
     * keyid with this string and applies the file only when they match, so other downloads of type
     * 201 are ignored.
     */
    public static final String MYAVATAR = "set my avatar";
    /**
     * Static upgrade state. updateAPK fills the version, description, URL and size from the wall
     * data. The dialogs, the progress code and ExitMioshow read them. isUpdatingApk becomes true
     * when a download starts and false when it finishes, fails or is cancelled.
     */
    public static boolean isUpdatingApk = false;
    public static String versionNum = null;
    public static String updateDes = null;
    public static String updateAPKURL = null;
    public static String updateAPKLength = null;
    private ImageView mAvatarIV;
    /**
     * Root layout whose background showTab resets for the wall, news and no-concerns tabs.
     */
    private FrameLayout mBGLayout;
    private ImageView mBeginnerGuideIV;
    /**
     * Bottom tab bar. It is hidden when logged out and while any list is in delete mode, and shown
     * again by UpdateLayout(true) and the show*Rim methods.
     */
    private LinearLayout mBottomBarLL;
    private LinearLayout mBottomMessagesIV;
    private LinearLayout mBottomMineIV;
    private LinearLayout mBottomMioshowIV;
    private LinearLayout mBottomNewsIV;
    private LinearLayout mBottomPhotographIV;
    /**
     * File the camera app is told to write the picture to. It is held only in memory, so
     * onActivityResult rebuilds the same fixed path when the field is null after the screen has
     * been recreated.
     */
    private File mCameraTempFile;
    /**
     * Frame that holds every content group. Its padding follows the bars: UpdateLayout and the
     * show*Rim methods add top and bottom padding, and the hide*Rim methods set all four sides to
     * 0.
     */
    private FrameLayout mCenterFramelayout;
    private Button mConcernTabBtn;
    /**
     * Photo view that the photo tab button reopens, either list (4) or grid (18). showMyPageTab
     * updates it whenever one of the two is shown, and onCreate starts it at the list.
     */
    private int mCurrMyNewsIndexInMyPage;
    private Button mDelAllPriMsgBtn;
    private Button mDelAllSysMsgBtn;
    private Button mDelMyConcernsBackBtn;
    private Button mDelMyConcernsBtn;
    private LinearLayout mDelMyConcernsBtnsLayout;
    private Button mDelMyFansBackBtn;
    private Button mDelMyFansBtn;
    private LinearLayout mDelMyFansBtnsLayout;
    private Button mDelPriMsgBackBtn;
    private Button mDelPriMsgBtn;
    private LinearLayout mDelPriMsgBtnsLayout;
    private Button mDelSysMsgBackBtn;
    private Button mDelSysMsgBtn;
    private LinearLayout mDelSysMsgBtnsLayout;
    /**
     * Running upgrade download. It is created only when the optional-update dialog's update button
     * is pressed, and it is cancelled from the error dialog or on exit.
     */
    private DownloadFileAsyncTask mDownloadFileTask;
    private Button mDynamicTabBtn;
    private Button mFansTabBtn;
    private Button mGalleryBtn;
    private TextView mGenderTV;
    private HotPhotoAdapter mHotPhotoAdapter;
    private GridView mHotPhotosGV;
    private TextView mLoadingInfoMsgTV;
    private LoadingMoreListItemsFooterView mLoadingMoreMyConcernFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyFanFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyGridNewsFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyListNewsFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreNewsFooterView;
    private LoadingMoreListItemsFooterView mLoadingMorePriMsgFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreSysMsgFooterView;
    private TextView mLoadingMsgTV;
    private LinearLayout mLoadingMyConcernsLayout;
    private ProgressBar mLoadingMyConcernsPB;
    private LinearLayout mLoadingMyFansLayout;
    private ProgressBar mLoadingMyFansPB;
    private LinearLayout mLoadingMyGridNewsLayout;
    private ProgressBar mLoadingMyGridNewsPB;
    private RelativeLayout mLoadingMyInfoLayout;
    private ProgressBar mLoadingMyInfoPB;
    private LinearLayout mLoadingMyListNewsLayout;
    private ProgressBar mLoadingMyListNewsPB;
    private RelativeLayout mLoadingNewLayout;
    private ProgressBar mLoadingNewPB;
    private LinearLayout mLoadingPriMsgLayout;
    private ProgressBar mLoadingPriMsgPB;
    private TextView mLoadingPriMsgTV;
    private LinearLayout mLoadingSysMsgLayout;
    private ProgressBar mLoadingSysMsgPB;
    private TextView mLoadingSysMsgTV;
    private TextView mLocation;
    private LinearLayout mLogAndRegLayout;
    private Button mLoginBtn;
    private LinearLayout mMainpageTitleBarBtn;
    private Button mMainpageTitleBarListBtn;
    private Button mMainpageTitleBarThumbnailBtn;
    private LinearLayout mMessageLayout;
    private LinearLayout mMineInfoLayout;
    private LinearLayout mMineLL;
    private ImageView mMineTabLine;
    private LinearLayout mMineTabs;
    private ImageView mMsgTabLine;
    private FrameLayout mMyConcernsFrameLayout;
    private LinearLayout mMyConcernsLayout;
    private MyListView mMyConcernsList;
    private FrameLayout mMyFansFrameLayout;
    private LinearLayout mMyFansLayout;
    private MyListView mMyFansList;
    private FrameLayout mMyGridNewsFrameLayout;
    private MyListView mMyGridNewsList;
    private FrameLayout mMyListNewsFrameLayout;
    private MyListView mMyListNewsList;
    private Button mNewAMessageBtn;
    private Button mNewDynamicNumBtn;
    private MyListView mNewLV;
    private Button mNewMsgNumBtn;
    private NewsAdapter mNewsAdapter;
    private FrameLayout mNewsFrameLayout;
    private TextView mNicknameTV;
    private LinearLayout mNoConcernLL;
    private TextView mNoListNewsItemTV;
    private TextView mNoMyConcernTV;
    private TextView mNoMyConcernsItemTV;
    private TextView mNoMyFanTV;
    private TextView mNoMyFansItemTV;
    private TextView mNoMyGridNewsItemTV;
    private LinearLayout mNoMyGridNewsTV;
    private LinearLayout mNoMyListNewsTV;
    private TextView mNoPriMsgTV;
    private TextView mNoSysMsgTV;
    private FrameLayout mPriMsgFrameLayout;
    private LinearLayout mPriMsgLayout;
    private MyListView mPriMsgList;
    private Button mPriMsgTabBtn;
    private LinearLayout mPriSysMsgTabs;
    private Button mRegBtn;
    private Button mSettingBtn;
    private FrameLayout mSysMsgFrameLayout;
    private LinearLayout mSysMsgLayout;
    private MyListView mSysMsgList;
    private Button mSysMsgTabBtn;
    private TextView mTitleTV;
    private RelativeLayout mTopBarRL;
    private Button mUpdateBtn;
    /**
     * Photo count shown on the own page's photo tab. setMyMainPage parses it from the info reply,
     * and updateMyDynAndMyFavCountByTag moves it up or down by one after a forward or a delete.
     */
    private int myDynCount;
    /**
     * Notification service obtained in onCreate. It posts the upgrade progress under the app_name
     * resource ID, and it is used to cancel that and the new-news and new-message notifications.
     */
    private NotificationManager nm;
    /**
     * Rebuilt by refreshUpdateInfo for every progress step, together with the pending intent and
     * the remote views below, and then posted under the same ID.
     */
    Notification notification;
    PendingIntent pend;
    /**
     * The single tracked progress dialog. Each new request that shows one replaces this reference,
     * and the start of doCallBack cancels whichever dialog is current, whatever the reply type.
     */
    private ProgressDialog progressdialog;
    RemoteViews remote;
    /**
     * Last sub-page shown by showMyPageTab. Pressing the mine tab after the info has loaded
     * reopens it. The starting value -1 matches none of showMyPageTab's branches, so only that
     * method's hide step would run.
     */
    private int lastMyTabIndex = -1;
    /**
     * Set from the news reply's has_more field, which counts as true only when it equals "1". It
     * decides whether the news footer stays attached.
     */
    private boolean mHasMoreNews = false;
    /**
     * Cursor for the news feed. The empty string requests the first page, and getNews then also
     * switches to the loading tab. The end ID from each reply is stored here for the next page and
     * for retries.
     */
    private String newsEndID = "";
    /**
     * True while a news request is outstanding. It stops the scroll listener and the refresh
     * button from sending a second request. Both the success and the error branch of type 216
     * clear it.
     */
    private boolean mIsLoadingDynamic = false;
    /**
     * Index of the last visible row, written by onScroll. It equals the adapter count when the
     * footer row, which sits one past the last item, is on screen.
     */
    private int mCurrLastNewsItemIndexInList = 0;
    /**
     * Mirrors whether the news footer is attached to mNewLV. It makes repeated add or remove calls
     * do nothing, and it tells the scroll listener and the error branch whether a footer exists.
     */
    private boolean mHasAddMoreNewsLayout = false;
    /**
     * Number of the next incoming news items to mark unread. loadNews copies the pending new-news
     * count here, and the 216 branch decrements it once per item it marks.
     */
    private int mCurrNewDynamicCount = 0;
    /**
     * Set after the first successful news reply. With it set and no new items pending, loadNews
     * shows the cached feed instead of fetching. Login clears it again.
     */
    private boolean mHasGetNews = false;
    private String myGender = null;
    /**
     * True while the avatar shows a built-in default image. A change of gender then swaps the
     * default image, and a real avatar clears the flag.
     */
    private boolean isDefaultAvatar = false;
    /**
     * Set after the first own-info reply. It makes the mine tab reopen from cache, and it tells
     * the 221 branch a reload apart from a first load. Login clears it.
     */
    private boolean hasLoadMyInfo = false;
    /**
     * The fields from here down repeat one pattern for each paged list on the own page and the
     * message page. Each list has an adapter, a first-page loading flag, a has-items flag, a
     * later-page loading flag, the last visible index, a footer-attached flag and a cursor for the
     * next request.
     */
    private NewsAdapter mMyListNewsListAdapter = null;
    private boolean mIsLoadingMyListNews = false;
    private boolean mHasMyListNews = false;
    private boolean mIsLoadingMyListNewsInList = false;
    private int mCurrLastMyListNewsItemIndexInList = 0;
    private boolean mHasLoadingMoreMyListNewsLayout = false;
    private String mMyLoadMyListNewsEndID = null;
    private MainpageGridItemAdapter mMyGridNewsListAdapter = null;
    private boolean mIsLoadingMyGridNews = false;
    private boolean mHasMyGridNews = false;
    private boolean mIsLoadingMyGridNewsInList = false;
    private int mCurrLastMyGridNewsItemIndexInList = 0;
    private boolean mHasLoadingMoreMyGridNewsLayout = false;
    /**
     * Cursor for the calendar grid. The empty string requests the first page, and later pages pass
     * the start time taken from the previous reply.
     */
    private String startTime = "";
    private UserListInMainpageAdapter mMyConcernsListAdapter = null;
    private boolean mIsLoadingMyConcerns = false;
    private boolean mHasMyConcerns = false;
    private boolean mIsLoadingMyConcernsInList = false;
    private int mCurrLastMyConcernsItemIndexInList = 0;
    private boolean mHasLoadingMoreMyConcernsLayout = false;
    private String mMyLoadMyConcernsEndID = null;
    private UserListInMainpageAdapter mMyFansListAdapter = null;
    private boolean mIsLoadingMyFans = false;
    private boolean mHasMyFans = false;
    private boolean mIsLoadingMyFansInList = false;
    private int mCurrLastMyFansItemIndexInList = 0;
    private boolean mHasLoadingMoreMyFansLayout = false;
    private String mMyLoadMyFansEndID = null;
    private PrivateMessageAdapter mPriMsgListAdapter = null;
    private boolean mIsLoadingPriMsg = false;
    private boolean mHasPriMsg = false;
    private boolean mIsLoadingPriMsgInList = false;
    private int mCurrLastPriMsgItemIndexInList = 0;
    private boolean mHasLoadingMorePriMsgLayout = false;
    private String mMyLoadPriMsgEndID = null;
    /**
     * Unread count shown on the private tab. updateNewMsgNum copies it from the application, and
     * onUnreadPriMsgCountChanged lowers it when conversations are read or deleted.
     */
    private int unReadPriMsgNum = 0;
    private boolean mHasGetPriMsg = false;
    /**
     * Unread total of the conversations checked for deletion. It is captured before the request,
     * because the checked entries are gone by the time the 2310 success subtracts it. The 2310
     * error resets it to 0.
     */
    private int mUnreadPriMsgCountForDelete = 0;
    private SystemMessageAdapter mSysMsgListAdapter = null;
    private boolean mIsLoadingSysMsg = false;
    private boolean mHasSysMsg = false;
    private boolean mIsLoadingSysMsgInList = false;
    private int mCurrLastSysMsgItemIndexInList = 0;
    private boolean mHasLoadingMoreSysMsgLayout = false;
    private String mMyLoadSysMsgEndID = null;
    /**
     * Unread count shown on the system tab. It is copied from the application in updateNewMsgNum,
     * and showTab writes it into the tab title.
     */
    private int unReadSysMsgNum = 0;
    private boolean mHasGetSysMsg = false;
    /**
     * Decoded bitmaps keyed by file path. They are held through weak references, so the map by
     * itself does not keep a bitmap alive. It is created in onCreate, and onDestroy recycles its
     * bitmaps and clears it.
     */
    private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;
    /**
     * Set when the download error dialog's OK button is pressed. doFinish then skips the
     * completion notice. Starting a new download resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Bytes received in the current download. doRecvProcess adds to it, and the optional-update
     * button resets it to 0 before a new download starts.
     */
    private long receivedLength = 0L;
    /**
     * ID and tag of the photo last opened in the detail screen. The PHOTODETAILRESULT branch
     * receives only extras back, so it uses these two fields to know which item the extras
     * describe.
     */
    private String mPhotoIDForPhotoDetail = null;
    private int mNewsTagForPhotoDetail = 0;
    /**
     * Photo and tag of the last comment started from the feed. After the 219 success, this photo's
     * comments are fetched again. replyComment clears both, so a reply sent from the system
     * messages causes no refetch.
     */
    private String mPublishCommentPhotoID = null;
    private String mPublishCommentTag = null;
   
    /**
     * Handler created with the activity. doRecvError reports download failures by sending it a
     * message, so the error dialog is built here and not inside the download callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 判断此线程是否被中断
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case MESSAGE_ID_ERROR: {
                    Bundle data = msg.getData();
                    String errmsg = data.getString("errmsg");
                    // The error dialog's OK button stops the upgrade. It marks the download
                    // cancelled, clears the static in-progress flag, dismisses the dialog, cancels
                    // the task and removes the progress notification posted under the app_name ID.
                    new AlertDialog.Builder(mioshow.this)
                            .setTitle(getString(R.string.error))
                            .setIcon(R.drawable.dialog_icon_error)
                            .setMessage(
                                    getString(R.string.upgrade_failure) + errmsg)
                            .setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            isCanceled = true;
                                            isUpdatingApk = false;
                                            dialog.dismiss();
                                            mDownloadFileTask.cancel(true);
                                            nm.cancel(R.string.app_name);
                                        }
                                    }).show();
                    break;
                }
                }
            }
            super.handleMessage(msg);
        }
    };

  
    /**
     * Listener handed to the calendar grid adapter. A tapped photo opens the detail screen as a
     * dynamic item, and a finished photo load redraws the grid so the picture appears.
     */
    GridItemView.ItemOnClickListener onGridPhotoClick = new GridItemView.ItemOnClickListener() {
        @Override
        public void OnPhotoClick(View v, String forwardid) {
            startPhotoDetailActivity(forwardid, MioshowApplication.PICCATEGORYDYNAMIC);
        }

        @Override
        public void onPhotoLoadFinish() {
            mMyGridNewsListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        // When the system recreates the activity, the login state and the wall data are restored
        // from the bundle before anything reads them. The tab choice and the layout below both
        // depend on these two values.
        if ( savedInstanceState != null ) {
            mApp.SetLoginState( savedInstanceState.getBoolean("isLogin") ? MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED : MioshowApplication.E_LOGIN_STATUS.STATUS_LOGOUT);
            mApp.SetGetWallData((GetWallData) savedInstanceState.getParcelable("wall"));
        }
        setContentView(R.layout.main);

        // The notification service must be set before updateAPK or any download callback runs,
        // since both can reach code that posts or cancels notifications.
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mBGLayout = (FrameLayout) findViewById( R.id.root );

        // Center frame layout which include all the content. 
        mCenterFramelayout = (FrameLayout)findViewById(R.id.framelayout);

        mUpdateBtn = (Button) findViewById( R.id.btn_update );
        mUpdateBtn.setOnClickListener( this );
        // title
        mTitleTV = (TextView) findViewById( R.id.tv_title );
        mMainpageTitleBarBtn = (LinearLayout) findViewById( R.id.ll_mainpage_title_bar );
        mMainpageTitleBarListBtn = (Button) findViewById( R.id.btn_list );
        mMainpageTitleBarListBtn.setOnClickListener(this);
        mMainpageTitleBarThumbnailBtn = (Button) findViewById( R.id.btn_thumbnial );
        mMainpageTitleBarThumbnailBtn.setOnClickListener(this);
        mBottomBarLL = (LinearLayout) findViewById(R.id.bottom_tab_bar);

        // top bar
        mTopBarRL = (RelativeLayout) findViewById(R.id.top_bar);

        // mine
        mMineInfoLayout = (LinearLayout) findViewById(R.id.mine_info_layout);
        mMineTabs = (LinearLayout) findViewById(R.id.mine_tabs);
        mMineTabLine = (ImageView) findViewById(R.id.mine_tab_line);

        // private system tab
        mPriSysMsgTabs = (LinearLayout) findViewById(R.id.pri_sys_msg_tabs);
        mMsgTabLine = (ImageView) findViewById(R.id.msg_tab_line);
        
        // tip img
        mBeginnerGuideIV =(ImageView) findViewById(R.id.beginner_guide);
        mBeginnerGuideIV.setOnClickListener(this);

        // today's hot photos
        mHotPhotosGV = (GridView) findViewById(R.id.gv_today_hot);
        // The wall grid gets its adapter here only when wall data already exists. If it does not,
        // updateHotPhotoAdapter creates the adapter when the wall reply arrives.
        if (mApp.GetGetWallData() != null) {
            mHotPhotoAdapter = new HotPhotoAdapter( mioshow.this, mApp, mApp.GetGetWallData().getPicture() );
            mHotPhotosGV.setAdapter(mHotPhotoAdapter);
            mHotPhotosGV.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                    // The photo ID comes from a view tag that the adapter sets. Detail opens only
                    // if the enlarged copy of that photo is already on the SD card. If it is not
                    // there, a toast reports the picture as unusable and nothing else happens.
                    String photoID = (String)view.getTag(R.id.get_wall_photo_id);
                    LogUtil.i("imgID: "+photoID);
                    String oriFilePath = "/sdcard/.mioshow/zoomin/" + photoID + ".jpg";
                    boolean isExist = FileUtil.getInstance().isExistFile(oriFilePath);
                    if(isExist){
                        Intent intent =new Intent(mioshow.this,PhotoDetailActivity.class);
                        Bundle bl=new Bundle();
                        bl.putString("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", photoID);
                        intent.putExtras(bl);
                        startActivity(intent);
                    }else{
                        Toast.makeText(mioshow.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // beginner buttons
        mLogAndRegLayout = (LinearLayout) findViewById(R.id.log_reg_layout);
        mRegBtn = (Button) findViewById(R.id.btn_to_register);
        mRegBtn.setOnClickListener( this );
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener( this );

        // Main page
        mLoadingNewLayout = (RelativeLayout) findViewById(R.id.rl_loading_news);
        mLoadingNewPB = (ProgressBar) findViewById(R.id.loading_news_pb);
        mLoadingNewPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mLoadingMsgTV = (TextView) findViewById(R.id.loading_msg);
        mNewLV = (MyListView) findViewById(R.id.lv_news);
        mNewLV.setDivider(null);
        // Paging trigger. onScroll records the last visible index. When scrolling stops and that
        // index equals the adapter count, the footer row is on screen. Example: with 20 items the
        // footer is at position 20, so a first visible row of 15 and 6 visible rows give 15+6-1 =
        // 20, and the next page is requested with newsEndID. The footer must show its loading
        // layout rather than the retry button, and no request may be running.
        mNewLV.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mNewsAdapter != null && mCurrLastNewsItemIndexInList == mNewsAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingDynamic && mHasAddMoreNewsLayout ) {
                    if(mLoadingMoreNewsFooterView.isLoadingLayoutVisible()){
                        mIsLoadingDynamic=true;
                        getNews(newsEndID);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrLastNewsItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // No concerns hint & loading my info
        mNoConcernLL = (LinearLayout) findViewById(R.id.no_concern_ll);
        mLoadingMyInfoLayout = (RelativeLayout) findViewById(R.id.ll_loading_mine);
        mLoadingMyInfoPB = (ProgressBar) findViewById(R.id.loading_my_info_pb);
        mLoadingMyInfoPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mLoadingInfoMsgTV = (TextView) findViewById(R.id.loading_info_msg);


        // Mine page
        mMineLL = (LinearLayout) findViewById(R.id.ll_mine);
        mAvatarIV = (ImageView) findViewById(R.id.iv_avatar);
        mAvatarIV.setOnClickListener( this );
        mNicknameTV = (TextView) findViewById(R.id.nickname);
        mGenderTV = (TextView) findViewById(R.id.gender);
        mLocation = (TextView) findViewById(R.id.tv_location);
        mSettingBtn = (Button) findViewById(R.id.setting);
        mSettingBtn.setOnClickListener(this);

        //My photo page
        mNewsFrameLayout = (FrameLayout) findViewById(R.id.news_layout);
        mMyListNewsFrameLayout = (FrameLayout) findViewById(R.id.my_list_news_layout);
        mLoadingMyListNewsLayout = (LinearLayout) findViewById(R.id.loading_list_news_layout);
        mLoadingMyListNewsPB = (ProgressBar) findViewById(R.id.list_news_loading_pb);
        mLoadingMyListNewsPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mNoListNewsItemTV =(TextView) findViewById(R.id.TV_no_my_list_news_item);
        mMyListNewsList = (MyListView) findViewById(R.id.lv_my_list_news);
        mMyListNewsList.setDivider(null);
        // Same paging trigger for the user's own photo list. It uses mMyLoadMyListNewsEndID as the
        // cursor and its own later-page flag to block a second request.
        mMyListNewsList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mMyListNewsListAdapter != null && mCurrLastMyListNewsItemIndexInList == mMyListNewsListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingMyListNewsInList && mHasLoadingMoreMyListNewsLayout  ) {
                    if(mLoadingMoreMyListNewsFooterView.isLoadingLayoutVisible()){
                        mIsLoadingMyListNewsInList = true;
                        getMyNews(mMyLoadMyListNewsEndID);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrLastMyListNewsItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mNoMyListNewsTV = (LinearLayout) findViewById(R.id.iv_no_list_news);
        mMyGridNewsFrameLayout = (FrameLayout) findViewById(R.id.my_grid_news_layout);
        mLoadingMyGridNewsLayout = (LinearLayout) findViewById(R.id.loading_grid_news_layout);
        mLoadingMyGridNewsPB = (ProgressBar) findViewById(R.id.grid_news_loading_pb);
        mLoadingMyGridNewsPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mNoMyGridNewsItemTV = (TextView) findViewById(R.id.TV_no_my_grid_news_item);
        mMyGridNewsList = (MyListView) findViewById(R.id.lv_my_news_by_grid);
        mMyGridNewsList.setDivider(null);
        // Same paging trigger for the calendar grid. The grid pages by the startTime from the
        // previous reply instead of an end ID.
        mMyGridNewsList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mMyGridNewsListAdapter != null && mCurrLastMyGridNewsItemIndexInList == mMyGridNewsListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingMyGridNewsInList && mHasLoadingMoreMyGridNewsLayout ) {
                    if(mLoadingMoreMyGridNewsFooterView.isLoadingLayoutVisible()){
                        mIsLoadingMyGridNewsInList = true;
                        getMyDynamicCalendarList(startTime);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrLastMyGridNewsItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mNoMyGridNewsTV = (LinearLayout) findViewById(R.id.iv_no_grid_news);

        // My concerns list
        mMyConcernsFrameLayout = (FrameLayout)findViewById(R.id.fl_my_concerns_layout);
        mLoadingMyConcernsLayout = (LinearLayout) findViewById(R.id.loading_my_concerns_layout);
        mLoadingMyConcernsPB = (ProgressBar) findViewById(R.id.loading_my_concerns_pb);
        mLoadingMyConcernsPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mNoMyConcernsItemTV = (TextView) findViewById(R.id.TV_no_my_concern_item);
        mMyConcernsLayout = (LinearLayout) findViewById( R.id.my_concerns_layout );
        mMyConcernsList = (MyListView) findViewById(R.id.my_concerns_list);
        // Same paging trigger for the concerns list, using mMyLoadMyConcernsEndID as its cursor.
        mMyConcernsList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mMyConcernsListAdapter != null && mCurrLastMyConcernsItemIndexInList == mMyConcernsListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingMyConcernsInList && mHasLoadingMoreMyConcernsLayout ) {
                    if(mLoadingMoreMyConcernFooterView.isLoadingLayoutVisible()){
                        mIsLoadingMyConcernsInList = true;
                        getConcerns(mMyLoadMyConcernsEndID);
                    }
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrLastMyConcernsItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
    
        mDelMyConcernsBtnsLayout = (LinearLayout) findViewById(R.id.del_my_concerns_btns);
        mDelMyConcernsBtn =(Button)findViewById(R.id.del_my_concerns_btn);
        mDelMyConcernsBtn.setOnClickListener(this);
        mDelMyConcernsBackBtn =(Button)findViewById(R.id.del_my_concerns_back_btn);
        mDelMyConcernsBackBtn.setOnClickListener(this);

        mNoMyConcernTV = (TextView) findViewById(R.id.no_concerns);

        // My fans list
        mMyFansFrameLayout = (FrameLayout)findViewById(R.id.fl_my_fans_layout);
        mLoadingMyFansLayout = (LinearLayout) findViewById(R.id.loading_my_fans_layout);
        mLoadingMyFansPB = (ProgressBar) findViewById(R.id.loading_my_fans_pb);
        mLoadingMyFansPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mNoMyFansItemTV=(TextView) findViewById(R.id.TV_no_my_fans_item);
        mMyFansLayout = (LinearLayout) findViewById( R.id.my_fans_layout );
        mMyFansList = (MyListView) findViewById(R.id.my_fans_list);
        // Same paging trigger for the fans list, using mMyLoadMyFansEndID as its cursor.
        mMyFansList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mMyFansListAdapter != null && mCurrLastMyFansItemIndexInList == mMyFansListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingMyFansInList && mHasLoadingMoreMyFansLayout ) {
                    if(mLoadingMoreMyFanFooterView.isLoadingLayoutVisible()){
                        mIsLoadingMyFansInList = true;
                        getFans(mMyLoadMyFansEndID);
                    }
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrLastMyFansItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mDelMyFansBtnsLayout = (LinearLayout) findViewById(R.id.remove_my_fans_btns);
        mDelMyFansBtn =(Button)findViewById(R.id.remove_my_fans_btn);
        mDelMyFansBtn.setOnClickListener(this);
        mDelMyFansBackBtn =(Button)findViewById(R.id.remove_my_fans_back_btn);
        mDelMyFansBackBtn.setOnClickListener(this);

        mNoMyFanTV = (TextView) findViewById(R.id.no_fans);
        // Gallery button
        mGalleryBtn = (Button) findViewById(R.id.btn_gallery);
        mGalleryBtn.setOnClickListener(this);
        // New message button
        mNewAMessageBtn = (Button) findViewById(R.id.btn_new_message);
        mNewAMessageBtn.setOnClickListener(this);

        // Mine page tabs
        mDynamicTabBtn = (Button) findViewById(R.id.photo_btn);
        mDynamicTabBtn.setOnClickListener(this);
        mConcernTabBtn = (Button) findViewById(R.id.concern_btn);
        mConcernTabBtn.setOnClickListener(this);
        mFansTabBtn = (Button) findViewById(R.id.fans_btn);
        mFansTabBtn.setOnClickListener(this);

        // Private and system message
        mMessageLayout = (LinearLayout) findViewById(R.id.msg_layout);
        
        mPriMsgTabBtn = (Button) findViewById(R.id.private_msg_btn);
        mPriMsgTabBtn.setOnClickListener(this);
        mPriMsgFrameLayout = (FrameLayout) findViewById(R.id.fl_private_msg_layout);
        mLoadingPriMsgLayout = (LinearLayout) findViewById(R.id.loading_private_msg_layout);
        mLoadingPriMsgPB = (ProgressBar) findViewById(R.id.loading_private_msg_pb);
        mLoadingPriMsgPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mLoadingPriMsgTV = (TextView) findViewById(R.id.loading_private_msg_tv);
        mPriMsgLayout = (LinearLayout) findViewById( R.id.private_msg_layout );
        mPriMsgList = (MyListView) findViewById(R.id.private_msg_list);
        // Same paging trigger for the private message list, using mMyLoadPriMsgEndID as its
        // cursor.
        mPriMsgList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mPriMsgListAdapter != null && mCurrLastPriMsgItemIndexInList == mPriMsgListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingPriMsgInList && mHasLoadingMorePriMsgLayout) {
                    if(mLoadingMorePriMsgFooterView.isLoadingLayoutVisible()){
                        mIsLoadingPriMsgInList = true;
                        getPriMsgs(mMyLoadPriMsgEndID); 
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrLastPriMsgItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // A tap on a conversation opens it. The footer row is skipped because it carries no tags.
        // The row's tag holds the other user's ID, and the tag of the content view holds the
        // unread count.
        mPriMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                if (view == mLoadingMorePriMsgFooterView) return;
                final String userID = (String)view.getTag();
                View v = view.findViewById( R.id.iv_message_content );
                final String unReadCount= (String) v.getTag();
                onPriMsgItemClick(v,userID, unReadCount);
            }
        });
        mDelPriMsgBtnsLayout = (LinearLayout) findViewById(R.id.del_private_msg_btns);
        mDelPriMsgBtn = (Button)findViewById(R.id.del_private_msg_btn);
        mDelPriMsgBtn.setOnClickListener(this);
        mDelAllPriMsgBtn = (Button)findViewById(R.id.del_all_private_msg_btn);
        mDelAllPriMsgBtn.setOnClickListener(this);
        mDelPriMsgBackBtn = (Button)findViewById(R.id.del_private_msg_back_btn);
        mDelPriMsgBackBtn.setOnClickListener(this);

        mNoPriMsgTV = (TextView) findViewById(R.id.no_private_msg);

        mSysMsgTabBtn = (Button) findViewById(R.id.system_msg_btn);
        mSysMsgTabBtn.setOnClickListener(this);
        mSysMsgFrameLayout = (FrameLayout) findViewById(R.id.fl_system_msg_layout);
        mLoadingSysMsgLayout = (LinearLayout) findViewById(R.id.loading_system_msg_layout);
        mLoadingSysMsgPB = (ProgressBar) findViewById(R.id.loading_system_msg_pb);
        mLoadingSysMsgPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        mLoadingSysMsgTV = (TextView) findViewById(R.id.loading_system_msg_tv);
        mSysMsgLayout = (LinearLayout) findViewById( R.id.system_msg_layout );
        mSysMsgList = (MyListView) findViewById(R.id.system_msg_list);
        // Same paging trigger for the system message list, using mMyLoadSysMsgEndID as its cursor.
        mSysMsgList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mSysMsgListAdapter != null && mCurrLastSysMsgItemIndexInList == mSysMsgListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingSysMsgInList && mHasLoadingMoreSysMsgLayout ) {
                    if(mLoadingMoreSysMsgFooterView.isLoadingLayoutVisible()){
                        mIsLoadingSysMsgInList = true;
                        getSysMsgs(mMyLoadSysMsgEndID);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrLastSysMsgItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mDelSysMsgBtnsLayout = (LinearLayout) findViewById(R.id.del_system_msg_btns);
        mDelSysMsgBtn = (Button) findViewById(R.id.del_system_msg_btn);
        mDelSysMsgBtn.setOnClickListener(this);
        mDelAllSysMsgBtn = (Button) findViewById(R.id.del_all_system_msg_btn);
        mDelAllSysMsgBtn.setOnClickListener(this);
        mDelSysMsgBackBtn = (Button) findViewById(R.id.del_system_msg_back_btn);
        mDelSysMsgBackBtn.setOnClickListener(this);

        mNoSysMsgTV = (TextView) findViewById(R.id.no_system_msg);
        mNewMsgNumBtn=(Button) findViewById(R.id.iv_new_messages_num);
        mNewDynamicNumBtn=(Button) findViewById(R.id.iv_new_dynamics_num);
        
        mBottomMioshowIV = (LinearLayout) findViewById(R.id.iv_mioshow);
        mBottomMioshowIV.setOnClickListener( this );
        mBottomNewsIV = (LinearLayout) findViewById(R.id.iv_news);
        mBottomNewsIV.setOnClickListener( this );
        mBottomPhotographIV = (LinearLayout) findViewById(R.id.iv_photograph);
        mBottomPhotographIV.setOnClickListener( this );

        mBottomMineIV = (LinearLayout) findViewById(R.id.iv_mine);
        mBottomMineIV.setOnClickListener( this );
        mBottomMessagesIV = (LinearLayout) findViewById(R.id.iv_messages);
        mBottomMessagesIV.setOnClickListener( this );

        // The footers must exist before any update*Adapter call, because those calls attach them
        // to their lists on first use.
        initLoaddingMoreItemFooterViewForLists();

        mBitmapManager = new HashMap<>();

        // Version information arrives inside the wall data. When wall data was restored or loaded
        // before this screen started, the upgrade check runs now and may show an upgrade dialog.
        if(mApp.GetGetWallData()!=null){
            Version version = mApp.GetGetWallData().getVersion();
            updateAPK(version);
        }
        SetMenuListen(this);

        // The photo tab opens the list view until the user picks the grid. showMyPageTab then
        // records the grid choice.
        mCurrMyNewsIndexInMyPage = MYPAGE_TABINDEX_MY_LIST_NEWS;
        updateNewDynamicNum();
        // Both badges are set from the application's counts before the first tab is shown.
        updateNewMsgNum();

        // The start tab depends on the extra. A message-tab extra opens messages: the private list
        // if new private messages exist, and the system list otherwise. Any other value opens a
        // fresh news feed. Without the extra, logged-in users get news and everyone else gets the
        // hot-photo wall.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            String tabIndex= getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX");
            if(null!=tabIndex){
                if(tabIndex.equals("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX_MESSAGE")){
                    showTab(TABINDEX_MESSAGE);
                    if(mApp.getnNewPriMsgNum()>0){
                        loadPriMsgList();
                    }else{
                        loadSysMsgList();
                    }
                }else{
                    showTab(TABINDEX_NEWS);
                    newsEndID = "";
                    getNews(newsEndID);
                }
            }else{
                if ( mApp.isLogined() ) {
                    loadNews();
                } else {
                    showTab(TABINDEX_MIOSHOW);
                    loadHotPhotos(); 
                }
            }
        }else{
            if ( mApp.isLogined() ) {
                loadNews(); 
            } else {
                showTab(TABINDEX_MIOSHOW);
                loadHotPhotos(); 
            }
        }

        // UpdateLayout runs after the tab is chosen, because showTab makes the gallery button
        // visible on most tabs and the logged-out layout must hide it again.
        if ( mApp.isLogined() ) {
            UpdateLayout(true);
        } else {
            UpdateLayout(false);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("onNewIntent in mioshow");
		// Extras here come from a notification or another screen reusing this instance. Any open
		// delete mode is left first, and then the tab named by the extra is opened the same way
		// onCreate opens it.
		if (intent.getExtras() != null){
			String tabIndex = intent.getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX");
			if (tabIndex != null){
				refreshLayoutFromEdit();
				if (tabIndex.equals("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX_MESSAGE")){
					showTab(TABINDEX_MESSAGE);
					if (mApp.getnNewPriMsgNum() > 0){
						loadPriMsgList();
					}
					else{
						loadSysMsgList();
					}
				}
				else{
					showTab(TABINDEX_NEWS);
					newsEndID = "";
					getNews(newsEndID);
				}
			}
			
            // After the extras are handled, a launcher-style intent for the Main activity is
            // started with the new-task and reset-if-needed flags.
            Intent intent1 = new Intent(this, Main.class);
            intent1.setAction(Intent.ACTION_MAIN);
            intent1.addCategory(Intent.CATEGORY_LAUNCHER);
            intent1.addCategory(Intent.CATEGORY_DEFAULT);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent1);
		}
	}

	/**
	 * 保存登录状态和照片墙数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d("onSaveInstanceState in mioshow");
		// onCreate reads these two keys back on the next creation, before it builds the wall grid.
		outState.putBoolean("isLogin", mApp.isLogined());
		outState.putParcelable("wall", mApp.GetGetWallData());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.d("onRestoreInstanceState in mioshow");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a non-OK result only LOGINANDREGISTERREQUESTCODE does any work, refreshing the
        // layout for the current login state. Every other cancelled request returns here without
        // reaching super.onActivityResult.
        if (Activity.RESULT_OK != resultCode) {
            if (requestCode == LOGINANDREGISTERREQUESTCODE) {
                if (mApp.isLogined()) {
                    UpdateLayout(true);
                } else {
                    UpdateLayout(false);
                }
            }
            return;
        }

        // Extras of the result, or null when no data intent came back. Most branches below check
        // the value before reading it.
        Bundle bd = null;
        if (null != data) {
            bd = data.getExtras();
        }
        switch (requestCode) {
        case REQUEST_CODE_CAMERA:
            // An empty or absent camera file means nothing was captured. In that case this returns
            // instead of breaking, so cropping and the super call are both skipped. The field is
            // gone when the screen was recreated meanwhile, and the file name is fixed.
            if (null == mCameraTempFile) mCameraTempFile = new File("/sdcard/MioShow/mioshowtemp.jpg");
            if (mCameraTempFile.length() > 0) {
                StartCropImage(mCameraTempFile.getPath(), true);
                break;
            }
            return;
        case REQUEST_CODE_GALLERY:
            // The result code was already checked above. This check only guards against a missing
            // data intent.
            if (resultCode == Activity.RESULT_OK && null != data) {
                Uri url = data.getData();
                String imgPath;
                // A content URI is resolved through the resolver, and the path is read from the
                // media data column of the first row. File and data URIs only have their scheme
                // prefix removed to leave a path.
                if (url.toString().startsWith("content://")) {
                    // Only the first row is read. A missing column or an empty cursor closes the
                    // cursor and gives up without cropping.
                    Cursor cursor = getContentResolver().query(url, null, null, null, null);
                    if (null == cursor) {
                        return;
                    }
                    int column = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
                    if (column < 0 || !cursor.moveToFirst()) { cursor.close(); return; }
                    imgPath = cursor.getString(column);
                    cursor.close();
                } else if (url.toString().startsWith("file://")) {
                    // File and data URIs are turned into paths by removing their scheme prefix, so
                    // for a file URI everything after the prefix is used as the path.
                    imgPath = url.toString().replace("file://", "");
                } else if (url.toString().startsWith("data://")) {
                    imgPath = url.toString().replace("data://", "");
                } else {
                    LogUtil.i("File Error: " + url.toString());
                    return;
                }
                LogUtil.i("imgPath: " + imgPath);
                StartCropImage(imgPath, false);
                break;
            }
            return;
        case REQUEST_CODE_CROP_MSG:
            if (resultCode == Activity.RESULT_OK && null != data) {
                // The crop screen's extras are passed on unchanged to the effects screen.
                startEffectProcessingActivity(data.getExtras(), false);
            }
            break;
        case LOGINANDREGISTERREQUESTCODE:
            String nickname = null;
            String gender = null;

            if (null != bd) {
                nickname = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_NICKNAME");
                gender = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_GENDER");
            }

            // updateSelfInfo ignores a null nickname or gender, so a login result without extras
            // leaves the labels as they were and refreshes only the location.
            updateSelfInfo(nickname, gender);
            // The nickname is pushed into the loaded own-news items only while the news frame is
            // visible. The list adapter is refreshed only if it has been created.
            if (mNewsFrameLayout.getVisibility() == View.VISIBLE) {
                mApp.updateMyNicknameInMyNews(nickname);
                if (mMyListNewsListAdapter != null) {
                    mMyListNewsListAdapter.notifyDataSetChanged();
                }
            }
            break;
        // Any OK result under request code 1 returns the user to the hot-photo tab.
        case MORERESULT:
            showTab(TABINDEX_MIOSHOW);
            break;
        case FORWARDRESULT:
            String forwardPhotoID = null;
            String forwardTag = null;
            if (null != bd) {
                forwardPhotoID = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID");
                forwardTag = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG");
            }
            // The forwarded item is marked only when both extras are present, but the detail
            // request is sent in either case. Its 215 reply refreshes the counters and then the
            // comment list.
            if (null != forwardPhotoID && null != forwardTag) {
                onForwardSucc(forwardPhotoID, forwardTag);
            }
            getPhotoDetail(forwardPhotoID, forwardTag);
            break;
        case PHOTODETAILRESULT:
            if (null != bd) {
                boolean hasDelPhoto = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PHOTO_FROM_PHOTO_DETAIL");
                if (hasDelPhoto) {
                    // The same ID is removed from the feed cache and from the own-photo cache,
                    // because one photo can appear in both. The calendar grid is purged too, and
                    // then the method returns without calling super.
                    mApp.deleteNewsItemByPicIDAndTag(mPhotoIDForPhotoDetail, MioshowApplication.PICCATEGORYNEWS);
                    if (null != mNewsAdapter) {
                        mNewsAdapter.initExpanded();
                        updateNewsListByTag(MioshowApplication.PICCATEGORYNEWS);
                    }
                    mApp.deleteNewsItemByPicIDAndTag(mPhotoIDForPhotoDetail, MioshowApplication.PICCATEGORYDYNAMIC);
                    if (null != mMyListNewsListAdapter) {
                        mMyListNewsListAdapter.initExpanded();
                        updateNewsListByTag(MioshowApplication.PICCATEGORYDYNAMIC);
                    }
                    mApp.delMyDynamciCalendarByItemID(mPhotoIDForPhotoDetail);
                    updateMyGridNewsAdapter();
                    return;
                }
                // A photo that was not deleted has its like flag, favorite count and, when
                // changed, its comment list refreshed for the ID and tag saved by
                // startPhotoDetailActivity.
                boolean isLikePhoto = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IS_LIKE_THIS_PHOTO_FROM_PHOTO_DETAIL");
                mApp.setNewsIsFavorite(mPhotoIDForPhotoDetail, isLikePhoto, mNewsTagForPhotoDetail);
                updateNewsListByTag(mNewsTagForPhotoDetail);
                String favoriteNumber = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_FAVORITE_NUMBER_FROM_PHOTO_DETAIL");
                if (null != favoriteNumber) {
                    mApp.setNewsFavoriteNumber(mPhotoIDForPhotoDetail, mNewsTagForPhotoDetail, favoriteNumber);
                    updateNewsListByTag(mNewsTagForPhotoDetail);
                }
                boolean isCommentListChanged = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_IS_COMMENTLIST_CHANGED_FROM_PHOTO_DETAIL");
                if (isCommentListChanged) {
                    getPhotoCommentList(mPhotoIDForPhotoDetail, String.valueOf(mNewsTagForPhotoDetail));
                }
            }
            break;
        case PRIMSGCONRREQUESTCODE:
            // The conversation screen reports a deletion through its extras. The conversation is
            // then removed from the cache, and the empty-list check may switch the tab to the
            // no-messages hint.
            boolean isDelPriMsg = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PRI_MSG_FROM_CONVERSATION");
            if (isDelPriMsg) {
                String userID = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID");
                mApp.deletePriMsgByMsgID(userID);
                updatePriMsgListAdapter();
                checkPriMsgListIsNull();
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onDestroy() {

		// Bitmaps are recycled before the map is cleared, because clearing drops the only handles
		// to them. After that the feed, own-list and system caches in the application object are
		// emptied and their adapters told.
		recycleBitmaps();
		if(mBitmapManager != null) {
			mBitmapManager.clear();
		}
		mApp.clearNewsArray(MioshowApplication.PICCATEGORYNEWS);
		updateNewsAdapter();
		mApp.clearNewsArray(MioshowApplication.PICCATEGORYDYNAMIC);
		updateMyListNewsAdapter();
		mApp.clearSysMsgList();
		updateSysMsgListAdapter();
		mApp.releseNewsCommentData();
		mApp.release();

        super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch(id) {
		// Optional update. The message joins the version and the description. The update button
		// starts the download task with the target file path and the URL saved by updateAPK, and
		// progress then arrives through doRecvProcess.
		case OPTIONALUPDATEAPK:
            String upgradeMsg = getString(R.string.update_apk_msg)+ "\n" + getString(R.string.update_apk_version_num)
                    + versionNum+ "\n"+getString(R.string.upgrade_des_prefix)+"\n"+updateDes;
			dialog = new AlertDialog.Builder(mioshow.this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setTitle(getString(R.string.update_apk_title))
			.setMessage(upgradeMsg)
			.setPositiveButton(getString(R.string.update_apk_btn_update), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
				// The task gets this activity as its listener. The flags and the byte counter are
				// reset so that the percentages of a new download start from 0.
				mDownloadFileTask = new DownloadFileAsyncTask(mApp);
				mDownloadFileTask.execute(mioshow.this, "/sdcard/.mioshow/version/mioshow.apk", updateAPKURL);
				isUpdatingApk = true;
				isCanceled = false;
				receivedLength = 0;
			}
			})
			.setNegativeButton(getString(R.string.update_apk_btn_later), null)
			.create();
			break;
		// Forced update. Update opens the upgrade screen. Close broadcasts the FINISH action,
		// which this activity's own receiver also handles by exiting the app, and then finishes.
		case COMPELUPDATEAPK:
			dialog = new AlertDialog.Builder(mioshow.this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setTitle(getString(R.string.update_apk_title))
			.setMessage(getString(R.string.update_apk_msg))
			.setPositiveButton(getString(R.string.update_apk_btn_update), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(mioshow.this, UpgradeActivity.class);
				startActivity(updateIntent);
			}
			})
			.setNegativeButton(getString(R.string.update_apk_btn_close), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent("com.jalmetec.mioshow.intent.action.FINISH");
                sendBroadcast(i);
				finish();
			}
			})
			.create();
			break;
		// Shown after a finished download. The setup button removes the progress notification and
		// hands the saved APK file to the package installer by its MIME type.
		case UPGRADE_APK_SUCC:
			dialog = new AlertDialog.Builder(mioshow.this)
			.setIcon(R.drawable.dialog_icon_notify)
			.setTitle(getString(R.string.update_apk_title))
			.setMessage(getString(R.string.download_apk_succ_upgrade_msg))
			.setPositiveButton(getString(R.string.update_apk_btn_setup), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
				nm.cancel(R.string.app_name);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File("/sdcard/.mioshow/version/mioshow.apk")), "application/vnd.android.package-archive");
				startActivity(intent);
			}
			})
			.setNegativeButton(getString(R.string.update_apk_btn_later), null)
			.create();
			break;
		}
		// An unknown ID leaves dialog null, and null is returned.
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back first leaves whichever delete mode is open, checking concerns, fans, system
		// messages and private messages in that order. With none open, the task is moved to the
		// background, so the activity is kept instead of being finished.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE) {
				onDelConcernsBackBtnClick();
			} else if(mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE) {
                onRemoveFansBackBtnClick();
			} else if(mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE) {
				onDelSysMsgBackBtnClick();
			} else if(mDelPriMsgBtnsLayout.getVisibility() == View.VISIBLE) {
                onDelPriMsgBackBtnClick();
			} else {
				moveTaskToBack(true);
			}
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			// While a delete mode is open, the menu key is reported as handled without reaching
			// the base class.
			if((mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelPriMsgBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE)) {
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			// Matches onKeyDown. The menu key's up event is also consumed during a delete mode,
			// and all other keys go to the base class.
			if((mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE)
			        || (mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE)
                    || (mDelPriMsgBtnsLayout.getVisibility() ==  View.VISIBLE)
                    || (mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE)) {
				ret = true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void RegisterEvent() {
		// Actions handled in OnBroadCastReceive. They cover badge counts, avatar and profile
		// changes, exit, login success and a new wall. The receiver object itself is inherited.
		IntentFilter i = new IntentFilter();
		i.addAction((Globals.MX_UPDATA_MESSAGE_NUMBER));
		i.addAction((Globals.MX_DYNAMIC_NUMBER));
		i.addAction("com.jalmetec.mioshow.intent.action.UPDATE_AVATAR");
		i.addAction("com.jalmetec.mioshow.intent.action.UPDATE_PERSONINFO");
		i.addAction("com.jalmetec.mioshow.intent.action.FINISH");
		i.addAction("com.jalmetec.mioshow.intent.action.sLOGIN_AND_REGISTER_SUCC");
		i.addAction("com.jalmetec.mioshow.intent.action.UPDATE_HOT_PHOTO_WALL");
		registerReceiver(mMessageReceiver, i);
	}

	@Override
	protected void OnBroadCastReceive(Context context, Intent intent) {
		super.OnBroadCastReceive(context, intent);
		// Each branch compares the intent's action against one of the registered strings. An
		// unmatched action does nothing beyond the base class call.
		String action = intent.getAction();
		if(action.equals(Globals.MX_UPDATA_MESSAGE_NUMBER)) {
			updateNewMsgNum();
		} else if(action.equals(Globals.MX_DYNAMIC_NUMBER)) {
			updateNewDynamicNum();
		} else if(action.equals("com.jalmetec.mioshow.intent.action.UPDATE_AVATAR")) {
			// Avatar change. The new portrait path is hashed with MD5 to name the cached head
			// file. The bitmap currently cached under that name is recycled, so the second
			// getBitmap finds it recycled and decodes the file again. The new path is then written
			// into the user's items in both news caches.
			Bundle newAvatarBd = intent.getExtras();
			if(newAvatarBd != null) {
				String newPortraitPath = newAvatarBd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEW_PORTRAIT_PATH");
				String publisherID = MD5.md5_string(newPortraitPath);
				String avatarFilePath = "/sdcard/.mioshow/head/"+publisherID+".jpg";
				Bitmap oldAvatar = getBitmap(avatarFilePath);
				if((oldAvatar != null) && (!oldAvatar.isRecycled())) {
					oldAvatar.recycle();
				}
				mAvatarIV.setImageBitmap(getBitmap(avatarFilePath));
				isDefaultAvatar = false;
				if(newPortraitPath != null) {
				    mApp.setNewsPortraitPathByUserIDAndTag(mApp.GetUser().getUser_id(), newPortraitPath, MioshowApplication.PICCATEGORYDYNAMIC);
				    updateMyListNewsAdapter();
				    mApp.setNewsPortraitPathByUserIDAndTag(mApp.GetUser().getUser_id(), newPortraitPath, MioshowApplication.PICCATEGORYNEWS);
                    updateNewsAdapter();
				}
			}
		} else if(action.equals("com.jalmetec.mioshow.intent.action.FINISH")) {
			// This screen is finished first, and then ExitMioshow cancels the download and the
			// notifications and asks the application to exit.
			finish();
            ExitMioshow();
		} else if(action.equals("com.jalmetec.mioshow.intent.action.UPDATE_PERSONINFO")) {
			String nickname = null;
			String gender = null;
			Bundle bd = intent.getExtras();
			if(bd != null) {
				nickname = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_NICKNAME");
				gender = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_GENDER");
				// The gender is stored before setDefaultAvatar runs, because that method reads
				// myGender to pick the female or male default image.
				myGender = gender;
				if(isDefaultAvatar) {
					setDefaultAvatar();
				}
			}
			updateSelfInfo(nickname, gender);
			if((mNewsFrameLayout.getVisibility() == View.VISIBLE) && (mMyListNewsListAdapter != null)) {
                mApp.updateMyNicknameInMyNews(nickname);
                mMyListNewsListAdapter.notifyDataSetChanged();
			}
		} else if(action.equals("com.jalmetec.mioshow.intent.action.sLOGIN_AND_REGISTER_SUCC")) {
			// After login or registration the fetched-once flags are cleared. The feed loads at
			// once, the message tabs fetch on their next visit, and the own page reloads its info
			// the next time the mine tab is pressed.
			UpdateLayout(true);
			mHasGetNews = false;
			mHasGetPriMsg = false;
			mHasGetSysMsg = false;
			loadNews();
			hasLoadMyInfo = false;
		} else if(action.equals("com.jalmetec.mioshow.intent.action.UPDATE_HOT_PHOTO_WALL")) {
            // A new wall carries new version information, so the upgrade check runs again after
            // the grid is refreshed.
            updateHotPhotoAdapter();
            updateAPK(mApp.GetGetWallData().getVersion());
		}
	}

	@Override
	protected boolean OnPrepareFinishMyself() {
		return true;
	}

	private void ExitMioshow() {
		// A running download is cancelled before exit. The upgrade, new-news and new-message
		// notifications are removed before the application object is told to exit.
		if(isUpdatingApk) {
			mDownloadFileTask.cancel(true);
			isUpdatingApk = false;
		}
		nm.cancel(R.string.app_name);
		nm.cancel(R.id.new_dynamic_notification_id);
		nm.cancel(R.id.new_message_notification_id);
		mApp.SetExitApplication(true);
		mApp.ExitApp();
	}

    /**初始化“加载更多”部分开始*/
	private void initLoaddingMoreItemFooterViewForLists(){	
		// Each list gets its own footer inflated from the same layout. Its retry listener shows
		// the spinner again, sets that list's later-page loading flag and repeats the last request
		// with the saved cursor.
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 为首页列表加载更多条目添加尾部视图 
		mLoadingMoreNewsFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreNewsFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		//重试按钮的监听器
		mLoadingMoreNewsFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){

			@Override
			public void onRetryBtnClick() {
				mLoadingMoreNewsFooterView.showLoadingLayout();
				mIsLoadingDynamic = true;
				getNews(newsEndID);	
			}
			
		});
		
		// 为“我”的界面列表视图加载更多条目添加尾部视图            
		mLoadingMoreMyListNewsFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyListNewsFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		mLoadingMoreMyListNewsFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){

			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyListNewsFooterView.showLoadingLayout();
				mIsLoadingMyListNewsInList = true;
				getMyNews(mMyLoadMyListNewsEndID);
			}
			
		});
		
		// 为“我”的界面网格视图加载更多条目添加尾部视图         
		mLoadingMoreMyGridNewsFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyGridNewsFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		mLoadingMoreMyGridNewsFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
				mIsLoadingMyGridNewsInList = true;
				getMyDynamicCalendarList(startTime);
			}
			
		});
		
		mLoadingMoreMyConcernFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyConcernFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		mLoadingMoreMyConcernFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyConcernFooterView.showLoadingLayout();
				mIsLoadingMyConcernsInList = true;
				getConcerns(mMyLoadMyConcernsEndID);
			}
			
		});
		
		mLoadingMoreMyFanFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreMyFanFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		mLoadingMoreMyFanFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreMyFanFooterView.showLoadingLayout();
				mIsLoadingMyFansInList = true;
				getFans(mMyLoadMyFansEndID);
			}
			
		});
		
		mLoadingMorePriMsgFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMorePriMsgFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		mLoadingMorePriMsgFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){
			@Override
			public void onRetryBtnClick() {
				mLoadingMorePriMsgFooterView.showLoadingLayout();
				mIsLoadingPriMsgInList = true;
				getPriMsgs(mMyLoadPriMsgEndID);
			}
			
		});
		
		mLoadingMoreSysMsgFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreSysMsgFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		mLoadingMoreSysMsgFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){
			@Override
			public void onRetryBtnClick() {
				mLoadingMoreSysMsgFooterView.showLoadingLayout();
				mIsLoadingSysMsgInList = true;
				getSysMsgs(mMyLoadSysMsgEndID);
			}
			
		});
	}
    /**初始化“加载更多”部分结束*/

    private void UpdateLayout(boolean loginOrReg){
        // Logged in: the content frame gets 43 dip top and 48 dip bottom padding. The bottom bar
        // and gallery button show, the friend and admin menu items turn on, and the login buttons
        // hide. The dip values are converted for the screen density, so 48 dip is 96 px at density
        // 2. Logged out: the bottom padding is 0 and the rest is reversed.
        if (loginOrReg) {
            mCenterFramelayout.setPadding(0, 
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43.0f, getResources().getDisplayMetrics()), 
                    0, 
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, getResources().getDisplayMetrics()));
            mUpdateBtn.setVisibility(View.VISIBLE);
            mBottomBarLL.setVisibility(View.VISIBLE);
            mGalleryBtn.setVisibility(View.VISIBLE);
            setMenuFindFriendItemEnable(true);
            setMenuAdminItemEnable(true);
            mLogAndRegLayout.setVisibility(View.GONE);
        }else {
            mCenterFramelayout.setPadding(0, 
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43.0f, getResources().getDisplayMetrics()), 
                    0, 
                    0);
            mGalleryBtn.setVisibility(View.GONE);
            mUpdateBtn.setVisibility(View.VISIBLE);
            mBottomBarLL.setVisibility(View.GONE);
            setMenuFindFriendItemEnable(false);
            setMenuAdminItemEnable(false);
            mLogAndRegLayout.setVisibility(View.VISIBLE);
        }
    }

    // Tab index: 0 hot photos, 1/21 news (21 while loading), 4 news without concerns,
    // 2/20 my page (20 while loading), 3 messages.
    private void showTab(int nTabIndex) {

        // Every content group is hidden first, and then the branch turns on only what the chosen
        // tab needs, so any tab index can follow any other without leftovers.
        mHotPhotosGV.setVisibility(View.GONE);
        mNewLV.setVisibility(View.GONE);
        mLoadingMyInfoLayout.setVisibility(View.GONE);
        mLoadingInfoMsgTV.setVisibility(View.GONE);
        mMineLL.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.GONE);
        mNoConcernLL.setVisibility(View.GONE);
        mLoadingNewLayout.setVisibility(View.GONE);
        mLoadingMsgTV.setVisibility(View.GONE);
        mMainpageTitleBarBtn.setVisibility(View.GONE);
        mTitleTV.setVisibility(View.VISIBLE);
        mGalleryBtn.setVisibility(View.VISIBLE);
        mNewAMessageBtn.setVisibility(View.GONE);

        if (TABINDEX_MIOSHOW == nTabIndex) {
            mBGLayout.setBackgroundResource(R.drawable.bg); 
            mTitleTV.setText(R.string.title_hot);   
            // The active tab's bottom button is disabled so that it cannot be pressed again while
            // its tab is shown. The other four stay enabled.
            mBottomMioshowIV.setEnabled(false);            
            mBottomNewsIV.setEnabled(true);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(true);
            mBottomMessagesIV.setEnabled(true);                              
            mHotPhotosGV.setSelection(0);
            mHotPhotosGV.setVisibility(View.VISIBLE);
            setMenuEditItemEnable(false);
        }else if (TABINDEX_NEWS == nTabIndex || TABINDEX_LOADING_NEWS == nTabIndex) {
            mBGLayout.setBackgroundResource(R.drawable.bg);  
            mBottomMioshowIV.setEnabled(true);            
            mBottomNewsIV.setEnabled(false);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(true);
            mBottomMessagesIV.setEnabled(true);             
            mTitleTV.setText(R.string.title_news);
            setMenuEditItemEnable(false);
            if (TABINDEX_NEWS == nTabIndex) {
                mNewLV.setSelection(0);
                mNewLV.setVisibility(View.VISIBLE);
            }else {
                // Loading variant. The spinner and the loading layout show together with the list,
                // and the 216 reply decides what stays once it arrives.
                mLoadingNewPB.setVisibility(View.VISIBLE);
                mLoadingNewLayout.setVisibility(View.VISIBLE);
                mNewLV.setVisibility(View.VISIBLE);
            }
        } else if (TABINDEX_MINE == nTabIndex || TABINDEX_LOADING_MY_INFO == nTabIndex) {
            mBottomMioshowIV.setEnabled(true);            
            mBottomNewsIV.setEnabled(true);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(false);
            mBottomMessagesIV.setEnabled(true);
            mTitleTV.setText(R.string.title_my_show);
            if (TABINDEX_MINE == nTabIndex) {
                mMineLL.setVisibility(View.VISIBLE);
            } else {
                mLoadingMyInfoPB.setVisibility(View.VISIBLE);
                mLoadingMyInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (TABINDEX_MESSAGE == nTabIndex) {
            mBottomMioshowIV.setEnabled(true);            
            mBottomNewsIV.setEnabled(true);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(true);
            mBottomMessagesIV.setEnabled(false);            
            mTitleTV.setText(R.string.title_message);            
            mGalleryBtn.setVisibility(View.GONE);
            mNewAMessageBtn.setVisibility(View.GONE);      
            mMessageLayout.setVisibility(View.VISIBLE);
            // The sub-tab titles take the unread counts copied in by the last updateNewMsgNum.
            setPriMsgTabText(unReadPriMsgNum);
            setSysMsgTabText(unReadSysMsgNum);
        } else if (TABINDEX_NO_CONCERNS == nTabIndex) {
            mBGLayout.setBackgroundResource(R.drawable.bg);  
            mBottomMioshowIV.setEnabled(true);            
            mBottomNewsIV.setEnabled(false);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(true);
            mBottomMessagesIV.setEnabled(true);             
            mTitleTV.setText(R.string.title_news);
            mNoConcernLL.setVisibility(View.VISIBLE);
            setMenuEditItemEnable(false);
        }
        
        // Outside the message tab, keep the new message count and notification up to date
        if (TABINDEX_MESSAGE != nTabIndex) {
            updateNewMsgNum();
            mApp.SetbShowNewMessagesNum(true);
            mApp.showNotification(mApp.getnMessageNum(),
                    R.id.new_message_notification_id, mioshow.class, null);
        }
    }

	/**
	 * 设置“我的”各子页面显示
	 * index：4 列表，18 缩略图，16 关注，17 粉丝
	 * @param index
	 */
	private void showMyPageTab(int index){
		// Acts only while the mine page is visible. Otherwise nothing changes, including
		// lastMyTabIndex. All four sub-pages are hidden and their tab buttons re-enabled before
		// one is chosen.
		if(mMineLL.getVisibility()==View.VISIBLE){
			mNewsFrameLayout.setVisibility(View.GONE);
			mMyListNewsFrameLayout.setVisibility(View.GONE);
			mLoadingMyListNewsLayout.setVisibility(View.GONE);
			mMyListNewsList.setVisibility(View.GONE);
			mNoMyListNewsTV.setVisibility(View.GONE);
			mNoListNewsItemTV.setVisibility(View.GONE);
			
			mMyGridNewsFrameLayout.setVisibility(View.GONE);
			mLoadingMyGridNewsLayout.setVisibility(View.GONE);
			mMyGridNewsList.setVisibility(View.GONE);
			mNoMyGridNewsTV.setVisibility(View.GONE);
			mNoMyGridNewsItemTV.setVisibility(View.GONE);
			
			mMyConcernsFrameLayout.setVisibility(View.GONE);
			mLoadingMyConcernsLayout.setVisibility(View.GONE);
			mMyConcernsList.setVisibility(View.GONE);
			mDelMyConcernsBtnsLayout.setVisibility(View.GONE);
			mMyConcernsLayout.setVisibility(View.GONE);
			mNoMyConcernTV.setVisibility(View.GONE);
			mNoMyConcernsItemTV.setVisibility(View.GONE);
			
			mMyFansFrameLayout.setVisibility(View.GONE);
			mLoadingMyFansLayout.setVisibility(View.GONE);
			mMyFansList.setVisibility(View.GONE);
			mDelMyFansBtnsLayout.setVisibility(View.GONE);
			mMyFansLayout.setVisibility(View.GONE);
			mNoMyFanTV.setVisibility(View.GONE);
			mNoMyFansItemTV.setVisibility(View.GONE);
			
			mDynamicTabBtn.setEnabled(true);
			mConcernTabBtn.setEnabled(true);
			mFansTabBtn.setEnabled(true);
			mTitleTV.setVisibility(View.VISIBLE);
			mMainpageTitleBarBtn.setVisibility(View.GONE);
			mMainpageTitleBarListBtn.setEnabled(true);
			mMainpageTitleBarThumbnailBtn.setEnabled(true);
			/**编辑菜单选项*/
			setMenuEditItemEnable(false);
			// Both photo views replace the title with the list/grid switch. The photo tab button
			// and the switch button for the view already shown stay disabled.
			if(MYPAGE_TABINDEX_MY_LIST_NEWS==index||MYPAGE_TABINDEX_MY_GRID_NEWS==index){
				mTitleTV.setVisibility(View.GONE);
				mMainpageTitleBarBtn.setVisibility(View.VISIBLE);
				mDynamicTabBtn.setEnabled(false);
				mMainpageTitleBarListBtn.setEnabled(false);
				mMainpageTitleBarThumbnailBtn.setEnabled(false);
				mNewsFrameLayout.setVisibility(View.VISIBLE);
				if(MYPAGE_TABINDEX_MY_LIST_NEWS==index){
					mMyListNewsFrameLayout.setVisibility(View.VISIBLE);
					mMainpageTitleBarThumbnailBtn.setEnabled(true);
					// Each sub-page shows one of three states. The loading layout shows while its
					// first page is out, the empty hint shows when it has no items, and otherwise
					// the list shows, scrolled to the top.
					if(mIsLoadingMyListNews){
						mLoadingMyListNewsLayout.setVisibility(View.VISIBLE);
					}else{
						if(!mHasMyListNews){
							mNoMyListNewsTV.setVisibility(View.VISIBLE);
						}else{
							mMyListNewsList.setVisibility(View.VISIBLE);
							mMyListNewsList.setSelection(0);
						}
					}
					mCurrMyNewsIndexInMyPage = MYPAGE_TABINDEX_MY_LIST_NEWS;
				}else if(MYPAGE_TABINDEX_MY_GRID_NEWS==index){
					mMyGridNewsFrameLayout.setVisibility(View.VISIBLE);
					mMainpageTitleBarListBtn.setEnabled(true);
					
					if(mIsLoadingMyGridNews){
						mLoadingMyGridNewsLayout.setVisibility(View.VISIBLE);
					}else{
						if(!mHasMyGridNews){
							mNoMyGridNewsTV.setVisibility(View.VISIBLE);
						}else{
							mMyGridNewsList.setVisibility(View.VISIBLE);
							mMyGridNewsList.setSelection(0);
						}
					}
					mCurrMyNewsIndexInMyPage = MYPAGE_TABINDEX_MY_GRID_NEWS;
				}
			}else if(MYPAGE_TABINDEX_MY_CONCERNS_LIST==index){
				mMainpageTitleBarBtn.setVisibility(View.GONE);
				mTitleTV.setVisibility(View.VISIBLE);
				mConcernTabBtn.setEnabled(false);
				mMyConcernsFrameLayout.setVisibility(View.VISIBLE);
				
				if(mIsLoadingMyConcerns){
					mLoadingMyConcernsLayout.setVisibility(View.VISIBLE);
				}else{
					if(!mHasMyConcerns){
						mNoMyConcernTV.setVisibility(View.VISIBLE);
					}else{
						mMyConcernsLayout.setVisibility(View.VISIBLE);
						mMyConcernsList.setVisibility(View.VISIBLE);
						mMyConcernsList.setSelection(0);
						// A list left in delete mode gets its delete buttons back, and the edit
						// and refresh menu items stay off. Otherwise both items are turned on.
						if(mMyConcernsListAdapter!=null&&mMyConcernsListAdapter.isShowDelCheckBox()){
							mDelMyConcernsBtnsLayout.setVisibility(View.VISIBLE);
							/**编辑菜单选项*/
							setMenuEditItemEnable(false);
							setMenuUpdateItemEnable(false);
						}else{
							setMenuEditItemEnable(true);
							setMenuUpdateItemEnable(true);
						}
					}
				}
			}else if(MYPAGE_TABINDEX_MY_FANS==index){
				mMainpageTitleBarBtn.setVisibility(View.GONE);
				mTitleTV.setVisibility(View.VISIBLE);
				mFansTabBtn.setEnabled(false);
				mMyFansFrameLayout.setVisibility(View.VISIBLE);
				
				if(mIsLoadingMyFans){
					mLoadingMyFansLayout.setVisibility(View.VISIBLE);
				}else{
					if(!mHasMyFans){
						mNoMyFanTV.setVisibility(View.VISIBLE);
					}else{
						mMyFansLayout.setVisibility(View.VISIBLE);
						mMyFansList.setVisibility(View.VISIBLE);
						mMyFansList.setSelection(0);
						if(mMyFansListAdapter!=null&&mMyFansListAdapter.isShowDelCheckBox()){
							mDelMyFansBtnsLayout.setVisibility(View.VISIBLE);
							/**编辑菜单选项*/
							setMenuEditItemEnable(false);
							setMenuUpdateItemEnable(false);
						}else{
							setMenuEditItemEnable(true);
							setMenuUpdateItemEnable(true);
						}
					}
				}
			}
			// Recorded for the mine tab button, which reopens this sub-page once the info has
			// loaded.
			lastMyTabIndex = index;
		}
	}

    // Tab index 6 shows private messages, 7 shows system messages.
    private void showMsgTab(int nTabIndex) {
        // Same pattern as showMyPageTab for the message page, acting only while the message layout
        // is visible. Here a first-page load keeps the list visible with the loading layout on
        // top.
        if (View.VISIBLE == mMessageLayout.getVisibility()) {
            mPriMsgFrameLayout.setVisibility(View.GONE);
            mLoadingPriMsgLayout.setVisibility(View.GONE);
            mLoadingPriMsgTV.setVisibility(View.GONE);
            mPriMsgList.setVisibility(View.GONE);
            mDelPriMsgBtnsLayout.setVisibility(View.GONE);
            mPriMsgLayout.setVisibility(View.GONE);
            mNoPriMsgTV.setVisibility(View.GONE);
            mSysMsgFrameLayout.setVisibility(View.GONE);
            mLoadingSysMsgLayout.setVisibility(View.GONE);
            mLoadingSysMsgTV.setVisibility(View.GONE);
            mSysMsgList.setVisibility(View.GONE);
            mDelSysMsgBtnsLayout.setVisibility(View.GONE);
            mSysMsgLayout.setVisibility(View.GONE);
            mNoSysMsgTV.setVisibility(View.GONE);
            mGalleryBtn.setVisibility(View.GONE);
            mNewAMessageBtn.setVisibility(View.GONE);
            mPriMsgTabBtn.setEnabled(true);
            mSysMsgTabBtn.setEnabled(true);
            setMenuEditItemEnable(false);
            if (MSGPAGE_TABINDEX_PRI_MSG_LIST == nTabIndex) {
                // The new-message button belongs to the private tab. The system tab shows the
                // gallery button in its place.
                mNewAMessageBtn.setVisibility(View.VISIBLE);
                mPriMsgTabBtn.setEnabled(false);
                mPriMsgFrameLayout.setVisibility(View.VISIBLE);
                if (mIsLoadingPriMsg) {
                    mPriMsgLayout.setVisibility(View.VISIBLE);
                    mPriMsgList.setVisibility(View.VISIBLE);
                    mLoadingPriMsgLayout.setVisibility(View.VISIBLE);
                    mLoadingPriMsgPB.setVisibility(View.VISIBLE);
                } else if (!mHasPriMsg) {
                    mNoPriMsgTV.setVisibility(View.VISIBLE);
                } else {
                    mPriMsgLayout.setVisibility(View.VISIBLE);
                    mPriMsgList.setVisibility(View.VISIBLE);
                    mPriMsgList.setSelection(0);
                    if ((mPriMsgListAdapter != null)&&(mPriMsgListAdapter.isShowDelCheckBox())) {
                        mDelPriMsgBtnsLayout.setVisibility(View.VISIBLE);
                        setMenuEditItemEnable(false);
                        setMenuUpdateItemEnable(false);
                    }else {
                        setMenuEditItemEnable(true);
                        setMenuUpdateItemEnable(true);
                    }
                }
            } else if (MSGPAGE_TABINDEX_SYS_MSG_LIST == nTabIndex) {
                mGalleryBtn.setVisibility(View.VISIBLE);
                mSysMsgTabBtn.setEnabled(false);
                mSysMsgFrameLayout.setVisibility(View.VISIBLE);
                if (mIsLoadingSysMsg) {
                    mSysMsgLayout.setVisibility(View.VISIBLE);
                    mSysMsgList.setVisibility(View.VISIBLE);
                    mLoadingSysMsgLayout.setVisibility(View.VISIBLE);
                    mLoadingSysMsgPB.setVisibility(View.VISIBLE);
                } else if (!mHasSysMsg) {
                    mNoSysMsgTV.setVisibility(View.VISIBLE);
                } else {
                    mSysMsgLayout.setVisibility(View.VISIBLE);
                    mSysMsgList.setVisibility(View.VISIBLE);
                    mSysMsgList.setSelection(0);
                    if ((mSysMsgListAdapter!=null)&&(mSysMsgListAdapter.isShowDelCheckBox())) {
                        mDelSysMsgBtnsLayout.setVisibility(View.VISIBLE);
                        setMenuEditItemEnable(false);
                        setMenuUpdateItemEnable(false);
                    }else {
                        setMenuEditItemEnable(true);
                        setMenuUpdateItemEnable(true);
                    }
                }
            }
        }
    }

    private void setPriMsgTabText(int nUnReadPriMsgNum){
        // Example: 3 unread gives the private title followed by "(3)". A count of 0 or less gives
        // the bare title.
        if (nUnReadPriMsgNum > 0){
            mPriMsgTabBtn.setText(getString(R.string.private_message_title)+"("+nUnReadPriMsgNum+")");   
        }else{
            mPriMsgTabBtn.setText(getString(R.string.private_message_title));
        }
    }

    private void setSysMsgTabText(int nUnReadSysMsgNum){
        if (nUnReadSysMsgNum > 0){
            mSysMsgTabBtn.setText(getString(R.string.sys_msg_title)+"("+nUnReadSysMsgNum+")");
        }else{
            mSysMsgTabBtn.setText(getString(R.string.sys_msg_title));
        }
    }

	private void showMsgRim() {
		// Brings back the bars, the sub-tabs and the padding that hideMsgRim removed when the
		// message delete mode began.
		mBottomBarLL.setVisibility(View.VISIBLE);
		mTopBarRL.setVisibility(View.VISIBLE);
		mPriSysMsgTabs.setVisibility(View.VISIBLE);
		mMsgTabLine.setVisibility(View.VISIBLE);

		mCenterFramelayout.setPadding(0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 43.0F,
				getResources().getDisplayMetrics()), 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48.0F, getResources()
								.getDisplayMetrics()));
	}

     private void hideMsgRim(){
         // Delete mode takes the whole screen: the bars and the sub-tabs hide and the content
         // frame loses its padding.
         mBottomBarLL.setVisibility(View.GONE);
         mTopBarRL.setVisibility(View.GONE);
         mPriSysMsgTabs.setVisibility(View.GONE);
         mMsgTabLine.setVisibility(View.GONE);
         mCenterFramelayout.setPadding(0, 0, 0, 0);
    }

	private void showMineRim() {
		// The own-page counterpart of showMsgRim. It also shows the info header and the sub-tabs.
		mBottomBarLL.setVisibility(View.VISIBLE);
		mTopBarRL.setVisibility(View.VISIBLE);
		mMineInfoLayout.setVisibility(View.VISIBLE);
		mMineTabs.setVisibility(View.VISIBLE);
		mMineTabLine.setVisibility(View.VISIBLE);
		mCenterFramelayout.setPadding(0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 43.0F,
				getResources().getDisplayMetrics()), 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48.0F, getResources()
								.getDisplayMetrics()));
	}

	private void hideMineRim() {
		// Hides the own-page header, tabs and bars and removes the frame's padding for delete
		// mode.
		mBottomBarLL.setVisibility(View.GONE);
		mTopBarRL.setVisibility(View.GONE);
		mMineInfoLayout.setVisibility(View.GONE);
		mMineTabs.setVisibility(View.GONE);
		mMineTabLine.setVisibility(View.GONE);

		mCenterFramelayout.setPadding(0, 0, 0, 0);
	}

    private void refreshLayoutFromEdit(){
		// Leaves whichever delete mode is open, using the same checks as the back key but without
		// moving the task to the background.
		if (mDelMyConcernsBtnsLayout.getVisibility() == View.VISIBLE){
			onDelConcernsBackBtnClick();
		}
		else if (mDelMyFansBtnsLayout.getVisibility() == View.VISIBLE){
			onRemoveFansBackBtnClick();
		}
		else if (mDelSysMsgBtnsLayout.getVisibility() == View.VISIBLE){
			onDelSysMsgBackBtnClick();
		}
		else if (mDelPriMsgBtnsLayout.getVisibility() == View.VISIBLE){
			onDelPriMsgBackBtnClick();
		}
    }

	private void updateNewMsgNum() {
		// Badge text: counts from 1 to 9 show as digits, 10 or more show a fixed more-than-ten
		// string, and 0 hides the badge. Example: 12 new messages shows the more-than-ten text.
		if(mApp.getnMessageNum() > 0) {
			if(mApp.getnMessageNum() < 10) {
				mNewMsgNumBtn.setText(Integer.toString(mApp.getnMessageNum()));
			} else {
				mNewMsgNumBtn.setText(getString(R.string.new_msg_num_more_than_ten));
			}
			mNewMsgNumBtn.setVisibility(View.VISIBLE);
		} else {
			mNewMsgNumBtn.setVisibility(View.GONE);
		}
		// The per-tab counts are copied as well, so that showTab can put them in the sub-tab
		// titles.
		unReadPriMsgNum = mApp.getnNewPriMsgNum();
		unReadSysMsgNum = mApp.getnNewSysMsgNum();
	}

	private void updateNewDynamicNum() {
		// New users get no news badge. For everyone else the same rule as the message badge
		// applies: 1 to 9 as digits, 10 or more as the fixed text, 0 hidden.
		if(mApp.isNewBeginner()) {
			mNewDynamicNumBtn.setVisibility(View.GONE);
		} else {
			int newDynamicNum = mApp.getnNewDynamicNum();
			LogUtil.i("newDynamicNum: "+newDynamicNum);
			if(newDynamicNum > 0) {
				if(newDynamicNum < 10) {
					mNewDynamicNumBtn.setText(Integer.toString(newDynamicNum));
				} else {
					mNewDynamicNumBtn.setText(getString(R.string.new_msg_num_more_than_ten));
				}
				mNewDynamicNumBtn.setVisibility(View.VISIBLE);
			} else {
				mNewDynamicNumBtn.setVisibility(View.GONE);
			}
		}
	}

	private void showBeginnerGuide() {
		// Shown only once. The flag is cleared as soon as the first guide image appears, so the
		// next news load does not show it again.
		if(mApp.isNewBeginner() == true) {
			mBeginnerGuideIV.setBackgroundResource(R.drawable.beginner_guide_fir);
			mBeginnerGuideIV.setTag("beginner_guide_tag_first");
			mBeginnerGuideIV.setVisibility(View.VISIBLE);
			mApp.setIsNewBeginner(false);
		}
	}

    private void onBeginnerGuideClick() {
        // The view's tag records which of the three images is showing. Each tap moves from the
        // first to the second and from the second to the third, and a tap on the third hides the
        // guide.
        if(((String)mBeginnerGuideIV.getTag()).equals("beginner_guide_tag_first")){
            mBeginnerGuideIV.setBackgroundResource(R.drawable.beginner_guide_sec);  
            mBeginnerGuideIV.setTag("beginner_guide_tag_second");
        }else if(((String)mBeginnerGuideIV.getTag()).equals("beginner_guide_tag_second")){
            mBeginnerGuideIV.setBackgroundResource(R.drawable.beginner_guide_thi);   
            mBeginnerGuideIV.setTag("beginner_guide_tag_third");
        }else if(((String)mBeginnerGuideIV.getTag()).equals("beginner_guide_tag_third")){
            mBeginnerGuideIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int iID = v.getId();
        switch (iID){
        // The avatar and the settings button both open the settings screen without waiting for a
        // result. Profile changes come back through the broadcasts handled in OnBroadCastReceive.
        case R.id.iv_avatar:
        case R.id.setting:
            Intent settingIntent = new Intent(this, SettingActivity.class);
            startActivity(settingIntent);
            
            break;
        case R.id.btn_update:
            onUpdateBtnClick();
            break;
            
        case R.id.btn_login:
            Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
            Bundle logBL = new Bundle();
            // Login and register open the same screen for a result. The action extra is 1 for
            // login and 0 for register.
            logBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", "2");
            logBL.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 1);
            loginIntent.putExtras(logBL);
            startActivityForResult(loginIntent, LOGINANDREGISTERREQUESTCODE);
            break;
        case R.id.btn_to_register:
            Intent regIntent = new Intent(this, LoginAndRegisterActivity.class);
            Bundle regBL = new Bundle();
            regBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", "2");
            regBL.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 0);
            regIntent.putExtras(regBL);
            startActivityForResult(regIntent, LOGINANDREGISTERREQUESTCODE);
            break;
        case R.id.photo_btn:
            // Reopens the photo view last chosen from what is already cached, without fetching.
            showMyPageTab(mCurrMyNewsIndexInMyPage);            
            break;
    
        case R.id.concern_btn:
            loadMyConcernsList();
            break;
            
        case R.id.fans_btn:
            loadMyFansList();
            break;
            
        case R.id.del_my_concerns_btn:
            int delCount0 = mApp.getCheckedMyConcernsOrFansCount("my_concerns");
            // A delete with no entry checked is refused with a toast. Otherwise a confirmation
            // dialog comes before the request.
            if (0 == delCount0) {
                Toast.makeText(this, getString(R.string.no_checked_my_concern), Toast.LENGTH_SHORT).show();
                return;
            }
            onDelMyConcernsList();
            break;
            
        case R.id.del_my_concerns_back_btn:
            onDelConcernsBackBtnClick();
            break;
            
        case R.id.remove_my_fans_btn:
            int delCount1 = mApp.getCheckedMyConcernsOrFansCount("my_fans");
            if (0 == delCount1) {
                Toast.makeText(this, getString(R.string.no_checked_my_fan), Toast.LENGTH_SHORT).show();
                return;
            }
            onDelMyFansList();
            break;
            
        case R.id.remove_my_fans_back_btn:
            onRemoveFansBackBtnClick();
            break;
            
        case R.id.private_msg_btn:
            loadPriMsgList();
            break;
            
        case R.id.system_msg_btn:
            loadSysMsgList();
            break;
            
        case R.id.del_private_msg_btn:
            int delCount2 = mApp.getCheckedPriMsgCount();
            if (delCount2 == 0) {
                Toast.makeText(this, getString(R.string.no_checked_pri_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            onDelPriMsgList();
            break;
            
        case R.id.del_all_private_msg_btn:
            onClearAllMyPriMsg();
            break;
            
        case R.id.del_private_msg_back_btn:
            onDelPriMsgBackBtnClick();
            break;
            
        case R.id.del_system_msg_btn:
            int delCount3 = mApp.getCheckedSysMsgCount();
            if (delCount3 == 0) {
                Toast.makeText(this, getString(R.string.no_checked_sys_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            onDelSysMsgList();
            break;
            
        case R.id.del_all_system_msg_btn:
            onClearAllMySysMsg();
            break;
            
        case R.id.del_system_msg_back_btn:
            onDelSysMsgBackBtnClick();
            break;
            
        case R.id.btn_gallery:
            // The gallery picker returns a URI, which onActivityResult turns into a file path
            // before cropping.
            Intent it = new Intent(Intent.ACTION_GET_CONTENT);
            it.setType("image/*");
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(it, REQUEST_CODE_GALLERY);
            
            break;
            
        case R.id.btn_new_message:
            
            Intent newPriMsgIntent = new Intent(this, NewAPriMsgActivity.class);
            startActivity(newPriMsgIntent);
            break;
            
        case R.id.btn_list:            
            onMainpageLintBtnClick();
            break;
            
        case R.id.btn_thumbnial:            
            onMainpageThumbnailBtnClick();
            break;
            
        case R.id.iv_news: 
            loadNews();
            break;

        case R.id.iv_mioshow:           
            showTab(TABINDEX_MIOSHOW);
            loadHotPhotos();
            break;
            
        case R.id.iv_photograph:
            StartCamera();
            break;            

        case R.id.iv_mine: 
            // The first visit clears the page, shows the loading layout and requests the info. The
            // 221 reply then shows the page and loads a sub-page. Later visits reopen the last
            // sub-page from cache.
            if (hasLoadMyInfo) {
                showTab(TABINDEX_MINE);
                showMyPageTab(lastMyTabIndex);
            } else {
                cleanMyInfoViews();
                showTab(TABINDEX_LOADING_MY_INFO);
                showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
                getMyInfo();
            }

            break;

        case R.id.iv_messages: 
            showTab(TABINDEX_MESSAGE);
            // Open the tab with new messages, private messages first
            if (mApp.getnNewPriMsgNum() > 0) {
                loadPriMsgList();
            } else if (mApp.getnNewSysMsgNum() > 0) {
                loadSysMsgList();
            } else {
                loadPriMsgList();
            }
            break;
            
        case R.id.beginner_guide:
            onBeginnerGuideClick();
            break;

        default:
            break;
        }
    }

	private void onUpdateBtnClick() {
		// Refreshes whatever is on screen, judged by view visibility: the wall, the news feed, the
		// own page, or the private or system list. A request that is already running is not sent
		// twice.
		if (mHotPhotosGV.getVisibility() == View.VISIBLE) {
			getHotPhoto();
		} else if ( (mNewLV.getVisibility() == View.VISIBLE) || 
							(mLoadingNewLayout.getVisibility() == View.VISIBLE) ||
								(mNoConcernLL.getVisibility() == View.VISIBLE) ) {
			if (mIsLoadingDynamic
					|| ((mLoadingNewLayout.getVisibility() == View.VISIBLE) && (mLoadingNewPB
							.getVisibility() == View.VISIBLE))) {
				// 正在加载
				return;
			}
			// A refresh starts again from the first page and treats none of the items as new.
			mCurrNewDynamicCount = 0;
			newsEndID = "";
			getNews(newsEndID);
			if (mHasAddMoreNewsLayout)
				mLoadingMoreNewsFooterView.showLoadingLayout();
		} else if ( ((mLoadingMyInfoLayout.getVisibility() == View.VISIBLE) &&
						(mLoadingMyInfoPB.getVisibility() == View.GONE)) || 
						(mMineLL.getVisibility() == View.VISIBLE)) {
			// The own page reloads by requesting the info again. The 221 reply then reloads the
			// visible sub-page.
			showTab(TABINDEX_LOADING_MY_INFO);
			getMyInfo();
		} else if (mPriMsgFrameLayout.getVisibility() == View.VISIBLE) {
			if (mIsLoadingPriMsg || mIsLoadingPriMsgInList) {
				return;
			}
			// First-page reload. mIsLoadingPriMsg must be set before showMsgTab runs, so that the
			// loading layout appears over the list.
			mMyLoadPriMsgEndID = "";
			getPriMsgs(mMyLoadPriMsgEndID);
			mIsLoadingPriMsg = true;
			if (mHasLoadingMorePriMsgLayout) {
				mLoadingMorePriMsgFooterView.showLoadingLayout();
			}
			showMsgTab(MSGPAGE_TABINDEX_PRI_MSG_LIST);
		} else if (mSysMsgFrameLayout.getVisibility() == View.VISIBLE) {
			if (mIsLoadingSysMsg || mIsLoadingSysMsgInList) {
				return;
			}
			mMyLoadSysMsgEndID = "";
			getSysMsgs(mMyLoadSysMsgEndID);
			mIsLoadingSysMsg = true;
			if (mHasLoadingMoreSysMsgLayout) {
				mLoadingMoreSysMsgFooterView.showLoadingLayout();
			}
			showMsgTab(MSGPAGE_TABINDEX_SYS_MSG_LIST);
		} 
	}

	private void onMainpageLintBtnClick() {
		loadMyListNewsList();
	}

	private void onMainpageThumbnailBtnClick() {
		loadMyGridNewsList();
	}

	private void StartCamera() {
		// 启动照相功能，并将获取的图片保存在指定路径下
		final Intent i_camera = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera app writes straight to a fixed temporary file named by the output extra. The
		// field keeps that file for onActivityResult.
		String fName = "mioshowtemp.jpg";
		mCameraTempFile = new File("/sdcard/MioShow/" + fName);

		Uri cameraUri = Uri.fromFile(mCameraTempFile);
    	i_camera.putExtra("output", cameraUri);
       	i_camera.putExtra("android.intent.extra.sizeLimit", 262144);
       	i_camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
           
		startActivityForResult(i_camera, REQUEST_CODE_CAMERA);
	}

    protected void StartCropImage(String fileName, boolean ifromCamera) {
        Intent intent = new Intent();
        Bundle myConcernbl = new Bundle();
        intent.setClass(this, CropImage.class);
        // This parameter can return data. Then use onActivityResult to receive
        // it.
        myConcernbl.putBoolean("return-data", true);
        // The source flag tells the crop screen whether the file came from the camera or from the
        // gallery.
        myConcernbl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", fileName);
        myConcernbl.putBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE", (ifromCamera ? true : false));

        intent.putExtras(myConcernbl);
        // REQUEST_CODE_CROP_MSG routes the crop result to its branch of onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_CROP_MSG);
    }

    protected void startEffectProcessingActivity(Bundle bundle, boolean iscamera) {
        Intent intent = new Intent(this, EffectsProcessingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	private void cleanMyInfoViews() {
		// The labels are reset to zeros and the female default avatar before the info reply
		// arrives, so values from the last load do not show while it loads.
		mNicknameTV.setText("");
		mGenderTV.setText("");
		mConcernTabBtn.setText(getString(R.string.concern) + "(0)");
		mFansTabBtn.setText(getString(R.string.fans) + "(0)");
		mDynamicTabBtn.setText(getString(R.string.my_photos) + "(0)");
		mAvatarIV.setImageResource(R.drawable.avatar_female_default);
		isDefaultAvatar = true;
	}

	@Override
	public void onUpdateItemClick() {
		onUpdateBtnClick();
	}

	@Override
	public void onEditItemClick() {
		// Turns on delete mode for the visible list. The rims hide, the delete buttons show, the
		// adapter draws check boxes, and the edit and refresh items turn off. Only the concerns,
		// fans, private and system lists have a delete mode.
		if (mMineLL.getVisibility() == View.VISIBLE){
			hideMineRim();
			if (mMyConcernsList.getVisibility() == View.VISIBLE){
				mDelMyConcernsBtnsLayout.setVisibility(View.VISIBLE);
				mMyConcernsListAdapter.setShowDelCheckBox(true);
				mMyConcernsListAdapter.notifyDataSetChanged();
				setMenuEditItemEnable(false);
	    		setMenuUpdateItemEnable(false);
			}
			else if (mMyFansList.getVisibility() == View.VISIBLE){
				mDelMyFansBtnsLayout.setVisibility(View.VISIBLE);
				mMyFansListAdapter.setShowDelCheckBox(true);
				mMyFansListAdapter.notifyDataSetChanged();
				setMenuEditItemEnable(false);
	    		setMenuUpdateItemEnable(false);
			}
		}
		else if (mMessageLayout.getVisibility() == View.VISIBLE){
			hideMsgRim();
			if (mPriMsgList.getVisibility() == View.VISIBLE){
				mDelPriMsgBtnsLayout.setVisibility(View.VISIBLE);
				mPriMsgListAdapter.setShowDelCheckBox(true);
				mPriMsgListAdapter.notifyDataSetChanged();
				setMenuEditItemEnable(false);
				setMenuUpdateItemEnable(false);
			}
			else if (mSysMsgList.getVisibility() == View.VISIBLE){
				mDelSysMsgBtnsLayout.setVisibility(View.VISIBLE);
				mSysMsgListAdapter.setShowDelCheckBox(true);
				mSysMsgListAdapter.notifyDataSetChanged();
				setMenuEditItemEnable(false);
				setMenuUpdateItemEnable(false);
			}
		}
	}

    @Override
    public void onTopItemClick() {
    	opTopMenuItemClick();
	}

    private void opTopMenuItemClick(){
    	// Scrolls the first visible list it finds to the top. It checks the wall, the feed, the
    	// two message lists and then the own-page lists.
    	if (mHotPhotosGV != null && mHotPhotosGV.getVisibility() == View.VISIBLE) {
            mHotPhotosGV.setSelection(0);
        }
        else if (mNewLV != null && mNewLV.getVisibility() == View.VISIBLE){
        	mNewLV.setSelection(0);
        }
        else if (mMessageLayout.getVisibility() == View.VISIBLE && mPriMsgList != null && mPriMsgList.getVisibility() == View.VISIBLE){
        	mPriMsgList.setSelection(0);
        }
        else if (mMessageLayout.getVisibility() == View.VISIBLE && mSysMsgList != null && mSysMsgList.getVisibility() == View.VISIBLE){
        	mSysMsgList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyListNewsList != null && mMyListNewsList.getVisibility() == View.VISIBLE){
        	mMyListNewsList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyGridNewsList != null && mMyGridNewsList.getVisibility() == View.VISIBLE){
        	mMyGridNewsList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyConcernsList != null && mMyConcernsList.getVisibility() == View.VISIBLE){
        	mMyConcernsList.setSelection(0);
        }
        else if (mMineLL.getVisibility() == View.VISIBLE && mMyFansList != null && mMyFansList.getVisibility() == View.VISIBLE){
        	mMyFansList.setSelection(0);
        }
	}

    private void loadHotPhotos() {
        // Fetches only when no wall is cached or the cached wall has no pictures. Otherwise the
        // cached wall stays as it is.
        if (null == mApp.GetGetWallData()
                || null == mApp.GetGetWallData().getPicture() || 0 == mApp
                .GetGetWallData().getPicture().size()) {
            getHotPhoto();
        }
    }

	/**请求照片墙数据**/
	private void getHotPhoto(){
		// The dialog can be cancelled by the user. doCallBack cancels it whatever the reply is.
		// The screen size is sent with the request.
		progressdialog = ProgressDialog.show(this,getString(R.string.progressdialog_title),
				 getString(R.string.getting_wall_pro_dia_msg),true,true);
		MioshowProtocalManager.getInstance().GetWallParam(mApp,this, 
				mApp.getScreenWidth(), mApp.getScreenHeight(), "0", null);
		
	}

    private void updateHotPhotoAdapter() {
        // Creates the adapter for the first wall. Later walls swap the adapter's list, redraw it
        // and scroll back to the top.
        if (null == mHotPhotoAdapter) {
            mHotPhotoAdapter = new HotPhotoAdapter(this, mApp, mApp.GetGetWallData().getPicture());
            mHotPhotosGV.setAdapter(mHotPhotoAdapter);

        } else {
            mHotPhotoAdapter.setWallImgLst(mApp.GetGetWallData().getPicture());
            mHotPhotoAdapter.notifyDataSetChanged();
            mHotPhotosGV.setSelection(0);
        }
    }

	public void setHotPhoto(int pos, Bitmap photo) {
		if(mHotPhotosGV == null || mHotPhotosGV.getVisibility() != View.VISIBLE) {
			return;
		}
		
		// Grid children exist only for visible cells, so the adapter position is shifted by the
		// first visible position. Example: position 14 with the first visible at 12 is child 2.
		// Positions off screen give null and are skipped.
		if(mHotPhotosGV.getChildAt(pos - mHotPhotosGV.getFirstVisiblePosition()) == null) {
			return;
		}
		
		ImageView imgView = (ImageView)mHotPhotosGV.getChildAt(pos - mHotPhotosGV.getFirstVisiblePosition());
		imgView.setImageBitmap(photo);
	}

	public void setDefaultImg(int pos) {
		if (mHotPhotosGV == null || mHotPhotosGV.getVisibility() != View.VISIBLE) {
			return;
		}

		if (mHotPhotosGV.getChildAt(pos - mHotPhotosGV.getFirstVisiblePosition()) == null) {
			return;
		}

		// Same position mapping as setHotPhoto. It shows the download-error image stretched to
		// fill the cell.
		ImageView imgView = (ImageView) mHotPhotosGV.getChildAt(pos- mHotPhotosGV.getFirstVisiblePosition());
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setImageResource(R.drawable.photo_download_error);
	}

	/**
	 * 从HashMap中获取读取的图片，如果HashMap中没有，就直接从文件中读取
	 * @param fileName
	 * @return
	 */
	public Bitmap getBitmap(String fileName){
		// Looks up the weak reference for the path and decodes the file again when the reference
		// was cleared or the bitmap recycled, then stores a new weak reference. A null name
		// returns null without touching the cache.
		if(fileName!=null){
			WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
			Bitmap bmp = ref == null ? null : ref.get();
			if(bmp==null||bmp.isRecycled()){
				bmp = BitmapUtil.instance().DecodeFromFile(fileName);
				mBitmapManager.put(fileName, new WeakReference<Bitmap>(bmp));
			}
			// The cache holds only a weak reference, so a caller that needs the bitmap to stay
			// alive must keep its own strong reference.
			return bmp;
		}else{
			return null;
		}
	}

	private void recycleBitmaps() {
		if(mBitmapManager != null) {
			// Recycles every bitmap still reachable through the cache. Cleared references are
			// skipped.
			for(String key : mBitmapManager.keySet()) {
				if((mBitmapManager.get(key) != null) && (mBitmapManager.get(key).get() != null)) {
					 mBitmapManager.get(key).get().recycle();
				}
			}
		}
	}

	private void loadNews() {
		// The pending new-news count is copied first, because the 216 branch uses it to mark that
		// many incoming items unread. With the feed already fetched and nothing new, the cache is
		// just marked read and shown. Otherwise a first page is requested.
		mCurrNewDynamicCount = mApp.getnNewDynamicNum();
		if (mHasGetNews && mApp.getnNewDynamicNum() == 0) {
			
			mApp.setNewsArraylistRead();
			updateNewsAdapter();
			showTab(TABINDEX_NEWS);
		} else {
			newsEndID = "";
			getNews(newsEndID);
		}
	}

	private void getNews(String endID) {
		// An empty cursor means a first-page load and switches to the loading tab. Later pages
		// load behind the visible list.
		if (endID.equals("")) {
			showTab(TABINDEX_LOADING_NEWS);
		}
		LogUtil.i("getNews userAccount: " + mApp.GetUser().getUser_id());
		// The three empty strings go into the request unchanged. The last argument is the cursor.
		MioshowProtocalManager
				.getInstance()
				.GetDynamicList(
						mApp,
						this,
						mApp.GetUser().getUser_id(),
						mApp.getScreenWidth(),
						mApp.getScreenHeight(),
						"",
						"",
						"",
						endID);
	}

    private void updateNewsAdapter()
    {
        // The first call attaches the footer and then sets the adapter, which is the order
        // ListView expects for footer views. Later calls collapse any expanded rows and redraw.
        if (mNewsAdapter == null)
        {
            updateLoadingMoreNewsView(true);
            mNewsAdapter = new NewsAdapter(mioshow.this, false,
                    MioshowApplication.PICCATEGORYNEWS, mApp);
            mNewLV.setAdapter(mNewsAdapter);
            mNewsAdapter.setOnPhotoClickListener(this);
        } else
        {
            mNewsAdapter.initExpanded();
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    private void updateLoadingMoreNewsView(boolean isAdd) {
        // The flag makes a second add or remove do nothing. The scroll listener and the error
        // branch read it to know whether a footer exists.
        if (isAdd) {
            if (!mHasAddMoreNewsLayout) {
                mNewLV.addFooterView(mLoadingMoreNewsFooterView);
                mHasAddMoreNewsLayout = true;
            }
        } else {
            if (mHasAddMoreNewsLayout) {
                mNewLV.removeFooterView(mLoadingMoreNewsFooterView);
                mHasAddMoreNewsLayout = false;
            }
        }

    }

    private void updateNewsListByTag(int tag) {
        // The tag picks the feed adapter or the own-list adapter. Any other tag does nothing.
        switch (tag) {
        case MioshowApplication.PICCATEGORYNEWS:
            if (null != mNewsAdapter) {
                mNewsAdapter.notifyDataSetChanged();
            }
            break;
        case MioshowApplication.PICCATEGORYDYNAMIC:
            if (null != mMyListNewsListAdapter) {
                mMyListNewsListAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    private View getNewsItemByPosAndTag(int pos, int tag) {
        // Finds the on-screen row for a cached item in the feed or the own list, or gives null for
        // any other tag.
        View newsItem = null;
        switch (tag) {
        case MioshowApplication.PICCATEGORYNEWS:
            newsItem = getNewsItemByPos(pos);
            break;
        case MioshowApplication.PICCATEGORYDYNAMIC:
            newsItem = getDynamicItemByPos(pos);
            break;
        default:
            break;
        }
        return newsItem;
    }

    private View getNewsItemByPos(int pos) {
        View newsItemView = null;
        // Returns the row for an adapter position. It gives null when the list is hidden or the
        // row is scrolled off.
        if (mNewLV != null && mNewLV.getVisibility() == android.view.View.VISIBLE) {
            if (mNewLV.getChildAt(pos - mNewLV.getFirstVisiblePosition()) != null) {
                newsItemView = mNewLV.getChildAt(pos - mNewLV.getFirstVisiblePosition());
            }
        }
        return newsItemView;
    }

    private View getDynamicItemByPos(int pos) {
        View dynamicItemView = null;
        if (mMyListNewsList != null && mMyListNewsList.getVisibility() == android.view.View.VISIBLE) {
            if (mMyListNewsList.getChildAt(pos - mMyListNewsList.getFirstVisiblePosition()) != null) {
                dynamicItemView = mMyListNewsList.getChildAt(pos - mMyListNewsList.getFirstVisiblePosition());
            }
        }
        return dynamicItemView;
    }

	@Override
	public void onPhotoClick(String forwardID, int tag) {
		// The cached picture file is named by the MD5 of the item's picture path. Without that
		// file the detail screen is not opened.
		DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
		String photoID = MD5.md5_string(item.getPicture_path());
		String picPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (FileUtil.getInstance().isExistFile(picPath)) {
			startPhotoDetailActivity(forwardID, tag);
		} else {
			Toast.makeText(mioshow.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onViewSrcPhotoClick(String forwardID, String srcForwardID, int tag) {
		// The check uses the forwarding item's picture, but the detail screen opens for the source
		// item's ID.
		DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
		String photoID = MD5.md5_string(item.getPicture_path());
		String picPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		if (FileUtil.getInstance().isExistFile(picPath)) {
			startPhotoDetailActivity(srcForwardID, tag);
		} else {
			Toast.makeText(mioshow.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
		}	
	}

	@Override
	public void onAvatarClick(String userID) {
		startUserMainPage(userID);
	}

	@Override
	public void onAvatarLoadingFinished(int tag) {
		updateNewsListByTag(tag);
	}

    @Override
    public void onViewOrCloseCommentsBtnClick(View photoItemView, View photoView, final String forwardID,
            boolean isExpand, int pos, int tag)
    {
        // Closing removes the inline comment views from the row before the list redraws.
        if (!isExpand)
        {
            clearExpandLayout(photoItemView);
        }
        updateNewsListByTag(tag);
    }

	@Override
	public void onMoreBtnClick(final String forwardID, final int tag) {
		// The menu depends on three item flags. The collection state picks add or cancel
		// collection, an author not yet followed adds the follow entry, and an email-control value
		// of "1" adds the send-message entry. The entries shift with the chosen array, so each
		// dialog maps its own indexes, and the collection action is always the last one.
		final DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
        final String photoID = MD5.md5_string(item.getPicture_path());
        final String photoPath = "/sdcard/.mioshow/zoomout/" + photoID+".jpg";
        if (!FileUtil.getInstance().isExistFile(photoPath)){
    		Toast.makeText(mioshow.this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
        	return;
        }
        boolean isUnconcern = true;
        if ((item.getIs_concerned() != null) && (item.getIs_concerned().equals("1"))){
            isUnconcern = false;
        }
        boolean emailConcern = false;
        if ((item.getEmail_control() != null) && (item.getEmail_control().equals("1"))){
        	emailConcern = true;
        }
		// A collection value of "1" gives the add-collection menus, and any other value gives the
		// cancel ones. The 2123 success sets the value to "0" and the 2124 success sets it back to
		// "1".
		if (item.getIs_collection().equals("1")) {
			if (isUnconcern && emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_add_concern_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// In this menu, index 0 sends a private message, 1 follows the
								// author, 2 saves the picture and 3 adds it to the collection.
								if (which == 0){
									String userID = item.getUser_id();
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 2){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
			else if (isUnconcern) {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_and_add_concern,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
			else if (emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
			else {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_collection,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									savePicToSdcard(photoID);
								}
								else {
									collectionPic(forwardID, tag);
								}
							}
						}).show();
			}
		} else {
			// The same four entries as above, except that the last one cancels the collection.
			if (isUnconcern && emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_add_concern_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 2){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
			else if (isUnconcern) {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_and_add_concern,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									AddConcerns(userID);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
			else if (emailConcern){
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection_and_send_private_msg,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									String userID = item.getUser_id();
									String displayName = userID;
									if (item.getNickname() != null && item.getNickname().length() > 0){
										displayName = item.getNickname();
									}
									startSendPriMsgActivity(userID, displayName);
								}
								else if (which == 1){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
			else {
				new AlertDialog.Builder(this).setItems(R.array.photo_item_more_dialog_items_with_cancel_collection,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0){
									savePicToSdcard(photoID);
								}
								else {
									cancelCollection(forwardID, tag);
								}
							}
						}).show();
			}
		}
	}

	@Override
	public void onPhotoLoadFinished(String forwardID, int tag, boolean isSucc) {
		// A failed load is recorded on the cached item, so the adapter can show the failure on the
		// next redraw.
		if (!isSucc) {
			DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
			if (item != null) {
				item.setLoadPicSucc(false);
			}
		}
		updateNewsListByTag(tag);
	}

	@Override
	public void onReplyCommentBtnClick(String forwardID, String citedUserID,
			String nickname, int tag) {
		// Photo and tag are saved so the 219 success can fetch this photo's comments again.
		mPublishCommentPhotoID = forwardID;
		mPublishCommentTag = String.valueOf(tag);
		PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
				this, forwardID, citedUserID, false);
		publishCommentDialog.cleanPublishCommentDialog();
		publishCommentDialog.setTitle(getString(R.string.reply_comment));
		publishCommentDialog.setContentHint(getString(R.string.reply) + nickname + ":");
		publishCommentDialog.initContentWithClipboard();
		publishCommentDialog.setSetClipboard(true);
		publishCommentDialog.show();

		publishCommentDialog
				.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
					public void onPublishBtnClick(String content,
							String forwardID, String citedUserID,
							boolean isAddCommentToOriPhoto) {
						// Publishing goes through addComment. There the cited user picks the reply
						// wording for the progress dialog.
						mioshow.this.addComment(content, forwardID,
								citedUserID, isAddCommentToOriPhoto);
					}
				});
	}

	@Override
	public void onDelCommentBtnClick(final View v,
			final String commentID, final String forwardID, final int tag) {
		new AlertDialog.Builder(mioshow.this)
		.setIcon(R.drawable.dialog_icon_confirm)
		.setTitle(R.string.confirm_dia_title)
		.setMessage(getString(R.string.delete_comment_confirm))
	 	.setPositiveButton(getString(R.string.ok),
		 		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The button and the cached comment's delete flag are turned off before the
				// request so it cannot be sent twice. The 2110 error branch turns the flag back
				// on.
				v.setEnabled(false);
				mApp.setNewsCommentDelEnable(forwardID, commentID, false);
				delComment(forwardID, commentID, tag);
			}
		}).setNegativeButton(getString(R.string.cancel), null).show();
	}

    @Override
    public void onViewAllComment(String forwardID, int tag)
    {
        startPhotoDetailActivity(forwardID, tag);
    }

	@Override
	public void onForwardAndPraiseClick(String forwardID, int tag) {
		Intent forwardAndPraiseInfoIntent = new Intent(this, ForwardAndPraiseInfoActivity.class);
		// The counts shown on the next screen are read from the cached item and passed as strings.
		String praiseCount = mApp.getNewsPraiseCount(forwardID, tag);
		String forwardCount = mApp.getNewsForwardCount(forwardID, tag);
		Bundle bl = new Bundle();
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PRAISE_COUNT", praiseCount);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_COUNT", forwardCount);
		forwardAndPraiseInfoIntent.putExtras(bl);
		startActivity(forwardAndPraiseInfoIntent);
	}

	@Override
	public void onUserClick(String userID) {
		startUserMainPage(userID);
	}

    @Override
    public void onForwardBtnClick(View v, String forwardID, int tag)
    {
        final Button btn = (Button)v;
        // The button's current label decides whether it forwards the item or deletes it.
        if (btn.getText().equals(getString(R.string.photo_item_forward)))
        {
            DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
            String photoID = MD5.md5_string(item.getPicture_path());
            String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
            
            if (FileUtil.getInstance().isExistFile(photoPath))
            {
                Intent forwardPhotoIntent = new Intent(this, ForwardPhotoActivity.class);
                
                Bundle forwardPhotoBL = new Bundle();
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_START_PUBLISH_PHOTO_ACTIVITY_CATE", "forward_photo");
                
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
                
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", photoPath);
                
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG", String.valueOf(tag));

                forwardPhotoIntent.putExtras(forwardPhotoBL);
                
                // Forward opens for a result, so the FORWARDRESULT branch can mark the item and
                // fetch its detail again.
                startActivityForResult(forwardPhotoIntent, FORWARDRESULT);
            } else
            {
                Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
            }
        } else if (btn.getText().equals(getString(R.string.photo_item_delete)))
        {
            new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon_confirm)
                    .setTitle(R.string.confirm_dia_title)
                    .setMessage(getString(R.string.delete_news_confirm))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            
                            // Disabled before the request. If it fails, the 2113 error branch
                            // finds the row and enables the button again.
                            btn.setEnabled(false);
                            mApp.setNewsDelEnable(forwardID, false, tag);
                            delPhoto(forwardID, tag);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    @Override
    public void onLikeBtnClick(View v, String forwardID, int tag)
    {
        DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
        String photoID = MD5.md5_string(item.getPicture_path());
        String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
        
        if (!FileUtil.getInstance().isExistFile(photoPath))
        {
            Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
        } else
        {
            // The button stays locked until the reply. The photo_detail_is_like_photo tag decides
            // between cancelling and adding the favorite. The 218 and 217 successes update the
            // item and unlock it.
            v.setEnabled(false);
            mApp.setNewsLikeEnable(forwardID, false, tag);
            
            if ((Boolean) v.getTag(R.id.photo_detail_is_like_photo))
            {
                MioshowProtocalManager.getInstance().CancelFavorite(
                        mApp, // mApp
                        this, // context
                        mApp.GetUser().getUser_id(), // user_guid
                        forwardID,  // guid
                        forwardID,  // relevant_GUID
                        String.valueOf(tag)); // type
            }else
            {
                MioshowProtocalManager.getInstance().AddFavorite(mApp, this, mApp.GetUser().getUser_id(), // user_guid
                        forwardID, // guid
                        forwardID, // relevant_GUID
                        String.valueOf(tag)); // type
            }
        }
    }

	@Override
	public void onCommentBtnClick(String forwardID, int tag,
			boolean bForwordPhoto) {

		DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
		String photoID = MD5.md5_string(item.getPicture_path());
		String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
		// The picture must be cached before the comment dialog opens, the same rule as the other
		// photo actions. Without it only a toast shows.
		if (FileUtil.getInstance().isExistFile(photoPath)) {
			mPublishCommentPhotoID = forwardID;
			mPublishCommentTag = String.valueOf(tag);

			PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
					this, forwardID, null, bForwordPhoto);
			publishCommentDialog.cleanPublishCommentDialog();
			publishCommentDialog.setTitle(getString(R.string.publish_comment));
			publishCommentDialog.initContentWithClipboard();
			publishCommentDialog.setSetClipboard(true);
			publishCommentDialog.show();

			publishCommentDialog
					.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
						public void onPublishBtnClick(String content,
								String forwardID, String citedUserID,
								boolean isAddCommentToOriPhoto) {
							mioshow.this.addComment(content, forwardID,
									citedUserID, isAddCommentToOriPhoto);
						}
					});
		} else {
			Toast.makeText(this, getString(R.string.useless_pic_toast_msg),
					Toast.LENGTH_SHORT).show();
			return;
		}
	}

    private void startPhotoDetailActivity(final String forwardID, int tag)
    {
        // Stored for onActivityResult, which gets only extras back and needs to know which item
        // they describe.
        mPhotoIDForPhotoDetail = forwardID;
        mNewsTagForPhotoDetail = tag;
        Intent photoDetailIntent = new Intent(mioshow.this, PhotoDetailActivity.class);

        Bundle bl = new Bundle();
        bl.putString("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", forwardID);
        
        photoDetailIntent.putExtras(bl);

        startActivityForResult(photoDetailIntent, PHOTODETAILRESULT);
    }

	private void startUserMainPage(String userID) {
		// One fixed user ID gets a no-such-user toast instead of a user page.
		if(userID.equals("10001")) {
            Toast.makeText(this, getString(R.string.nonexistent_user_toast_msg), Toast.LENGTH_SHORT).show();
		} else {
	        Intent userMainPageIntent = new Intent(mioshow.this, UserMainPageActivity.class);
	        Bundle bl = new Bundle();
	        bl.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
	        userMainPageIntent.putExtras(bl);
	        startActivity(userMainPageIntent);
		}
	}

    private void startSendPriMsgActivity(String userID, String userNickname){
		Intent sendPriMsgIntent = new Intent(this, NewAPriMsgActivity.class);
		Bundle sendPriMsgBl = new Bundle();
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_UID", userID);
		sendPriMsgBl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", userNickname);
		sendPriMsgIntent.putExtras(sendPriMsgBl);
		startActivity(sendPriMsgIntent);
    }

    private void delPhoto(String forwardID, int tag)
    {
        progressdialog = ProgressDialog.show(this,
                getString(R.string.progressdialog_title),
                getString(R.string.deleting_photo), true, true);
        progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // The back key is swallowed so the dialog cannot be closed while the delete runs.
                // The dialog is cancelled at the start of doCallBack.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        MioshowProtocalManager.getInstance().DeletePicture(
                mApp,
                this,
                mApp.GetUser().getUser_id(),
                forwardID, // guid
                forwardID, // relevant_GUID
                String.valueOf(tag)); // type
    }

    private void clearExpandLayout(View photoItemView)
    {
        // Empties the row's inline comment container.
        LinearLayout rootLayout = (LinearLayout)photoItemView.findViewById(R.id.lv_comment_list);
        rootLayout.removeAllViews();
    }

    private void getPhotoDetail(String forwardID, String tag)
    {
        LogUtil.d("getPhotoDetail, forwardID: " + forwardID);
        // The photo ID is sent both as the item and as the related ID. The 215 reply sets the
        // counters and then requests the comments.
        MioshowProtocalManager.getInstance().GetDetail(
                mApp,   // mApp
                this, // mcontext 
                mApp.GetUser().getUser_id(), // usr_guid
                forwardID, // guid
                mApp.getScreenWidth(), // limage
                mApp.getScreenHeight(), // simage
                forwardID, // relevant_guid
                tag); // type
        
    }

    private void getPhotoCommentList(String forwardPhotoID, String tag) {
        // A null ID skips the request. Both the feed and the own list refresh comments through
        // this method.
        if (null != forwardPhotoID) {
            MioshowProtocalManager.getInstance().CommentList(mApp, this, mApp.GetUser().getUser_id(), forwardPhotoID,
                    mApp.getScreenWidth(), mApp.getScreenHeight(), null, "6", null, null,
                    forwardPhotoID, tag);
        }
    }

    private void onGetPicDetCommentListSucc(String ID, int tag, boolean hasMore, List<Comment> commentList,
            String commentNumber) {
        // Sets the item's comment count, then builds a fresh comment record with copies of the
        // received comments and stores it for the photo. The picID of an earlier record is kept,
        // and a first record gets the empty string. The incoming list is emptied afterwards, so
        // callers must not reuse it.
        int newsPosition = mApp.getNewsPositionByPicIDAndTag(ID, tag);
        DynamicPicture dp = mApp.getNewsByIndex(newsPosition, tag);
        if (dp != null) {
            dp.setComment_number(commentNumber);
        }
        NewsCommentData newCommentData = new NewsCommentData();
        NewsCommentData commentData = mApp.getNewsCommentDataByPicID(ID);
        if (commentData != null) {
            newCommentData.picID = commentData.picID;
        } else {
            newCommentData.picID = "";
        }
        newCommentData.hasMoreComment = true;
        newCommentData.SetCommentList(new ArrayList<Comment>());
        for (Comment c : commentList) {
            Comment newComment = new Comment();
            newComment.setAdd_date(c.getAdd_date());
            newComment.setIs_delete(c.getIs_delete());
            newComment.setIs_concerned(c.getIs_concerned());
            newComment.setUser_id(c.getUser_id());
            newComment.setComment_id(c.getComment_id());
            // A missing nickname falls back to the commenter's user ID. Every copy starts with
            // delete enabled.
            newComment.setNickname((c.getNickname() != null) ? c.getNickname() : c.getUser_id());
            newComment.setContent(c.getContent());
            newComment.setCurrent_date(c.getCurrent_date());
            newComment.setDelEnable(true);
            newComment.setPortrait_path(c.getPortrait_path());
            newComment.setCited_user_id(c.getCited_user_id());
            newComment.setCited_nickname(c.getCited_nickname());
            newCommentData.GetCommentList().add(newComment);
        }
        mApp.addNewsCommentList(ID, newCommentData);
        if (commentList != null) {
            commentList.clear();
        }
    }

    private void updateFavoriteDataByIDAndTag(String ID, String tagString, boolean isLiked, String likeNums) {
        // A null tag skips everything. Otherwise the tag string is parsed and used to find the
        // item's position in that category's cache.
        if (null != tagString) {
            int tag = Integer.valueOf(tagString);
            int newsPosition = mApp.getNewsPositionByPicIDAndTag(ID, tag);
            DynamicPicture dp = mApp.getNewsByIndex(newsPosition, tag);
            if (dp != null) {
                // The stored praise flag is "0" when isLiked is true and "1" otherwise.
                if (isLiked) {
                    dp.setIs_praise("0");
                } else {
                    dp.setIs_praise("1");
                }
                dp.setLikeEnable(true);
                if (null != likeNums) {
                    dp.setPraise_number(likeNums);
                }
                updateNewsListByTag(tag);
            }
        }

    }

    private void onForwardSucc(String forwardPhotoID, String forwardTag) {
        // Marks the forwarded item and redraws its list. The own-photo count goes up by one only
        // while the own page is visible.
        if (null != forwardTag) {
            int tag = Integer.valueOf(forwardTag);
            int newsPosition = mApp.getNewsPositionByPicIDAndTag(forwardPhotoID, tag);
            DynamicPicture dp = mApp.getNewsByIndex(newsPosition, tag);
            if (dp != null) {
                dp.setIs_forward("0");
                dp.setIs_delete("0");
                updateNewsListByTag(tag);
            }
            updateMyDynAndMyFavCountByTag(MYPAGE_UPDATE_DYNEMIC_COUNT, true);
        }

    }

	private void addComment(String content, String forwardID,
			String citedUserID, boolean isAddCommentToOriPhoto) {
		// The progress text reads as a reply when a cited user is given and as a new comment
		// otherwise. Example: a null or empty citedUserID gives the uploading text.
		if ((citedUserID == null) || (citedUserID.length() == 0)) {
			progressdialog = ProgressDialog.show(this,
					getString(R.string.progressdialog_title), getString(R.string.uploading_comment), true,
					true);
		} else {
			progressdialog = ProgressDialog.show(this,
					getString(R.string.progressdialog_title), getString(R.string.replying_comment), true,
					true);
		}		
		// The flag is sent as "1" or "0".
		String addToOriPhoto = (isAddCommentToOriPhoto) ? "1" : "0";
		MioshowProtocalManager.getInstance().AddComment(mApp, this,
				mApp.GetUser().getUser_id(), forwardID, citedUserID, content,
				addToOriPhoto);

	}

	protected void delComment(String photoID, String commentID, int tag) {
		// The request is sent first and the dialog shown after it. The back key is blocked, so the
		// dialog stays until doCallBack cancels it.
		MioshowProtocalManager.getInstance().DeleteComment(mApp, this, commentID, photoID, String.valueOf(tag), commentID);

		progressdialog = ProgressDialog.show(this, (getString(R.string.progressdialog_title)),
                (getString(R.string.deleting_comment)), true, true);
		progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
				return (KeyEvent.KEYCODE_BACK == keyCode);
			}
		});
	}

	protected void collectionPic(String photoID, int tag) {
		// The same ID goes in as both the item and the related ID, with the tag as a string. The
		// 2123 reply shows the success toast.
		Toast.makeText(mioshow.this, getString(R.string.adding_collection), Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().AddCollection(mApp, this, 
					mApp.GetUser().getUser_id(), 
					photoID,
					photoID,
					String.valueOf(tag));
	}

	protected void cancelCollection(String photoID, int tag) {
		Toast.makeText(mioshow.this, getString(R.string.cancelling_collection), Toast.LENGTH_SHORT).show();
		MioshowProtocalManager.getInstance().DeleteCollection(mApp, this, 
					mApp.GetUser().getUser_id(), 
					photoID,
					photoID,
					String.valueOf(tag));
	}

	protected void savePicToSdcard(String photoID) {
		Toast.makeText(mioshow.this, getString(R.string.saving_pic_to_sdcard), Toast.LENGTH_SHORT).show();
        String photoPath = "/sdcard/.mioshow/zoomout/" + photoID+".jpg";
        // Copies the cached picture to the public folder. A false return is turned into an
        // exception, so both kinds of failure show the same error toast.
        try {
        	if (!FileUtil.getInstance().CopyAndScannable(photoPath, "/sdcard/MioShow/" + photoID+".jpg", mioshow.this))
        		throw new Exception("copy failed");
		} catch (Exception e) {
    		Toast.makeText(mioshow.this, getString(R.string.save_pic_to_sdcard_error), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(mioshow.this, getString(R.string.save_pic_to_sdcard_succ), Toast.LENGTH_SHORT).show();
	}

	private void getMyInfo() {
		LogUtil.i("getMyInfo userAccount: " + mApp.GetUser().getUser_id());

		// The user's own ID is sent as both the requester and the target.
		MioshowProtocalManager.getInstance().GetInfo(mApp, this,
				mApp.GetUser().getUser_id(),
				mApp.GetUser().getUser_id(),
				mApp.getScreenWidth(), mApp.getScreenHeight());
	}

	/**
	 * 设置“我的”页面各项信息
	 * @param nickname
	 * @param gender
	 * @param concernCount
	 * @param fansCount
	 * @param myNewsCount
	 * @param myLikeCount
	 * @param location
	 */
	private void setMyMainPage(String nickname,String gender,String concernCount,String fansCount,String myNewsCount,String myLikeCount,String location){
		// The photo count is parsed with null read as "0". Zero concerns or zero fans disable
		// those tabs, and the photo count decides whether the list view has items.
		myDynCount = Integer.valueOf(myNewsCount==null ? "0" : myNewsCount);
		mNicknameTV.setText(nickname);
		mGenderTV.setText("("+gender+")");
		mConcernTabBtn.setText(getString(R.string.concern)+"("+concernCount+")");
		mFansTabBtn.setText(getString(R.string.fans)+"("+fansCount+")");
		if(concernCount.equals("0")){
			mConcernTabBtn.setEnabled(false);
		}else{
			mConcernTabBtn.setEnabled(true);
		}
		if(fansCount.equals("0")){
			mFansTabBtn.setEnabled(false);
		}else{
			mFansTabBtn.setEnabled(true);
		}
		if(myNewsCount==null){
			myNewsCount = "0";
		}
		mDynamicTabBtn.setText(getString(R.string.my_photos)+"("+myNewsCount+")");
		if(myNewsCount.equals("0")){
			mHasMyListNews = false;
		}else{
			mHasMyListNews = true;
		}
		mLocation.setText(location);
	}

	private void updateSelfInfo(String nickname, String gender) {
		if(nickname != null) {
			mNicknameTV.setText(nickname);
		}
		if(gender != null) {
            // A gender of "0" shows the female label and "1" the male label. Other values leave
            // the label unchanged.
            if(gender.equals("0")) {
                mGenderTV.setText("("+getString(R.string.setting_female)+")");
            }else if(gender.equals("1")) {
            	mGenderTV.setText("("+getString(R.string.setting_male)+")");
            }
		}
		// The location is rebuilt from the cached detail info, with missing parts empty.
		if(mApp.getmMyDetailInfo() != null){
			String province="";
			String city="";
			if(mApp.getmMyDetailInfo().getProvince() != null){
				province=mApp.getmMyDetailInfo().getProvince();
			}
			if(mApp.getmMyDetailInfo().getCity() != null){
				city=mApp.getmMyDetailInfo().getCity();
			}
			mLocation.setText(province +" "+ city);
		}
	}

    private void setDefaultAvatar() {
        // Any gender other than "0" gets the male default image.
        if (myGender.equals("0")) {
            mAvatarIV.setImageResource(R.drawable.avatar_female_default);
        } else {
            mAvatarIV.setImageResource(R.drawable.avatar_male_default);
        }
        isDefaultAvatar = true;
    }

    private void setMyAvatar(String fileName) {
        // Applied only while the own page is visible.
        if (mMineLL.getVisibility() == View.VISIBLE) {
            mAvatarIV.setImageBitmap(getBitmap(fileName));
            isDefaultAvatar = false;
        }
    }

    private void updateMyDynAndMyFavCountByTag(int tag, boolean isAdd) {
        if (tag == MYPAGE_UPDATE_DYNEMIC_COUNT) {
            // Example: with 5 shown, a successful forward makes it 6, and deleting an own item
            // brings it back to 5. While the page is hidden the count does not change, and the
            // next info load resets it anyway.
            if (mMineLL.getVisibility() == View.VISIBLE) {
                if (isAdd) {
                    myDynCount++;
                } else {
                    myDynCount--;
                }
                mDynamicTabBtn.setText(getString(R.string.my_photos) + "(" + String.valueOf(myDynCount) + ")");
            }
        }
    }

    private void loadMyListNewsList() {
        // A fetch starts only when the own-news list is empty and none is on its way, and the
        // empty end ID asks for the first page. Tab 4 is shown either way, so reopening the tab
        // keeps what was already loaded.
        if (mApp.getNewsLst(MioshowApplication.PICCATEGORYDYNAMIC).size() == 0 && !mIsLoadingMyListNews) {
            mApp.clearNewsArray(MioshowApplication.PICCATEGORYDYNAMIC);
            updateMyListNewsAdapter();

            mMyLoadMyListNewsEndID = "";
            getMyNews(mMyLoadMyListNewsEndID);
            mIsLoadingMyListNews = true;
            if (mHasLoadingMoreMyListNewsLayout) {
                mLoadingMoreMyListNewsFooterView.showLoadingLayout();
            }
        }
        showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
    }

    private void getMyNews(String newsId) {
        // The user's ID is sent as both the requester and the owner. The last argument is the
        // cursor, which is empty for the first page.
        MioshowProtocalManager.getInstance().MyDynamicList(mApp, this, mApp.GetUser().getUser_id(),
                mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), null, null, null, newsId);
    }

    private void setMyListNewsList(List<DynamicPicture> dynamicPicture) {
        if (null != dynamicPicture) {
            // Each item starts with like and delete enabled and its picture marked as loaded.
            // Comments carried inside an item are moved into the comment cache, and the item's own
            // list is emptied.
            for (DynamicPicture dp : dynamicPicture) {
                dp.setLikeEnable(true);
                dp.setDelEnable(true);
                dp.setLoadPicSucc(true);
                mApp.addNewsInfo(dp, MioshowApplication.PICCATEGORYDYNAMIC);
                if (null != dp.getCommentList()) {
                    String commentNum = (dp.getComment_number() != null) ? dp.getComment_number() : "0";
                    onGetPicDetCommentListSucc(dp.getForward_id(), MioshowApplication.PICCATEGORYDYNAMIC, true,
                            dp.getCommentList(), commentNum);
                    dp.getCommentList().clear();
                }
            }
        }

    }

    private void updateMyListNewsAdapter()
    {
        // Same pattern as updateNewsAdapter for the own list. The first call attaches the footer
        // and the adapter, and later calls collapse and redraw.
        if (mMyListNewsListAdapter == null)
        {
            updateLoadingMoreMyListNewsView(true);
            mMyListNewsListAdapter = new NewsAdapter(mioshow.this,
                    true, MioshowApplication.PICCATEGORYDYNAMIC, mApp);
            mMyListNewsList.setAdapter(mMyListNewsListAdapter);
            mMyListNewsListAdapter.setOnPhotoClickListener(this);
        } else
        {
            mMyListNewsListAdapter.initExpanded();
            mMyListNewsListAdapter.notifyDataSetChanged();
        }
    }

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

	private void loadMyGridNewsList(){
		// Data is fetched only when the cached list is empty and no fetch is on its way. Otherwise
		// the cached list is shown as is.
		if (mApp.getMyDynamicCalendarListSize() == 0 && !mIsLoadingMyGridNews){
			mApp.releaseMyDynamicCalendarList();
			updateMyGridNewsAdapter();
			startTime = "";
			getMyDynamicCalendarList(startTime);
			mIsLoadingMyGridNews = true;
			if (mHasLoadingMoreMyGridNewsLayout){
				mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
			}
		}
		showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
	}

	private void getMyDynamicCalendarList(String startTime){
        // The grid pages by start time, and "10" is passed as the size argument.
        MioshowProtocalManager.getInstance().MyDynamicCalendarList(mApp, mioshow.this, 
        		mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), startTime, "10");
	}

    private void setMyGridNewsList(List<DynamicCalendar> dynamicCalendar) {
        if (null != dynamicCalendar) {
            for (DynamicCalendar dc : dynamicCalendar) {
                // The date string is parsed as epoch milliseconds. A missing date uses the current
                // time.
                String tempStr = dc.getDynamic_date();
                long currentTime = (tempStr != null) ? Long.valueOf(tempStr) : System.currentTimeMillis();
                String day = DateUtil.getDateDay(currentTime);
                String year = DateUtil.getYear(currentTime);
                String month = DateUtil.getDateMonth(currentTime);
                String week = DateUtil.getDayOfWeek(currentTime);
                dc.setDay(day);
                dc.setYear(year);
                dc.setMonth(month);
                dc.setDayOfWeek(week);

                // Scrolling within a day's row starts at the first page, with nothing yet
                // downloaded.
                dc.setPageToDownloadIndex(0);
                dc.setScrollTo(0);
                int size = (dc.getPicture() != null) ? dc.getPicture().size() : 0;
                // 8 pictures per page
                int pageTotal = (0 == size) ? 0 : ((dc.getPicture().size() - 1) / 8 + 1);
                // Example: 17 pictures give (17-1)/8+1 = 3 pages and 8 pictures give 1. A day with
                // no pictures gets 0 pages and page index 0.
                if (0 != size) {
                    dc.setPageIndex(String.valueOf(1));
                } else {
                    dc.setPageIndex(String.valueOf(0));
                }
                dc.setPageTotal(String.valueOf(pageTotal));
                mApp.addMyDynamicCalendar(dc);
            }
        }
    }

    private void updateMyGridNewsAdapter() {
        // The grid adapter takes the click listener and a cache name. The first call attaches the
        // footer, and later calls only redraw.
        if (null == mMyGridNewsListAdapter) {
            updateLoadingMoreMyGridNewsView(true);
            mMyGridNewsListAdapter = new MainpageGridItemAdapter(this, mApp, onGridPhotoClick,
                    "dc_in_my_mainpage");
            mMyGridNewsList.setAdapter(mMyGridNewsListAdapter);
        } else {
            mMyGridNewsListAdapter.notifyDataSetChanged();
        }

    }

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

	private void loadMyConcernsList(){
		// Fetches only when the cached list is empty and no fetch is on its way. The empty end ID
		// asks for the first page.
		if (mApp.getMyConcernsListSize() == 0 && !mIsLoadingMyConcerns){
			mMyLoadMyConcernsEndID = "";
			getConcerns(mMyLoadMyConcernsEndID);
			mIsLoadingMyConcerns = true;
			if (mHasLoadingMoreMyConcernsLayout){
				mLoadingMoreMyConcernFooterView.showLoadingLayout();
			}
		}
		showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
	}

	private void getConcerns(String endID){
		// The user's ID is sent as both the requester and the owner. "30" is passed as the size
		// argument, and the cursor goes last.
		MioshowProtocalManager.getInstance().GetConcern( mApp, mioshow.this, mApp.GetUser().getUser_id(), mApp.GetUser().getUser_id(), null, "30", 
				mApp.getScreenWidth(), mApp.getScreenHeight(), null, endID);
	}

	private void loadMyFansList(){
		if (mApp.getMyFansListSize() == 0 && !mIsLoadingMyFans){
			mMyLoadMyFansEndID = "";
			getFans(mMyLoadMyFansEndID);
			mIsLoadingMyFans = true;
			if (mHasLoadingMoreMyFansLayout){
				mLoadingMoreMyFanFooterView.showLoadingLayout();
			}
		}
		showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
	}

	private void getFans(String endID){
		MioshowProtocalManager.getInstance().GetFans( mApp, mioshow.this, mApp.GetUser().getUser_id(), mApp.GetUser().getUser_id(), null, "30", 
				mApp.getScreenWidth(), mApp.getScreenHeight(), null, endID);
	}

    private void setMyConcernsAndFansList(List<UserConcern> userConcerns, String concernTag) {
        // Each entry starts unchecked, with its follow button enabled and its avatar usable,
        // before it goes into the cache named by concernTag.
        if (null != userConcerns) {
            for (UserConcern uc : userConcerns) {
                uc.setDelChecked(false);
                uc.setConcernEnable(true);
                uc.setAvatarUseable(true);
                mApp.addMyConcernsOrMyFans(concernTag, uc);
            }
        }
    }

	private void updateMyConcernsListAdapter(){
		// The first call attaches the footer and wires the row callbacks. Later calls only redraw.
		if (mMyConcernsListAdapter == null){
			updateLoadingMoreMyConcernsView(true);
			mMyConcernsListAdapter = new UserListInMainpageAdapter(this, mApp, "my_concerns");
			mMyConcernsList.setAdapter(mMyConcernsListAdapter);
			mMyConcernsListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				
				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
					mApp.setMyConcernOrMyFanIsDelCheckedByUserID("my_concerns", userID, isCheck);
					mMyConcernsListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onConcernStatusBtnClick(View btn, String userID, String action) {
					// In this list the add action locks the button before the request, and the
					// 2231 reply unlocks it again.
					if (action.equals("add_concern")){
						btn.setEnabled(false);
						mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID("my_concerns", userID, false);
						AddConcerns(userID);
					}
					else{
						onCancelConcern(btn, userID);
					}
				}

				@Override
				public void onAvatarLoadingFinished(String userID, boolean isSucc) {
					// A failed avatar load is recorded so the row stops trying, and the list
					// redraws.
					if (!isSucc){
						mApp.setMyConcernOrMyFanIsAvatarUseless("my_concerns", userID, false);
					}
					updateMyConcernsListAdapter();
				}

				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		}
		else{
			mMyConcernsListAdapter.notifyDataSetChanged();
		}
	}

	private void updateMyFansListAdapter(){
		if (mMyFansListAdapter == null){
			updateLoadingMoreMyFansView(true);
			mMyFansListAdapter = new UserListInMainpageAdapter(this, mApp, "my_fans");
			mMyFansList.setAdapter(mMyFansListAdapter);
			mMyFansListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				
				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
					mApp.setMyConcernOrMyFanIsDelCheckedByUserID("my_fans", userID, isCheck);
					mMyFansListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onConcernStatusBtnClick(View btn, String userID, String action) {
					// The fans list sends the follow request first and then locks the button.
					// Unfollow goes through the confirmation dialog.
					if (action.equals("add_concern")){
						AddConcerns(userID);
						btn.setEnabled(false);
						mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID("my_fans", userID, false);
					}
					else{
						onCancelConcern(btn, userID);
					}
				}

				@Override
				public void onAvatarLoadingFinished(String userID, boolean isSucc) {
					if (!isSucc){
						mApp.setMyConcernOrMyFanIsAvatarUseless("my_fans", userID, false);
					}
					updateMyFansListAdapter();
				}

				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		}
		else{
			mMyFansListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新 我的关注 列表的加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMoreMyConcernsView(boolean isAdd) {
		// Same add-or-remove guard as the news footer, for the concerns list.
		if (isAdd) {
			if (!mHasLoadingMoreMyConcernsLayout) {
				mMyConcernsList.addFooterView(mLoadingMoreMyConcernFooterView);
				mHasLoadingMoreMyConcernsLayout = true;
			}
		} else {
			if (mHasLoadingMoreMyConcernsLayout) {
				mMyConcernsList.removeFooterView(mLoadingMoreMyConcernFooterView);
				mHasLoadingMoreMyConcernsLayout = false;
			}
		}
	}

	/**
	 * 更新 我的粉丝 列表的加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMoreMyFansView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMoreMyFansLayout) {
				mMyFansList.addFooterView(mLoadingMoreMyFanFooterView);
				mHasLoadingMoreMyFansLayout = true;
			}
		} else {
			if (mHasLoadingMoreMyFansLayout) {
				mMyFansList.removeFooterView(mLoadingMoreMyFanFooterView);
				mHasLoadingMoreMyFansLayout = false;
			}
		}
	}

    private void checkMyConcernsListIsNull() {
        // Switches to the empty hint only when no footer is attached, which means no further page
        // is expected, and the cache is empty.
        if (!mHasLoadingMoreMyConcernsLayout && mApp.getMyConcernsListSize() == 0) {
            mHasMyConcerns = false;
            showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
        }
    }

    private void checkMyFansListIsNull() {
        // The same check for the fans list.
        if (!mHasLoadingMoreMyFansLayout && mApp.getMyFansListSize() == 0) {
            mHasMyFans = false;
            showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
        }
    }

	/**
	 * 添加关注处理
	 * 
	 * @param userID
	 *            用户的ID
	 */
	protected void AddConcerns(String userID) {
		Toast.makeText(this, getString(R.string.adding_concern_toast_msg), Toast.LENGTH_SHORT).show();
		// The target ID is passed twice, together with the fans category. The 2231 branch uses the
		// category that comes back to find the entry.
		MioshowProtocalManager.getInstance().AddConcern(mApp, mioshow.this, userID,
				mApp.GetUser().getUser_id(), userID, "my_fans");
	}

	/**
	 * 取消关注确认对话框
	 * 
	 * @param btn
	 *            取消关注按钮
	 * @param userID
	 *            要取消关注的用户的ID
	 */
	protected void onCancelConcern(final View btn, final String userID) {
		// The prompt names the user by the nickname in the concerns cache, or by the ID when there
		// is none.
		String nickname = mApp.getMyConcernNicknameByUserID(userID);
		if (nickname == null) {
			nickname = userID;
		}
		String msg = getString(R.string.cancel_concern_confirm_prefix) + nickname
				+ getString(R.string.cancel_concern_confirm_postfix);

		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After confirmation, the request is sent and the button and the
								// cached entry's button flag are locked until the reply.
								cancelConcern(userID);
								btn.setEnabled(false);
								mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID("my_fans",
										userID, false);
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	/**
	 * 取消关注请求
	 * 
	 * @param userID
	 *            取消关注的用户的ID
	 */
	private void cancelConcern(String userID) {
		Toast.makeText(this, getString(R.string.cancelling_concern_toast_msg),Toast.LENGTH_SHORT).show();
		// The counterpart of AddConcerns, tagged with the concerns category so that the 2232
		// branch removes the entry from that list.
		MioshowProtocalManager.getInstance().CancelConcern(mApp, mioshow.this, userID,
				mApp.GetUser().getUser_id(), userID, "my_concerns");
	}

	private void onDelMyConcernsList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.del_my_concerns_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteMyConcernsList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void deleteMyConcernsList() {
		// This dialog cannot be cancelled by the user. The application collects the checked IDs
		// into one string for a single request.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_my_concerns), true,
				false);
		String concernsIDs = mApp.getCheckedConcernsIDs();
		LogUtil.d("delete my concerns, concerns IDs: " + concernsIDs);
		MioshowProtocalManager.getInstance().CancelConcerns(mApp, this,
				concernsIDs, mApp.GetUser().getUser_id());
	}

	private void onDelMyConcernsListSucc() {
		// Runs on the 2236 success. It leaves delete mode, drops the checked entries from the
		// cache and turns the menu items back on.
		showMineRim();
		mDelMyConcernsBtnsLayout.setVisibility(View.GONE);
		mApp.removeMyConcernsOrMyFans("my_concerns");
		mMyConcernsListAdapter.setShowDelCheckBox(false);
		mMyConcernsListAdapter.notifyDataSetChanged();
		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);

	}

    private void onDelConcernsBackBtnClick() {
        // Leaves delete mode without sending a request. reverseMyConcernsOrMyFans is applied to
        // the cached entries, and the check boxes hide.
        showMineRim();
        mDelMyConcernsBtnsLayout.setVisibility(View.GONE);
        mApp.reverseMyConcernsOrMyFans("my_concerns");
        mMyConcernsListAdapter.setShowDelCheckBox(false);
        mMyConcernsListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }

	private void onDelMyFansList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.remove_my_fans_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								removeMyFansList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void removeMyFansList() {
		// Same flow as deleteMyConcernsList for the fans list, answered by type 2237.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.removing_my_fans), true,
				false);
		String fansIDs = mApp.getCheckedFansIDs();
		LogUtil.d("remove my fans, fans IDs: " + fansIDs);
		MioshowProtocalManager.getInstance().CancelFans(mApp, this, fansIDs,
				mApp.GetUser().getUser_id());
	}

	private void onRemoveMyFansListSucc() {
		// Runs on the 2237 success, the fans counterpart of onDelMyConcernsListSucc.
		showMineRim();
		mDelMyFansBtnsLayout.setVisibility(View.GONE);
		mApp.removeMyConcernsOrMyFans("my_fans");

		mMyFansListAdapter.setShowDelCheckBox(false);
		mMyFansListAdapter.notifyDataSetChanged();

		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);

	}

    private void onRemoveFansBackBtnClick() {
        // Leaves the fans delete mode without sending a request.
        showMineRim();
        mDelMyFansBtnsLayout.setVisibility(View.GONE);
        mApp.reverseMyConcernsOrMyFans("my_fans");
        mMyFansListAdapter.setShowDelCheckBox(false);
        mMyFansListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }

	/**
	 * 获取私信列表
	 */
	private void loadPriMsgList() {
		// Fetches when new private messages are pending or the list has never been fetched.
		// Otherwise the cached list is shown.
		if (mApp.getnNewPriMsgNum() > 0 || !mHasGetPriMsg) {
			mMyLoadPriMsgEndID = "";
			getPriMsgs(mMyLoadPriMsgEndID);
			mIsLoadingPriMsg = true;
			if (mHasLoadingMorePriMsgLayout) {
				mLoadingMorePriMsgFooterView.showLoadingLayout();
			}
		}
		showMsgTab(MSGPAGE_TABINDEX_PRI_MSG_LIST);
	}

	/**
	 * 获取私信列表请求
	 * 
	 * @param endID
	 *            id上限
	 */
	private void getPriMsgs(String endID) {
		// "10" is passed as the size argument and the cursor goes last.
		MioshowProtocalManager.getInstance().GetPrivateMessage(mApp, mioshow.this,
				this.mApp.GetUser().getUser_id(), null, "10", mApp.getScreenWidth(),
				mApp.getScreenHeight(), null, endID);
	}

	/**
	 * 把服务器上获取到的私信列表加入 本地私信列表缓存 中
	 * 
	 * @param userList
	 *            从服务器上获取到的私信列表
	 * @param unReadNum
	 *            未读的条数
	 */
	private void setPriMsgList(List<User> userList, int unReadNum) {
		if (userList != null) {
			// The reply's unread count marks that many leading entries unread. Example: with 2
			// unread and 5 entries, the first two get "0" and the other three get "1".
			int index = 0;
			for (User item : userList) {
				item.setDelChecked(false);
				item.setAvatarUseable(true);
				if ( index < unReadNum) {
					item.setIs_read("0");
				} else {
					item.setIs_read("1");
				}
				index++;
				mApp.addPriMsg(item);
			}
		}
	}

	/**
	 * 更新私信列表adapter
	 */
	private void updatePriMsgListAdapter() {
		// The first call attaches the footer and wires the check-box and avatar callbacks. Later
		// calls only redraw.
		if (mPriMsgListAdapter == null) {
			updateLoadingMorePriMsgView(true);
			mPriMsgListAdapter = new PrivateMessageAdapter(this, mApp);
			mPriMsgList.setAdapter(mPriMsgListAdapter);
			mPriMsgListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick() {
				@Override
				public void onConcernStatusBtnClick(View btn, String userID,
						String unReadCount) {
					
				}

				@Override
				public void onNicknameClick(String userID) {
				}

				@Override
				public void onIsDelCheckBoxClick(String userID, boolean isCheck) {
					mApp.setPriMsgIsDelCheckedByPriUserID(userID, isCheck);
					mPriMsgListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onAvatarClick(String userID) {

				}

				@Override
				public void onAvatarLoadingFinished(String msgID, boolean isSucc) {
					// A failed avatar load is recorded so the row stops trying, and the list
					// redraws.
					if (!isSucc) {
						mApp.setPriMsgIsAvatarUseable(msgID, false);
					}
					updatePriMsgListAdapter();
				}

			});
		} else {
			mPriMsgListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新私信列表加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMorePriMsgView(boolean isAdd) {
		if (isAdd) {
			if (!mHasLoadingMorePriMsgLayout) {
				mPriMsgList.addFooterView(mLoadingMorePriMsgFooterView);
				mHasLoadingMorePriMsgLayout = true;
			}
		} else {
			if (mHasLoadingMorePriMsgLayout) {
				mPriMsgList.removeFooterView(mLoadingMorePriMsgFooterView);
				mHasLoadingMorePriMsgLayout = false;
			}
		}
	}

	/**
	 * 私信Item点击事件
	 * 
	 * @param userID
	 *            私信对方用户ID
	 */
	private void onPriMsgItemClick(View btn, String userID, String unReadCount) {
		// Opens the conversation for a result, so PRIMSGCONRREQUESTCODE can learn whether it was
		// deleted.
		Intent conversationIntent = new Intent(this,
				PriMsgConversationListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID", userID);
		String nickname = mApp.getPriMsgNicknameByMsgID(userID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_NICKNAME", nickname);
		String avatatPath = mApp.getPriMsgAvatarPathByMsgID(userID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_AVATAR_PATH", avatatPath);
		String gender = mApp.getPriMsgGenderByMsgID(userID);
		bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_GENDER", gender);
		conversationIntent.putExtras(bl);
		startActivityForResult(conversationIntent, PRIMSGCONRREQUESTCODE);
		// 去掉My消息Tab上与该私信相关的未阅读数
		String notReadCount = mApp.getPriMsgUnreadCountByUserID(userID);
		// A null count is treated as 0 and still marks the conversation read. Only a stored "0"
		// skips the update. Example: 4 unread lower both the tab count and the badge by 4.
		if (notReadCount == null || !notReadCount.equals("0")) {
			if (notReadCount == null) {
				notReadCount = "0";
			}
			int notReadNum = Integer.valueOf(notReadCount);
			onUnreadPriMsgCountChanged(notReadNum);
	
			mApp.setPriMsgReadByUserID(userID, "1");
			mApp.setPriMsgUnReadCountByUserID(userID, 0);
			mPriMsgListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 读取若干条私信
	 * 
	 * @param readedNum
	 *            读取的私信条数
	 */
	private void onUnreadPriMsgCountChanged(int readedNum) {
		// Example: 3 unread on the tab and 5 read gives -2, which is clamped to 0. The
		// application's count is clamped the same way.
		unReadPriMsgNum -= readedNum;
		if (unReadPriMsgNum <= 0) {
			unReadPriMsgNum = 0;
		}
		setPriMsgTabText(unReadPriMsgNum);
		if (mApp.getnNewPriMsgNum() - readedNum <= 0) {
			mApp.setnNewPriMsgNum(0);
		} else {
			mApp.setnNewPriMsgNum(mApp.getnNewPriMsgNum() - readedNum);
		}
		// The badge and the notification are refreshed from the reduced total.
		updateNewMsgNum();
		mApp.showNotification(mApp.getnMessageNum(), R.id.new_message_notification_id, mioshow.class,null);
	}

    private void checkPriMsgListIsNull() {
        // Shows the empty hint only when no footer is attached and the cache is empty.
        if (!mHasLoadingMorePriMsgLayout && mApp.getPriMsgListSize() == 0) {
            mHasPriMsg = false;
            showMsgTab(MSGPAGE_TABINDEX_PRI_MSG_LIST);
        }
    }

	private void onDelPriMsgList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.del_pri_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deletePriMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void deletePriMsgList() {
		// This dialog cannot be cancelled by the user. It stays until the 2310 reply.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_pri_msg), true,
				false);
		String checkedPriMsgIDs = mApp.getCheckedPriMsgMsgIDs();
		// The unread total is captured now, because the checked entries are gone by the time the
		// success handler subtracts it.
		mUnreadPriMsgCountForDelete = mApp.getCheckedPriMsgUnReadCount();
		LogUtil.d("delete my private message, checkedPriMsg IDs: "
				+ checkedPriMsgIDs);
		MioshowProtocalManager.getInstance().DeleteSessionMessages(mApp, this,
				mApp.GetUser().getUser_id(),
				checkedPriMsgIDs);
	}

	/**
	 * 当删除私信列表成功（即收到服务器返回的删除私信协议成功的回复）时的反应
	 */
	private void onDelPriMsgListSucc() {
		showMsgRim();
		mDelPriMsgBtnsLayout.setVisibility(View.GONE);

		// The checked entries leave the cache before the unread total is subtracted.
		mApp.deletePriMsgByChecked();
		mPriMsgListAdapter.setShowDelCheckBox(false);
		mPriMsgListAdapter.notifyDataSetChanged();
		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
		onUnreadPriMsgCountChanged(mUnreadPriMsgCountForDelete);
		mUnreadPriMsgCountForDelete = 0;
	}

	private void onClearAllMyPriMsg() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.clear_pri_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								clearPriMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	protected void clearPriMsgList() {
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.cleaning_pri_msg), true,
				false);
		// The tab title loses its count as soon as the request is sent.
		mPriMsgTabBtn.setText(getString(R.string.private_message_title));
		MioshowProtocalManager.getInstance().DeleteAllSessionMessage(mApp,
				this, mApp.GetUser().getUser_id());
	}

	private void onCleanPriMsgSucc() {
		showMsgRim();
		mDelPriMsgBtnsLayout.setVisibility(View.GONE);
		// Everything is removed. With nothing left to page, the footer is removed too and the tab
		// switches to the empty hint.
		mApp.clearPriMsgList();
		mPriMsgListAdapter.setShowDelCheckBox(false);
		mPriMsgListAdapter.notifyDataSetChanged();

		updateLoadingMorePriMsgView(false);

		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
		mHasPriMsg = false;
		showMsgTab(MSGPAGE_TABINDEX_PRI_MSG_LIST);
		
		// Both the tab count and the application's count are set to 0, and then the badge and the
		// notification are refreshed.
		setPriMsgTabText(0);
		mApp.setnNewPriMsgNum(0);
		updateNewMsgNum();		
		mApp.showNotification(mApp.getnMessageNum(), R.id.new_message_notification_id, mioshow.class, null);
}

    private void onDelPriMsgBackBtnClick(){
        // Leaves the private delete mode without sending a request. reversePriMsgIsDelChecked is
        // applied to the cached entries.
        showMsgRim();
        mDelPriMsgBtnsLayout.setVisibility(View.GONE);
        mApp.reversePriMsgIsDelChecked();
        mPriMsgListAdapter.setShowDelCheckBox(false);
        mPriMsgListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }

	/**
	 * 获取系统消息列表
	 */
	private void loadSysMsgList() {
		// Same condition as loadPriMsgList. When no fetch is needed, the cached entries are marked
		// read before they are shown.
		if (mApp.getnNewSysMsgNum() > 0 || !mHasGetSysMsg) {
			mMyLoadSysMsgEndID = "";
			getSysMsgs(mMyLoadSysMsgEndID);
			mIsLoadingSysMsg = true;
			if (mHasLoadingMoreSysMsgLayout) {
				mLoadingMoreSysMsgFooterView.showLoadingLayout();
			}
		} else {
			mApp.setSysMsgRead();
			updateSysMsgListAdapter();
		}
		showMsgTab(MSGPAGE_TABINDEX_SYS_MSG_LIST);
	}

	/**
	 * 获取系统消息请求
	 * 
	 * @param endID
	 *            id上限
	 */
	private void getSysMsgs(String endID) {
		// Same arguments as getPriMsgs, sent through the system message request.
		MioshowProtocalManager.getInstance().GetMessage(
				mApp,
				mioshow.this,
				mApp.GetUser().getUser_id(),
				null,
				"10",
				mApp.getScreenWidth(),
				mApp.getScreenHeight(), null, endID);
	}

	/**
	 * 把服务器上获取到的系统消息列表加入 本地系统消息列表缓存 中
	 * 
	 * @param userList
	 *            从服务器上获取到的系统消息列表
	 */
	private void setSysMsgList(List<User> userList) {
		if (userList != null) {
			// Each entry starts unchecked, with its delete button enabled and its avatar and
			// picture usable.
			for (User item : userList) {
				item.setDelChecked(false);
				item.setAvatarUseable(true);
				item.setDelBtnEnable(true);
				item.setPicUseable(true);
				mApp.addSysMsg(item);
			}
		}
	}

	/**
	 * 更新系统消息列表adapter
	 */
	private void updateSysMsgListAdapter() {
		// The first call attaches the footer and wires the reply, picture, delete and avatar
		// callbacks. Later calls only redraw.
		if (mSysMsgListAdapter == null) {
			updateLoadingMoreSysMsgView(true);
			mSysMsgListAdapter = new SystemMessageAdapter(this, mApp);
			mSysMsgList.setAdapter(mSysMsgListAdapter);
			mSysMsgListAdapter.setSysMsgItemListener(new SysMsgItemListener() {
				
				@Override
				public void onReplyBtnClick(View btn, String forwardID, String citedUserID,
						String nickname) {
					// A reply from a system message opens the comment dialog through
					// onReplyComment, not through the feed's reply path.
					onReplyComment(forwardID, citedUserID, nickname);
				}

				@Override
				public void onPicLoadingFinished(String msgID, boolean isSucc) {
					// A failed picture or avatar load is recorded so the row stops trying, and the
					// list redraws.
					if (!isSucc) {
						mApp.setSysMsgIsPicUseable(msgID, false);
					}
					updateSysMsgListAdapter();
				}

				@Override
				public void onPicLayoutClick(String forwardID) {
					// The picture opens the detail screen without a result, so nothing in the feed
					// is updated afterwards.
					Intent photoDetailIntent = new Intent(mioshow.this,
							PhotoDetailActivity.class);
					Bundle bl = new Bundle();
					bl.putString("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", forwardID);
					photoDetailIntent.putExtras(bl);
					startActivity(photoDetailIntent);
				}

				@Override
				public void onNicknameClick(String userID) {
					startUserMainPage(userID);
				}

				@Override
				public void onIsDelCheckBoxClick(String msgID, boolean isCheck) {
					mApp.setSysMsgIsDelCheckedBySysMsgID(msgID, isCheck);
					updateSysMsgListAdapter();
				}

				@Override
				public void onDelBtnClick(final View btn, final String msgID) {
					onDelSysmsg(btn, msgID);
				}

				@Override
				public void onAvatarLoadingFinished(String msgID, boolean isSucc) {
					if (!isSucc) {
						mApp.setSysMsgIsAvatarUseable(msgID, false);
					}
					updateSysMsgListAdapter();
				}
				
				@Override
				public void onAvatarClick(String userID) {
					startUserMainPage(userID);
				}
			});
		} else {
			mSysMsgListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新系统消息列表加载更多FooterView
	 * 
	 * @param isAdd
	 *            是否添加加载更多FooterView
	 */
	private void updateLoadingMoreSysMsgView(boolean isAdd) {
		if (isAdd) {
			// Same add-or-remove guard as the other footers, for the system list.
			if (!mHasLoadingMoreSysMsgLayout) {
				mSysMsgList.addFooterView(mLoadingMoreSysMsgFooterView);
				mHasLoadingMoreSysMsgLayout = true;
			}
		} else {
			if (mHasLoadingMoreSysMsgLayout) {
				mSysMsgList.removeFooterView(mLoadingMoreSysMsgFooterView);
				mHasLoadingMoreSysMsgLayout = false;
			}
		}
	}

	/**通知服务器该条消息已读**/
	protected void setMsgRead(String msgID){
		// Sends one read mark. The 233 success marks the conversation with that ID as read in the
		// cache.
		MioshowProtocalManager.getInstance().IsRead(mApp,this,mApp.GetUser().getUser_id(),msgID);
	}

	/**
	 * 评论用户
	 * 
	 * @param forwardID
	 *            评论的图片ID
	 * @param citedUserID
	 *            被评论的用户ID
	 * @param nickname
	 *            被评论的用户的昵称
	 */
	protected void onReplyComment(String forwardID, String citedUserID, String nickname) {
		// The title names the cited user, and publishing goes through replyComment.
		PublishCommentDialog publishCommentDialog = new PublishCommentDialog(
				this, forwardID, citedUserID, false);
		publishCommentDialog.cleanPublishCommentDialog();
		publishCommentDialog.setTitle(getString(R.string.reply) + nickname
				+ getString(R.string.reply_comment_postfix));
		publishCommentDialog.setContentHint(getString(R.string.reply_comment_hint));
		publishCommentDialog.initContentWithClipboard();
		publishCommentDialog.setSetClipboard(true);
		publishCommentDialog.show();
		publishCommentDialog
				.setOnPublishClickListener(new PublishCommentDialog.OnPublishClickListener() {
					@Override
					public void onPublishBtnClick(String content, String forwardID,
							String citedUserID, boolean isAddCommentToOriPhoto) {
						replyComment(content, forwardID, citedUserID,
								isAddCommentToOriPhoto);
					}
				});
	}

	/**
	 * 添加评论请求
	 * 
	 * @param content
	 *            评论内容
	 * @param forwardID
	 *            评论的图片ID
	 * @param citedUserID
	 *            被评论的用户ID
	 * @param isAddCommentToOriPhoto
	 *            是否添加评论到原作者中去
	 */
	protected void replyComment(String content, String forwardID,
			String citedUserID, boolean isAddCommentToOriPhoto) {
		Toast.makeText(this, getString(R.string.reply_comment_in_sys_msg_page_toast), Toast.LENGTH_SHORT).show();
		// The saved feed photo is cleared so the 219 success does not refetch any feed comments.
		mPublishCommentPhotoID = null;
		mPublishCommentTag = null;
		MioshowProtocalManager.getInstance().AddComment(mApp, mioshow.this,
				mApp.GetUser().getUser_id(), forwardID, citedUserID, content, isAddCommentToOriPhoto ? "1" : "0");
	}

	protected void onDelSysmsg(final View btn, final String msgID) {
		new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(R.string.confirm_dia_title)
				.setMessage(getString(R.string.delete_sys_msg_confirm))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete button and its cached flag are locked until the reply. The
						// 232 error branch unlocks them.
						btn.setEnabled(false);
						mApp.setSysMsgDelBtnEnable(msgID, false);
						delSysMsg(msgID);
					}
				}).setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	protected void delSysMsg(String msgID) {
		// This dialog cannot be cancelled by the user. It stays until the 232 reply.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_sys_msg), true, false);
		MioshowProtocalManager.getInstance().DeleteMessage(mApp, mioshow.this,
				mApp.GetUser().getUser_id(), msgID);
	}

	private void onDelSysMsgList() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(getString(R.string.del_sys_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteSysMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void deleteSysMsgList() {
		// Same flow as deletePriMsgList for system messages, answered by type 2312.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.deleting_sys_msg), true,
				false);
		String checkedSysMsgIDs = mApp.getCheckedSysMsgMsgIDs();
		LogUtil.d("delete my concerns, concerns IDs: " + checkedSysMsgIDs);
		MioshowProtocalManager.getInstance().DeleteMessages(mApp, this,
				mApp.GetUser().getUser_id(),
				checkedSysMsgIDs);
	}

	/**
	 * 当删除系统消息列表成功（即收到服务器返回的删除系统消息协议成功的回复）时的反应
	 */
	private void onDelSysMsgListSucc() {
		// Runs on the 2312 success. It drops the checked entries, leaves delete mode and turns the
		// menu items back on.
		showMsgRim();
		mDelSysMsgBtnsLayout.setVisibility(View.GONE);
		mApp.deleteSysMsgByChecked();
		mSysMsgListAdapter.setShowDelCheckBox(false);
		mSysMsgListAdapter.notifyDataSetChanged();
		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
	}

	private void onClearAllMySysMsg() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon_confirm)
				.setTitle(getString(R.string.confirm_dia_title))
				.setMessage(
						getString(R.string.clear_sys_msg_list_concirm))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								clearSysMsgList();
							}
						}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	protected void clearSysMsgList() {
		// The tab title loses its count as soon as the request is sent.
		progressdialog = ProgressDialog.show(this,
				getString(R.string.progressdialog_title), getString(R.string.cleaning_sys_msg), true,
				false);
		mSysMsgTabBtn.setText(getString(R.string.sys_msg_title));
		MioshowProtocalManager.getInstance().DeleteAllMessage(mApp, this,
				mApp.GetUser().getUser_id());
	}

	private void onCleanSysMsgSucc() {
		showMsgRim();
		mDelSysMsgBtnsLayout.setVisibility(View.GONE);

		// Runs on the 2313 success. With nothing left to page, the footer is removed and the tab
		// switches to the empty hint.
		mApp.clearSysMsgList();
		mSysMsgListAdapter.setShowDelCheckBox(false);
		mSysMsgListAdapter.notifyDataSetChanged();

		updateLoadingMoreSysMsgView(false);

		setMenuEditItemEnable(true);
		setMenuUpdateItemEnable(true);
		mHasSysMsg = false;
		showMsgTab(MSGPAGE_TABINDEX_SYS_MSG_LIST);
	}

    private void onDelSysMsgBackBtnClick(){
        // Leaves the system delete mode without sending a request. reverseSysMsgIsDelChecked is
        // applied to the cached entries.
        showMsgRim();
        mDelSysMsgBtnsLayout.setVisibility(View.GONE);
        mApp.reverseSysMsgIsDelChecked();
        mSysMsgListAdapter.setShowDelCheckBox(false);
        mSysMsgListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }

	@Override
	public void doCallBack(Map<String, Object> map){
		
		// Every reply first cancels the tracked progress dialog, because only one is kept.
		if(progressdialog != null)
			progressdialog.cancel();
		
		// An errno of "0" means success. Any other value takes the error path. Both paths dispatch
		// on the integer type.
		if(!((String)map.get("errno")).equals("0")){
		    int type = (Integer) map.get("type");
		    
		    // A failed news load clears the loading flag. During a first-page load, the error text
		    // replaces the spinner when the cache is empty, and otherwise the cached feed is
		    // shown. During paging, the footer shows the error and a retry button.
		    if(216 == type){
				mIsLoadingDynamic = false;
				if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
				{
					if(mApp.getNewsLst(MioshowApplication.PICCATEGORYNEWS) == null || mApp.getNewsLst(MioshowApplication.PICCATEGORYNEWS).size() == 0){
						 mLoadingNewPB.setVisibility(View.GONE);
							mLoadingMsgTV.setText(this.FormatErrorMsg((String) map.get("data")));
							mLoadingMsgTV.setVisibility(View.VISIBLE);
					} else {
						showTab(TABINDEX_NEWS);
					}
				}
				else
				{
					if(mHasAddMoreNewsLayout)
					{
						mLoadingMoreNewsFooterView.setErrorMsg(this.FormatErrorMsg((String) map.get("data")));
						mLoadingMoreNewsFooterView.showRetryBtn();
					}
				}
			}
		    else if(2114 == type){
		    	// Own-list failure. Both loading flags clear. A first-page load swaps the loading
		    	// layout for the error text, and a paging load puts the error and a retry button
		    	// in the footer.
		    	mIsLoadingMyListNews = false;
		    	mIsLoadingMyListNewsInList = false;
		    	
		    	if(mLoadingMyListNewsLayout.getVisibility() == View.VISIBLE)
		    	{
		    		mLoadingMyListNewsLayout.setVisibility(View.GONE);
		    		mNoListNewsItemTV.setText(FormatErrorMsg((String) map.get("data")));
		    		mNoListNewsItemTV.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    		if(mHasLoadingMoreMyListNewsLayout)
		    		{
		    			mLoadingMoreMyListNewsFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
		    			mLoadingMoreMyListNewsFooterView.showRetryBtn();
		    		}
		    	}
		    }
		    else if(231 == type)
		    {
		    	// System list failure, handled like the news feed: the error text shows when
		    	// nothing is cached, and otherwise the cached list is shown.
		    	mIsLoadingSysMsg = false;
		    	mIsLoadingSysMsgInList = false;
		    	
		    	if(mLoadingSysMsgLayout.getVisibility() == View.VISIBLE)
		    	{
		    		if(mApp.getSysMsgListSize() == 0){
		    			 mLoadingSysMsgPB.setVisibility(View.GONE);
		    			 mLoadingSysMsgTV.setText(this.FormatErrorMsg((String) map.get("data")));
		    			 mLoadingSysMsgTV.setVisibility(View.VISIBLE);
		    		}
		    		else{
		    			showMsgTab(MSGPAGE_TABINDEX_SYS_MSG_LIST);
		    		}
		    		
		    	}
		    	else
		    	{
		    		if(mHasLoadingMoreSysMsgLayout)
		    		{
		    			mLoadingMoreSysMsgFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
		    			mLoadingMoreSysMsgFooterView.showRetryBtn();
		    		}
		    	}

		    }
		    else if(236 == type){
		    	// Private list failure, handled the same way as the system list.
		    	mIsLoadingPriMsg = false;
		    	mIsLoadingPriMsgInList = false;
		    	
		    	if(mLoadingPriMsgLayout.getVisibility() == View.VISIBLE)
		    	{
		    		if(mApp.getPriMsgListSize() == 0){
		    			mLoadingPriMsgPB.setVisibility(View.GONE);
		    			mLoadingPriMsgTV.setText(this.FormatErrorMsg((String) map.get("data")));
		    			mLoadingPriMsgTV.setVisibility(View.VISIBLE);
		    		}
		    		else {
		    			 showMsgTab(MSGPAGE_TABINDEX_PRI_MSG_LIST);
		    		}
		    		
		    	}
		    	else
		    	{
		    		if(mHasLoadingMorePriMsgLayout)
		    		{
		    			mLoadingMorePriMsgFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
		    			mLoadingMorePriMsgFooterView.showRetryBtn();
		    		}
		    	}
		    }
		    else if(2115 == type){
		    	// Calendar grid failure, handled like the own list.
		    	mIsLoadingMyGridNews = false;
		    	mIsLoadingMyGridNewsInList = false;
		    	
		    	if(mLoadingMyGridNewsLayout.getVisibility() == View.VISIBLE)
		    	{
		    		mLoadingMyGridNewsLayout.setVisibility(View.GONE);
		    		mNoMyGridNewsItemTV.setText(FormatErrorMsg((String) map.get("data")));
		    		mNoMyGridNewsItemTV.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    		if(mHasLoadingMoreMyGridNewsLayout)
		    		{
		    			mLoadingMoreMyGridNewsFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
		    			mLoadingMoreMyGridNewsFooterView.showRetryBtn();
		    		}
		    	}
		    }
		    else if(2233 == type){
		    	// Concerns list failure, handled like the own list.
		    	mIsLoadingMyConcerns = false;
		    	mIsLoadingMyConcernsInList = false;
		    	
		    	if(mLoadingMyConcernsLayout.getVisibility() == View.VISIBLE)
		    	{
		    		mLoadingMyConcernsLayout.setVisibility(View.GONE);
		    		mNoMyConcernsItemTV.setText(FormatErrorMsg((String) map.get("data")));
		    		mNoMyConcernsItemTV.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    		if(mHasLoadingMoreMyConcernsLayout)
		    		{
		    			mLoadingMoreMyConcernFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
		    			mLoadingMoreMyConcernFooterView.showRetryBtn();
		    		}
		    	}
		    }
		    else if(2234 == type){
		    	// Fans list failure, handled like the own list.
		    	mIsLoadingMyFans = false;
		    	mIsLoadingMyFansInList = false;
		    	
		    	if(mLoadingMyFansLayout.getVisibility() == View.VISIBLE)
		    	{
		    		mLoadingMyFansLayout.setVisibility(View.GONE);
		    		mNoMyFansItemTV.setText(FormatErrorMsg((String) map.get("data")));
		    		mNoMyFansItemTV.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    		if(mHasLoadingMoreMyFansLayout)
		    		{
		    			mLoadingMoreMyFanFooterView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
		    			mLoadingMoreMyFanFooterView.showRetryBtn();
		    		}
		    	}
		    }
		    else if(232 == type)
		    {
		    	// A failed single system-message delete unlocks that message's delete button.
		    	String msgID = (String) map.get("keyid");
		    	if(msgID != null)
		    	{
		    		mApp.setSysMsgDelBtnEnable(msgID, true);
		    		updateSysMsgListAdapter();
		    	}
		    }
		    else if(2310 == type)
		    {
		    	// A failed bulk private delete forgets the captured unread count, so a later
		    	// success does not subtract it.
		    	mUnreadPriMsgCountForDelete = 0;
		    }
		    
	
			// Every error also shows a dialog with the server's text, after the list-specific
			// handling above.
			showErrorDialog(getString(R.string.error),(String) map.get("data"),getString(R.string.ok));
			// For a failed delete (2113) or like change (218 or 217), the item's row is found by
			// its category and cache position. That row's button and the item's cached flag are
			// then enabled again.
			if(2113 == type || 218 == type || 217 == type)
			{
				// re-enable the delete or like button of the failed news item
				String itemID = (String) map.get("keyid");
				if(itemID != null)
				{
					String tagString = (String) map.get("category");
					if(tagString != null)
					{
						int tag = Integer.valueOf(tagString).intValue();
						// A position of -1 means the item is no longer cached, so nothing is
						// re-enabled.
						int pos = mApp.getNewsPositionByPicIDAndTag(itemID, tag);
						if(pos != -1)
						{
							View newsItem = getNewsItemByPosAndTag(pos, tag);
							if(newsItem != null)
							{
								if(2113 == type)
								{
									Button btn = (Button) newsItem.findViewById(R.id.btn_forward);
									btn.setEnabled(true);
									mApp.setNewsDelEnable(itemID, true, tag);
								}
								else
								{
									Button btn = (Button) newsItem.findViewById(R.id.btn_like);
									btn.setEnabled(true);
									mApp.setNewsLikeEnable(itemID, true, tag);
								}
							}
						}
					}
				}
			}
			else if(201 == type)
			{
				// A failed avatar download falls back to the default image for the current gender.
				setDefaultAvatar();
			}
			else if(221 == type)
			{
				// A failed info load replaces the spinner with the error text, but only while the
				// loading layout is showing.
				if(mLoadingMyInfoLayout.getVisibility() == View.VISIBLE)
				{
					mLoadingMyInfoPB.setVisibility(View.GONE);
					mLoadingInfoMsgTV.setText(this.FormatErrorMsg((String) map.get("data")));
					mLoadingInfoMsgTV.setVisibility(View.VISIBLE);
				}
			}
			else if(2231 == type)
			{
				// A failed follow or unfollow unlocks the button so the user can try again.
				String userID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID(tagString, userID, true);
				updateMyFansListAdapter();
			}
			else if(2232 == type)
			{
				String userID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID(tagString, userID, true);
				updateMyConcernsListAdapter();
			}
			else if(2110 == type)
			{
				// A failed comment delete re-enables the comment's delete flag when all four
				// values came back.
				String operIDString = (String) map.get("userid");
				String photoIDString = (String) map.get("photoid");
				String tagString = (String) map.get("category");
				String keyidString = (String) map.get("keyid");
				if(operIDString != null && photoIDString != null && tagString != null && keyidString != null)
				{
						mApp.setNewsCommentDelEnable(photoIDString, keyidString, true);
						updateNewsListByTag(Integer.valueOf(tagString).intValue());
						
				}
			}
			
		}
		else
		{
			int type = (Integer) map.get("type");
			if(211 == type)
			{
				// The old wall's picture list is cleared before the new wall replaces it.
				GetWallData wallData = (GetWallData) map.get("data");
				if(wallData != null)
				{
					if(mApp.GetGetWallData() != null && mApp.GetGetWallData().getPicture() != null)
						mApp.GetGetWallData().getPicture().clear();
					mApp.SetGetWallData(wallData);
					
					updateHotPhotoAdapter();
				}
			}
			else if(221 == type)
			{
				// Own info arrived. The page is shown, a missing nickname falls back to the user
				// ID and missing counts become "0".
				GetInfoData myInfoData = (GetInfoData) map.get("data");
				if(myInfoData != null)
				{
					showTab(TABINDEX_MINE);
					String nickname = myInfoData.getNickname();
					if(nickname == null)
						nickname = mApp.GetUser().getUser_id();
					
					String gender;
					// A missing sex value counts as "0", which is shown as female.
					myGender = myInfoData.getSex() != null ? myInfoData.getSex() : "0";
					if(myGender.equals("0"))
					{
						gender = getString(R.string.setting_female);
					}
					else
					{
						gender = getString(R.string.setting_male);
					}
					
					String concern_num = "0";
					if(myInfoData.getConcern_num() != null)
						concern_num = myInfoData.getConcern_num();
					String fans_num = "0";
					if(myInfoData.getFans_num() != null)
						fans_num = myInfoData.getFans_num();
					String mydynamic_num = "0";
					if(myInfoData.getMydynamic_num() != null)
						mydynamic_num = myInfoData.getMydynamic_num();
					String myfavorite_num = "0";
					if(myInfoData.getMyfavorite_num() != null)
						myfavorite_num = myInfoData.getMyfavorite_num();
					
					String location = "";
					String avatarUlr = myInfoData.getPortrait_path();
					String province = "";
					if(myInfoData.getProvince() != null)
						province = myInfoData.getProvince();
					String city = "";
					if(myInfoData.getCity() != null)
						city = myInfoData.getCity();
					location = province + " " + city;
					
					// Example: no province and no city gives " ", one character long, so the
					// unknown-location text is used instead.
					if(location.length() <= 1)
						location = getString(R.string.unknown_location);

					// A cached head file named by the MD5 of the portrait path is shown at once.
					// Otherwise a download starts, and its 201 reply is matched by MYAVATAR.
					if(avatarUlr != null){
						String md5 = MD5.md5_string(myInfoData.getPortrait_path());
						String path = "/sdcard/.mioshow/head/" + md5 + ".jpg";
						
						FileUtil fileUtil = FileUtil.getInstance();
						if(fileUtil.isExistFile(path)){
							mAvatarIV.setImageBitmap(getBitmap(path));
							isDefaultAvatar = false;
						}
						else {
							PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, avatarUlr, path, MYAVATAR, "no need");
						}
					}
					else
					{
						setDefaultAvatar();
					}
					
					// reload the visible my-page list; on first load or when the calendar grid is shown, reload the grid
					if(hasLoadMyInfo && (mMyGridNewsFrameLayout.getVisibility() != View.VISIBLE || mIsLoadingMyGridNews || mIsLoadingMyGridNewsInList))
					{
						// On a reload, whichever of the list, concerns or fans sub-page is showing
						// is cleared and fetched from its first page, unless a fetch for it is
						// already running. The empty hints of concerns and fans also count as
						// showing.
						if(mMyListNewsFrameLayout.getVisibility() == View.VISIBLE && !mIsLoadingMyListNews && !mIsLoadingMyListNewsInList)
						{
							mApp.clearNewsArray(MioshowApplication.PICCATEGORYDYNAMIC);
							updateMyListNewsAdapter();
							mMyLoadMyListNewsEndID = "";
							getMyNews(mMyLoadMyListNewsEndID);
							mIsLoadingMyListNews = true;
							showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
							if(mHasLoadingMoreMyListNewsLayout)
								mLoadingMoreMyListNewsFooterView.showLoadingLayout();
						}
						else if((mMyConcernsLayout.getVisibility() == View.VISIBLE && !mIsLoadingMyConcerns && !mIsLoadingMyConcernsInList) || mNoMyConcernTV.getVisibility() == View.VISIBLE || mNoMyConcernsItemTV.getVisibility() == View.VISIBLE)
						{
							mApp.clearMyConcernsList();
							updateMyConcernsListAdapter();
							mMyLoadMyConcernsEndID = "";
							getConcerns(mMyLoadMyConcernsEndID);
							mIsLoadingMyConcerns = true;
							showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
							if(mHasLoadingMoreMyConcernsLayout)
								mLoadingMoreMyConcernFooterView.showLoadingLayout();
						}
						else if((mMyFansLayout.getVisibility() == View.VISIBLE && !mIsLoadingMyFans && !mIsLoadingMyFansInList) || mNoMyFanTV.getVisibility() == View.VISIBLE || mNoMyFansItemTV.getVisibility() == View.VISIBLE)
						{
							mApp.clearMyFansList();
							updateMyFansListAdapter();
							mMyLoadMyFansEndID = "";
							getFans(mMyLoadMyFansEndID);
							mIsLoadingMyFans = true;
							showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
							if(mHasLoadingMoreMyFansLayout)
								mLoadingMoreMyFanFooterView.showLoadingLayout();
						}
					}
					else
					{
						// First load, or the grid is showing and idle: the calendar grid is
						// cleared and fetched again from its first page.
						mApp.releaseMyDynamicCalendarList();
						updateMyGridNewsAdapter();
						startTime = "";
						getMyDynamicCalendarList(startTime);
						mIsLoadingMyGridNews = true;
						showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
						if(mHasLoadingMoreMyGridNewsLayout)
							mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
					}
					
					// setMyMainPage runs after the sub-page setup. hasLoadMyInfo is set last, so
					// the test above could still tell a first load from a reload.
					setMyMainPage(nickname, gender, concern_num, fans_num, mydynamic_num, myfavorite_num, location);
					hasLoadMyInfo = true;
				}				
			}					
			else if(216 == type)
			{
				// A news page arrived. A visible loading layout means a first page, so the footer
				// is detached and the cache cleared before the new items are added.
				mHasGetNews = true;
				mIsLoadingDynamic = false;
				GetDynamicListData bean = (GetDynamicListData) map.get("data");
				if(bean != null){
					if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
					{
						updateLoadingMoreNewsView(false);
						mApp.clearNewsArray(MioshowApplication.PICCATEGORYNEWS);
						if(mNewsAdapter != null)
							mNewsAdapter.notifyDataSetChanged();
					}
					List<DynamicPicture> tempProducts = bean.getPicture();
					if(tempProducts == null)
						tempProducts = new ArrayList<DynamicPicture>();
					
					for(DynamicPicture element:tempProducts)
					{
						element.setLikeEnable(true);
						element.setDelEnable(true);
						element.setLoadPicSucc(true);
						// The first mCurrNewDynamicCount items are marked unread. Example: with a
						// count of 3 and 10 items, items 1 to 3 are unread and 4 to 10 are read.
						if(mCurrNewDynamicCount > 0)
						{
							element.setRead(false);
							mCurrNewDynamicCount--;
						}
						else
							element.setRead(true);
						mApp.addNewsInfo(element, MioshowApplication.PICCATEGORYNEWS);
						
						if(element.getCommentList() != null)
						{
							String numberString = "0";
							if(element.getComment_number() != null)
								numberString = element.getComment_number();
							onGetPicDetCommentListSucc(element.getForward_id(), MioshowApplication.PICCATEGORYNEWS, true, element.getCommentList(), numberString);
							element.getCommentList().clear();
						}

					}
					
					// The reply's list is emptied after its items have been copied into the cache.
					tempProducts.clear();
					updateNewsAdapter();
					
					// An empty feed shows the no-concerns hint during a first-page load and drops
					// the footer. Otherwise a has_more of "1" keeps the footer for the next page.
					if(mApp.getNewsLst(MioshowApplication.PICCATEGORYNEWS) == null || mApp.getNewsLst(MioshowApplication.PICCATEGORYNEWS).size() == 0){
						if(mLoadingNewLayout.getVisibility() == View.VISIBLE){
							showTab(TABINDEX_NO_CONCERNS);
						}
						
						updateLoadingMoreNewsView(false);
						newsEndID = bean.getEnd_id();
					}
					else{
						mHasMoreNews = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
						
						if(!mHasMoreNews)
							updateLoadingMoreNewsView(false);
						else
							updateLoadingMoreNewsView(true);
						
						newsEndID = bean.getEnd_id();
					}
					
					// A loading layout that is still visible marks a first-page load, which now
					// shows the feed and, for new users, the guide.
					if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
					{
						showTab(TABINDEX_NEWS);
						showBeginnerGuide();
					}
				}
				else
				{
					// No data at all. A first-page load clears the cache and shows the empty hint,
					// and a paging load just drops the footer.
					if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
					{
						updateLoadingMoreNewsView(false);
						mApp.clearNewsArray(MioshowApplication.PICCATEGORYNEWS);
						updateNewsAdapter();
						if(mNewsAdapter != null)
							mNewsAdapter.notifyDataSetChanged();
						showTab(TABINDEX_NO_CONCERNS);
					}
					else
						updateLoadingMoreNewsView(false);
				}
				
				// Any successful news reply clears the new-news count, its badge and its
				// notification.
				if(mApp.getnNewDynamicNum() != 0)
				{
					mApp.setnNewDynamicNum(0);
					updateNewDynamicNum();
					nm.cancel(R.id.new_dynamic_notification_id);
				}
				
			}
		else if(215 == type){
			// Detail counters for one photo. Missing names become empty and missing counts become
			// "0", and then the comment list is requested.
			PictureDetailData pictureDetail = (PictureDetailData) map.get("data");
			String photoID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			int tag = Integer.valueOf(tagString).intValue();
			if(pictureDetail != null)
			{
				LogUtil.i("get detail succ");	
				String nickname = "";
				if(pictureDetail.getPraise_nickname() != null)
					nickname = pictureDetail.getPraise_nickname();
				mApp.setNewsPraiseInfoPrefix(photoID, tag, nickname);
				String forwardnickname = "";
				if(pictureDetail.getForward_nickname() != null)
					forwardnickname = pictureDetail.getForward_nickname();
				mApp.setNewsForwardInfoPrefix(photoID, tag, forwardnickname);
				String praise_number = "0";
				if(pictureDetail.getPraise_number() != null)
					praise_number = pictureDetail.getPraise_number();
				mApp.setNewsPraiseNumber(photoID, tag, praise_number);
				String forward_number = "0";
				if(pictureDetail.getForward_number() != null)
					forward_number = pictureDetail.getForward_number();
				mApp.setNewsForwardNumber(photoID, tag, forward_number);
				String comment_number = "0";
				if(pictureDetail.getComment_number() != null)
					comment_number = pictureDetail.getComment_number();
				mApp.setNewsCommentNumber(photoID, tag, comment_number);
			}
			
			getPhotoCommentList(photoID,String.valueOf(tag));
		}
			
		else if(218 == type){
			// A cancelled favorite (218) and an added one (217) both pass the new count. The
			// boolean picks the stored praise flag.
			GetNumberData response = (GetNumberData) map.get("data");
			String number = null;
			if(response != null)
				number = response.getNumber();
			
			String itemID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			
			updateFavoriteDataByIDAndTag(itemID, tagString, false, number);
		}
		else if(217 == type){
			GetNumberData response = (GetNumberData) map.get("data");
			String number = null;
			if(response != null)
				number = response.getNumber();
			
			String itemID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			
			updateFavoriteDataByIDAndTag(itemID, tagString, true, number);
		}
		else if(2113 == type){
				// A deleted item leaves both news caches and the grid. The own count drops only
				// when the item's tag is the own category.
				String itemID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				if(tagString != null)
				{
					int tag = Integer.valueOf(tagString).intValue();
					mApp.deleteNewsItemByPicIDAndTag(itemID, MioshowApplication.PICCATEGORYNEWS);
					if(mNewsAdapter != null)
					{
						mNewsAdapter.initExpanded();
						updateNewsListByTag(MioshowApplication.PICCATEGORYNEWS);
					}
					
					mApp.deleteNewsItemByPicIDAndTag(itemID, MioshowApplication.PICCATEGORYDYNAMIC);
					if(mMyListNewsListAdapter != null)
					{
						mMyListNewsListAdapter.initExpanded();
						updateNewsListByTag(MioshowApplication.PICCATEGORYDYNAMIC);
					}
					
					mApp.delMyDynamciCalendarByItemID(itemID);
					updateMyGridNewsAdapter();
					if(tag == MioshowApplication.PICCATEGORYDYNAMIC)
						updateMyDynAndMyFavCountByTag(MYPAGE_UPDATE_DYNEMIC_COUNT, false);
				}
			}
		else if(2114 == type){
				// Own list page. It follows the news feed's flow, except that the has-items flag
				// changes only during a first-page load.
				mIsLoadingMyListNews = false;
		    	mIsLoadingMyListNewsInList = false;
			GetDynamicListData bean = (GetDynamicListData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyListNewsLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyListNews = false;
					showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
				}
				else
				{
					updateLoadingMoreMyListNewsView(false);
				}
			}
			else
			{
				List<DynamicPicture> tempProducts = bean.getPicture();
				setMyListNewsList(tempProducts);
				updateMyListNewsAdapter();

				if(tempProducts == null || tempProducts.size() == 0)
				{
					if(mLoadingMyListNewsLayout.getVisibility() == View.VISIBLE)
						mHasMyListNews = false;
					
					updateLoadingMoreMyListNewsView(false);
					mMyLoadMyListNewsEndID = bean.getEnd_id();
				}
				else
				{
					if(mLoadingMyListNewsLayout.getVisibility() == View.VISIBLE)
						mHasMyListNews = true;
					
					boolean hasMore = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
					
					if(!hasMore)
						updateLoadingMoreMyListNewsView(false);
					else
						updateLoadingMoreMyListNewsView(true);
					
					mMyLoadMyListNewsEndID = bean.getEnd_id();
				}
				
				if(mLoadingMyListNewsLayout.getVisibility() == View.VISIBLE)
				{
					showMyPageTab(MYPAGE_TABINDEX_MY_LIST_NEWS);
				}
			}
		}
		else if(201 == type)
		{
			String itemID = (String) map.get("keyid");
			
			// Only the user's own avatar download is handled. Other downloads of this type are
			// ignored.
			if(itemID.equals(MYAVATAR))
			{
				String fileName = (String) map.get("filename");
				setMyAvatar(fileName);
			}
		}
		else if(231 == type)
		{
			// System messages. A first-page load clears the cache before the new entries are
			// added, and a non-null reply also zeroes the new system count and refreshes the badge
			// and the notification.
			mHasGetSysMsg = true;
			mIsLoadingSysMsg = false;
	    	mIsLoadingSysMsgInList = false;
			GetMessageData bean = (GetMessageData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingSysMsgLayout.getVisibility() == View.VISIBLE)
				{
					mApp.clearSysMsgList();
					updateSysMsgListAdapter();
					mHasSysMsg = false;

					showMsgTab(MSGPAGE_TABINDEX_SYS_MSG_LIST);
				}
				else
				{
					updateLoadingMoreSysMsgView(false);
				}
			}
			else
			{
				if(mLoadingSysMsgLayout.getVisibility() == View.VISIBLE){
					mApp.clearSysMsgList();
					updateSysMsgListAdapter();
				}
				List<User> tempProducts = bean.getUser();
				setSysMsgList(tempProducts);
				updateSysMsgListAdapter();

				if(tempProducts == null || tempProducts.size() == 0)
				{
					if(mLoadingSysMsgLayout.getVisibility() == View.VISIBLE)
						mHasSysMsg = false;
					
					updateLoadingMoreSysMsgView(false);
					mMyLoadSysMsgEndID = bean.getEnd_id();
				}
				else
				{
					if(mLoadingSysMsgLayout.getVisibility() == View.VISIBLE)
						mHasSysMsg = true;
					
					boolean hasMore = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
					
					if(!hasMore)
						updateLoadingMoreSysMsgView(false);
					else
						updateLoadingMoreSysMsgView(true);
					
					mMyLoadSysMsgEndID = bean.getEnd_id();
				}
				
				if(mLoadingSysMsgLayout.getVisibility() == View.VISIBLE)
				{
					showMsgTab(MSGPAGE_TABINDEX_SYS_MSG_LIST);
				}
				
				mApp.setnNewSysMsgNum(0);
				updateNewMsgNum();
				mApp.showNotification(mApp.getnMessageNum(), R.id.new_message_notification_id, mioshow.class, null);
			}
		}
		else if(236 == type)
		{
			// Private messages, handled like system messages. The reply's unread count marks the
			// leading entries unread, and the new-private count is not reset here.
			mHasGetPriMsg = true;
			mIsLoadingPriMsg = false;
	    	mIsLoadingPriMsgInList = false;
			GetMessageData bean = (GetMessageData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingPriMsgLayout.getVisibility() == View.VISIBLE)
				{
					mApp.clearPriMsgList();
					updatePriMsgListAdapter();
					mHasPriMsg = false;
					
					showMsgTab(MSGPAGE_TABINDEX_PRI_MSG_LIST);
				}
				else
				{
					updateLoadingMorePriMsgView(false);
				}
			}
			else
			{
				if(mLoadingPriMsgLayout.getVisibility() == View.VISIBLE){
					mApp.clearPriMsgList();
					updatePriMsgListAdapter();
				}
				List<User> tempProducts = bean.getUser();
				int unRead = 0;
				String unReadString = "0";
				if(bean.getNotread_num() != null)
					unReadString = bean.getNotread_num();
				// The unread count arrives as a string, and a missing value is read as "0".
				unRead = Integer.valueOf(unReadString).intValue();
				setPriMsgList(tempProducts, unRead);
				updatePriMsgListAdapter();

				if(tempProducts == null || tempProducts.size() == 0)
				{
					if(mLoadingPriMsgLayout.getVisibility() == View.VISIBLE)
						mHasPriMsg = false;
					
					updateLoadingMorePriMsgView(false);
					mMyLoadPriMsgEndID = bean.getEnd_id();
				}
				else
				{
					if(mLoadingPriMsgLayout.getVisibility() == View.VISIBLE)
						mHasPriMsg = true;
					
					boolean hasMore = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
					
					if(!hasMore)
						updateLoadingMorePriMsgView(false);
					else
						updateLoadingMorePriMsgView(true);
					
					mMyLoadPriMsgEndID = bean.getEnd_id();
				}
				
				if(mLoadingPriMsgLayout.getVisibility() == View.VISIBLE)
				{
					showMsgTab(MSGPAGE_TABINDEX_PRI_MSG_LIST);
				}
				
			}
		}
		else if(233 == type)
		{
			// A read mark succeeded, so the conversation is marked read and the list redraws.
			String userID = (String) map.get("keyid");
			if(userID != null)
			{
				mApp.setPriMsgReadByUserID(userID, "1");
				updatePriMsgListAdapter();
			}
		}
		else if(2111 == type)
		{
			// The fetched comments replace the cached ones for the photo, and then its list
			// redraws.
			String itemID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			
			CommentListData data = (CommentListData) map.get("data");
			if(data != null && itemID != null)
			{
				boolean has_more = false;
				if(data.getHas_more() != null)
					has_more = data.getHas_more().equals("1");
				String number = "0";
				if(data.getNumber() != null)
					number = data.getNumber();
				List<Comment> commentList = data.getComment();
				onGetPicDetCommentListSucc(itemID, Integer.valueOf(tagString).intValue(), has_more, commentList, number);
				updateNewsListByTag(Integer.valueOf(tagString).intValue());
			}
		}
		else if(2110 == type)
		{
			// A comment was deleted, so its photo's comments are fetched again.
			String itemID = (String) map.get("photoid");
			String tagString = (String) map.get("category");
			
			
			if(itemID != null && tagString != null)
				getPhotoCommentList(itemID,tagString);
		}
		else if(219 == type)
		{
			// Published. The shared clipboard text is cleared, and a toast says reply or comment
			// depending on whether a cited user came back. The saved feed photo then gets its
			// comments fetched again.
			PublishCommentDialog.mClipboardString = null;
			
			String citedUserID = (String) map.get("cited_user_id");
			if(citedUserID != null && citedUserID.length() != 0)
				Toast.makeText(this, getString(R.string.reply_comment_succ), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.publish_comment_succ), Toast.LENGTH_SHORT).show();
			
			if(mPublishCommentPhotoID != null && mPublishCommentTag != null)
				getPhotoCommentList(mPublishCommentPhotoID, mPublishCommentTag);
		}
		else if(2123 == type)
		{	
			// Collection values are "0" after adding and "1" after cancelling. onMoreBtnClick
			// reads them to pick its menu.
			Toast.makeText(this, getString(R.string.adding_collection_succ), Toast.LENGTH_SHORT).show();
			
			String itemID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			
			mApp.setNewsIsCollectionByTagAndID(itemID, Integer.valueOf(tagString).intValue(), "0");
		}
		else if(2124 == type)
		{	
			Toast.makeText(this, getString(R.string.cancelling_collection_succ), Toast.LENGTH_SHORT).show();
			
			String itemID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			
			mApp.setNewsIsCollectionByTagAndID(itemID, Integer.valueOf(tagString).intValue(), "1");
		}
		else if(2115 == type)
		{
			// Calendar grid page, handled like the own list. Its cursor is the start time from the
			// reply.
			mIsLoadingMyGridNews = false;
	    	mIsLoadingMyGridNewsInList = false;
	    	
	    	MyDynamicCalendarListData bean = (MyDynamicCalendarListData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyGridNewsLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyGridNews = false;
					showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
				}
				else
				{
					updateLoadingMoreMyGridNewsView(false);
				}
			}
			else
			{
				List<DynamicCalendar> tempProducts = bean.getDay();
				setMyGridNewsList(tempProducts);
				updateMyGridNewsAdapter();

				if(tempProducts == null || tempProducts.size() == 0)
				{
					if(mLoadingMyGridNewsLayout.getVisibility() == View.VISIBLE)
						mHasMyGridNews = false;
					
					updateLoadingMoreMyGridNewsView(false);
					startTime = bean.getStart_time();
				}
				else
				{
					if(mLoadingMyGridNewsLayout.getVisibility() == View.VISIBLE)
						mHasMyGridNews = true;
					
					boolean hasMore = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
					
					if(!hasMore)
						updateLoadingMoreMyGridNewsView(false);
					else
						updateLoadingMoreMyGridNewsView(true);
					
					startTime = bean.getStart_time();
				}
				
				if(mLoadingMyGridNewsLayout.getVisibility() == View.VISIBLE)
				{
					showMyPageTab(MYPAGE_TABINDEX_MY_GRID_NEWS);
				}
			}
		}
		else if(2231 == type)
		{
			// Follow succeeded. The entry is unlocked and its concern state set to "2", and the
			// concern tab shows the returned count.
			Toast.makeText(this, getString(R.string.add_concern_succ), Toast.LENGTH_SHORT).show();
			
			String userID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID(tagString, userID, true);
			mApp.setMyConcernOrMyFanIsConcernedByUserID(tagString, userID, "2");
			updateMyFansListAdapter();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			String number = numberData.getNumber();
			if(number != null)
				mConcernTabBtn.setText(getString(R.string.concern) + "(" + number + ")");
		}
		else if(2232 == type)
		{
			Toast.makeText(this, getString(R.string.cancel_concern_succ), Toast.LENGTH_SHORT).show();
			
			String userID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			// Unfollow succeeded. The entry leaves its category's list and the concern tab shows
			// the returned count.
			mApp.removeMyConcernItemOrMyFanItem(tagString, userID);
			updateMyConcernsListAdapter();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			String number = numberData.getNumber();
			if(number != null)
				mConcernTabBtn.setText(getString(R.string.concern) + "(" + number + ")");
		}
		else if(2233 == type)
		{
			// Concerns page, handled like the own list, with its end ID as the cursor.
			mIsLoadingMyConcerns = false;
	    	mIsLoadingMyConcernsInList = false;
	    	
	    	GetConcernData bean = (GetConcernData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyConcernsLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyConcerns = false;
					showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
				}
				else
				{
					updateLoadingMoreMyConcernsView(false);
				}
			}
			else
			{
				List<UserConcern> tempProducts = bean.getUser();
				setMyConcernsAndFansList(tempProducts, "my_concerns");
				updateMyConcernsListAdapter();

				if(tempProducts == null || tempProducts.size() == 0)
				{
					if(mLoadingMyConcernsLayout.getVisibility() == View.VISIBLE)
						mHasMyConcerns = false;
					
					updateLoadingMoreMyConcernsView(false);
					mMyLoadMyConcernsEndID = bean.getEnd_id();
				}
				else
				{
					if(mLoadingMyConcernsLayout.getVisibility() == View.VISIBLE)
						mHasMyConcerns = true;
					
					boolean hasMore = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
					
					if(!hasMore)
						updateLoadingMoreMyConcernsView(false);
					else
						updateLoadingMoreMyConcernsView(true);
					
					mMyLoadMyConcernsEndID = bean.getEnd_id();
				}
				
				if(mLoadingMyConcernsLayout.getVisibility() == View.VISIBLE)
				{
					showMyPageTab(MYPAGE_TABINDEX_MY_CONCERNS_LIST);
				}
			}
		}
		else if(2234 == type)
		{
			// Fans page, handled like the concerns list.
			mIsLoadingMyFans = false;
	    	mIsLoadingMyFansInList = false;
	    	
			GetConcernData bean = (GetConcernData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyFansLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyFans = false;
					showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
				}
				else
				{
					updateLoadingMoreMyFansView(false);
				}
			}
			else
			{
				List<UserConcern> tempProducts = bean.getUser();
				setMyConcernsAndFansList(tempProducts, "my_fans");
				updateMyFansListAdapter();

				if(tempProducts == null || tempProducts.size() == 0)
				{
					if(mLoadingMyFansLayout.getVisibility() == View.VISIBLE)
						mHasMyFans = false;
					
					updateLoadingMoreMyFansView(false);
					mMyLoadMyFansEndID = bean.getEnd_id();
				}
				else
				{
					if(mLoadingMyFansLayout.getVisibility() == View.VISIBLE)
						mHasMyFans = true;
					
					boolean hasMore = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
					
					if(!hasMore)
						updateLoadingMoreMyFansView(false);
					else
						updateLoadingMoreMyFansView(true);
					
					mMyLoadMyFansEndID = bean.getEnd_id();
				}
				
				if(mLoadingMyFansLayout.getVisibility() == View.VISIBLE)
				{
					showMyPageTab(MYPAGE_TABINDEX_MY_FANS);
				}
			}
		}
		else if(2236 == type)
		{
			// Bulk unfollow succeeded. Delete mode ends first, then the empty check runs, and then
			// the count label updates.
			onDelMyConcernsListSucc();
			
			checkMyConcernsListIsNull();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			String number = numberData.getNumber();
			if(number != null)
				mConcernTabBtn.setText(getString(R.string.concern) + "(" + number + ")");
		}
		else if(2237 == type)
		{
			// Bulk fan removal succeeded, in the same order as bulk unfollow.
			onRemoveMyFansListSucc();
			
			checkMyFansListIsNull();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			String number = numberData.getNumber();
			if(number != null)
				mFansTabBtn.setText(getString(R.string.fans) + "(" + number + ")");
		}
		else if(232 == type)
		{
			// A single system message was deleted and is removed from the cache.
			Toast.makeText(this, getString(R.string.del_sys_msg_succ), Toast.LENGTH_SHORT).show();
			
			String msgID = (String) map.get("keyid");
			if(msgID != null)
			{
				mApp.removeSysMsgByMsgID(msgID);
				updateSysMsgListAdapter();
			}
		}
		else if(2310 == type)
		{
			// The bulk private delete, the bulk system delete and the clearing of each list end in
			// their own success handlers.
			onDelPriMsgListSucc();
		}
		else if(2312 == type)
		{
			onDelSysMsgListSucc();
		}
		else if(2311 == type)
		{
			onCleanPriMsgSucc();
		}
		else if(2313 == type)
		{
			onCleanSysMsgSucc();
		}
			
		}
	}

	private void updateAPK(Version version){
	    //检查版本信息
		if(version!=null&&version.getResult()!=null){
			// Only a result of "0" with an update field is used. The static fields are filled even
			// when the update value is "0". showDialog builds each dialog ID only once, so the
			// optional-update text keeps the versionNum from its first showing.
			if(version.getResult().equals("0")){
				String isUpdate = version.getUpdate();
				if(isUpdate!=null){
					versionNum = version.getVersion_number();
					updateDes = version.getDescription() != null ? version.getDescription() : "";
					
					updateAPKURL = version.getUrl();
					updateAPKLength = version.getSize();
					
					LogUtil.i("Down .APK url: "+updateAPKURL);
					//"0"不弹出对话框，"1"和"2"弹出不同的更新对话框
					if(!isUpdate.equals("0")){
						if(isUpdate.equals("1")){
							this.showDialog(OPTIONALUPDATEAPK);
							
						}else if(isUpdate.equals("2")){
							this.showDialog(COMPELUPDATEAPK);
						}
					}
				}
			}
		}
	}

	//更新下载进度的remote
	public synchronized void refreshUpdateInfo(int percent) {
        /*** CREATE A NOTIFICATION ***/
        notification = new Notification(R.drawable.icon, getString(R.string.update_apk_title), System.currentTimeMillis());
        // A fresh ongoing notification is built for each progress step, with the layout's progress
        // bar and percent text. The same ID replaces the previous one.
        remote = new RemoteViews(getPackageName(), R.layout.notify_update_apk);
        notification.flags |= Notification.FLAG_NO_CLEAR; 
        // At 100 the in-progress flag clears, the notification can be dismissed, and tapping it
        // opens the saved APK in the installer.
        if (percent == 100){
        	/** Succ(下载完成) **/
			isUpdatingApk = false;
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setDataAndType(Uri.parse("file:///sdcard/.mioshow/version/mioshow.apk"), "application/vnd.android.package-archive");
    		pend = PendingIntent.getActivity(this, 0, intent, 0); 
    		notification.flags |= Notification.FLAG_AUTO_CANCEL;
        	notification.setLatestEventInfo(this, "" , null, pend);
        } else {
            // Below 100, the pending intent carries no intent.
            pend = PendingIntent.getActivity(this, 0, null, 0);
            /** 在状态栏实时显示更新进度的通知 **/
            notification.setLatestEventInfo(this, "", null, pend);
        }
        	
        remote.setProgressBar(R.id.progressbar, 100, percent, false);
        remote.setTextViewText(R.id.percent, String.valueOf(percent) + "%");// 下载进度
        notification.contentView = remote;

        nm.notify(R.string.app_name, notification);
    }

    @Override
    public void doRecvError(int errId, String errmsg) {
        /*
         * Error(下载失败)
         */
        Message msg = new Message();
        // The error is posted to the handler, so the dialog is built on the handler's thread.
        // errId is stored in the message, but the dialog reads only errmsg.
        msg.what = MESSAGE_ID_ERROR;
        msg.getData().putLong("errId", errId);
        msg.getData().putString("errmsg", getString(R.string.download_upgrade_file_failure));
        handler.sendMessage(msg);
    }

    @Override
    public void doRecvFinish() {
		doFinish();
    }

    @Override
    public void doRecvNotify(FileRecvNotify notify) {
    }

    @Override
    public void doRecvProcess(long lRecvLength) {
		// Each call's length is added to the running total. Example: 524288 bytes received of a
		// 1048576-byte APK gives 52428800 / 1048576 = 50 percent. The product is a long, so it
		// does not overflow for large files. With no known size, no progress is shown.
		receivedLength += lRecvLength;
		if (updateAPKLength == null) {
			return;
		}
		int percent = (int)((receivedLength * 100)/(Long.valueOf(updateAPKLength)));
		refreshUpdateInfo(percent);
    }

    @Override
    public boolean isRecvCanceled() {
        // Returns false whatever isCanceled holds. Stopping a download is done by cancelling the
        // task.
        return false;
    }

    public void doFinish() {
        // Shows the completion notification and toast unless the error dialog has already
        // cancelled the download.
        if (!isCanceled()){// 下载完成
			refreshUpdateInfo(100);
			Toast.makeText(this, getString(R.string.download_apk_succ), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isCanceled(){
        return isCanceled;
    }
}
