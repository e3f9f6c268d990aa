package com.jalmetec.mioshow.activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.PublishCommentDialog;
import com.jalmetec.mioshow.adapter.NewsAdapter;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.GetDynamicListData;
import com.jalmetec.mioshow.beans.GetInfoData;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.GetNumberData;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.MyDynamicCalendarListData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;
import java.util.List;
import java.util.Map;


/**
 * Activity that receives every asynchronous result through doCallBack and routes it by the numeric
 * "type" entry. Each list keeps a first-page loading layout, a load-more footer, an end-ID cursor
 * and loading flags.
 */
public class mioshow extends UIActivity implements View.OnClickListener,OnPhotoClickListener,ICallBack,FileRecvListener, IMenuListener{

	
	private RelativeLayout mLoadingNewLayout;
	private ProgressBar mLoadingNewPB;
	private TextView mLoadingMsgTV;
	
	private ImageView mAvatarIV;
	
	private FrameLayout mMyGridNewsFrameLayout;
	private FrameLayout mMyListNewsFrameLayout;
    
    private Button mConcernTabBtn;
    private Button mFansTabBtn;
    
    private TextView mNoListNewsItemTV;
    private TextView mNoMyGridNewsItemTV;
    private TextView mNoMyFanTV;
    private TextView mNoMyConcernsItemTV;
    private TextView mNoMyConcernTV;
    private TextView mNoMyFansItemTV;
    
    private LinearLayout mMyFansLayout;
    private LinearLayout mMyConcernsLayout;
    
    
    private LinearLayout mLoadingSysMsgLayout;
    private ProgressBar mLoadingSysMsgPB;
    private TextView mLoadingSysMsgTV;
    
    private LinearLayout mLoadingPriMsgLayout;
    private ProgressBar mLoadingPriMsgPB;
    private TextView mLoadingPriMsgTV;
    
    private LinearLayout mLoadingMyListNewsLayout;
    private LinearLayout mLoadingMyGridNewsLayout;
    private LinearLayout mLoadingMyConcernsLayout;
    private LinearLayout mLoadingMyFansLayout;
    
	private RelativeLayout mLoadingMyInfoLayout;
	
	
	private ProgressBar mLoadingMyInfoPB;
	private TextView mLoadingInfoMsgTV;
	
	
	private LoadingMoreListItemsFooterView mLoadingMoreNewsFooterView;
	private NewsAdapter mNewsAdapter;
	private boolean mHasMoreNews = false;
	/**
	 * End-ID cursor from the last news page, used to request the next page.
	 */
	private String newsEndID = "";
	private boolean mIsLoadingDynamic = false;
	private boolean mHasAddMoreNewsLayout = false;
	/**
	 * Number of the next received news items to mark unread; it is decremented for each one
	 * marked.
	 */
	private int mCurrNewDynamicCount = 0;
	private boolean mHasGetNews = false;
	
	private String myGender = null;
	private boolean isDefaultAvatar = false;
	private boolean hasLoadMyInfo = false;
	
	private NewsAdapter mMyListNewsListAdapter = null;
	private boolean mIsLoadingMyListNews = false;
	private boolean mHasMyListNews = false;
	private boolean mIsLoadingMyListNewsInList = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyListNewsFooterView;
	private boolean mHasLoadingMoreMyListNewsLayout = false;
	private String mMyLoadMyListNewsEndID = null;
	
	private boolean mIsLoadingMyGridNews = false;
	private boolean mHasMyGridNews = false;
	private boolean mIsLoadingMyGridNewsInList = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyGridNewsFooterView;
	private boolean mHasLoadingMoreMyGridNewsLayout = false;
	/**
	 * Paging cursor for the calendar grid, taken from the server's start_time.
	 */
	private String startTime = "";
	
	private boolean mIsLoadingMyConcerns = false;
	private boolean mHasMyConcerns = false;
	private boolean mIsLoadingMyConcernsInList = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyConcernFooterView;
	private boolean mHasLoadingMoreMyConcernsLayout = false;
	private String mMyLoadMyConcernsEndID = null;
	
