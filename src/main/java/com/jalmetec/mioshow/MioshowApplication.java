package com.jalmetec.mioshow;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalmetec.mioshow.adapter.DbUser;
import com.jalmetec.mioshow.adapter.DbUserOAuth;
import com.jalmetec.mioshow.adapter.UserDAO;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.GetdetailinfoData;
import com.jalmetec.mioshow.beans.MyLocation;
import com.jalmetec.mioshow.beans.NewsCommentData;
import com.jalmetec.mioshow.beans.Picture;
import com.jalmetec.mioshow.beans.User;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.manager.DBManager;
import com.jalmetec.mioshow.oauth.utils.ConfigUtil;
import com.jalmetec.mioshow.services.LocationService;
import com.jalmetec.mioshow.services.MioshowService;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.renren.api.connect.android.Renren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import weibo4android.Weibo;

public class MioshowApplication extends Application {
    static {
        // The native libraries load in this order when the class is first initialised. If one is
        // missing, an UnsatisfiedLinkError stops the application object from being created.
        System.loadLibrary("mioshow_uu");
    }
    static{
        System.loadLibrary("mtimage-jni");
    }
    
    static {
        System.loadLibrary("mioshow_mt");
    }
    
    /**
     * Static, so the cached path is shared by every instance and outlives clearData.
     */
    public static String msFilePath;
    
    private DbUser user = null;
    private E_LOGIN_STATUS mLoginStatus;
    private String sScreenWidth = null;
    private String sScreenHeight = null;
    
    private ArrayList<DynamicPicture> mNewsArrayList;
    private ArrayList<DynamicPicture> mDynamicArrayList;
    private ArrayList<Comment> mCommentArrayList;
    
    private ArrayList<User> mSysMessageArrayList;
    private ArrayList<User> mPriMessageArrayList;
    private HashMap<String, NewsCommentData> mNewsCommentData;
    private List<Comment> mPicDetCommentList;
    private ArrayList<UserConcern> mRegisteredContactList;
    
    private int nNewSysMsgNum;
    private int nNewPriMsgNum;
    private int nNewDynamicNum;
    
    private boolean mbShowNewMessagesNum = true;
    
    private boolean mbLodinMsn = false;
    
    private GetWallData mGetWallData = null;
    
    //新闻类型和动态类型
    public static final int PICCATEGORYNEWS = 0;
    public static final int PICCATEGORYDYNAMIC = 1;
    
    private MyLocation mLocation;
    
    private boolean mbExitApplication = false;
	private boolean mbStartLocated = false;
	private String mContactJSONStringer = null;
	private String mRegisteredContactListTotalPage = null;
	private String mRegisteredContactListCurrPage = null;
	private ArrayList<DynamicCalendar> mMyDynamicCalendarList = null;
	private ArrayList<UserConcern> mMyConcernsList = null;
	private ArrayList<UserConcern> mMyFansList = null;
	
	private boolean isSearchConcern = true;
	private DBManager mProvincesDbManager = null;
	private GetdetailinfoData mMyDetailInfo = null;
	private DbUserOAuth mdbUserOAuthInfo = null;
	private boolean mIsNewBeginner = false;
	private String mMarchRegisteredContactTaskString = null;

	public String getMarchRegisteredContactTaskString() {
		return mMarchRegisteredContactTaskString;
	}

	public void setMarchRegisteredContactTaskString(
			String marchRegisteredContactTaskString) {
		mMarchRegisteredContactTaskString = marchRegisteredContactTaskString;
	}

	public boolean isNewBeginner() {
		return mIsNewBeginner;
	}

	public void setIsNewBeginner(boolean isNewBeginner) {
		this.mIsNewBeginner = isNewBeginner;
	}

	public void setContactJSONStringer(String json) {
		mContactJSONStringer = json;
	}
	
	public String getContactJSONStringer() {
		return mContactJSONStringer;
	}

	/**
	 * Synchronized so that concurrent callers share a single MyLocation.
	 */
	public synchronized MyLocation getLocation() {
		if (null == mLocation) {
			mLocation = new MyLocation(this);
		}
		return mLocation;
	}
	
	public boolean isSearchConcern() {
		return isSearchConcern;
	}

	public void setSearchConcern(boolean bSearchConcern) {
		this.isSearchConcern = bSearchConcern;
	}
    
    public void SetGetWallData(GetWallData getWallData)
    {
        mGetWallData = getWallData;
    }
    
    public GetWallData GetGetWallData()
    {
        return mGetWallData;
    }
    
    public void SetbShowNewMessagesNum(boolean bShow)
    {
        mbShowNewMessagesNum = bShow;
    }
    
    public boolean isShowNewMessagesNum()
    {
        return mbShowNewMessagesNum;
    }
    
    /**
     * Loaded from the database on first use and cached after that. Setting it to null makes the
     * next call reload.
     */
    public DbUser GetUser()
    {
    	if (null == user)
    	{
    		UserDAO userDAO = new UserDAO(this);
    		user = new DbUser();
    		userDAO.QueryUser(user);
    	}
    	
        return user;
    }
    
    public void SetUser(DbUser dbUser)
    {
        user = dbUser;
    }
    
    /**
     * Each status carries a fixed code: 0 for logged out, 1 for logging in, 2 for logged in.
     */
    public enum E_LOGIN_STATUS
    {
        STATUS_LOGOUT(0),
        STATUS_LOGGING(1),
        STATUS_LOGGED(2);
        
        private int iStatus = 0;
        
        private E_LOGIN_STATUS(int iStatus_)
        {
            iStatus = iStatus_;
        }
        
        public int getiStatus()
        {
            return iStatus;
        }
    }
    
    public int getnNewSysMsgNum() {
    	return nNewSysMsgNum;
    }
    
    public void setnNewSysMsgNum(int nMessageNum) {
    	this.nNewSysMsgNum = nMessageNum;
    }
    
    public int getnNewPriMsgNum() {
    	return nNewPriMsgNum;
    }
    
    public void setnNewPriMsgNum(int nMessageNum) {
    	this.nNewPriMsgNum = nMessageNum;
    }
    
    /**
     * The total of private and system messages. Dynamic updates are not counted.
     */
    public int getnMessageNum() {
    	return nNewPriMsgNum + nNewSysMsgNum;
    }
    
    public int getnNewDynamicNum() {
    	return nNewDynamicNum;
    }
    
    public void setnNewDynamicNum(int nDynamicNum) {
    	this.nNewDynamicNum = nDynamicNum;
    }
    
