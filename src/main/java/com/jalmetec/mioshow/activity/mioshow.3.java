package com.jalmetec.mioshow.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.adapter.UserListInMainpageAdapter;
import com.jalmetec.mioshow.beans.Version;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class mioshow extends UIActivity implements View.OnClickListener,OnPhotoClickListener,ICallBack,FileRecvListener,IMenuListener{

	//版本更新信息
	public static String versionNum = null;
	/**
	 * These are static, so they are shared by every instance of this activity and stay set after
	 * it is recreated.
	 */
	public static String updateDes = null;
	public static String updateAPKURL = null;
	public static String updateAPKLength = null;

	//“我”页面的布局
    private LinearLayout mMineLL;

    //记下上一次显示的是列表、缩略图、关注、粉丝中的哪一个
	private int lastMyTabIndex = -1;
	
	/**
	 * 加载更多
	 */
	private LoadingMoreListItemsFooterView mLoadingMoreNewsFooterView;
	private LoadingMoreListItemsFooterView mLoadingMoreMyListNewsFooterView;
	private LoadingMoreListItemsFooterView mLoadingMoreMyGridNewsFooterView;
	private LoadingMoreListItemsFooterView mLoadingMoreMyConcernFooterView;
	private LoadingMoreListItemsFooterView mLoadingMoreMyFanFooterView;
	private LoadingMoreListItemsFooterView mLoadingMoreSysMsgFooterView;
	private LoadingMoreListItemsFooterView mLoadingMorePriMsgFooterView;
	
	/**
	 * 我的主页
	 */
    //标题栏上的按钮布局
	private LinearLayout mMainpageTitleBarBtn;
	//列表按钮
	private Button mMainpageTitleBarListBtn;
	//缩略图按钮
	private Button mMainpageTitleBarThumbnailBtn;
	private Button mDynamicTabBtn;
	private Button mConcernTabBtn;
	private Button mFansTabBtn;
	//tab和list的布局
	private FrameLayout mNewsFrameLayout;
	private FrameLayout mMyListNewsFrameLayout;
	private FrameLayout mMyGridNewsFrameLayout;
	//加载中的布局
	private LinearLayout mLoadingMyListNewsLayout;
	private LinearLayout mLoadingMyGridNewsLayout;
	private FrameLayout mMyConcernsFrameLayout;
	private LinearLayout mLoadingMyConcernsLayout;
	private FrameLayout mMyFansFrameLayout;
	private LinearLayout mLoadingMyFansLayout;
	//我的关注布局
	private LinearLayout mMyConcernsLayout;
	private LinearLayout mDelMyConcernsBtnsLayout;
	private LinearLayout mMyFansLayout;
	private LinearLayout mDelMyFansBtnsLayout;
	//列表
	private MyListView mMyListNewsList;
	private MyListView mMyGridNewsList;
	private MyListView mMyConcernsList;
	private MyListView mMyFansList;
	private TextView mTitleTV;
	private TextView mNicknameTV;
	private TextView mGenderTV;
	private TextView mLocation;
	//看缩略图和看列表都没有内容时显示的布局
	private LinearLayout mNoMyListNewsTV;
	private LinearLayout mNoMyGridNewsTV;
	//看我关注的人或者我的粉丝都没有的文字
	private TextView mNoMyConcernTV;
	private TextView mNoMyFanTV;
	//列表中没有条目时的文字
	private TextView mNoListNewsItemTV;
	private TextView mNoMyGridNewsItemTV;
	private TextView mNoMyConcernsItemTV;
	private TextView mNoMyFansItemTV;

	//等待对话框
	private ProgressDialog progressdialog;
	
	//请求已发出但还未收到返回时为true
    private boolean mIsLoadingDynamic = false;
	private boolean mIsLoadingMyListNews = false;

	//是否有我的动态
    private boolean mHasMyListNews = false;
    
	private boolean mIsLoadingMyListNewsInList = false;
	
	//更多点击时，只需取下一页的内容，该参数是下一页内容所用的ID
    private String mMyLoadMyListNewsEndID = null;
	private String newsEndID = "";
	private String startTime = "";

	private boolean mIsLoadingMyGridNews = false;
	private boolean mHasMyGridNews = false;
	private boolean mIsLoadingMyGridNewsInList = false;
	
    private int myDynCount;
    
	/**
	 * Holds 4 or 18, whichever of the list or thumbnail views was shown last.
	 */
	private int mCurrMyNewsIndexInMyPage;
	
	/**加载更多，我的关注开始*/
	private UserListInMainpageAdapter mMyConcernsListAdapter = null;
	private boolean mIsLoadingMyConcerns = false;
	private boolean mHasMyConcerns = false;
	//正在加载更多时为true
	private boolean mIsLoadingMyConcernsInList = false;
    //我的关注获取更多点击时，只需取下一页的内容，该参数是下一页内容所用的ID
    private String mMyLoadMyConcernsEndID = null;
    /**加载更多，我的关注结束*/
	
	/**加载更多，我的粉丝开始*/
	private UserListInMainpageAdapter mMyFansListAdapter = null;
	private boolean mIsLoadingMyFans = false;
	private boolean mHasMyFans = false;
	//正在加载更多时为true
	private boolean mIsLoadingMyFansInList = false;
    //我的粉丝获取更多点击时，只需取下一页的内容，该参数是下一页内容所用的ID
    private String mMyLoadMyFansEndID = null;
    /**加载更多，我的粉丝结束*/
	
    /**加载更多，私信开始*/
	private boolean mIsLoadingPriMsgInList = false;
    private String mMyLoadPriMsgEndID = null;
    /**加载更多，私信结束*/
    
    /**加载更多，系统消息开始*/
	private boolean mIsLoadingSysMsgInList = false;
    private String mMyLoadSysMsgEndID = null;
    /**加载更多，系统消息结束*/
    
    //图片缓存，用弱引用保存已解码的图片
	private HashMap<String,WeakReference<Bitmap>> mBitmapManager = null;
    
    /**初始化“加载更多”部分开始*/
	private void initLoaddingMoreItemFooterViewForLists(){	
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 为首页列表加载更多条目添加尾部视图 
		mLoadingMoreNewsFooterView = new LoadingMoreListItemsFooterView(this);
		mLoadingMoreNewsFooterView = (LoadingMoreListItemsFooterView)inflater.inflate(R.layout.loading_more_item_view,null);
		//重试按钮的监听器
		mLoadingMoreNewsFooterView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener(){

			@Override
			public void onRetryBtnClick() {
				mLoadingMoreNewsFooterView.showLoadingLayout();
				// The loading flag is set before the request, so the page is marked as loading
				// while the reply is pending. The same end ID is reused, so a retry asks for the
				// page that failed.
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
				// The thumbnail view pages by startTime rather than by an end ID.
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

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.d("onRestoreInstanceState in mioshow");
	}
	
	/**
	 * 保存登录状态和照片墙数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d("onSaveInstanceState in mioshow");
		// These keys, "isLogin" and "wall", must match the keys used when the state is read back.
		outState.putBoolean("isLogin", mApp.isLogined());
		outState.putParcelable("wall", mApp.GetGetWallData());
	}

	private void updateAPK(Version version){
	    //检查版本信息
		if(version!=null&&version.getResult()!=null){
			// Update info is used only when the result is "0" and an update flag is present. The
			// static fields are filled even when no dialog follows.
			if(version.getResult().equals("0")){
				String isUpdate = version.getUpdate();
				if(isUpdate!=null){
					versionNum = version.getVersion_number();
					// A missing description is stored as an empty string, so readers of updateDes
					// never get null from this path.
					updateDes = version.getDescription() != null ? version.getDescription() : "";
					
					updateAPKURL = version.getUrl();
					updateAPKLength = version.getSize();
					
					LogUtil.i("Down .APK url: "+updateAPKURL);
					//"0"不弹出对话框，"1"和"2"弹出不同的更新对话框
					if(!isUpdate.equals("0")){
						if(isUpdate.equals("1")){
							this.showDialog(0);
							
						}else if(isUpdate.equals("2")){
							this.showDialog(1);
						}
					}
				}
			}
		}
	}

	/**
	 * 从HashMap中获取读取的图片，如果HashMap中没有，就直接从文件中读取
	 * @param fileName
	 * @return
	 */
	public Bitmap getBitmap(String fileName){
		if(fileName!=null){
			// Decode again when the entry is missing, its weak reference was cleared by the
			// collector, or the bitmap was recycled. mBitmapManager must be assigned before the
			// first call with a non-null name, since it starts as null.
			if(!mBitmapManager.containsKey(fileName)||mBitmapManager.get(fileName)==null||mBitmapManager.get(fileName).get()==null||mBitmapManager.get(fileName).get().isRecycled()){
				Bitmap bmp = BitmapUtil.instance().DecodeFromFile(fileName);
				mBitmapManager.put(fileName, new WeakReference<Bitmap>(bmp));
			}
			// Returns whatever the stored weak reference holds, so a caller that needs the bitmap
			// to stay alive must keep its own strong reference.
			return mBitmapManager.get(fileName).get();
		}else{
			return null;
		}
	}
	
	/**请求照片墙数据**/
	private void getHotPhoto(){
		// The dialog is indeterminate and cancelable, so the user can dismiss it before the wall
		// data arrives.
		progressdialog = ProgressDialog.show(this,getString(R.string.progressdialog_title),
				 getString(R.string.getting_wall_pro_dia_msg),true,true);
		MioshowProtocalManager.getInstance().GetWallParam(mApp,this, 
				mApp.getScreenWidth(), mApp.getScreenHeight(), "0", null);
		
	}

	/**通知服务器该条消息已读**/
	protected void setMsgRead(String msgID){
		// Uses the logged-in user's id, so this must only be called while a user is set.
		MioshowProtocalManager.getInstance().IsRead(mApp,this,mApp.GetUser().getUser_id(),msgID);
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
		// A null count is read as "0". Any other value must be a decimal integer, or
		// Integer.valueOf throws NumberFormatException.
		myDynCount = Integer.valueOf(myNewsCount==null ? "0" : myNewsCount);
		mNicknameTV.setText(nickname);
		mGenderTV.setText("("+gender+")");
		mConcernTabBtn.setText(getString(R.string.concern)+"("+concernCount+")");
		mFansTabBtn.setText(getString(R.string.fans)+"("+fansCount+")");
		// concernCount and fansCount must be non-null here. Only the exact string "0" disables a
		// tab, so an empty list of people cannot be opened.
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
		// For example, myNewsCount "12" gives the label my_photos + "(12)" and sets mHasMyListNews
		// to true.
		mDynamicTabBtn.setText(getString(R.string.my_photos)+"("+myNewsCount+")");
		if(myNewsCount.equals("0")){
			mHasMyListNews = false;
		}else{
			mHasMyListNews = true;
		}
		mLocation.setText(location);
	}

	/**
	 * 设置“我的”各子页面显示
	 * index：4 列表，18 缩略图，16 关注，17 粉丝
	 * @param index
	 */
	private void showMyPageTab(int index){
		// Does nothing unless the "me" page is visible, and lastMyTabIndex is left unchanged in
		// that case.
		if(mMineLL.getVisibility()==View.VISIBLE){
			// Every child view of every tab is hidden first, so exactly one tab's views remain
			// visible after the branch below. Any view added to a tab must also be hidden here.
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
			
			// Tab buttons start enabled. Each branch then disables the button of the tab it shows,
			// so pressing that tab again has no effect.
			mDynamicTabBtn.setEnabled(true);
			mConcernTabBtn.setEnabled(true);
			mFansTabBtn.setEnabled(true);
			mTitleTV.setVisibility(View.VISIBLE);
			mMainpageTitleBarBtn.setVisibility(View.GONE);
			mMainpageTitleBarListBtn.setEnabled(true);
			mMainpageTitleBarThumbnailBtn.setEnabled(true);
			/**编辑菜单选项*/
			setMenuEditItemEnable(false);
			// Indexes 4 and 18 share the title-bar list/thumbnail switch. Any other index leaves
			// everything hidden but is still recorded in lastMyTabIndex.
			if(4==index||18==index){
				mTitleTV.setVisibility(View.GONE);
				mMainpageTitleBarBtn.setVisibility(View.VISIBLE);
				mDynamicTabBtn.setEnabled(false);
				// Both switch buttons are disabled, and then only the one for the other view is
				// re-enabled below.
				mMainpageTitleBarListBtn.setEnabled(false);
				mMainpageTitleBarThumbnailBtn.setEnabled(false);
				mNewsFrameLayout.setVisibility(View.VISIBLE);
				if(4==index){
					mMyListNewsFrameLayout.setVisibility(View.VISIBLE);
					mMainpageTitleBarThumbnailBtn.setEnabled(true);
					// A pending request takes priority over the empty text and the list. The empty
					// text is shown only once loading has finished with no items.
					if(mIsLoadingMyListNews){
						mLoadingMyListNewsLayout.setVisibility(View.VISIBLE);
					}else{
						if(!mHasMyListNews){
							mNoMyListNewsTV.setVisibility(View.VISIBLE);
						}else{
							mMyListNewsList.setVisibility(View.VISIBLE);
							// Every time the tab is shown, the list is scrolled back to the first
							// item.
							mMyListNewsList.setSelection(0);
						}
					}
					mCurrMyNewsIndexInMyPage = 4;
				}else if(18==index){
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
					mCurrMyNewsIndexInMyPage = 18;
				}
			}else if(16==index){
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
						// While the delete check boxes are shown, the delete buttons are visible
						// and the edit and update menu items stay off. They are enabled only for a
						// plain, non-empty list.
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
			}else if(17==index){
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
			lastMyTabIndex = index;
		}
	}

}