	private boolean mIsLoadingMyFans = false;
	private boolean mHasMyFans = false;
	private boolean mIsLoadingMyFansInList = false;
	private LoadingMoreListItemsFooterView mLoadingMoreMyFanFooterView;
	private boolean mHasLoadingMoreMyFansLayout = false;
	private String mMyLoadMyFansEndID = null;
	
	private boolean mIsLoadingPriMsg = false;
	private boolean mHasPriMsg = false;
	private boolean mIsLoadingPriMsgInList = false;
	private LoadingMoreListItemsFooterView mLoadingMorePriMsgFooterView;
	private boolean mHasLoadingMorePriMsgLayout = false;
	private String mMyLoadPriMsgEndID = null;
	private boolean mHasGetPriMsg = false;
	/**
	 * Reset to 0 when a private message delete fails.
	 */
	private int mUnreadPriMsgCountForDelete = 0;
	
	private boolean mIsLoadingSysMsg = false;
	private boolean mHasSysMsg = false;
	private boolean mIsLoadingSysMsgInList = false;
	private LoadingMoreListItemsFooterView mLoadingMoreSysMsgFooterView;
	private boolean mHasLoadingMoreSysMsgLayout = false;
	private String mMyLoadSysMsgEndID = null;
	private boolean mHasGetSysMsg = false;
	
	/**
	 * Photo ID and tag of the comment being published, used to reload its comments after success.
	 */
	private String mPublishCommentPhotoID = null;
	private String mPublishCommentTag = null;

	private NotificationManager nm;
	