    /**
     * Every list and map is created here. Methods that skip the null check, such as
     * addMyDynamicCalendar, addRegisteredContact, addComment, addPicDetCommentItem and the
     * comment-map methods, depend on this having run.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The bitmap utility is initialised before anything else, so later code can use it from
        // the start.
        BitmapUtil.instance().init(this);
        
        LogUtil.d("MioshowApplication Created~~");
        
        // Every start begins logged out, whatever was persisted.
        mLoginStatus = E_LOGIN_STATUS.STATUS_LOGOUT;
        
        mNewsArrayList = new ArrayList<DynamicPicture>(); 
        mDynamicArrayList =  new ArrayList<DynamicPicture>();
        mCommentArrayList = new ArrayList<Comment>();
        
        //消息和评论
        mSysMessageArrayList = new ArrayList<User>();
        mPriMessageArrayList = new ArrayList<User>();
        mNewsCommentData = new HashMap<String, NewsCommentData>();
        
        //图片详情和评论
        mPicDetCommentList = new ArrayList<Comment>();
        
        mRegisteredContactList = new ArrayList<UserConcern>();
        
        //我的幻灯
        mMyDynamicCalendarList = new ArrayList<DynamicCalendar>();
        //我关注的和关注我的
        mMyConcernsList = new ArrayList<UserConcern>();
        mMyFansList = new ArrayList<UserConcern>();
        
        //初始化省份、城市数据表
        mProvincesDbManager = new DBManager(this);
        // The database is opened and closed straight away so its setup runs at start without
        // keeping a handle open. Callers reach it again through getProvincesDbManager.
        mProvincesDbManager.openDatabase();
        mProvincesDbManager.closeDatabase();
        
        //新浪信息初始化
        ConfigUtil.getInstance().initSinaData();
        // These reads must come after initSinaData, because they return what it loaded.
        Weibo.CONSUMER_KEY = ConfigUtil.getInstance().getAppKey();
        Weibo.CONSUMER_SECRET = ConfigUtil.getInstance().getAppSecret();
        // The same key and secret are also published as system properties, under the names weibo4j
        // looks up.
        System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
        System.setProperty("weibo4j.oauth.consumerSecret",Weibo.CONSUMER_SECRET);
        
    }
    
    public DBManager getProvincesDbManager() {
    	return mProvincesDbManager;
    }
    
    //我关注的&&我的粉丝的操作////////////////////////////////////
    //添加关注或粉丝
    public void addMyConcernsOrMyFans(String type, UserConcern item) {
    	// Only "my_concerns" and "my_fans" do anything, and a null type throws. The same rule
    	// holds for the other type-dispatching methods below.
    	if (type.equals("my_concerns")) {
    		addMyConcern(item);
    	} else if (type.equals("my_fans")) {
    		addMyFan(item);
    	}
    }
    
    //删除关注或粉丝
    public void removeMyConcernsOrMyFans(String type) {
    	if (type.equals("my_concerns")) {
    		deleteMyConcernsByChecked();
    	} else if (type.equals("my_fans")) {
    		deleteMyFansByChecked();
    	}
    }
    
    //反选关注或粉丝
    public void reverseMyConcernsOrMyFans(String type) {
    	if (type.equals("my_concerns")) {
    		reverseMyConcernsIsDelChecked();
    	} else if (type.equals("my_fans")) {
    		reverseMyFansIsDelChecked();
    	}
    }
    
    //移除一个关注或粉丝
    public void removeMyConcernItemOrMyFanItem(String type, String userID) {
    	if (type.equals("my_concerns")) {
    		removeMyConcernByUserID(userID);
    	} else if (type.equals("my_fans")) {
    		removeMyFanByUserID(userID);
    	}
    }
    
    //设置一个关注或粉丝的isConcerned字段
    public void setMyConcernOrMyFanIsConcernedByUserID(String type, String userID, String isConcerned) {
    	UserConcern item = null;
    	if (type.equals("my_concerns")) {
    		item = getMyConcernItemByUserID(userID);
    	} else if (type.equals("my_fans")) {
    		item = getMyFanItemByUserID(userID);
    	}
    	
    	if (item != null) {
    		item.setIs_concerned(isConcerned);
    	}
    }
    
    //设置一个关注或粉丝的isDelChecked字段
    public void setMyConcernOrMyFanIsDelCheckedByUserID(String type, String userID, boolean isDelChecked) {
    	UserConcern item = null;
    	if (type.equals("my_concerns")) {
    		item = getMyConcernItemByUserID(userID);
    	} else if (type.equals("my_fans")) {
    		item = getMyFanItemByUserID(userID);
    	}
    	
    	if (item != null) {
    		item.setDelChecked(isDelChecked);
    	}
    }
    
    //设置一个关注或粉丝的isConcernEnable字段
    public void setMyConcernOrMyFanConcernBtnEnabledByUserID(String type, String userID, boolean isConcernEnable) {
    	UserConcern item = null;
    	if (type.equals("my_concerns")) {
    		item = getMyConcernItemByUserID(userID);
    	} else if (type.equals("my_fans")) {
    		item = getMyFanItemByUserID(userID);
    	}
    	
    	if (item != null) {
    		item.setConcernEnable(isConcernEnable);
    	}
    }
    
    //获取选中的关注或粉丝数目
    public int getCheckedMyConcernsOrFansCount(String type) {
    	// An unknown type gives 0.
    	int count = 0;
    	if (type.equals("my_concerns")) {
    		count = getCheckedMyConcernsCount();
    	} else if (type.equals("my_fans")) {
    		count = getCheckedMyFansCount();
    	}
    	return count;
    }
    
    //设置关注或粉丝的头像不可用
    public void setMyConcernOrMyFanIsAvatarUseless(String type, String userID, boolean isAvatarUseless) {
    	UserConcern item = null;
    	if (type.equals("my_concerns")) {
    		item = getMyConcernItemByUserID(userID);
    	} else if (type.equals("my_fans")) {
    		item = getMyFanItemByUserID(userID);
    	}
    	
    	if (item != null) {
    		item.setAvatarUseable(isAvatarUseless);
    	}
    }
    
    //通过userID,获取我关注的人的昵称，没有昵称时返回userID
    public String getMyConcernNicknameByUserID(String userID) {
    	// Returns null when the user is not followed. Returns the user ID when the nickname is
    	// missing.
    	String nickname = null;
    	if (mMyConcernsList != null) {
    		for (UserConcern item: mMyConcernsList) {
    			if (item.getUser_id().equals(userID)) {
    				if (item.getNickname() != null) {
    					nickname = item.getNickname();
    				} else {
    					nickname = userID;
    				}
    				break;
    			}
    		}
    	}
    	return nickname;
    }
    
    //////////////////////////////////////我关注的&&我的粉丝//////////////////////////////
    //清除我的粉丝列表
    public void clearMyFansList() {
    	if (mMyFansList != null) {
    		mMyFansList.clear();
    	}
    }
    
    /**
     * An index out of range throws, unlike getNewsByIndex, which returns null.
     */
    public UserConcern getMyFansItemByIndex(int index) {
    	UserConcern item = null;
    	if (mMyFansList != null) {
    		item = mMyFansList.get(index);
    	}
    	
    	return item;
    }
    
    //通过userID,获取我的粉丝
    private UserConcern getMyFanItemByUserID(String userID) {
    	UserConcern item = null;
    	
    	if (mMyFansList != null) {
    		for (UserConcern tem: mMyFansList) {
    			if (tem.getUser_id().equals(userID)) {
    				item = tem;
    				break;
    			}
    		}
    	}
    	
    	return item;
    }
    
    //获取我的粉丝数目
    public int getMyFansListSize() {
    	int size = 0;
    	
    	if (mMyFansList != null) {
    		size = mMyFansList.size();
    	}
    	
    	return size;
    }
    
    //获取选中的粉丝列表IDs
    public String getCheckedFansIDs() {
    	// Result looks like "12,34,", with a trailing comma. It is an empty string when nothing is
    	// checked.
    	String ids = "";
    	
    	if (mMyFansList != null) {
    		for (UserConcern item: mMyFansList) {
    			if (item.isDelChecked()) {
    				ids += item.getUser_id() + ",";
    			}
    		}
    	}
    	
    	return ids;
    }
    
    //删除粉丝
    private synchronized void deleteMyFansByChecked() {
    	if (mMyFansList != null) {
    		for (Iterator<UserConcern> iterator = mMyFansList.iterator(); iterator.hasNext();) {  
            	UserConcern item = iterator.next();  
            	if (item.isDelChecked()) {
            		iterator.remove();  
            	}
            }
    	}
    }
    
    //反选粉丝
    private synchronized void reverseMyFansIsDelChecked() {
    	// Sets every check mark to false. It does not invert them.
    	if (mMyFansList != null) {
    		for (UserConcern item: mMyFansList) {
    			item.setDelChecked(false);
    		}
    	}
    }
    
    //通过userID,移除粉丝
    private synchronized void removeMyFanByUserID(String userID) {
    	if (mMyFansList != null) {
    		// The size is read once before the loop. That works only because the loop breaks right
    		// after the single removal.
    		for (int i = 0, n = getMyFansListSize(); i < n; i++) {
    			if (mMyFansList.get(i).getUser_id().equals(userID)) {
    				mMyFansList.remove(i);
    				break;
    			}
    		}
    	}
    }
    
    //添加粉丝
    private void addMyFan(UserConcern item) {
    	if (mMyFansList != null) {
    		mMyFansList.add(item);
    	}
    }
    
    //获取选中的粉丝的个数
    private int getCheckedMyFansCount() {
    	int count = 0;
    	
    	if (mMyFansList == null) {
    		count = 0;
    	} else {
    		for (UserConcern item: mMyFansList) {
    			if (item.isDelChecked()) {
    				count++;
    			}
    		}
    	}
    	
    	return count;
    }
    ///////////////////////////////////////我关注的&&我的粉丝 结束///////////////////
    
    ///////////////////////////////////////我关注的 开始////////////////////////////
    //清除我关注的人的列表
    public void clearMyConcernsList() {
    	if (mMyConcernsList != null) {
    		mMyConcernsList.clear();
    	}
    }
    
    public UserConcern getMyConcernsItemByIndex(int index) {
    	UserConcern item = null;
    	
    	if (mMyConcernsList != null) {
    		item = mMyConcernsList.get(index);
    	}
    	
    	return item;
    }
    
