package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.GridItemView;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.adapter.HotPhotoAdapter;
import com.jalmetec.mioshow.adapter.MainpageGridItemAdapter;
import com.jalmetec.mioshow.adapter.NewsAdapter;
import com.jalmetec.mioshow.adapter.PrivateMessageAdapter;
import com.jalmetec.mioshow.adapter.SystemMessageAdapter;
import com.jalmetec.mioshow.adapter.UserListInMainpageAdapter;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.task.DownloadFileAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The activity serves as its own listener for clicks, photo clicks, callbacks, file receipt and
 * the menu. Every handler therefore runs against this instance's fields.
 */
public class mioshow extends UIActivity implements View.OnClickListener,
        OnPhotoClickListener, ICallBack, FileRecvListener, IMenuListener {
    /**
     * Values repeat across groups: 0 is a message id, an update type and two request codes, and 4
     * is two different tab indexes. Compare a constant only with values from its own group.
     */
    protected static final int MESSAGE_ID_ERROR = 0;
    private static final int REQUEST_CODE_GALLERY = 11;
    private static final int REQUEST_CODE_CAMERA = 10;
    private static final int REQUEST_CODE_CROP_MSG = 12;
    private static final int OPTIONALUPDATEAPK = 0;
    private static final int COMPELUPDATEAPK = 1;
    private static final int UPGRADE_APK_SUCC = 2;
    private static final int SETTINGFORRESULT = 0;
    private static final int MORERESULT = 1;
    private static final int PHOTODETAILRESULT = 5;
    private static final int FORWARDRESULT = 3;
    private static final int LOGINANDREGISTERREQUESTCODE = 0;
    private static final int TABINDEX_LOADING_NEWS = 21;
    private static final int TABINDEX_LOADING_MY_INFO = 20;
    private static final int MYPAGE_UPDATE_DYNEMIC_COUNT = 6;
    private static final int MYPAGE_TABINDEX_MY_GRID_NEWS = 18;
    private static final int MYPAGE_TABINDEX_MY_FANS = 17;
    private static final int MYPAGE_TABINDEX_MY_CONCERNS_LIST = 16;
    private static final int MSGPAGE_TABINDEX_SYS_MSG_LIST = 7;
    private static final int MSGPAGE_TABINDEX_PRI_MSG_LIST = 6;
    private static final int PRIMSGCONRREQUESTCODE = 8;
    private static final int MYPAGE_TABINDEX_MY_LIST_NEWS = 4;
    private static final int TABINDEX_NEWS = 1;
    private static final int TABINDEX_MINE = 2;
    private static final int TABINDEX_MESSAGE = 3;
    private static final int TABINDEX_MIOSHOW = 0;
    private static final int TABINDEX_NO_CONCERNS = 4;
    public static final String MYAVATAR = "set my avatar";
    /**
     * These statics outlive any one activity instance and stay null until update information is
     * stored in them. Every reader must allow for null.
     */
    public static boolean isUpdatingApk = false;
    public static String versionNum = null;
    public static String updateDes = null;
    public static String updateAPKURL = null;
    public static String updateAPKLength = null;
    private ImageView mAvatarIV;
    private FrameLayout mBGLayout;
    private ImageView mBeginnerGuideIV;
    private LinearLayout mBottomBarLL;
    private LinearLayout mBottomMessagesIV;
    private LinearLayout mBottomMineIV;
    private LinearLayout mBottomMioshowIV;
    private LinearLayout mBottomNewsIV;
    private LinearLayout mBottomPhotographIV;
    private File mCameraTempFile;
    private FrameLayout mCenterFramelayout;
    private Button mConcernTabBtn;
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
    private int myDynCount;
    private NotificationManager nm;
    Notification notification;
    PendingIntent pend;
    private ProgressDialog progressdialog;
    RemoteViews remote;
    /**
     * -1 marks that no tab on the personal page has been chosen yet. Valid tab indexes start at 0.
     */
    private int lastMyTabIndex = -1;
    private boolean mHasMoreNews = false;
    private String newsEndID = "";
    private boolean mIsLoadingDynamic = false;
    private int mCurrLastNewsItemIndexInList = 0;
    private boolean mHasAddMoreNewsLayout = false;
    private int mCurrNewDynamicCount = 0;
    private boolean mHasGetNews = false;
    private String myGender = null;
    private boolean isDefaultAvatar = false;
    private boolean hasLoadMyInfo = false;
    private NewsAdapter mMyListNewsListAdapter = null;
    /**
     * Each list on this page keeps the same set of fields: a loading flag, a has-items flag, an
     * in-list loading flag, the index of the last item, whether the footer was added, and an end
     * id for the next page. Change them together.
     */
    private boolean mIsLoadingMyListNews = false;
    private boolean mHasMyListNews = false;
    private boolean mIsLoadingMyListNewsInList = false;
    private int mCurrLastMyListNewsItemIndexInList = 0;
    private boolean mHasLoadingMoreMyListNewsLayout = false;
    private String mMyLoadMyListNewsEndID = null;
    /**
     * This stays null until the grid list is built. The grid listener below dereferences it, so no
     * grid item may report a finished load before then.
     */
    private MainpageGridItemAdapter mMyGridNewsListAdapter = null;
    private boolean mIsLoadingMyGridNews = false;
    private boolean mHasMyGridNews = false;
    private boolean mIsLoadingMyGridNewsInList = false;
    private int mCurrLastMyGridNewsItemIndexInList = 0;
    private boolean mHasLoadingMoreMyGridNewsLayout = false;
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
    private int unReadPriMsgNum = 0;
    private boolean mHasGetPriMsg = false;
    private int mUnreadPriMsgCountForDelete = 0;
    private SystemMessageAdapter mSysMsgListAdapter = null;
    private boolean mIsLoadingSysMsg = false;
    private boolean mHasSysMsg = false;
    private boolean mIsLoadingSysMsgInList = false;
    private int mCurrLastSysMsgItemIndexInList = 0;
    private boolean mHasLoadingMoreSysMsgLayout = false;
    private String mMyLoadSysMsgEndID = null;
    private int unReadSysMsgNum = 0;
    private boolean mHasGetSysMsg = false;
    /**
     * Values are weak, so the collector may free a bitmap under memory pressure. A hit in the map
     * can still return null from get(), and callers must check for that before drawing.
     */
    private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;
    private boolean isCanceled = false;
    /**
     * A long is used so the count of received bytes cannot overflow on files larger than 2 GB.
     */
    private long receivedLength = 0L;
    private String mPhotoIDForPhotoDetail = null;
    private int mNewsTagForPhotoDetail = 0;
    private String mPublishCommentPhotoID = null;
    private String mPublishCommentTag = null;
   
    /**
     * Created without a Looper, so this Handler is bound to the thread that builds the activity,
     * the main thread, which is why it may show a dialog directly. Only MESSAGE_ID_ERROR is acted
     * on; every other message goes straight to super.handleMessage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 判断此线程是否被中断
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case MESSAGE_ID_ERROR: {
                    Bundle data = msg.getData();
                    // The sender must put the text under the key "errmsg". If the key is missing,
                    // getString returns null and the message ends with the word "null".
                    String errmsg = data.getString("errmsg");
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
                                            // Both flags are cleared before the task is cancelled.
                                            // isUpdatingApk is static and shared by every
                                            // instance, so clearing it lets a later upgrade start
                                            // even from a new activity.
                                            isCanceled = true;
                                            isUpdatingApk = false;
                                            dialog.dismiss();
                                            // mDownloadFileTask must already be set when this
                                            // error arrives. cancel(true) also interrupts the
                                            // task's worker thread if it is running.
                                            mDownloadFileTask.cancel(true);
                                            // The notification id is the resource id
                                            // R.string.app_name. It must match the id used when
                                            // the progress notification was posted, or nothing is
                                            // removed.
                                            nm.cancel(R.string.app_name);
                                        }
                                    }).show();
                    break;
                }
                }
            }
            // This runs for every message, including the error handled above.
            super.handleMessage(msg);
        }
    };

  
    /**
     * Handles clicks and image loads coming from the grid items on the personal page.
     */
    GridItemView.ItemOnClickListener onGridPhotoClick = new GridItemView.ItemOnClickListener() {
        @Override
        public void OnPhotoClick(View v, String forwardid) {
            // The clicked item's forward id is opened in photo detail with tag 1.
            startPhotoDetailActivity(forwardid, 1);
        }

        @Override
        public void onPhotoLoadFinish() {
            // Each finished image load refreshes the whole grid so the new bitmap is drawn. With
            // many items this means many redraws.
            mMyGridNewsListAdapter.notifyDataSetChanged();
        }
    };
}