	private ProgressDialog progressdialog;

	
	@Override
	public void doCallBack(Map<String, Object> map){
		
		// The progress dialog is cancelled for every result, success or failure, before any type
		// is handled.
		if(progressdialog != null)
			progressdialog.cancel();
		
		// "0" in errno is the only success value; any other value takes the error branch. errno
		// must be present, and type must be an Integer in both branches.
		if(!((String)map.get("errno")).equals("0")){
		    int type = (Integer) map.get("type");
		    
		    if(216 == type){
				mIsLoadingDynamic = false;
				// A visible first-page loading layout means the failed request was the first page.
				// Otherwise it was a load-more request, and the error goes to the list footer with
				// a retry button.
				if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
				{
					// When cached news exists the list is still shown; the message text is used
					// only when there is nothing to show.
					if(mApp.getNewsLst(0) == null || mApp.getNewsLst(0).size() == 0){
						 mLoadingNewPB.setVisibility(View.GONE);
							mLoadingMsgTV.setText(this.FormatErrorMsg((String) map.get("data")));
							mLoadingMsgTV.setVisibility(View.VISIBLE);
					} else {
						showTab(1);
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
		    			showMsgTab(7);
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
		    			 showMsgTab(6);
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
		    	// The failed system message keeps its entry, and its delete button is enabled
		    	// again so the user can retry.
		    	String msgID = (String) map.get("keyid");
		    	if(msgID != null)
		    	{
		    		mApp.setSysMsgDelBtnEnable(msgID, true);
		    		updateSysMsgListAdapter();
		    	}
		    }
		    else if(2310 == type)
		    {
		    	// The unread count held for a private message delete is dropped when that delete
		    	// fails.
		    	mUnreadPriMsgCountForDelete = 0;
		    }
		    
	
			// The error dialog is shown for every failing type, after the per-type loading flags
			// and views have been reset above.
			showErrorDialog(getString(R.string.error),(String) map.get("data"),getString(R.string.ok));
			if(2113 == type || 218 == type || 217 == type)
			{
				// re-enable the delete or like button of the failed news item
				String itemID = (String) map.get("keyid");
				if(itemID != null)
				{
					String tagString = (String) map.get("category");
					if(tagString != null)
					{
						// category must be a decimal integer string; Integer.valueOf throws
						// NumberFormatException otherwise.
						int tag = Integer.valueOf(tagString).intValue();
						int pos = mApp.getNewsPositionByPicIDAndUserID(itemID, tag);
						if(pos != -1)
						{
							View newsItem = getNewsItemByPosAndTag(pos, tag);
							if(newsItem != null)
							{
								// Type 2113 re-enables btn_forward together with the delete flag;
								// types 217 and 218 re-enable btn_like and the like flag.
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
				setDefaultAvatar();
			}
			else if(221 == type)
			{
				if(mLoadingMyInfoLayout.getVisibility() == View.VISIBLE)
				{
					mLoadingMyInfoPB.setVisibility(View.GONE);
					mLoadingInfoMsgTV.setText(this.FormatErrorMsg((String) map.get("data")));
					mLoadingInfoMsgTV.setVisibility(View.VISIBLE);
				}
			}
			else if(2231 == type)
			{
				String userID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				// The concern button of that user is enabled again so the action can be retried.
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
				String operIDString = (String) map.get("userid");
				String photoIDString = (String) map.get("photoid");
				String tagString = (String) map.get("category");
				String keyidString = (String) map.get("keyid");
				if(operIDString != null && photoIDString != null && tagString != null && keyidString != null)
				{
						// Comment delete state is keyed by the user id and photo id joined with no
						// separator, e.g. userid "12" and photoid "345" give key "12345".
						mApp.setNewsCommentDelEnable(operIDString+photoIDString, keyidString, true);
						updateNewsListByTag(Integer.valueOf(tagString).intValue());
						
				}
			}
			
		}
		else
		{
			int type = (Integer) map.get("type");
			if(211 == type)
			{
				GetWallData wallData = (GetWallData) map.get("data");
				if(wallData != null)
				{
					// The old picture list is cleared before the new wall data replaces it.
					if(mApp.GetGetWallData() != null && mApp.GetGetWallData().getPicture() != null)
						mApp.GetGetWallData().getPicture().clear();
					mApp.SetGetWallData(wallData);
					
					updateHotPhotoAdapter();
				}
			}
			else if(221 == type)
			{
				GetInfoData age = (GetInfoData) map.get("data");
				if(age != null)
				{
					showTab(2);
					String nickname = age.getNickname();
					if(nickname == null)
						nickname = mApp.GetUser().getUser_id();
					
					String gender;
					// A missing sex is treated as "0", so it shows the female label; any value
					// other than "0" shows the male label.
					myGender = age.getSex() != null ? age.getSex() : "0";
					if(myGender.equals("0"))
					{
						gender = getString(R.string.setting_female);
					}
					else
					{
						gender = getString(R.string.setting_male);
					}
					
					String concern_num = "0";
					if(age.getConcern_num() != null)
						concern_num = age.getConcern_num();
					String fans_num = "0";
					if(age.getFans_num() != null)
						fans_num = age.getFans_num();
					String mydynamic_num = "0";
					if(age.getMydynamic_num() != null)
						mydynamic_num = age.getMydynamic_num();
					String myfavorite_num = "0";
					if(age.getMyfavorite_num() != null)
						myfavorite_num = age.getMyfavorite_num();
					
					String location = "";
					// The cached avatar file name is the MD5 of the portrait path, so the same
					// path always maps to the same file under the head directory.
					String avatarUlr = age.getPortrait_path();
					String province = "";
					if(age.getProvince() != null)
						province = age.getProvince();
					String city = "";
					if(age.getCity() != null)
						city = age.getCity();
					location = province + " " + city;
					
					// Province and city are joined with a space, so when both are empty the result
					// is " " with length 1. One non-empty part is enough to keep the text, e.g. "A
					// " has length 2.
					if(location.length() <= 1)
						location = getString(R.string.unknown_location);

					if(avatarUlr != null){
						String md5 = MD5.md5_string(age.getPortrait_path());
						String path = "/sdcard/.mioshow/head/" + md5 + ".jpg";
						
						FileUtil fileUtil = FileUtil.getInstance();
						if(fileUtil.isExistFile(path)){
							mAvatarIV.setImageBitmap(getBitmap(path));
							isDefaultAvatar = false;
						}
						else {
							// The keyid "set my avatar" is what the type 201 success branch
							// compares against, so both strings must stay identical or the
							// downloaded avatar is never applied.
							PhotoDownLoadManager.getInstance().getPhoto(mApp, this, 201, avatarUlr, path, "set my avatar", "no need");
						}
					}
					else
					{
						setDefaultAvatar();
					}
					
					// reload the visible my-page list; on first load or when the calendar grid is shown, reload the grid
					if(hasLoadMyInfo && (mMyGridNewsFrameLayout.getVisibility() != View.VISIBLE || mIsLoadingMyGridNews || mIsLoadingMyGridNewsInList))
					{
						if(mMyListNewsFrameLayout.getVisibility() == View.VISIBLE && !mIsLoadingMyListNews && !mIsLoadingMyListNewsInList)
						{
							mApp.clearNewsArray(1);
							updateMyListNewsAdapter();
							// The end ID is reset to "" so the request starts from the first page.
							// The loading flag is set after the request is issued.
							mMyLoadMyListNewsEndID = "";
							getMyNews(mMyLoadMyListNewsEndID);
							mIsLoadingMyListNews = true;
							showMyPageTab(4);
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
							showMyPageTab(16);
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
							showMyPageTab(17);
							if(mHasLoadingMoreMyFansLayout)
								mLoadingMoreMyFanFooterView.showLoadingLayout();
						}
					}
					else
					{
						mApp.releaseMyDynamicCalendarList();
						updateMyGridNewsAdapter();
						startTime = "";
						getMyDynamicCalendarList(startTime);
						mIsLoadingMyGridNews = true;
						showMyPageTab(18);
						if(mHasLoadingMoreMyGridNewsLayout)
							mLoadingMoreMyGridNewsFooterView.showLoadingLayout();
					}
					
					setMyMainPage(nickname, gender, concern_num, fans_num, mydynamic_num, myfavorite_num, location);
					// Set only after the reload above, so the first successful info load always
					// takes the calendar grid branch.
					hasLoadMyInfo = true;
				}				
			}					
			else if(216 == type)
			{
				// mHasGetNews is set on any 216 success, even when the payload is null.
				mHasGetNews = true;
				mIsLoadingDynamic = false;
				GetDynamicListData bean = (GetDynamicListData) map.get("data");
				if(bean != null){
					// Stored news is cleared only for a first-page load; a load-more result is
					// appended to what is already there.
					if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
					{
						updateLoadingMoreNewsView(false);
						mApp.clearNewsArray(0);
						if(mNewsAdapter != null)
							mNewsAdapter.notifyDataSetChanged();
					}
					List<DynamicPicture> tempProducts = bean.getPicture();
					
					for(DynamicPicture element:tempProducts)
					{
						element.setLikeEnable(true);
						element.setDelEnable(true);
						element.setLoadPicSucc(true);
						// The first mCurrNewDynamicCount items received are marked unread and the
						// counter counts down, e.g. a count of 3 with 5 items gives 3 unread and 2
						// read. A page shorter than the count leaves the rest for the next page.
						if(mCurrNewDynamicCount > 0)
						{
							element.setRead(false);
							mCurrNewDynamicCount--;
						}
						else
							element.setRead(true);
						mApp.addNewsInfo(element, 0);
						
						if(element.getCommentList() != null)
						{
							String numberString = "0";
							if(element.getComment_number() != null)
								numberString = element.getComment_number();
							// Comments that arrive with a news item are handed over as a comment
							// list marked has_more. The item's own list is then cleared, since the
							// data now lives elsewhere.
							onGetPicDetCommentListSucc(element.getForward_id(), 0, true, element.getCommentList(), numberString);
							element.getCommentList().clear();
						}

					}
					
					// Clearing the received list leaves the elements already added through
					// addNewsInfo in place.
					tempProducts.clear();
					updateNewsAdapter();
					
					if(mApp.getNewsLst(0) == null || mApp.getNewsLst(0).size() == 0){
						if(mLoadingNewLayout.getVisibility() == View.VISIBLE){
							showTab(4);
						}
						
						updateLoadingMoreNewsView(false);
						// The end ID is kept even for an empty result, so the next load-more
						// request continues from the server's cursor.
						newsEndID = bean.getEnd_id();
					}
					else{
						// Only has_more equal to "1" means more pages; null or any other value
						// hides the load-more footer.
						mHasMoreNews = bean.getHas_more() != null ? bean.getHas_more().equals("1") : false;
						
						if(!mHasMoreNews)
							updateLoadingMoreNewsView(false);
						else
							updateLoadingMoreNewsView(true);
						
						newsEndID = bean.getEnd_id();
					}
					
					if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
					{
						showTab(1);
						showBeginnerGuide();
					}
				}
				else
				{
					if(mLoadingNewLayout.getVisibility() == View.VISIBLE)
					{
						updateLoadingMoreNewsView(false);
						mApp.clearNewsArray(0);
						updateNewsAdapter();
						if(mNewsAdapter != null)
							mNewsAdapter.notifyDataSetChanged();
						showTab(4);
					}
					else
						updateLoadingMoreNewsView(false);
				}
				
				// After news is fetched, the new-dynamic counter is zeroed, its badge refreshed
				// and its notification cancelled.
				if(mApp.getnNewDynamicNum() != 0)
				{
					mApp.setnNewDynamicNum(0);
					updateNewDynamicNum();
					nm.cancel(R.id.new_dynamic_notification_id);
				}
				
			}
		else if(215 == type){
			PictureDetailData pictureDetail = (PictureDetailData) map.get("data");
			String photoID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			// category must be numeric here even when the detail is null, because the comment list
			// request below always runs.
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
			// number stays null when the response has no data. 218 passes false and 217 passes
			// true to updateFavoriteDataByIDAndTag.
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
				String itemID = (String) map.get("keyid");
				String tagString = (String) map.get("category");
				if(tagString != null)
				{
					int tag = Integer.valueOf(tagString).intValue();
					// A deleted item is removed from both news lists, 0 and 1, and from the
					// calendar, whatever its tag.
					mApp.deleteNewsItemByPicIDAndUserID(itemID, 0);
					if(mNewsAdapter != null)
					{
						mNewsAdapter.initExpanded();
						updateNewsListByTag(0);
					}
					
					mApp.deleteNewsItemByPicIDAndUserID(itemID, 1);
					if(mMyListNewsListAdapter != null)
					{
						mMyListNewsListAdapter.initExpanded();
						updateNewsListByTag(1);
					}
					
					mApp.delMyDynamciCalendarByItemID(itemID);
					updateMyGridNewsAdapter();
					// The dynamic count is lowered only when the deletion came from list 1.
					if(tag == 1)
						updateMyDynAndMyFavCountByTag(6, false);
				}
			}
		else if(2114 == type){
				mIsLoadingMyListNews = false;
		    	mIsLoadingMyListNewsInList = false;
			GetDynamicListData bean = (GetDynamicListData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyListNewsLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyListNews = false;
					showMyPageTab(4);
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
					// The end ID is stored even when the page is empty, so paging state follows
					// the server.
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
					showMyPageTab(4);
				}
			}
		}
		else if(201 == type)
		{
			String itemID = (String) map.get("keyid");
			
			// This must match the keyid given to PhotoDownLoadManager.getPhoto when the avatar is
			// requested; other 201 downloads are ignored here.
			if(itemID.equals("set my avatar"))
			{
				String fileName = (String) map.get("filename");
				setMyAvatar(fileName);
			}
		}
		else if(231 == type)
		{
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

					showMsgTab(7);
				}
				else
				{
					updateLoadingMoreSysMsgView(false);
				}
			}
			else
			{
				if(mLoadingSysMsgLayout.getVisibility() == View.VISIBLE){
					// A first-page system message result replaces the list; a load-more result is
					// appended.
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
					showMsgTab(7);
				}
				
				// After system messages load, the new system message count is zeroed and the
				// notification is re-posted with the remaining total.
				mApp.setnNewSysMsgNum(0);
				updateNewMsgNum();
				mApp.showNotification(mApp.getnMessageNum(), R.id.new_message_notification_id, mioshow.class, null);
			}
		}
		else if(236 == type)
		{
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
					
					showMsgTab(6);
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
				// A missing notread_num counts as 0. A non-numeric value throws
				// NumberFormatException.
				if(bean.getNotread_num() != null)
					unReadString = bean.getNotread_num();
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
					showMsgTab(6);
				}
				
			}
		}
		else if(233 == type)
		{
			String userID = (String) map.get("keyid");
			if(userID != null)
			{
				// "1" is the read value stored for every message from that user.
				mApp.setPriMsgReadByUserID(userID, "1");
				updatePriMsgListAdapter();
			}
		}
		else if(2111 == type)
		{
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
			// A successful comment delete reloads that photo's comment list from the server.
			String itemID = (String) map.get("photoid");
			String tagString = (String) map.get("category");
			
			
			if(itemID != null && tagString != null)
				getPhotoCommentList(itemID,tagString);
		}
		else if(219 == type)
		{
			// The saved comment draft is cleared only after a successful publish.
			PublishCommentDialog.mClipboardString = null;
			
			String citedUserID = (String) map.get("cited_user_id");
			// A non-empty cited_user_id means the comment was a reply, which selects the toast
			// text.
			if(citedUserID != null && citedUserID.length() != 0)
				Toast.makeText(this, getString(R.string.reply_comment_succ), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.publish_comment_succ), Toast.LENGTH_SHORT).show();
			
			// The comment list reloaded is that of the photo recorded when the comment dialog was
			// opened.
			if(mPublishCommentPhotoID != null && mPublishCommentTag != null)
				getPhotoCommentList(mPublishCommentPhotoID, mPublishCommentTag);
		}
		else if(2123 == type)
		{	
			Toast.makeText(this, getString(R.string.adding_collection_succ), Toast.LENGTH_SHORT).show();
			
			String itemID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			
			// Adding a collection stores "0" in the flag and cancelling stores "1".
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
			mIsLoadingMyGridNews = false;
	    	mIsLoadingMyGridNewsInList = false;
	    	
	    	MyDynamicCalendarListData bean = (MyDynamicCalendarListData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyGridNewsLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyGridNews = false;
					showMyPageTab(18);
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
					// The calendar grid pages by start time rather than by end ID.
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
					showMyPageTab(18);
				}
			}
		}
		else if(2231 == type)
		{
			Toast.makeText(this, getString(R.string.add_concern_succ), Toast.LENGTH_SHORT).show();
			
			String userID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			mApp.setMyConcernOrMyFanConcernBtnEnabledByUserID(tagString, userID, true);
			// "2" is the concerned state stored after a successful add.
			mApp.setMyConcernOrMyFanIsConcernedByUserID(tagString, userID, "2");
			updateMyFansListAdapter();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			// A successful concern change must carry number data, because getNumber is called on
			// it directly.
			String number = numberData.getNumber();
			if(number != null)
				mConcernTabBtn.setText(getString(R.string.concern) + "(" + number + ")");
		}
		else if(2232 == type)
		{
			Toast.makeText(this, getString(R.string.cancel_concern_succ), Toast.LENGTH_SHORT).show();
			
			String userID = (String) map.get("keyid");
			String tagString = (String) map.get("category");
			// Cancelling a concern removes the user's entry instead of just updating its state.
			mApp.removeMyConcernItemOrMyFanItem(tagString, userID);
			updateMyConcernsListAdapter();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			String number = numberData.getNumber();
			if(number != null)
				mConcernTabBtn.setText(getString(R.string.concern) + "(" + number + ")");
		}
		else if(2233 == type)
		{
			mIsLoadingMyConcerns = false;
	    	mIsLoadingMyConcernsInList = false;
	    	
	    	GetConcernData bean = (GetConcernData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyConcernsLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyConcerns = false;
					showMyPageTab(16);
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
					showMyPageTab(16);
				}
			}
		}
		else if(2234 == type)
		{
			mIsLoadingMyFans = false;
	    	mIsLoadingMyFansInList = false;
	    	
			GetConcernData bean = (GetConcernData) map.get("data");
			
			if(bean == null)
			{
				if(mLoadingMyFansLayout.getVisibility() == View.VISIBLE)
				{
					mHasMyFans = false;
					showMyPageTab(17);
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
					showMyPageTab(17);
				}
			}
		}
		else if(2236 == type)
		{
			onDelMyConcernsListSucc();
			
			checkMyConcernsListIsNull();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			String number = numberData.getNumber();
			if(number != null)
				mConcernTabBtn.setText(getString(R.string.concern) + "(" + number + ")");
		}
		else if(2237 == type)
		{
			onRemoveMyFansListSucc();
			
			checkMyFansListIsNull();
			
			GetNumberData numberData = (GetNumberData) map.get("data");
			String number = numberData.getNumber();
			// The fans count goes to the fans tab, while every concern change above updates the
			// concern tab.
			if(number != null)
				mFansTabBtn.setText(getString(R.string.fans) + "(" + number + ")");
		}
		else if(232 == type)
		{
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
	

}