    //通过userID,获取我关注的人
    private UserConcern getMyConcernItemByUserID(String userID) {
    	UserConcern item = null;
    	
    	if (mMyConcernsList != null) {
    		for (UserConcern tem: mMyConcernsList) {
    			if (tem.getUser_id().equals(userID)) {
    				item = tem;
    				break;
    			}
    		}
    	}
    	
    	return item;
    }
    
    //获取我关注的人的数目
    public int getMyConcernsListSize() {
    	int size = 0;
    	
    	if (mMyConcernsList != null) {
    		size = mMyConcernsList.size();
    	}
    	
    	return size;
    }
    
    
    //获取选中的关注列表IDs
    public String getCheckedConcernsIDs() {
    	String ids = "";
    	
    	if (mMyConcernsList != null) {
    		for (UserConcern item: mMyConcernsList) {
    			if (item.isDelChecked()) {
    				ids += item.getUser_id() + ",";
    			}
    		}
    	}
    	
    	return ids;
    }
    
    
    //删除关注的人
    private synchronized void deleteMyConcernsByChecked() {
    	if (mMyConcernsList != null) {
    		for (Iterator<UserConcern> iterator = mMyConcernsList.iterator(); iterator.hasNext();) {  
            	UserConcern item = iterator.next();  
            	if (item.isDelChecked()) {
            		iterator.remove();  
            	}
            }
    	}
    }
    
    //反选关注的人
    private synchronized void reverseMyConcernsIsDelChecked() {
    	if (mMyConcernsList != null) {
    		for (UserConcern item: mMyConcernsList) {
    			item.setDelChecked(false);
    		}
    	}
    }
    
    //通过userID,移除我关注的人
    private synchronized void removeMyConcernByUserID(String userID) {
    	if (mMyConcernsList != null) {
    		for (int i = 0, n = getMyConcernsListSize(); i < n; i++) {
    			if (mMyConcernsList.get(i).getUser_id().equals(userID)) {
    				mMyConcernsList.remove(i);
    				break;
    			}
    		}
    	}
    }
    
    //添加我关注的人
    private void addMyConcern(UserConcern item) {
    	if (mMyConcernsList != null) {
    		mMyConcernsList.add(item);
    	}
    }
    
    //获取选中的关注的人的个数
    private int getCheckedMyConcernsCount() {
    	int count = 0;
    	
    	if (mMyConcernsList == null) {
    		count = 0;
    	} else {
    		for (UserConcern item: mMyConcernsList) {
    			if (item.isDelChecked()) {
    				count++;
    			}
    		}
    	}
    	
    	return count;
    }
    ///////////////////////////////////////我关注的 结束///////////////////////
    @Override  
    public void onLowMemory() {  
        super.onLowMemory();  
        Toast.makeText(this, "onLowMemory", Toast.LENGTH_LONG).show();  
    }  
    
    /**
     * Order matters here. The OAuth info is written to the database first, because
     * ClearDbUserOAuthInfo near the end drops the only in-memory copy.
     */
    public void clearData()
    {
    	if (mdbUserOAuthInfo != null)
        {
    		UserDAO ud = new UserDAO(this);
    		ud.AddUserOA(mdbUserOAuthInfo);
        }
        if (null != mNewsArrayList)
        {
            mNewsArrayList.clear();
        }
        
        if (mDynamicArrayList != null)
        {
        	mDynamicArrayList.clear();
        }
        
        if (mCommentArrayList != null)
        {
            mCommentArrayList.clear();
        }
        
        if (mSysMessageArrayList != null)
        {
            mSysMessageArrayList.clear();
        }
        
        if (mPriMessageArrayList != null)
        {
            mPriMessageArrayList.clear();
        }
        
        if (mNewsCommentData != null)
        {
            // The comment list inside each entry is emptied before the map itself is cleared.
            // Anyone still holding one of those lists also sees it empty.
            Iterator<String> it = mNewsCommentData.keySet().iterator();
            String key = null;
            while(it.hasNext())
            {
                key = it.next();
                if (mNewsCommentData.get(key) != null && mNewsCommentData.get(key).GetCommentList() != null)
                {
                    mNewsCommentData.get(key).GetCommentList().clear();
                }
            }
            
            mNewsCommentData.clear();
        }
        
        if (mPicDetCommentList != null)
        {
            mPicDetCommentList.clear();
        }
        
        if (mGetWallData != null)
        	mGetWallData.getPicture().clear();
        
        //卸载联系人数据
        releaseRegisteredContactList();
        
        if (mMyDynamicCalendarList != null) {
        	mMyDynamicCalendarList.clear();
        }
        
        if (mMyConcernsList != null) {
        	mMyConcernsList.clear();
        }
        
        if (mMyFansList != null) {
        	mMyFansList.clear();
        }
        
        //清理我的详细信息
        clearMyDetailInfo();
        
        //清理用户OAuth信息
        ClearDbUserOAuthInfo();
        
        //清除msn信息
        mbLodinMsn = false;
        // Reset to an empty string, not to null.
        msMsnAccounts = "";
    }
    
    /**
     * Clears cached data first, then stops the background services.
     */
    public void ExitApp()
    {
        clearData();
        Logout();
    }
    
    /**
     * Same clearing as ExitApp, but location is stopped through the flag-guarded path and the
     * update service is left running.
     */
    public synchronized void release() 
    {
        clearData();
        StopLocate();
    }

    /**
     * The flag makes repeated stop calls do nothing, and it pairs with StartLocate so the service
     * is started at most once.
     */
    public synchronized void StopLocate(){
		if (mbStartLocated) {
			Intent intent = new Intent(this, LocationService.class);
			stopService(intent); 
			mbStartLocated = false;
		}
	}
	/**
	 * Does nothing if this object already started location. StartLogin relies on that when it is
	 * called more than once.
	 */
	public synchronized void StartLocate(){
		if (!mbStartLocated) {
			Intent intent = new Intent(this, LocationService.class);
			startService(intent); 
			mbStartLocated = true;
		}
	}
    //手机通讯录联系人
    private void releaseRegisteredContactList() {
    	if (mRegisteredContactList != null) {
    		mRegisteredContactList.clear();
    	}
    }
    //释放我的动态日历列表数据
    public void releaseMyDynamicCalendarList() {
    	if (mMyDynamicCalendarList != null) {
    		mMyDynamicCalendarList.clear();
    	}
    }
    
    //添加单个我的动态日历列表
    public synchronized void addMyDynamicCalendar(DynamicCalendar item) {
    	// No null check, so this depends on onCreate having created the list.
    	mMyDynamicCalendarList.add(item);
    }
    
    public synchronized int getMyDynamicCalendarListSize() {
    	int nSize = 0;
    	if (mMyDynamicCalendarList != null) {
    		nSize = mMyDynamicCalendarList.size();
    	}
    	return nSize;
    }
    public DynamicCalendar getMyDynamicCalendarByIndex(int index) {
    	
    	if (mMyDynamicCalendarList != null) {
    		return mMyDynamicCalendarList.get(index);
    	}
    	return null;
    }
    
    //通过forwardID,删除一个图片
    public void delMyDynamciCalendarByItemID(String forwardID) {
    	if (mMyDynamicCalendarList != null) {
    		for (DynamicCalendar item: mMyDynamicCalendarList) {
        		List<Picture> picList = item.getPicture();
        		if (picList != null) {
        			for (Picture picItem: picList) {
        				if (picItem.getForward_id().equals(forwardID)) {
        					picList.remove(picItem);
        					// A calendar entry left with no pictures is removed as a whole.
        					if (picList.size() == 0) {
        						mMyDynamicCalendarList.remove(item);
        					} else {
        						// Eight pictures make one page. For example, 9 pictures left gives
        						// (9 - 1) / 8 + 1 = 2 pages, and 8 gives 1. Paging state is reset
        						// to the first page.
        						item.setPageTotal(String.valueOf(((picList.size()- 1) / 8) + 1));
        	                	item.setPageIndex("1");
        	                	item.setPageToDownloadIndex(0);
        	                	item.setScrollTo(0);
        					}
        					return;
        				}
        			}
        		}
        	}
    	}
    	
    }
    
