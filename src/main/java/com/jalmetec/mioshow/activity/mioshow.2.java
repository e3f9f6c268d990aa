package com.jalmetec.mioshow.activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;
import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.adapter.HotPhotoAdapter;
import com.jalmetec.mioshow.adapter.NewsAdapter;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.Version;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import java.util.HashMap;

/**
 * Main screen activity: hosts the bottom-bar tabs, news feed, hot photos, "mine" pages and message
 * lists. Fields used here but not declared here (mApp, nm, mTitleTV, the message list fields and
 * the load-more flags) are inherited from UIActivity.
 */
public class mioshow extends UIActivity implements 
View.OnClickListener,OnPhotoClickListener,ICallBack,FileRecvListener,IMenuListener {

    private NewsAdapter mNewsAdapter;
    private HotPhotoAdapter mHotPhotoAdapter;

    private FrameLayout mBGLayout;
    private FrameLayout mCenterFramelayout;

    private LinearLayout mMainpageTitleBarBtn;
    private Button mMainpageTitleBarListBtn;
    private Button mMainpageTitleBarThumbnailBtn;

    private LinearLayout mBottomBarLL;
    private LinearLayout mMineInfoLayout;
    private ImageView mBeginnerGuideIV;
    private LinearLayout mLogAndRegLayout;

    private LinearLayout mMineTabs;
    private ImageView mMineTabLine;
    private ImageView mMsgTabLine;
    private LinearLayout mNoConcernLL;
    private TextView mNoListNewsItemTV;
    private TextView mNoMyGridNewsItemTV;
    private TextView mNoMyFansItemTV;
    private TextView mNoMyConcernsItemTV;
    private TextView mNoMyConcernTV;
    private TextView mNoMyFanTV;

    //Public layout
    private FrameLayout mNewsFrameLayout;
    private FrameLayout mMyFansFrameLayout;
    private FrameLayout mMyConcernsFrameLayout;
    private FrameLayout mMyListNewsFrameLayout;
    private FrameLayout mMyGridNewsFrameLayout;
    private LinearLayout mNoMyGridNewsTV;
    private LinearLayout mNoMyListNewsTV;
    private LinearLayout mMessageLayout;
    private LinearLayout mMineLL;

    //The pic from the site 
    private GridView mHotPhotosGV;

    //The main page list view
    private MyListView mNewLV;
    private RelativeLayout mLoadingNewLayout;
    private TextView mLoadingMsgTV;
    private ProgressBar mLoadingNewPB;

    //The loading layout of my infomation
    private RelativeLayout mLoadingMyInfoLayout;
    private ProgressBar mLoadingMyInfoPB;
    private TextView mLoadingInfoMsgTV;

    //Avatar & Settings in the infomation page
    private ImageView mAvatarIV;
    private TextView mNicknameTV;
    private TextView mGenderTV;
    private TextView mLocation;

    //Grid view & List view in My photos page
    private MyListView mMyGridNewsList;
    private MyListView mMyListNewsList;
    private LinearLayout mLoadingMyGridNewsLayout;
    private LinearLayout mLoadingMyListNewsLayout;
    private ProgressBar mLoadingMyGridNewsPB;
    private ProgressBar mLoadingMyListNewsPB;
    private Button mDynamicTabBtn;

    //List view in My page
    private MyListView mMyConcernsList;
    private MyListView mMyFansList;
    private LinearLayout mMyConcernsLayout;
    private LinearLayout mMyFansLayout;
    private LinearLayout mLoadingMyConcernsLayout;
    private ProgressBar mLoadingMyConcernsPB;
    private LinearLayout mLoadingMyFansLayout;
    private ProgressBar mLoadingMyFansPB;
    private Button mConcernTabBtn;
    private Button mFansTabBtn;

    //Loading layouts in My message page
    private LinearLayout mLoadingPriMsgLayout;
    private ProgressBar mLoadingPriMsgPB;
    private TextView mLoadingPriMsgTV;
    private LinearLayout mLoadingSysMsgLayout;
    private ProgressBar mLoadingSysMsgPB;
    private TextView mLoadingSysMsgTV;

    //Beginner buttons
    private Button mRegBtn;
    private Button mLoginBtn;

    //New a message & New message dynamic button
    private Button mNewAMessageBtn;
    private Button mGalleryBtn;
    private LinearLayout mBottomMioshowIV;
    private LinearLayout mBottomNewsIV;
    private LinearLayout mBottomPhotographIV;
    private LinearLayout mBottomMessagesIV;
    private LinearLayout mBottomMineIV;
    private Button mNewMsgNumBtn;
    private Button mNewDynamicNumBtn;

    //Fans, concerns, private message and Sys message delete buttons
    private LinearLayout mDelMyFansBtnsLayout;
    private Button mDelMyFansBtn;
    private Button mDelMyFansBackBtn;
    private LinearLayout mDelMyConcernsBtnsLayout;
    private Button mDelMyConcernsBtn;
    private Button mDelMyConcernsBackBtn;
    private LinearLayout mDelPriMsgBtnsLayout;
    private Button mDelPriMsgBtn;
    private Button mDelAllPriMsgBtn;
    private Button mDelPriMsgBackBtn;
    private LinearLayout mDelSysMsgBtnsLayout;
    private Button mDelSysMsgBtn;
    private Button mDelAllSysMsgBtn;
    private Button mDelSysMsgBackBtn;

    //Load more items footer views
    private LoadingMoreListItemsFooterView mLoadingMoreNewsFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyGridNewsFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyListNewsFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyConcernFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyFanFooterView;
    private LoadingMoreListItemsFooterView mLoadingMorePriMsgFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreSysMsgFooterView;

    /**
     * Set once in onCreate before any tab is shown.
     */
    private int mCurrMyNewsIndexInMyPage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        // Login state and wall data must be restored before setContentView and the lookups below,
        // because the hot photo grid, update check and tab choice all read them from mApp.
        if ( savedInstanceState != null ) {
            // Bundle.getBoolean returns false when "isLogin" is missing, so a bundle without that
            // key restores as logged out.
            mApp.SetLoginState( savedInstanceState.getBoolean("isLogin") ? MioshowApplication.E_LOGIN_STATUS.STATUS_LOGGED : MioshowApplication.E_LOGIN_STATUS.STATUS_LOGOUT);
            // getParcelable gives null when "wall" is absent; the later null checks on
            // GetGetWallData() then skip the hot photo grid and the update check.
            mApp.SetGetWallData((GetWallData) savedInstanceState.getParcelable("wall"));
        }
        setContentView(R.layout.main);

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
        // Without wall data the grid gets no adapter and no click listener, so it stays empty.
        if (mApp.GetGetWallData() != null) {
            mHotPhotoAdapter = new HotPhotoAdapter( mioshow.this, mApp, mApp.GetGetWallData().getPicture() );
            mHotPhotosGV.setAdapter(mHotPhotoAdapter);
            mHotPhotosGV.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                    // The row's tag under get_wall_photo_id must hold a String photo ID, or the
                    // cast throws.
                    String photoID = (String)view.getTag(R.id.get_wall_photo_id);
                    LogUtil.i("imgID: "+photoID);
                    String oriFilePath = "/sdcard/.mioshow/zoomin/" + photoID + ".jpg";
                    // The detail screen only opens when the enlarged image for this ID already
                    // exists locally; otherwise the user just sees a toast.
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
        // Removes the dividers between rows.
        mNewLV.setDivider(null);
        mNewLV.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only when the scroll comes to rest with the last visible
                // position equal to the adapter's count. For example, with 20 items,
                // firstVisibleItem 12 and 9 visible rows give 12 + 9 - 1 = 20. No request is in
                // flight and the load-more footer has been added.
                if ( mNewsAdapter != null && mCurrLastNewsItemIndexInList == mNewsAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingDynamic && mHasAddMoreNewsLayout ) {
                    // The footer's loading layout must also be visible; this guard is what stops a
                    // new request when the footer is not showing that layout.
                    if(mLoadingMoreNewsFooterView.isLoadingLayoutVisible()){
                        // The flag is set before the request starts, so later idle events fail the
                        // check above and cannot ask for the same page twice.
                        mIsLoadingDynamic=true;
                        // Continues the feed from newsEndID.
                        getNews(newsEndID);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the last visible position for the idle check above. Header and footer
                // rows are counted, so it can reach the adapter's count.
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
        mMyListNewsList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same load-more rule as the news feed, applied to the "my news" list-mode view
                // with its own flag, footer and end ID.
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
        mMyGridNewsList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ( mMyGridNewsListAdapter != null && mCurrLastMyGridNewsItemIndexInList == mMyGridNewsListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && !mIsLoadingMyGridNewsInList && mHasLoadingMoreMyGridNewsLayout ) {
                    if(mLoadingMoreMyGridNewsFooterView.isLoadingLayoutVisible()){
                        mIsLoadingMyGridNewsInList = true;
                        // Unlike the other lists, the grid-mode "my news" list is paged by
                        // startTime rather than by an end ID.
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
        mMyConcernsList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same load-more rule for the concerns list. mIsLoadingMyConcernsInList blocks
                // repeat requests while one is running.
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
        mMyFansList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same load-more rule for the fans list.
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
        mPriMsgList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same load-more rule for the private message list.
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
        mPriMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The row's own tag is read as the user ID, and the tag of its iv_message_content
                // child as the unread count. Both must be Strings or the casts throw.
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
        mSysMsgList.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same load-more rule for the system message list.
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

        // Every load-more scroll listener above dereferences its footer view, so this call has to
        // finish before any list can reach an idle scroll state.
        initLoaddingMoreItemFooterViewForLists();

        mBitmapManager = new HashMap<>();

        // The update check runs only when wall data was provided at startup or restored from the
        // saved state.
        if(mApp.GetGetWallData()!=null){
            Version version = mApp.GetGetWallData().getVersion();
            updateAPK(version);
        }
        // Registers this activity as the receiver of menu callbacks through IMenuListener.
        SetMenuListen(this);

        mCurrMyNewsIndexInMyPage = 4;
        // Badge counts are refreshed before a tab is chosen, so they show whichever tab opens
        // first.
        updateNewDynamicNum();
        updateNewMsgNum();

        // An intent extra can choose the starting tab. Without one, the login state decides.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            String tabIndex= getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX");
            if(null!=tabIndex){
                // The message tab opens private messages when there are new ones, otherwise system
                // messages.
                if(tabIndex.equals("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX_MESSAGE")){
                    showTab(3);
                    if(mApp.getnNewPriMsgNum()>0){
                        loadPriMsgList();
                    }else{
                        loadSysMsgList();
                    }
                }else{
                    // Any tab value other than the message one opens tab 1 and reloads news from a
                    // reset end ID, whatever the login state.
                    showTab(1);
                    newsEndID = "";
                    getNews(newsEndID);
                }
            }else{
                // With no tab extra, logged-in users get the news feed; everyone else gets tab 0
                // with hot photos.
                if ( mApp.isLogined() ) {
                    loadNews();
                } else {
                    showTab(0);
                    loadHotPhotos(); 
                }
            }
        }else{
            if ( mApp.isLogined() ) {
                loadNews(); 
            } else {
                showTab(0);
                loadHotPhotos(); 
            }
        }

        // Runs after the tab and its data load have been started, so the layout matches the login
        // state restored or read above.
        if ( mApp.isLogined() ) {
            UpdateLayout(true);
        } else {
            UpdateLayout(false);
        }
    }

}
