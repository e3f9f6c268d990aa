package com.jalmetec.mioshow.activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.adapter.PrivateMessageAdapter;
import com.jalmetec.mioshow.adapter.SystemMessageAdapter;
import com.jalmetec.mioshow.adapter.UserListInMainpageAdapter;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;

public class mioshow extends UIActivity implements View.OnClickListener, OnPhotoClickListener, ICallBack, FileRecvListener,
        IMenuListener {
    private FrameLayout mBGLayout;
    private TextView mTitleTV;
    private RelativeLayout mTopBarRL;
    private LinearLayout mMainpageTitleBarBtn;
    private Button mGalleryBtn;
    private LinearLayout mBottomBarLL;
    private LinearLayout mBottomMioshowIV;
    private LinearLayout mBottomNewsIV;
    private LinearLayout mBottomPhotographIV;
    private LinearLayout mBottomMineIV;
    private LinearLayout mBottomMessagesIV;
    private LinearLayout mLogAndRegLayout;
    /**
     * -1 until a my page sub-tab has been recorded.
     */
    private int lastMyTabIndex = -1;
    private int mCurrMyNewsIndexInMyPage;

    private ImageView mBeginnerGuideIV;

    private GridView mHotPhotosGV;
    private RelativeLayout mLoadingNewLayout;
    private ProgressBar mLoadingNewPB;
    private MyListView mNewLV;
    private Button mUpdateBtn;
    private TextView mLoadingMsgTV;
    private FrameLayout mCenterFramelayout;
    //---self
    private LinearLayout mMineLL;
    private RelativeLayout mLoadingMyInfoLayout;
    private ProgressBar mLoadingMyInfoPB;
    private TextView mLoadingInfoMsgTV;

    /**
     * Guards the my page tab: while false, clicking it clears the views and fetches the info
     * again.
     */
    private boolean hasLoadMyInfo = false;

    //---message
    private LinearLayout mMessageLayout;
    private LinearLayout mPriSysMsgTabs;
    private ImageView mMsgTabLine;
    private Button mPriMsgTabBtn;
    private Button mSysMsgTabBtn;
    private Button mNewAMessageBtn;
    private UserListInMainpageAdapter mMyConcernsListAdapter = null;
    private UserListInMainpageAdapter mMyFansListAdapter = null;
    private PrivateMessageAdapter mPriMsgListAdapter = null;
    private MyListView mPriMsgList;
    private FrameLayout mPriMsgFrameLayout;
    private LinearLayout mPriMsgLayout;
    private LinearLayout mLoadingPriMsgLayout;
    private LinearLayout mNoConcernLL;
    private TextView mNoPriMsgTV;
    private ProgressBar mLoadingPriMsgPB;
    /**
     * While true, showMsgTab shows the loading overlay whatever mHasPriMsg says.
     */
    private boolean mIsLoadingPriMsg = false;
    private TextView mLoadingPriMsgTV;
    private boolean mHasPriMsg = false;
    private LinearLayout mDelPriMsgBtnsLayout;
    /**
     * Shown in the private tab label as "(n)" when positive.
     */
    private int unReadPriMsgNum = 0;

    private SystemMessageAdapter mSysMsgListAdapter = null;
    private MyListView mSysMsgList;
    private FrameLayout mSysMsgFrameLayout;
    private LinearLayout mSysMsgLayout;
    private LinearLayout mLoadingSysMsgLayout;
    private ProgressBar mLoadingSysMsgPB;
    private TextView mLoadingSysMsgTV;
    private TextView mNoSysMsgTV;
    private boolean mIsLoadingSysMsg = false;
    private boolean mHasSysMsg = false;
    private LinearLayout mDelSysMsgBtnsLayout;
    /**
     * Shown in the system tab label as "(n)" when positive.
     */
    private int unReadSysMsgNum = 0;

    private LinearLayout mDelMyConcernsBtnsLayout;
    private LinearLayout mDelMyFansBtnsLayout;

    // Tab index 6 shows private messages, 7 shows system messages.
    private void showMsgTab(int nTabIndex) {
        // Does nothing unless the message layout is showing, so calling this from another tab
        // changes no views.
        if (View.VISIBLE == mMessageLayout.getVisibility()) {
            // Hide every part of both message panes first, so that only the views picked below end
            // up visible. An index other than 6 or 7 leaves both panes hidden, both tab buttons
            // enabled and the edit menu off.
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
            if (6 == nTabIndex) {
                mNewAMessageBtn.setVisibility(View.VISIBLE);
                // The disabled tab button marks the open tab and ignores further clicks on it.
                mPriMsgTabBtn.setEnabled(false);
                mPriMsgFrameLayout.setVisibility(View.VISIBLE);
                // The loading flag is checked before the has-messages flag, so the list and the
                // progress overlay show while a load runs, even if the list is empty.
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
                    // While the list is in delete mode, keep the delete buttons showing and the
                    // edit and update menu items off until the back button leaves that mode.
                    if ((mPriMsgListAdapter != null)&&(mPriMsgListAdapter.isShowDelCheckBox())) {
                        mDelPriMsgBtnsLayout.setVisibility(View.VISIBLE);
                        setMenuEditItemEnable(false);
                        setMenuUpdateItemEnable(false);
                    }else {
                        setMenuEditItemEnable(true);
                        setMenuUpdateItemEnable(true);
                    }
                }
            } else if (7 == nTabIndex) {
                mGalleryBtn.setVisibility(View.VISIBLE);
                mSysMsgTabBtn.setEnabled(false);
                mSysMsgFrameLayout.setVisibility(View.VISIBLE);
                // Same order as the private pane: the loading state wins over the empty state.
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

    private void UpdateLayout(boolean loginOrReg){
        if (loginOrReg) {
            // 43dp at the top leaves room for the title bar and 48dp at the bottom for the bottom
            // bar. applyDimension turns dp into pixels and the cast drops the fraction. At density
            // 1.5 that is 64.5 -> 64 px and 72 px.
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
            // Logged out, the bottom bar is hidden, so only the top padding is kept.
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

        // Reset every tab's content and the title bar to a known state before the chosen tab turns
        // its own views back on.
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

        if (0 == nTabIndex) {
            mBGLayout.setBackgroundResource(R.drawable.bg); 
            mTitleTV.setText(R.string.title_hot);   
            mBottomMioshowIV.setEnabled(false);            
            mBottomNewsIV.setEnabled(true);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(true);
            mBottomMessagesIV.setEnabled(true);                              
            mHotPhotosGV.setSelection(0);
            mHotPhotosGV.setVisibility(View.VISIBLE);
            setMenuEditItemEnable(false);
        }else if (1 == nTabIndex || 21 == nTabIndex) {
            mBGLayout.setBackgroundResource(R.drawable.bg);  
            mBottomMioshowIV.setEnabled(true);            
            mBottomNewsIV.setEnabled(false);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(true);
            mBottomMessagesIV.setEnabled(true);             
            mTitleTV.setText(R.string.title_news);
            setMenuEditItemEnable(false);
            if (1 == nTabIndex) {
                mNewLV.setSelection(0);
                mNewLV.setVisibility(View.VISIBLE);
            }else {
                mLoadingNewPB.setVisibility(View.VISIBLE);
                mLoadingNewLayout.setVisibility(View.VISIBLE);
                mNewLV.setVisibility(View.VISIBLE);
            }
        } else if (2 == nTabIndex || 20 == nTabIndex) {
            mBottomMioshowIV.setEnabled(true);            
            mBottomNewsIV.setEnabled(true);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(false);
            mBottomMessagesIV.setEnabled(true);
            mTitleTV.setText(R.string.title_my_show);
            if (2 == nTabIndex) {
                mMineLL.setVisibility(View.VISIBLE);
            } else {
                // Index 20 shows only the loading overlay. The page content stays hidden until the
                // tab is shown again with 2.
                mLoadingMyInfoPB.setVisibility(View.VISIBLE);
                mLoadingMyInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (3 == nTabIndex) {
            mBottomMioshowIV.setEnabled(true);            
            mBottomNewsIV.setEnabled(true);
            mBottomPhotographIV.setEnabled(true);
            mBottomMineIV.setEnabled(true);
            mBottomMessagesIV.setEnabled(false);            
            mTitleTV.setText(R.string.title_message);            
            // Set again here because the common reset above turned the gallery button on.
            mGalleryBtn.setVisibility(View.GONE);
            mNewAMessageBtn.setVisibility(View.GONE);      
            mMessageLayout.setVisibility(View.VISIBLE);
            setPriMsgTabText(unReadPriMsgNum);
            setSysMsgTabText(unReadSysMsgNum);
        } else if (4 == nTabIndex) {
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
        if (3 != nTabIndex) {
            // The messages tab is skipped here because opening it shows the counts on its own tab
            // buttons.
            updateNewMsgNum();
            mApp.SetbShowNewMessagesNum(true);
            mApp.showNotification(mApp.getnMessageNum(),
                    R.id.new_message_notification_id, mioshow.class, null);
        }
    }

    private void setPriMsgTabText(int nUnReadPriMsgNum){
        // A positive count is appended to the title, so 3 gives the title followed by "(3)". Zero
        // or a negative count shows the bare title.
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

    @Override
    public void onClick(View v) {
        int iID = v.getId();
        switch (iID){
        case R.id.iv_avatar:
        case R.id.setting:
            Intent settingIntent = new Intent(this, SettingActivity.class);
            startActivity(settingIntent);
            
            break;
        case R.id.btn_update:
            onUpdateBtnClick();
            break;
            
        case R.id.btn_login:
            // Login and register start the same activity with the same extras and request code 0.
            // Only the action value differs: 1 for login, 0 for register.
            Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
            Bundle logBL = new Bundle();
            logBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", "2");
            logBL.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 1);
            loginIntent.putExtras(logBL);
            startActivityForResult(loginIntent, 0);
            break;
        case R.id.btn_to_register:
            Intent regIntent = new Intent(this, LoginAndRegisterActivity.class);
            Bundle regBL = new Bundle();
            regBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_IS_FROM_LOGOUT", "2");
            regBL.putInt("com.jalmetec.mioshow.intent.extra.EXTRA_LOGIN_AND_REGISTER_ACTION", 0);
            regIntent.putExtras(regBL);
            startActivityForResult(regIntent, 0);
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
            
        case R.id.del_my_concerns_btn:
            // Nothing is checked: show a toast and return before the delete runs.
            int delCount0 = mApp.getCheckedMyConcernsOrFansCount("my_concerns");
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
            // Request code 11 is how the picked image is told apart in the activity result.
            // setFlags replaces any flags already on the intent. CLEAR_WHEN_TASK_RESET drops the
            // picker from the task when the task is reset.
            Intent it = new Intent(Intent.ACTION_GET_CONTENT);
            it.setType("image/*");
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivityForResult(it, 11);
            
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
            showTab(0);
            loadHotPhotos();
            break;
            
        case R.id.iv_photograph:
            StartCamera();
            break;            

        case R.id.iv_mine: 
            // Once my info has loaded, go back to the last sub-tab without fetching again.
            // lastMyTabIndex is -1 until it is first set.
            if (hasLoadMyInfo) {
                showTab(2);
                showMyPageTab(lastMyTabIndex);
            } else {
                // First visit: clear any old info views and show the loading variant of the tab
                // before the fetch starts.
                cleanMyInfoViews();
                showTab(20);
                showMyPageTab(18);
                getMyInfo();
            }

            break;

        case R.id.iv_messages: 
            showTab(3);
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

    private void onBeginnerGuideClick() {
        // The tag holds the guide step. Each click moves it one step on, and the third click hides
        // the guide. A tag that matches none of the three steps leaves the view unchanged.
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

    private void loadHotPhotos() {
        // Fetch only when there is no wall data or its picture list is empty. Otherwise the cached
        // photos already shown are kept.
        if (null == mApp.GetGetWallData()
                || null == mApp.GetGetWallData().getPicture() || 0 == mApp
                .GetGetWallData().getPicture().size()) {
            getHotPhoto();
        }
    }

    /**
     * Leaves private message delete mode. The adapter flag is cleared before notifyDataSetChanged,
     * so the rows redraw without their checkboxes.
     */
    private void onDelPriMsgBackBtnClick(){
        showMsgRim();
        mDelPriMsgBtnsLayout.setVisibility(View.GONE);
        // Undo the delete checks kept in the app data so they do not carry over to the next time
        // delete mode is entered.
        mApp.reversePriMsgIsDelChecked();
        mPriMsgListAdapter.setShowDelCheckBox(false);
        mPriMsgListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }

    /**
     * Same steps as leaving private message delete mode, applied to the system message list.
     */
    private void onDelSysMsgBackBtnClick(){
        showMsgRim();
        mDelSysMsgBtnsLayout.setVisibility(View.GONE);
        mApp.reverseSysMsgIsDelChecked();
        mSysMsgListAdapter.setShowDelCheckBox(false);
        mSysMsgListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }
    /**
     * Leaves delete mode for the concerns list and turns the edit and update menu items back on.
     */
    private void onDelConcernsBackBtnClick() {
        showMineRim();
        mDelMyConcernsBtnsLayout.setVisibility(View.GONE);
        mApp.reverseMyConcernsOrMyFans("my_concerns");
        mMyConcernsListAdapter.setShowDelCheckBox(false);
        mMyConcernsListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }
    
    /**
     * Leaves delete mode for the fans list. The fans list is keyed "my_fans" in the app data, as
     * in the remove handler.
     */
    private void onRemoveFansBackBtnClick() {
        showMineRim();
        mDelMyFansBtnsLayout.setVisibility(View.GONE);
        mApp.reverseMyConcernsOrMyFans("my_fans");
        mMyFansListAdapter.setShowDelCheckBox(false);
        mMyFansListAdapter.notifyDataSetChanged();
        setMenuEditItemEnable(true);
        setMenuUpdateItemEnable(true);
    }

     /**
      * Hides the top bar, bottom bar and message tabs. The padding drops to zero so the content
      * fills the space the bars used, undoing the padding set in UpdateLayout.
      */
     private void hideMsgRim(){
         mBottomBarLL.setVisibility(View.GONE);
         mTopBarRL.setVisibility(View.GONE);
         mPriSysMsgTabs.setVisibility(View.GONE);
         mMsgTabLine.setVisibility(View.GONE);
         mCenterFramelayout.setPadding(0, 0, 0, 0);
    }
}