    /**
     * Switches "0" and "1". Any other value, or a user not in the list, leaves everything
     * unchanged.
     */
    public synchronized void reverseRegisteredContactListIsConcernedByUserID(String userID) {
    	if (mRegisteredContactList != null) {
    		for (UserConcern item: mRegisteredContactList) {
    			if (item.getUser_id().equals(userID)) {
    				if (item.getIs_concerned().equals("0")) {
    					item.setIs_concerned("1");
    				} else if (item.getIs_concerned().equals("1")) {
    					item.setIs_concerned("0");
    				}
    				break;
    			}
    		}
    	}
    }
    public synchronized void addRegisteredContact(UserConcern item) {
    	mRegisteredContactList.add(item);
    }
    public ArrayList<UserConcern> getRegisteredContactList() {
    	return mRegisteredContactList;
    }
    public int getRegisteredContactListSize() {
    	if (mRegisteredContactList == null) {
    		return 0;
    	} else {
    		return mRegisteredContactList.size();
    	}
    }
    public UserConcern getRegisteredContactByIndex(int index) {
    	if (mRegisteredContactList == null) {
    		return null;
    	} else {
    		return mRegisteredContactList.get(index);
    	}
    }
    public void setRegisteredContactListCurrPageIndex(String currPage) {
    	mRegisteredContactListCurrPage = currPage;
    }
    public String getRegisteredContactListCurrPageIndex() {
    	return mRegisteredContactListCurrPage;
    }
    public void setRegisteredContactListTotalPageIndex(String totalPage) {
    	mRegisteredContactListTotalPage = totalPage;
    }
    public String getRegisteredContactListTotalPageIndex() {
    	return mRegisteredContactListTotalPage;
    }
    
    public void onTerminate()
    {
        super.onTerminate();
        
        LogUtil.d("MioshowApplication onTerminate~~");
    }
    
    /**
     * An unknown tag adds nothing.
     */
    public synchronized void addNewsInfo(DynamicPicture picItem, int tag)
    {
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		mNewsArrayList.add(picItem);
    	}
    	break;
    	
    	case PICCATEGORYDYNAMIC:
    	{
    		mDynamicArrayList.add(picItem);
    	}
    	break;
    	
    	}
    }
    
    /**
     * An unknown tag gives null.
     */
    public synchronized ArrayList<DynamicPicture> getNewsLst(int tag)
    {
    	ArrayList<DynamicPicture> array = null;
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		array = mNewsArrayList;
    	}
    	break;
    
    	case PICCATEGORYDYNAMIC:
    	{
    		array = mDynamicArrayList;
    	}
    	break;
    	
    	}
        
        return array; 
    }
    
    /**
     * Gives null for an unknown tag or an index outside the list.
     */
    public DynamicPicture getNewsByIndex(int index, int tag)
    {
    	DynamicPicture pItem = null;
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		pItem = getNewsByIndex(index);
    	}
    	break;
    	
    	case PICCATEGORYDYNAMIC:
    	{
    		pItem = getDynamicByIndex(index);
    	}
    	break;
    	
    	}

    	return pItem;
    }
    
    private DynamicPicture getDynamicByIndex(int index)
    {
    	DynamicPicture pItem = null;
        
    	if (null != mDynamicArrayList && index < mDynamicArrayList.size() && index >= 0)
        {
    		pItem = mDynamicArrayList.get(index);
        }
        
        return pItem;
    }
    
    private DynamicPicture getNewsByIndex(int index)
    {
        DynamicPicture pItem = null;
        
        if (null != mNewsArrayList && index < mNewsArrayList.size() && index >= 0)
        {
            pItem = mNewsArrayList.get(index);
        }
        
        return pItem;
    }
    
    /**
     * Gives -1 when the ID is not found or the tag is unknown.
     */
    public int getNewsPositionByPicIDAndTag(String sPicId, int tag)
    {
        int iPos = -1;
        
        switch (tag) {
		case PICCATEGORYNEWS:
		{
			iPos = getNewsPosByID(sPicId);
		}
		break;
		
		case PICCATEGORYDYNAMIC:
		{
			iPos = getDynamicPosByID(sPicId);
		}
		break;
		
		}
        
        return iPos;
    }
    
    public synchronized void setNewsIsCollectionByTagAndID(String itemId, int tag, String isCollection) {
    	DynamicPicture item = getNewsItemByIDAndTag(itemId, tag);
    	if (item != null) {
    		item.setIs_collection(isCollection);
    	}
    }
    
    /**
     * Gives "0" when the item or its count is missing.
     */
    public String getNewsPraiseCount(String itemID, int tag) {
    	
    	DynamicPicture item = getNewsItemByIDAndTag(itemID, tag);
    	if (item != null) {
    		if (item.getPraise_number() != null)
    			return item.getPraise_number();
    		else
    			return "0";
    	}
    	
    	return "0";
    }
    
    /**
     * Gives "0" when the item or its count is missing.
     */
    public String getNewsForwardCount(String itemID, int tag) {
    	DynamicPicture item = getNewsItemByIDAndTag(itemID, tag);
    	if (item != null) {
    		if (item.getForward_number() != null)
    			return item.getForward_number();
    		else
    			return "0";
    	}
    	return "0";
    }
    /**
     * Matches on the forward ID. Gives null for an unknown tag or no match.
     */
    public DynamicPicture getNewsItemByIDAndTag(String itemID, int tag) {
    	DynamicPicture pItem = null;
    	switch (tag) {
		case PICCATEGORYNEWS:
		{
			pItem = getNewsItemByID(itemID);
		}
		break;
		case PICCATEGORYDYNAMIC:
		{
			pItem = getDynamicItemByID(itemID);
		}
		break;
		}
    	
    	return pItem;
    }
    private DynamicPicture getNewsItemByID(String itemID)
    {
        DynamicPicture temp = null;
        
        if (null != mNewsArrayList)
        {
            int arraySize = mNewsArrayList.size();
            
            for (int i = 0; i < arraySize; i++)
            {
                temp = mNewsArrayList.get(i);
                if (temp.getForward_id().equals(itemID))
                    return temp;
            }
            
            return null;
        }
        
        return null;
    }
    
    private DynamicPicture getDynamicItemByID(String itemID)
    {
        DynamicPicture temp = null;
        
        if (null != mDynamicArrayList)
        {
        	int arraySize = mDynamicArrayList.size();
            
            for (int i = 0; i < arraySize; i++)
            {
            	temp = mDynamicArrayList.get(i);
                if (temp.getForward_id().equals(itemID))
                    return temp;
            }
            
            return null;
        }
        
        return null;
    }
    
    public synchronized void setNewsFavoriteNumber(String itemID, int tag, String strFavoriteNumber)
    {    	
    	DynamicPicture temp = getNewsItemByIDAndTag(itemID, tag);
    	
    	if (temp != null) {
    		temp.setPraise_number(strFavoriteNumber);
    	}
    }
    
    private int getDynamicPosByID(String itemID) {
    	 DynamicPicture temp = null;
         
         if (null != mDynamicArrayList)
         {
         	int arraySize = mDynamicArrayList.size();
             
             for (int i = 0; i < arraySize; i++)
             {
             	temp = mDynamicArrayList.get(i);
                 if (temp.getForward_id().equals(itemID))
                     return i;
             }
             
             return -1;
         }
         
         return -1;
    }
    
    private int getNewsPosByID(String itemID) {
    	 DynamicPicture temp = null;
         
         if (null != mNewsArrayList)
         {
             int arraySize = mNewsArrayList.size();
             
             for (int i = 0; i < arraySize; i++)
             {
                 temp = mNewsArrayList.get(i);
                 if (temp.getForward_id().equals(itemID))
                     return i;
             }
             
             return -1;
         }
         
         return -1;
    }
    
    public void deleteNewsItemByPicIDAndTag(String picId, int tag)
    {
    	switch (tag) {
		case PICCATEGORYNEWS:
		{
			delNewsPosByID(picId);
		}
		break;
		case PICCATEGORYDYNAMIC:
		{
			delDynamicPosByID(picId);
		}
		break;
		}
     }
    
    /**
     * Relies on the list created in onCreate. Only the first item with this forward ID is removed.
     */
    private void delDynamicPosByID(String itemID) {
   	 DynamicPicture temp = null;
   	 int arraySize = mDynamicArrayList.size();
           
               for (int i = 0; i < arraySize; i++)
               {
               	temp = mDynamicArrayList.get(i);
                   if (temp.getForward_id().equals(itemID))
                   {
                	   mDynamicArrayList.remove(i);
                		break;
                    }
               }
             
   }
    
    /**
     * Relies on the list created in onCreate. Only the first item with this forward ID is removed.
     */
    private void delNewsPosByID(String itemID) {
   	 DynamicPicture temp = null;
   	 int arraySize = mNewsArrayList.size();
           
               for (int i = 0; i < arraySize; i++)
               {
               	temp = mNewsArrayList.get(i);
                   if (temp.getForward_id().equals(itemID))
                   {
                	   mNewsArrayList.remove(i);
                		break;
                    }
               }
             
   }
    
    public synchronized void setNewsLikeEnable(String itemID,boolean bEnable, int tag)
    {
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		setNewsLikeEnable(itemID,bEnable);
    	}
    	break;
    	case PICCATEGORYDYNAMIC:
    	{
    		setDynamicLikeEnable(itemID,bEnable);
    	}
    	break;
    	}
    }
    
    private void setDynamicLikeEnable(String itemID, boolean bEnable) {
    	if(mDynamicArrayList != null)
    	{
    		Iterator<DynamicPicture> prendIter = mDynamicArrayList.iterator(); // 得到迭代器
            DynamicPicture prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                if (prend.getForward_id().equals(itemID))
                {
                	prend.setLikeEnable(bEnable);
                    break;
                }
            }
    	}
    }
    
    private void setNewsLikeEnable(String itemID, boolean bEnable) {
    	if(mNewsArrayList != null)
    	{
    		Iterator<DynamicPicture> prendIter = mNewsArrayList.iterator(); // 得到迭代器
            DynamicPicture prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                if (prend.getForward_id().equals(itemID))
                {
                	prend.setLikeEnable(bEnable);
                    break;
                }
            }
    	}
    }
    
    public synchronized void setNewsPraiseInfoPrefix(String itemID, int tag, String infoPrefix)
    {    	
    	DynamicPicture temp = getNewsItemByIDAndTag(itemID, tag);
    	
    	if (temp != null) {
    		temp.setPraiseInfoPrefix(infoPrefix);
    	}
    }
    
    public synchronized void setNewsForwardInfoPrefix(String itemID, int tag, String forwardInfoPrefix)
    {    	
    	DynamicPicture temp = getNewsItemByIDAndTag(itemID, tag);
    	
    	if (temp != null) {
    		temp.setForwardInfoPrefix(forwardInfoPrefix);
    	}
    }
    
    public synchronized void setNewsCommentNumber(String itemID, int tag, String strCommentNumber)
    {    	
      	DynamicPicture temp = getNewsItemByIDAndTag(itemID, tag);
    	
    	if (temp != null) {
    		temp.setComment_number(strCommentNumber);
    	}
    }
    
    public synchronized void setNewsPraiseNumber(String itemID, int tag, String strPraiseNumber)
    {    	
      	DynamicPicture temp = getNewsItemByIDAndTag(itemID, tag);
    	
    	if (temp != null) {
    		temp.setPraise_number(strPraiseNumber);
    	}
    }
    
    public synchronized void setNewsForwardNumber(String itemID, int tag, String strForwardNumber)
    {    	
      	DynamicPicture temp = getNewsItemByIDAndTag(itemID, tag);
    	
    	if (temp != null) {
    		temp.setForward_number(strForwardNumber);
    	}
    }
    
    public synchronized void setNewsIsFavorite(String itemID,boolean bFavorite, int tag)
    {    	
        //更新我的收藏
    	
      	DynamicPicture temp = getNewsItemByIDAndTag(itemID, tag);
    	
    	if (temp != null) {
    		temp.setIs_praise(bFavorite ? "0" : "1");
    	}
    }
    
    public synchronized void setNewsDelEnable(String itemID,boolean bEnable, int tag)
    {
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		setNewsDelEnable(itemID,bEnable);
    	}
    	break;
    	case PICCATEGORYDYNAMIC:
    	{
    		setDynamicDelEnable(itemID,bEnable);
    	}
    	break;
    	}
    }
    
    public synchronized void setNewsPortraitPathByUserIDAndTag(String userID, String strPortraitPath, int tag)
    {
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		setNewsPortraitPath(userID,strPortraitPath);
    	}
    	break;
    	case PICCATEGORYDYNAMIC:
    	{
    		setDynamicPortraitPath(userID,strPortraitPath);
    	}
    	break;
    	}
    }
    /**
     * Unlike the per-item setters, this updates every item by the user rather than stopping at the
     * first match.
     */
    private void setDynamicPortraitPath(String userAccount, String newPortraitPath) {
    	if(mDynamicArrayList != null)
    	{
    		Iterator<DynamicPicture> prendIter = mDynamicArrayList.iterator(); // 得到迭代器
            DynamicPicture prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                
                if (prend.getUser_id().equals(userAccount))
                {
                	prend.setPortrait_path(newPortraitPath);
                }
            }
    	}
    }
    
    /**
     * Applies to every news item posted by this user, not just the first one.
     */
    private void setNewsPortraitPath(String userID, String newPortraitPath) {
    	if(mNewsArrayList != null)
    	{
    		Iterator<DynamicPicture> prendIter = mNewsArrayList.iterator(); // 得到迭代器
            DynamicPicture prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                
                if (prend.getUser_id().equals(userID))
                {
                	prend.setPortrait_path(newPortraitPath);
                }
            }
    	}
    }
    
    private void setDynamicDelEnable(String itemID, boolean bEnable) {
    	if(mDynamicArrayList != null)
    	{
    		Iterator<DynamicPicture> prendIter = mDynamicArrayList.iterator(); // 得到迭代器
            DynamicPicture prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                if (prend.getForward_id().equals(itemID))
                {
                	prend.setDelEnable(bEnable);
                    break;
                }
            }
    	}
    }
    
    private void setNewsDelEnable(String itemID, boolean bEnable) {
    	if(mNewsArrayList != null)
    	{
    		Iterator<DynamicPicture> prendIter = mNewsArrayList.iterator(); // 得到迭代器
            DynamicPicture prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                if (prend.getForward_id().equals(itemID))
                {
                	prend.setDelEnable(bEnable);
                    break;
                }
            }
    	}
    }
    
    public void setNewsArraylistRead() {
    	if (mNewsArrayList != null) {
    		Iterator<DynamicPicture> prendIter = mNewsArrayList.iterator(); // 得到迭代器
            DynamicPicture prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                
                if (prend.isRead() != true)
                {
                	prend.setRead(true);
                }
            }
    	}
    }
    
    /**
     * An unknown tag gives 0.
     */
    public int getArrarListSize(int tag) {
    	int tempSize = 0;
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		if(mNewsArrayList != null)
    		{
    			tempSize = mNewsArrayList.size();
    			break;
    		} 
    	}
    	// falls through to the dynamic list when the news list is null
    	case PICCATEGORYDYNAMIC:
    	{
    		if(mDynamicArrayList != null)
    		{
    			tempSize = mDynamicArrayList.size();
    		} 
    	}
    	break;
    	
    	}
    	return tempSize;
    }
    
    public void clearNewsArray(int tag) {
    	switch (tag) {
    	case PICCATEGORYNEWS:
    	{
    		if(mNewsArrayList != null)
    		{
    			mNewsArrayList.clear();
    		}  
    	}
    	break;
    	case PICCATEGORYDYNAMIC:
    	{
    		if(mDynamicArrayList != null)
    		{
    			mDynamicArrayList.clear();
    		}  
    	}
    	break;	
    	}
    }
    
    public void  updateMyNicknameInMyNews(String nicknameString) {
    	if (mDynamicArrayList != null) {
    		for (DynamicPicture item : mDynamicArrayList) {
    			// Only items posted by the current user are renamed. GetUser may load the user
    			// from the database on its first call.
    			if(item.getUser_id().equals(GetUser().getUser_id())) {
    				item.setNickname(nicknameString);
    			}
    		}
    	}
    }
    
    /**
     * Keeps one entry per picture ID. New data replaces any earlier entry for that picture.
     */
    public void addNewsCommentList(String pictureId, NewsCommentData commentData)
    {
        if (null != mNewsCommentData.get(pictureId))
        {
            mNewsCommentData.remove(pictureId);
        }
        mNewsCommentData.put(pictureId, commentData);
    }
    
    public NewsCommentData getNewsCommentDataByPicID(String picId)
    {
        return mNewsCommentData.get(picId);
    }
    
    public void deleteCommentDataByPicID(String picID)
    {
        mNewsCommentData.remove(picID);
    }
    
    /**
     * picId must already have comment data stored through addNewsCommentList. A missing nickname
     * is filled in with the commenter's user ID.
     */
    public synchronized void setNewsCommentDelEnable(String picId, String commentId, boolean bEnable)
    {
        if(mNewsCommentData != null)
        {
            List<Comment> comments = mNewsCommentData.get(picId).GetCommentList();
            
            Iterator<Comment> prendIter = comments.iterator(); // 得到迭代器
            Comment prend;
            while (prendIter.hasNext())
            {
                prend = prendIter.next();
                if (prend.getComment_id().equals(commentId))
                {
                	prend.setDelEnable(bEnable);
                	if(prend.getNickname() == null)
                	{
                		prend.setNickname(prend.getUser_id());
                	}
                    break;
                }
            }
        }
    }
    
    public void releseNewsCommentData(){
    	if(mNewsCommentData != null) {
    		Iterator<String> it = mNewsCommentData.keySet().iterator();
            String key = null;
            while(it.hasNext())
            {
                key = it.next();
                if (mNewsCommentData.get(key) != null && mNewsCommentData.get(key).GetCommentList() != null)
                {
                    mNewsCommentData.get(key).GetCommentList().clear();
                }
            }
            
            mNewsCommentData.clear();
    	}
    	
    }
   
    
    public void addComment(Comment commentData)
    {
        mCommentArrayList.add(commentData);
    }
    
    /**
     * Gives null for an index outside the list instead of throwing.
     */
    public Comment getCommentDataByIndex(int iIndex)
    {
        Comment commentData = null;
        
        int listLenght = mCommentArrayList.size(); 
        if (iIndex >= 0 && iIndex < listLenght)
        {
            commentData = mCommentArrayList.get(iIndex);
        }
        
        return commentData;
    }
    
    public ArrayList<Comment> getCommentList()
    {
        return mCommentArrayList;
    }
    
    public void releaseCommentArrayList()
    {
        mCommentArrayList.clear();
    }
    
    public int getCommentIndexByID(String commentID) {
        Comment temp = null;
        
        if (null != mCommentArrayList)
        {
            int arraySize = mCommentArrayList.size();
            
            for (int i = 0; i < arraySize; i++)
            {
                temp = mCommentArrayList.get(i);
                if (temp.getComment_id().equals(commentID))
                    return i;
            }
            
            return -1;
        }
        
        return -1;
    }
    
    /**
     * Only the first comment with this ID is removed, and the loop ends at once after the list
     * changes.
     */
    public synchronized void delCommentItemByCommentID(String commentID) {
        if (null != mCommentArrayList)
        {
            Iterator<Comment> comtIter = mCommentArrayList.iterator(); // 得到迭代器
            Comment comment;
            while (comtIter.hasNext())
            {
                comment = comtIter.next();
                if (comment.getComment_id().equals(commentID))
                {
                    mCommentArrayList.remove(comment);
                    break;
                }
            }
        }
    }
    
    public synchronized void setCommentListDelEnable(String commentId, boolean bEnable)
    {
        if(mCommentArrayList != null)
        {
        	Iterator<Comment> comtIter = mCommentArrayList.iterator(); // 得到迭代器
            Comment comment;
            while (comtIter.hasNext())
            {
            	comment = comtIter.next();
                if (comment.getComment_id().equals(commentId))
                {
                	comment.setDelEnable(bEnable);
                    break;
                }
            }
        }
    }
    
    public void clearPicDetCommentList()
    {
    	if(mPicDetCommentList != null) {
    		mPicDetCommentList.clear();
    	}
    }
    
    public void addPicDetCommentItem(Comment item)
    {
    	mPicDetCommentList.add(item);
    }
    
    /**
     * Gives null for an index outside the list instead of throwing.
     */
    public Comment getPicDetCommentItemByIndex(int nIndex)
    {
    	Comment item = null;
        if (mPicDetCommentList != null && nIndex < mPicDetCommentList.size() && nIndex >= 0)
        {
            item = mPicDetCommentList.get(nIndex);
        }
        
        return item;
    }
    
    public int getPicDetCommentSize() {
    	int nSize = 0;
    	if(mPicDetCommentList != null) {
    		nSize =  mPicDetCommentList.size();
    	}
    	
    	return nSize;
    }
    
    public List<Comment> getPicDetCommentList() {
    	return mPicDetCommentList;
    }
    
    public synchronized void setPicDetCommentListDelEnable(String commentId, boolean bEnable)
    {
    	if(mPicDetCommentList != null) {
    		Iterator<Comment> comtIter = mPicDetCommentList.iterator(); // 得到迭代器
            Comment comment;
            while (comtIter.hasNext())
            {
            	comment = comtIter.next();
            	if (comment.getComment_id().equals(commentId))
                {
            		comment.setDelEnable(bEnable);
                    break;
                }
            }
    	}
    	
    }
    
    public synchronized void delPicDetCommentItemByCommentID(String commentId) {
    	if(mPicDetCommentList != null) {
    		Iterator<Comment> comtIter = mPicDetCommentList.iterator(); // 得到迭代器
            Comment comment;
            while (comtIter.hasNext())
            {
            	comment = comtIter.next();
            	if (comment.getComment_id().equals(commentId))
                {
            		mPicDetCommentList.remove(comment);
                    break;
                }
            }
    	}
    	
    }
    
    public void SetLoginState(E_LOGIN_STATUS loginStatus)
    {
        mLoginStatus = loginStatus;
    }
    
    public E_LOGIN_STATUS GetLoginState()
    {
        return mLoginStatus;
    }
    
    public boolean isLogined()
    {
        // Only STATUS_LOGGED counts. STATUS_LOGGING still reads as not logged in.
        return (mLoginStatus == E_LOGIN_STATUS.STATUS_LOGGED);
    }
    
    public void setSreccnWidth(String width_)
    {
        sScreenWidth = width_;
    }
    
    /**
     * The first call to either screen getter caches both width and height in pixels, as strings.
     * The setters override the cached values.
     */
    public String getScreenWidth()
    {
    	if (this.sScreenWidth == null)
    	{
    		DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
    		sScreenWidth = String.valueOf(dm.widthPixels);
    		sScreenHeight = String.valueOf(dm.heightPixels);
    	}
    	
    	return sScreenWidth;
    }
    
    public void setSreccnHeight(String height_)
    {
        sScreenHeight = height_;
    }
    
    public String getScreenHeight()
    {
    	if (this.sScreenHeight == null)
    	{
    		DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
    		sScreenWidth = String.valueOf(dm.widthPixels);
    		sScreenHeight = String.valueOf(dm.heightPixels);
    	}
    	
    	return sScreenHeight;
    }
    
    /**
     * The update service is started before location. Both are meant to run only after a successful
     * login.
     */
    public void StartLogin()
    {
    	//登录成功后启动更新服务
        Intent serviceIntent = new Intent(this, MioshowService.class);
        startService(serviceIntent);
        
        //登录成功后启动定位
        StartLocate();
    }
    
    /**
     * Stops both services directly, without consulting mbStartLocated, and resets it so that
     * StartLocate can start location again.
     */
    public void Logout()
    {
    	//停止Application定位
    	Intent intent = new Intent(this, LocationService.class);
    	stopService(intent); 
    	synchronized (this) {
    		mbStartLocated = false;
    	}
    	
        //停止Application更新服务
        Intent serviceIntent = new Intent(this, MioshowService.class);
        stopService(serviceIntent);
    }
    
    public boolean isExitApplication()
    {
    	return mbExitApplication;
    }
    
    public void SetExitApplication(boolean bExit)
    {
    	mbExitApplication = bExit;
    }
    
    /**
     * Always returns null; the type parameter only fixes the class the tap opens. A zero or
     * negative count cancels the existing notification of that ID, except the recommended-user
     * one, which is shown whatever the count.
     */
    public synchronized <T> T showNotification(int number, int notificationID, Class<T> cls, String userNickName)
    {
        //我是新手
        if (notificationID == R.id.new_dynamic_notification_id && isNewBeginner() == true) {
        	return null;
        }
    	
    	NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
        //如果不是推荐用户，number小于等于0表示不显示通知，并把现有通知清除；如果是推荐用户，即便是number小于等于0也要显示
        if (notificationID == R.id.recommend_user_notification_id || number > 0)
        {
        	String notificationText = null;
            Intent mioshowIntent = new Intent(this, cls);
            
            if(notificationID == R.id.new_dynamic_notification_id)
            {
                notificationText = getString(R.string.you_have) + number + getString(R.string.new_dynamic_postfix);
            }
            else if(notificationID == R.id.new_message_notification_id)
            {
                notificationText = getString(R.string.you_have) + number + getString(R.string.new_message_postfix);
            } 
            else if(notificationID == R.id.upload_failure_notification_id)
            {
            	notificationText = getString(R.string.upload_pic_failure);
            	mioshowIntent.putExtra("com.jalmetec.mioshow.intent.extra.EXTRA_BSHOW", true);
            }
            else if (notificationID == R.id.recommend_user_notification_id) {
            	notificationText = getString(R.string.push_recommend_user_noti_prifix) + userNickName + getString(R.string.push_recommend_user_noti_postfix);
            }

            String sAppName = getString(R.string.app_name);
            
            int icon = R.drawable.icon;
            CharSequence tickerText = sAppName + ":" + notificationText;
            Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
            
            CharSequence contentTitle = sAppName;
            CharSequence contentText = notificationText;
            
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target
            // activity forward instead of stacking a new one on top.
            mioshowIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mioshowIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bl = new Bundle();
            // Only the dynamic and message notifications name a tab to open. The upload-failure
            // intent carries its flag extra instead, and the recommend intent carries nothing
            // extra.
            if(notificationID == R.id.new_dynamic_notification_id)
            {
                bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX", "com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX_DYNAMIC");
            }
            else if(notificationID == R.id.new_message_notification_id)
            {
                bl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX", "com.jalmetec.mioshow.intent.extra.EXTRA_MIOSHOW_TAB_INDEX_MESSAGE");
            }
            mioshowIntent.putExtras(bl);
            
            // The notification ID doubles as the request code. Each notification type then keeps
            // its own PendingIntent, and their extras never overwrite each other.
            PendingIntent contentIntent = PendingIntent.getActivity(this, notificationID, mioshowIntent, 0);
            
            // AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
            
            mNotificationManager.notify(notificationID, notification);
        }
        else
        {
        	mNotificationManager.cancel(notificationID);
        }
        
        return null;
    }
    
    public void clearPriMsgList() {
    	if (mPriMessageArrayList != null) {
    		mPriMessageArrayList.clear();
    	}
    }
    
    /**
     * Gives null when no conversation with this user is listed. The count is returned as stored,
     * as a string.
     */
    public String getPriMsgUnreadCountByUserID(String userID) {
    	String unreadCount = null;
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.getUser_id().equals(userID)) {
    				unreadCount = item.getNotread_number();
    				break;
    			}
    		}
    	}
    	return unreadCount;
    }
    
    public User getPriMsgItemByIndex(int index) {
    	User item = null;
    	if(mPriMessageArrayList != null) {
    		item = mPriMessageArrayList.get(index);
    	}
    	return item;
    }
    
    public int getPriMsgListSize() {
    	int nSize = 0;
    	if (mPriMessageArrayList != null) {
    		nSize = mPriMessageArrayList.size();
    	}
    	return nSize;
    }
    
    //获取选中的私信列表ID
    public String getCheckedPriMsgMsgIDs() {
    	// Returns the senders' user IDs, each followed by a comma, for example "12,34,". Gives ""
    	// when nothing is checked.
    	String IDs = "";
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.isDelChecked()) {
    				IDs += item.getUser_id() + ",";
    			}
    		}
    	}
    	return IDs;
    }
    
    //选中私信的未读数目
    public int getCheckedPriMsgUnReadCount() {
    	int count = 0;
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.isDelChecked()) {
    				// A missing unread count counts as 0. Checked items with "3" and null give 3.
    				// A non-numeric count throws NumberFormatException.
    				count += Integer.valueOf((item.getNotread_number() != null) ? item.getNotread_number() : "0");
    			}
    		}
    	}
    	return count;
    }
    
    //删除私信列表
    public synchronized void deletePriMsgByChecked() {
    	if (mPriMessageArrayList != null) {
    		for (Iterator<User> iterator = mPriMessageArrayList.iterator(); iterator.hasNext();) {  
    			User item = iterator.next();  
            	if (item.isDelChecked()) {
            		iterator.remove();  
            	}
            }
    	}
    }
    
    //反选私信列表
    public synchronized void reversePriMsgIsDelChecked() {
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			item.setDelChecked(false);
    		}
    	}
    }
    
    //移除私信
    public synchronized void removePriMsgByUserID(String userID) {
    	if (mPriMessageArrayList != null) {
    		for (int i = 0, n = getPriMsgListSize(); i < n; i++) {
    			if (mPriMessageArrayList.get(i).getUser_id().equals(userID)) {
    				mPriMessageArrayList.remove(i);
    				break;
    			}
    		}
    	}
    }
    
    //添加私信
    public void addPriMsg(User item) {
    	if (mPriMessageArrayList != null) {
    		mPriMessageArrayList.add(item);
    	}
    }
    
    //获取选中私信个数
    public int getCheckedPriMsgCount() {
    	int count = 0;
    	
    	if (mPriMessageArrayList == null) {
    		count = 0;
    	} else {
    		for (User item: mPriMessageArrayList) {
    			if (item.isDelChecked()) {
    				count++;
    			}
    		}
    	}
    	
    	return count;
    }
    
    //设置私信是否选中
    public void setPriMsgIsDelCheckedByPriUserID(String userID, boolean isDelChecked) {
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.getUser_id().equals(userID)) {
    				item.setDelChecked(isDelChecked);
    			}
    		}
    	}
    }
    
    //设置私信头像可用性
    public void setPriMsgIsAvatarUseable(String userID, boolean isAvatarUseable) {
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.getUser_id().equals(userID)) {
    				item.setAvatarUseable(isAvatarUseable);
    			}
    		}
    	}
    }
    
    //获取私信发件人userID
    public String getPriMsgUserIDByUserID(String userID) {
    	String fromUserID = null;
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.getUser_id().equals(userID)) {
    				fromUserID = item.getUser_id();
    				break;
    			}
    		}
    	}
    	return fromUserID;
    }
    
    //获取私信发件人昵称
    public String getPriMsgNicknameByMsgID(String userID) {
    	String nickname = null;
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.getUser_id().equals(userID)) {
    				// Falls back to the user ID when the nickname is missing.
    				nickname = (item.getNickname() != null) ? item.getNickname() : item.getUser_id();
    				break;
    			}
    		}
    	}
    	return nickname;
    }
    
    //获取私信发件人头像
    public String getPriMsgAvatarPathByMsgID(String userID) {
    	String avatar = null;
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.getUser_id().equals(userID)) {
    				avatar = item.getPortrait_path();
    				break;
    			}
    		}
    	}
    	return avatar;
    }
    
    //获取私信发件人性别
    public String getPriMsgGenderByMsgID(String userID) {
    	String gender = null;
    	if (mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			if (item.getUser_id().equals(userID)) {
    				// Gives "0" when the sex field is missing, and null when the user is not
    				// listed.
    				gender = (item.getSex() != null) ? item.getSex() : "0";
    				break;
    			}
    		}
    	}
    	return gender;
    }
    
    //删除私信
    public void deletePriMsgByMsgID(String userID) {
    	if (mPriMessageArrayList != null) {
    		for (Iterator<User> iterator = mPriMessageArrayList.iterator(); iterator.hasNext();) {
    			User item = iterator.next();
    			if (item.getUser_id().equals(userID)) {
    				// Removing through the list rather than the iterator works only because the
    				// loop ends right after the removal.
    				mPriMessageArrayList.remove(item);
    				break;
    			}
    		}
    	}
    }
    
    //设置私信是否已读
    public void setPriMsgReadByUserID(String userID, String isRead) {
    	if (mPriMessageArrayList != null) {
    		for (Iterator<User> iterator = mPriMessageArrayList.iterator(); iterator.hasNext();) {
    			User item = iterator.next();
    			if (item.getUser_id().equals(userID)) {
    				item.setIs_read(isRead);
    				break;
    			}
    		}
    	}
    }
    
    //设置私信是否选中
    public void setPriMsgAllDelChecked() {
    	if(mPriMessageArrayList != null) {
    		for (User item: mPriMessageArrayList) {
    			item.setDelChecked(true);
    		}
    	}
    }
    
    //设置私信未都数目
    public void setPriMsgUnReadCountByUserID(String userID, int count) {
    	// The count is stored as its decimal string.
    	if (mPriMessageArrayList != null) {
    		for (Iterator<User> iterator = mPriMessageArrayList.iterator(); iterator.hasNext();) {
    			User item = iterator.next();
    			if (item.getUser_id().equals(userID)) {
    				item.setNotread_number(String.valueOf(count));
    				break;
    			}
    		}
    	}
    }
    
    public void clearSysMsgList() {
    	if (mSysMessageArrayList != null) {
    		mSysMessageArrayList.clear();
    	}
    }
    
    public User getSysMsgItemByIndex(int index) {
    	User item = null;
    	if(mSysMessageArrayList != null) {
    		item = mSysMessageArrayList.get(index);
    	}
    	return item;
    }
    
    public int getSysMsgListSize() {
    	int nSize = 0;
    	if (mSysMessageArrayList != null) {
    		nSize = mSysMessageArrayList.size();
    	}
    	return nSize;
    }
    
    //获取选中的系统消息列表ID
    public String getCheckedSysMsgMsgIDs() {
    	// System messages are listed by message ID, not user ID, with a trailing comma after each.
    	String IDs = "";
    	if (mSysMessageArrayList != null) {
    		for (User item: mSysMessageArrayList) {
    			if (item.isDelChecked()) {
    				IDs += item.getMessage_id() + ",";
    			}
    		}
    	}
    	return IDs;
    }
    
    //删除系统消息列表
    public synchronized void deleteSysMsgByChecked() {
    	if (mSysMessageArrayList != null) {
    		for (Iterator<User> iterator = mSysMessageArrayList.iterator(); iterator.hasNext();) {  
    			User item = iterator.next();  
            	if (item.isDelChecked()) {
            		iterator.remove();  
            	}
            }
    	}
    }
    
    //反选系统消息列表
    public synchronized void reverseSysMsgIsDelChecked() {
    	if (mSysMessageArrayList != null) {
    		for (User item: mSysMessageArrayList) {
    			item.setDelChecked(false);
    		}
    	}
    }
    
    //移除系统消息
    public synchronized void removeSysMsgByMsgID(String msgID) {
    	if (mSysMessageArrayList != null) {
    		for (int i = 0, n = getSysMsgListSize(); i < n; i++) {
    			if (mSysMessageArrayList.get(i).getMessage_id().equals(msgID)) {
    				mSysMessageArrayList.remove(i);
    				break;
    			}
    		}
    	}
    }
    
    //添加系统消息
    public void addSysMsg(User item) {
    	if (mSysMessageArrayList != null) {
    		mSysMessageArrayList.add(item);
    	}
    }
    
    //获取选中的系统消息个数
    public int getCheckedSysMsgCount() {
    	int count = 0;
    	
    	if (mSysMessageArrayList == null) {
    		count = 0;
    	} else {
    		for (User item: mSysMessageArrayList) {
    			if (item.isDelChecked()) {
    				count++;
    			}
    		}
    	}
    	
    	return count;
    }
    
    //设置系统消息是否选中
    public void setSysMsgIsDelCheckedBySysMsgID(String msgID, boolean isDelChecked) {
    	if (mSysMessageArrayList != null) {
    		for (User item: mSysMessageArrayList) {
    			if (item.getMessage_id().equals(msgID)) {
    				item.setDelChecked(isDelChecked);
    			}
    		}
    	}
    }
    
    //设置系统消息头像可用性
    public void setSysMsgIsAvatarUseable(String msgID, boolean isAvatarUseable) {
    	if (mSysMessageArrayList != null) {
    		for (User item: mSysMessageArrayList) {
    			if (item.getMessage_id().equals(msgID)) {
    				item.setAvatarUseable(isAvatarUseable);
    			}
    		}
    	}
    }
    
    //设置系统消息图片可用性
    public void setSysMsgIsPicUseable(String msgID, boolean isPicUseable) {
    	if (mSysMessageArrayList != null) {
    		for (User item: mSysMessageArrayList) {
    			if (item.getMessage_id().equals(msgID)) {
    				item.setPicUseable(isPicUseable);
    			}
    		}
    	}
    }
    
    public void setSysMsgAllDelChecked() {
    	if(mSysMessageArrayList != null) {
    		for (User item: mSysMessageArrayList) {
    			item.setDelChecked(true);
    		}
    	}
    }
    
    //设置系统消息删除按钮启用
    public void setSysMsgDelBtnEnable(String msgID, boolean bEnable) {
    	if (mSysMessageArrayList != null) {
    		for (Iterator<User> iterator = mSysMessageArrayList.iterator(); iterator.hasNext();) {
    			User item = iterator.next();
    			if (item.getMessage_id().equals(msgID)) {
    				item.setDelBtnEnable(bEnable);
    				break;
    			}
    		}
    	}
    }
    
    //设置系统消息为已读
    public void setSysMsgRead() {
    	if (mSysMessageArrayList != null) {
    		for (User item: mSysMessageArrayList) {
    			if (item.getIs_read().equals("0")) {
    				item.setIs_read("1");
    			}
    		}
    	}
    }
    
    public GetdetailinfoData getmMyDetailInfo() {
		return mMyDetailInfo;
	}

	public void setmMyDetailInfo(GetdetailinfoData mMyDetailInfo) {
		this.mMyDetailInfo = new GetdetailinfoData(mMyDetailInfo);
	} 
	
	/**
	 * Requires an earlier setmMyDetailInfo. After clearMyDetailInfo the field is null, so this
	 * call would fail.
	 */
	public void modifyMyDetailInfo(GetdetailinfoData mMyDetailInfo) {
		this.mMyDetailInfo.copy(mMyDetailInfo);
	} 

	public void clearMyDetailInfo() {
		mMyDetailInfo = null;
	}
	
	/**
	 * Loaded once from the database for the current user and then cached. With no stored row, a
	 * new record holding only the user ID is created.
	 */
	public DbUserOAuth GetDbUserOAuthInfo()
	{
		if (mdbUserOAuthInfo == null)
		{
			UserDAO userOA = new UserDAO(this);
			DbUserOAuth temOAuth = userOA.GetUserOA(GetUser().getUser_id());
			
			if (temOAuth == null)
			{
				mdbUserOAuthInfo = new DbUserOAuth();
				mdbUserOAuthInfo.setUser_id(GetUser().getUser_id());
			}
			else
			{
				mdbUserOAuthInfo = new DbUserOAuth(temOAuth);
			}
		}
		
		return mdbUserOAuthInfo;
	}
	
	/**
	 * The stored Renren login is checked against this user's record. No stored token clears the
	 * Renren fields. A token whose user ID differs from the record, or a record with no Renren ID,
	 * logs Renren out.
	 */
	public void SetDbUserOAuthInfo(DbUserOAuth dOAuth)
	{
		mdbUserOAuthInfo = new DbUserOAuth(dOAuth);
		
		if (mdbUserOAuthInfo != null)
		{
			SharedPreferences sP = getSharedPreferences("renren_sdk_config", MODE_PRIVATE);
	    	String sAccessKey = sP.getString("renren_sdk_config_prop_access_token", null);
	    	// A missing user ID reads as 0, so it is compared as the string "0".
	    	long lID = sP.getLong("renren_sdk_config_prop_user_id", 0);
	    	String sPUserID = String.valueOf(lID);
	    	if (sAccessKey == null)
	    	{
	    		mdbUserOAuthInfo.setRenren_id(null);
	    		mdbUserOAuthInfo.setRenren_key(null);
	    		mdbUserOAuthInfo.setRenren_secret(null);
	    	}
	    	else
	    	{
	    		if (sPUserID != null)
	        	{
	        		String sID = mdbUserOAuthInfo.getRenren_id();
	        		if (sID == null || sID.equals(""))
	        		{
	        			RenrenLogout();
	        		}
	        		else
	        		{
	        			if (!sID.equals(sPUserID))
	            		{
	            			RenrenLogout();
	            		}
	        		}
	        	}
	    	}
		}
	}
	
	public void ClearDbUserOAuthInfo()
	{
		mdbUserOAuthInfo = null;
	}

	public boolean isbLodinMsn() {
		return mbLodinMsn;
	}

	public void setbLodinMsn(boolean mbLodinMsn) {
		this.mbLodinMsn = mbLodinMsn;
	}
	
	private String msMsnAccounts;

	public String getMsMsnAccounts() {
		return msMsnAccounts;
	}

	public void setMsMsnAccounts(String sMsn) {
		this.msMsnAccounts = sMsn;
	}
	
	/**
	 * Computed once from the files directory, then returned from the static cache. An empty string
	 * counts as unset.
	 */
	public String GetFilePath()
	{
	    if (msFilePath == null || msFilePath.equals(""))
	    {
	        msFilePath = this.getFilesDir() + "/";
	    }
	    
	    return msFilePath;
	}
	
	/**
	 * Needs mdbUserOAuthInfo to be set, since it is used without a null check. The local Renren
	 * fields are cleared before the SDK logout runs.
	 */
	public void RenrenLogout()
	{
		mdbUserOAuthInfo.setRenren_id(null);
    	mdbUserOAuthInfo.setRenren_key(null);
    	mdbUserOAuthInfo.setRenren_secret(null);		
		
		Renren renren = new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", MioshowApplication.this);	
		renren.logout(this);
	}
}
