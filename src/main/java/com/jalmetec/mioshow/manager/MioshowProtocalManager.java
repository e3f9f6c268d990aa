/*
 * Sends the app's requests through one shared object. For each request, a public method creates a
 * new BaseAsyncTask from the application object and starts it. It passes the caller's object
 * first, then an integer operation code, then the request's values in a fixed order. The task is
 * then stored in a map under its toString() value, and that same string is returned to the caller.
 * The caller keeps the string as a handle and later passes it to CancelTask, DeleteTask or
 * ChangeObjTask, which all look the task up in that one map. GeocodeAddr differs: it starts a
 * GeoDecoderAsyncTask that is never stored and returns no handle.
 */
package com.jalmetec.mioshow.manager;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.task.BaseAsyncTask;
import com.jalmetec.mioshow.task.GeoDecoderAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton. Every request method follows the same create, execute, register and
 * return steps, so adding a request means copying that pattern with a new code and argument list.
 */
public class MioshowProtocalManager {

	/**
	 * Holds the single instance. It stays null until the first getInstance call creates it.
	 */
	private static MioshowProtocalManager mMioshowProManager = null;
	/**
	 * Maps each handle string, the task's toString() value, to its running task. In this class,
	 * entries are removed only by DeleteTask and CancelTask, so a task whose handle is never
	 * passed to either of them stays referenced here.
	 */
	private Map<String, BaseAsyncTask> mangerTaskMap = new HashMap<String, BaseAsyncTask>();

	/**
	 * Builds the instance on the first call and returns that same object on every later call, so
	 * the task map is shared by all callers.
	 */
	public static MioshowProtocalManager getInstance() {
		if (null == mMioshowProManager)
			mMioshowProManager = new MioshowProtocalManager();
		return mMioshowProManager;
	}

	/**
	 * Private, so getInstance is the only way to obtain a manager and the map cannot be split
	 * across instances.
	 */
	private MioshowProtocalManager() {

	}

	// 用户名注册
	public String Register(MioshowApplication app, Object obj, String sName,
			String sPw, String sApp_id, String sProjet_id, String sModel,
			String sSource, String sUp) {
		// A new task is created for each request, so two requests of the same kind running at once
		// get separate handles and map entries.
		BaseAsyncTask registerTask = new BaseAsyncTask(app);
		// The arguments are positional. The caller object comes first, the Integer code second,
		// and then the nine strings in exactly this order, so reordering the parameters here
		// changes what the task receives.
		registerTask.execute(obj, Integer.valueOf(111), sName, sPw, sApp_id,
				sProjet_id, sModel, sSource, sUp);
		// Registration happens after execute, so the map entry for this task exists only from this
		// point on.
		AddTaskManager(registerTask);
		// The returned string is the map key the caller must keep in order to cancel the task,
		// remove it or swap its callback object.
		return registerTask.toString();
	}

	// 快速注册
	public String QuickRegister(MioshowApplication app, Object obj,
			String sNickName, String sPw, String sSex, String sApp_id,
			String sProjet_id, String sModel, String sSource, String sUp,
			String sImsi, String sImei, String sCenter_number, String sPlmn) {
		// Same pattern as Register, but with code 112 and thirteen strings after the code,
		// including the SIM and device identifiers passed through unchanged.
		BaseAsyncTask QuickRegisterTask = new BaseAsyncTask(app);
		// sSex sits between the password and the app id here. Argument order differs from
		// Register, so each method's order must be kept as written.
		QuickRegisterTask.execute(obj, Integer.valueOf(112), sNickName, sPw,
				sSex, sApp_id, sProjet_id, sModel, sSource, sUp, sImsi, sImei,
				sCenter_number, sPlmn);
		// Registered under its own toString() value, just like every other BaseAsyncTask in this
		// class.
		AddTaskManager(QuickRegisterTask);
		return QuickRegisterTask.toString();
	}

	// 登陆
	public String Login(MioshowApplication app, Object obj, String sName,
			String sPW, String sApp_id, String sProjet_id, String sUp,
			String sImsi, String sImei, String sCenter_number, String sPlmn) {
		// Login sends the same four SIM and device values as QuickRegister, in the same trailing
		// order, after the project id and sUp.
		BaseAsyncTask loginTask = new BaseAsyncTask(app);
		// Code 120 followed by nine strings, eleven arguments in all.
		loginTask.execute(obj, Integer.valueOf(120), sName, sPW, sApp_id,
				sProjet_id, sUp, sImsi, sImei, sCenter_number, sPlmn);
		AddTaskManager(loginTask);
		return loginTask.toString();
	}

	// 修改用户信息
	public String ModifyUserInfo(MioshowApplication app, Object obj,
			String sId, String sImage, String sNickName, String sSex,
			String sBirthday, String sCountry, String sCity, String sFeature) {
		// The user id comes first after the code, followed by the profile fields in a fixed order.
		BaseAsyncTask modifyTask = new BaseAsyncTask(app);
		// All eight profile values are sent as strings; no conversion or validation happens in
		// this class.
		modifyTask.execute(obj, Integer.valueOf(130), sId, sImage, sNickName,
				sSex, sBirthday, sCountry, sCity, sFeature);
		AddTaskManager(modifyTask);
		return modifyTask.toString();
	}

	// 获得用户信息
	public String GetUser(MioshowApplication app, Object obj, String sId) {
		// A single string follows the code. The same three-argument shape is used by GetUserPW,
		// CheckPWdPritect, GetDynamicCount and the other lookups that take only a user id.
		BaseAsyncTask getUserTask = new BaseAsyncTask(app);
		getUserTask.execute(obj, Integer.valueOf(140), sId);
		AddTaskManager(getUserTask);
		return getUserTask.toString();
	}

	// 修改密码
	public String SaveUserPW(MioshowApplication app, Object obj, String sId,
			String sOld_pw, String sNew_pw) {
		// The old password precedes the new one. Swapping them would send them in the wrong
		// positions without any error here.
		BaseAsyncTask saveUserPWTask = new BaseAsyncTask(app);
		saveUserPWTask.execute(obj, Integer.valueOf(150), sId, sOld_pw, sNew_pw);
		AddTaskManager(saveUserPWTask);
		return saveUserPWTask.toString();
	}

	// 获取用户密码
	public String GetUserPW(MioshowApplication app, Object obj, String sId) {
		// Like GetUser, but with code 160.
		BaseAsyncTask getUserPWTask = new BaseAsyncTask(app);
		getUserPWTask.execute(obj, Integer.valueOf(160), sId);
		AddTaskManager(getUserPWTask);
		return getUserPWTask.toString();
	}

	// 设置密码保护
	public String PwdProtect(MioshowApplication app, Object obj, String sId,
			String sSms_content) {
		// The id is followed by the message content, passed as a single string.
		BaseAsyncTask pwdProtectTask = new BaseAsyncTask(app);
		pwdProtectTask.execute(obj, Integer.valueOf(170), sId, sSms_content);
		AddTaskManager(pwdProtectTask);
		return pwdProtectTask.toString();
	}

	// 密码保护修改密码
	public String ModifyPW(MioshowApplication app, Object obj, String sId,
			String sNew_pw, String sImsi) {
		// ModifyPW and ResetPW take identical parameters and differ only in the code they send,
		// 180 versus 110.
		BaseAsyncTask modifyPWTask = new BaseAsyncTask(app);
		modifyPWTask.execute(obj, Integer.valueOf(180), sId, sNew_pw, sImsi);
		AddTaskManager(modifyPWTask);
		return modifyPWTask.toString();
	}

	// 检查密码保护
	public String CheckPWdPritect(MioshowApplication app, Object obj, String sId) {
		// Sends only the id.
		BaseAsyncTask checkPWdPritectTask = new BaseAsyncTask(app);
		checkPWdPritectTask.execute(obj, Integer.valueOf(190), sId);
		AddTaskManager(checkPWdPritectTask);
		return checkPWdPritectTask.toString();
	}

	// 密码保护重置密码
	public String ResetPW(MioshowApplication app, Object obj, String sId,
			String sNew_pw, String sImsi) {
		// Shares ModifyPW's argument layout, id then new password then IMSI, under code 110.
		BaseAsyncTask resetPWPritectTask = new BaseAsyncTask(app);
		resetPWPritectTask.execute(obj, Integer.valueOf(110), sId, sNew_pw, sImsi);
		AddTaskManager(resetPWPritectTask);
		return resetPWPritectTask.toString();
	}

	// 获取墙的信息
	public String GetWallParam(MioshowApplication app, Object obj,
			String sWidth, String sHeight, String sSync, String sVersion) {
		// Width and height are strings here. The caller formats them; this class never converts
		// them.
		BaseAsyncTask getWallTask = new BaseAsyncTask(app);
		getWallTask.execute(obj, Integer.valueOf(211), sWidth, sHeight,
				sSync, sVersion);
		AddTaskManager(getWallTask);
		return getWallTask.toString();
	}

	// 上传头像
	public String UpLoadPortrait(MioshowApplication app, Object obj,
			String sUser_id, String sFilePath, String sWidth, String sHeight) {
		// The file path is passed as a string to the task. This class does not check whether the
		// file exists.
		BaseAsyncTask upLoadPortraitTask = new BaseAsyncTask(app);
		upLoadPortraitTask.execute(obj, Integer.valueOf(213), sUser_id,
				sFilePath, sWidth, sHeight);
		AddTaskManager(upLoadPortraitTask);
		return upLoadPortraitTask.toString();
	}

	// 修改描述
	public String ModifyDescription(MioshowApplication app, Object obj,
			String sPicture_id, String sDescription) {
		// Two strings follow the code: the picture id, then the new description.
		BaseAsyncTask modifyDescriptionTask = new BaseAsyncTask(app);
		modifyDescriptionTask.execute(obj, Integer.valueOf(214),
				sPicture_id, sDescription);
		AddTaskManager(modifyDescriptionTask);
		return modifyDescriptionTask.toString();
	}

	// 获取照片详细信息
	public String GetDetail(MioshowApplication app, Object obj,
			String sUser_id, String forward_id, String sWidth, String sHeight,
			String sKeyID, String sCategory) {
		// Six strings after the code. sKeyID and sCategory come last, the same trailing pair used
		// by the favorite, collection and concern methods.
		BaseAsyncTask getDetailTask = new BaseAsyncTask(app);
		getDetailTask.execute(obj, Integer.valueOf(215), sUser_id, forward_id,
				sWidth, sHeight, sKeyID, sCategory);
		AddTaskManager(getDetailTask);
		return getDetailTask.toString();
	}

	// 获取动态列表
	public String GetDynamicList(MioshowApplication app, Object obj,
			String sUser_id, String sWidth, String sHeight, String sPage_no,
			String sPage_size, String sBegin_id, String sEnd_id) {
		// Paging values are passed as strings. Page number and size come before the begin and end
		// ids, and width and height come first.
		BaseAsyncTask getDynamicListTask = new BaseAsyncTask(app);
		getDynamicListTask.execute(obj, Integer.valueOf(216), sUser_id,
				sWidth, sHeight, sPage_no, sPage_size, sBegin_id, sEnd_id);
		AddTaskManager(getDynamicListTask);
		return getDynamicListTask.toString();
	}

	// 添加收藏
	public String AddFavorite(MioshowApplication app, Object obj,
			String sUser_id, String sForwar_id, String sKeyID, String sCategory) {
		// AddFavorite, CancelFavorite, AddCollection and DeleteCollection take the same four
		// strings in the same order. Only the code decides which request the task runs.
		BaseAsyncTask addFavoriteTask = new BaseAsyncTask(app);
		addFavoriteTask.execute(obj, Integer.valueOf(217), sUser_id,
				sForwar_id, sKeyID, sCategory);
		AddTaskManager(addFavoriteTask);
		return addFavoriteTask.toString();
	}

	// 取消收藏
	public String CancelFavorite(MioshowApplication app, Object obj,
			String sUser_id, String sForwar_id, String sKeyID, String sCategory) {
		// Identical arguments to AddFavorite, with code 218 instead of 217.
		BaseAsyncTask cancelFavoriteTask = new BaseAsyncTask(app);
		cancelFavoriteTask.execute(obj, Integer.valueOf(218), sUser_id,
				sForwar_id, sKeyID, sCategory);
		AddTaskManager(cancelFavoriteTask);
		return cancelFavoriteTask.toString();
	}

	// 评论
	public String AddComment(MioshowApplication app, Object obj,
			String sUser_id, String forward_id, String cited_user_id,
			String sContent, String sAdd_comment) {
		// Five strings follow code 219. sAdd_comment is the last one.
		BaseAsyncTask addCommentTask = new BaseAsyncTask(app);
		addCommentTask.execute(obj, Integer.valueOf(219), sUser_id,
				forward_id, cited_user_id, sContent, sAdd_comment);
		AddTaskManager(addCommentTask);
		return addCommentTask.toString();
	}

	// 删除评论
	public String DeleteComment(MioshowApplication app, Object obj,
			String sComment_id, String sPhotoID, String sCategory, String sKeyID) {
		// The photo id comes second, before the category and key id. That is the opposite order of
		// the trailing pair in GetDetail.
		BaseAsyncTask deleteCommentTask = new BaseAsyncTask(app);
		deleteCommentTask.execute(obj, Integer.valueOf(2110), sComment_id,
				sPhotoID, sCategory, sKeyID);
		AddTaskManager(deleteCommentTask);
		return deleteCommentTask.toString();
	}

	// 评论列表
	public String CommentList(MioshowApplication app, Object obj,
			String sUser_id, String sForward_id, String sWidth, String sHeight,
			String sPage_no, String sPage_size, String sBegin_id,
			String sEnd_id, String sKeyID, String sCategory) {
		// The longest list in the comment group: ten strings after code 2111, twelve arguments in
		// total.
		BaseAsyncTask commentListTask = new BaseAsyncTask(app);
		// sKeyID and sCategory are appended after the paging range, so they are the last two
		// positions.
		commentListTask.execute(obj, Integer.valueOf(2111), sUser_id,
				sForward_id, sWidth, sHeight, sPage_no, sPage_size, sBegin_id,
				sEnd_id, sKeyID, sCategory);
		AddTaskManager(commentListTask);
		return commentListTask.toString();
	}

	// 转发
	public String FoxWarPicture(MioshowApplication app, Object obj,
			String sUser_id, String sPicture_id, String sContent,
			String sAdd_comment) {
		// Same shape as AddComment without the cited user, and with a picture id instead of a
		// forward id.
		BaseAsyncTask foxWarPictureTask = new BaseAsyncTask(app);
		foxWarPictureTask.execute(obj, Integer.valueOf(2112), sUser_id,
				sPicture_id, sContent, sAdd_comment);
		AddTaskManager(foxWarPictureTask);
		return foxWarPictureTask.toString();
	}

	// 删除照片
	public String DeletePicture(MioshowApplication app, Object obj,
			String sUser_id, String sPicture_id, String sKeyID, String sCategory) {
		// Like DeletePicture's neighbours: sKeyID comes before sCategory, as in AddFavorite.
		BaseAsyncTask deletePictureTask = new BaseAsyncTask(app);
		deletePictureTask.execute(obj, Integer.valueOf(2113), sUser_id,
				sPicture_id, sKeyID, sCategory);
		AddTaskManager(deletePictureTask);
		return deletePictureTask.toString();
	}

	// 我的动态列表
	public String MyDynamicList(MioshowApplication app, Object obj,
			String sQuery_user_id, String sUser_id, String sWidth,
			String sHeight, String sPage_no, String sPage_size,
			String sBegin_id, String sEnd_id) {
		// The queried user comes before the requesting user, so the two ids can be told apart by
		// position alone.
		BaseAsyncTask MyDynamicListTask = new BaseAsyncTask(app);
		MyDynamicListTask.execute(obj, Integer.valueOf(2114),
				sQuery_user_id, sUser_id, sWidth, sHeight, sPage_no,
				sPage_size, sBegin_id, sEnd_id);
		AddTaskManager(MyDynamicListTask);
		return MyDynamicListTask.toString();
	}

	// 我的动态日历列表
	public String MyDynamicCalendarList(MioshowApplication app, Object obj,
			String sUser_id, String sWidth, String sHeight,
			String sStart_time, String sDays) {
		// A start time and a day count replace the page and id range used by the other list calls.
		BaseAsyncTask MyDynamicCalendarListTask = new BaseAsyncTask(app);
		MyDynamicCalendarListTask.execute(obj,
				Integer.valueOf(2115), sUser_id, sWidth, sHeight,
				sStart_time, sDays);
		AddTaskManager(MyDynamicCalendarListTask);
		return MyDynamicCalendarListTask.toString();
	}

	// 我的收藏列表
	public String MyFavoriteList(MioshowApplication app, Object obj,
			String sQuery_user_id, String sUser_id, String sWidth,
			String sHeight, String sPage_no, String sPage_size) {
		// Six strings after the code. Like MyDynamicList it takes two user ids, but it has no
		// begin or end id.
		BaseAsyncTask myFavoriteListTask = new BaseAsyncTask(app);
		myFavoriteListTask.execute(obj, Integer.valueOf(2188), sQuery_user_id, sUser_id,
				sWidth, sHeight, sPage_no, sPage_size);
		AddTaskManager(myFavoriteListTask);
		return myFavoriteListTask.toString();
	}

	// 获取最新动态数目
	public String GetDynamicCount(MioshowApplication app, Object obj,
			String sUser_id) {
		// Sends only the user id, under code 2116.
		BaseAsyncTask getDynamicCountTask = new BaseAsyncTask(app);
		getDynamicCountTask.execute(obj, Integer.valueOf(2116), sUser_id);
		AddTaskManager(getDynamicCountTask);
		return getDynamicCountTask.toString();
	}

	// 分享广场获取相关标签下图片列表
	public String GetListByTheme(MioshowApplication app, Object obj,
			String sTheme_id, String sWidth, String sHeight,
			String sEffect_format, String sPage_no, String sPage_size,
			String sBegin_id, String sEnd_id) {
		// sEffect_format sits between the size and the paging values. GetList keeps the same
		// position for it.
		BaseAsyncTask getListByThemeTask = new BaseAsyncTask(app);
		getListByThemeTask.execute(obj, Integer.valueOf(2117), sTheme_id,
				sWidth, sHeight, sEffect_format, sPage_no, sPage_size,
				sBegin_id, sEnd_id);
		AddTaskManager(getListByThemeTask);
		return getListByThemeTask.toString();
	}

	// 获取列表
	public String GetList(MioshowApplication app, Object obj, String sType_id,
			String sIds, String sWidth, String sHeight, String sEffect_format,
			String sPage_no, String sPage_size, String sBegin_id, String sEnd_id) {
		// sIds is one string. Any list of ids must already be joined by the caller before this
		// call.
		BaseAsyncTask getListTask = new BaseAsyncTask(app);
		getListTask.execute(obj, Integer.valueOf(2118), sType_id, sIds, sWidth,
				sHeight, sEffect_format, sPage_no, sPage_size, sBegin_id,
				sEnd_id);
		AddTaskManager(getListTask);
		return getListTask.toString();
	}

	// 版本控制
	public String VersionControl(MioshowApplication app, Object obj) {
		// The only BaseAsyncTask request with no values after the code: the task receives just the
		// caller object and 2119.
		BaseAsyncTask versionControlTask = new BaseAsyncTask(app);
		versionControlTask.execute(obj, Integer.valueOf(2119));
		AddTaskManager(versionControlTask);
		return versionControlTask.toString();
	}

	// 用户位置同步
	public String Position(MioshowApplication app, Object obj, String sUser_id,
			String sCountry, String sProvince, String sCity, String sPosition,
			String sFeature, String sLongitude, String sLatitude) {
		// Longitude is passed before latitude here, the opposite of GeocodeAddr's parameter order.
		BaseAsyncTask positionTask = new BaseAsyncTask(app);
		positionTask.execute(obj, Integer.valueOf(2120), sUser_id, sCountry,
				sProvince, sCity, sPosition, sFeature, sLongitude, sLatitude);
		AddTaskManager(positionTask);
		return positionTask.toString();
	}

	// 按地理位置搜索
	public String SearchFriendByDistance(MioshowApplication app, Object obj,
			String sUser_id, double dbLongitude, double dbLatitude,
			String sWidth, String sHeight, long lStart_distance,
			int nEnd_distance, int nPage_no, int nPage_size, String sBegin_id,
			String sEnd_id) {
		// This is the one BaseAsyncTask method whose parameters are not all strings. Every numeric
		// value is turned into a string before execute, so the task sees only strings after the
		// code.
		BaseAsyncTask searchFriendByDistanceTask = new BaseAsyncTask(app);
		// String.valueOf keeps Java's default formatting. For example, dbLongitude 116.5 becomes
		// "116.5", lStart_distance 0L becomes "0" and nPage_size 20 becomes "20".
		searchFriendByDistanceTask.execute(obj,
				Integer.valueOf(2121), sUser_id,
				String.valueOf(dbLongitude), String.valueOf(dbLatitude),
				sWidth, sHeight, String.valueOf(lStart_distance),
				String.valueOf(nEnd_distance), String.valueOf(nPage_no),
				String.valueOf(nPage_size), sBegin_id, sEnd_id);
		// Registered like the string-only requests. The handle does not reflect the numeric
		// arguments.
		AddTaskManager(searchFriendByDistanceTask);
		return searchFriendByDistanceTask.toString();
	}

	// 通讯录匹配
	public String MatchFriend(MioshowApplication app, Object obj,
			String sUser_id, String sContacts, String sWidth, String sHeight,
			String sPage_no, String sPage_size) {
		// sContacts is passed as a single string. Any joining of contact entries happens before
		// this call.
		BaseAsyncTask matchFriendTask = new BaseAsyncTask(app);
		matchFriendTask.execute(obj, Integer.valueOf(2122), sUser_id,
				sContacts, sWidth, sHeight, sPage_no, sPage_size);
		AddTaskManager(matchFriendTask);
		return matchFriendTask.toString();
	}

	// 收藏照片
	public String AddCollection(MioshowApplication app, Object obj,
			String sUser_id, String sForwar_id, String sKeyID, String sCategory) {
		// Same four strings as AddFavorite, sent under code 2123.
		BaseAsyncTask addCollectionTask = new BaseAsyncTask(app);
		addCollectionTask.execute(obj, Integer.valueOf(2123), sUser_id,
				sForwar_id, sKeyID, sCategory);
		AddTaskManager(addCollectionTask);
		return addCollectionTask.toString();
	}

	// 删除收藏
	public String DeleteCollection(MioshowApplication app, Object obj,
			String sUser_id, String sForwar_id, String sKeyID, String sCategory) {
		// Mirrors AddCollection with code 2124.
		BaseAsyncTask deleteCollectionTask = new BaseAsyncTask(app);
		deleteCollectionTask.execute(obj, Integer.valueOf(2124), sUser_id,
				sForwar_id, sKeyID, sCategory);
		AddTaskManager(deleteCollectionTask);
		return deleteCollectionTask.toString();
	}

	// 我的收藏列表
	public String MyCollectionList(MioshowApplication app, Object obj,
			String sUser_id, String sWidth, String sHeight, String sPage_no,
			String sPage_size, String sBegin_id, String sEnd_id) {
		// Seven strings with no second user id, unlike MyFavoriteList.
		BaseAsyncTask myCollectionListTask = new BaseAsyncTask(app);
		myCollectionListTask.execute(obj, Integer.valueOf(2125),
				sUser_id, sWidth, sHeight, sPage_no, sPage_size, sBegin_id,
				sEnd_id);
		AddTaskManager(myCollectionListTask);
		return myCollectionListTask.toString();
	}

	// 喜欢列表
	public String GetPraiseList(MioshowApplication app, Object obj,
			String sUser_id, String sForward_id, String sWidth,
			String sHeight, String sPage_no, String sPage_size,
			String sBegin_id, String sEnd_id) {
		// GetPraiseList and GetForwardList take the same eight strings in the same order and
		// differ only in the code, 2126 versus 2127.
		BaseAsyncTask getPraiseListTask = new BaseAsyncTask(app);
		getPraiseListTask.execute(obj, Integer.valueOf(2126), sUser_id,
				sForward_id, sWidth, sHeight, sPage_no, sPage_size, sBegin_id,
				sEnd_id);
		AddTaskManager(getPraiseListTask);
		return getPraiseListTask.toString();
	}

	// 转发列表
	public String GetForwardList(MioshowApplication app, Object obj,
			String sUser_id, String sForward_id, String sWidth,
			String sHeight, String sPage_no, String sPage_size,
			String sBegin_id, String sEnd_id) {
		// Same argument layout as GetPraiseList.
		BaseAsyncTask getForwardListTask = new BaseAsyncTask(app);
		getForwardListTask.execute(obj, Integer.valueOf(2127), sUser_id,
				sForward_id, sWidth, sHeight, sPage_no, sPage_size, sBegin_id,
				sEnd_id);
		AddTaskManager(getForwardListTask);
		return getForwardListTask.toString();
	}

	// 获取个人资料
	public String GetInfo(MioshowApplication app, Object obj,
			String sQuery_user_id, String sUser_id, String sWidth, String sHeight) {
		// The queried user id comes before the requesting user id, the reverse of
		// GetPersonalDetailInfo.
		BaseAsyncTask getInfoTask = new BaseAsyncTask(app);
		getInfoTask.execute(obj, Integer.valueOf(221), sQuery_user_id, sUser_id,
				sWidth, sHeight);
		AddTaskManager(getInfoTask);
		return getInfoTask.toString();
	}

	// 获取我的状态列表
	public String GetMyStatusList(MioshowApplication app, Object obj,
			String sQuery_user_id, String sUser_id, String sWidth, String sHeight) {
		// Same parameters and order as GetInfo, with code 222.
		BaseAsyncTask getMyStatusListTask = new BaseAsyncTask(app);
		getMyStatusListTask.execute(obj, Integer.valueOf(222), sQuery_user_id,
				sUser_id, sWidth, sHeight);
		AddTaskManager(getMyStatusListTask);
		return getMyStatusListTask.toString();
	}

	// 添加关注
	public String AddConcern(MioshowApplication app, Object obj,
			String sConcerned_user_id, String sUser_id, String sKeyID,
			String sCategory) {
		// The id of the user being followed comes first, followed by the acting user's id.
		BaseAsyncTask addConcernTask = new BaseAsyncTask(app);
		addConcernTask.execute(obj, Integer.valueOf(2231), sConcerned_user_id,
				sUser_id, sKeyID, sCategory);
		AddTaskManager(addConcernTask);
		return addConcernTask.toString();
	}

	// 取消关注
	public String CancelConcern(MioshowApplication app, Object obj,
			String sConcerned_user_id, String sUser_id, String sKeyID,
			String sCategory) {
		// The mirror of AddConcern under code 2232, with the same argument order.
		BaseAsyncTask cancelConcernTask = new BaseAsyncTask(app);
		cancelConcernTask.execute(obj, Integer.valueOf(2232),
				sConcerned_user_id, sUser_id, sKeyID, sCategory);
		AddTaskManager(cancelConcernTask);
		return cancelConcernTask.toString();
	}

	// 取关注列表
	public String GetConcern(MioshowApplication app, Object obj,
			String sQuery_user_id, String sUser_id, String sPage_no,
			String sPage_size, String sWidth, String sHeight, String sBegin_id,
			String sEnd_id) {
		// Paging number and size come before width and height here, unlike GetDynamicList, where
		// the size values come first.
		BaseAsyncTask getConcernTask = new BaseAsyncTask(app);
		getConcernTask.execute(obj, Integer.valueOf(2233), sQuery_user_id,
				sUser_id, sPage_no, sPage_size, sWidth, sHeight, sBegin_id,
				sEnd_id);
		AddTaskManager(getConcernTask);
		return getConcernTask.toString();
	}

	// 获取粉丝列表
	public String GetFans(MioshowApplication app, Object obj,
			String sQuery_user_id, String sUser_id, String sPage_no,
			String sPage_size, String sWidth, String sHeight, String sBegin_id,
			String sEnd_id) {
		// Same eight-string layout as GetConcern.
		BaseAsyncTask getFansTask = new BaseAsyncTask(app);
		getFansTask.execute(obj, Integer.valueOf(2234), sQuery_user_id, sUser_id,
				sPage_no, sPage_size, sWidth, sHeight, sBegin_id, sEnd_id);
		AddTaskManager(getFansTask);
		return getFansTask.toString();
	}

	// 批量添加关注
	public String AddConcerns(MioshowApplication app, Object obj,
			String sConcerned_user_ids, String sUser_id) {
		// The batch variant takes a single string holding several ids and has no key id or
		// category.
		BaseAsyncTask addConcernsTask = new BaseAsyncTask(app);
		addConcernsTask
		.execute(obj, Integer.valueOf(2235), sConcerned_user_ids, sUser_id);
		AddTaskManager(addConcernsTask);
		return addConcernsTask.toString();
	}

	// 批量取消关注
	public String CancelConcerns(MioshowApplication app, Object obj,
			String sConcerned_user_ids, String sUser_id) {
		// Batch cancel with the same two-string layout as AddConcerns.
		BaseAsyncTask cancelConcernsTask = new BaseAsyncTask(app);
		cancelConcernsTask.execute(obj, Integer.valueOf(2236),
				sConcerned_user_ids, sUser_id);
		AddTaskManager(cancelConcernsTask);
		return cancelConcernsTask.toString();
	}

	// 批量取关粉丝
	public String CancelFans(MioshowApplication app, Object obj,
			String sFans_user_ids, String sUser_id) {
		// The fans' ids are one string, placed before the acting user's id.
		BaseAsyncTask cancelFansTask = new BaseAsyncTask(app);
		cancelFansTask.execute(obj, Integer.valueOf(2237), sFans_user_ids,
				sUser_id);
		AddTaskManager(cancelFansTask);
		return cancelFansTask.toString();
	}

	// 获取个人信息
	public String GetPersonalInfo(MioshowApplication app, Object obj,
			String sUser_id, String sWidth, String sHeight) {
		// Three strings: the user id, then width and height.
		BaseAsyncTask getPersonalInfoTask = new BaseAsyncTask(app);
		getPersonalInfoTask.execute(obj, Integer.valueOf(2241), sUser_id,
				sWidth, sHeight);
		AddTaskManager(getPersonalInfoTask);
		return getPersonalInfoTask.toString();
	}

	// 设置个人信息
	public String SetPersonalInfo(MioshowApplication app, Object obj,
			String sUser_id, String sNickname, String sSex) {
		// Only the nickname and sex are sent. The other profile fields go through
		// SetPersonalDetailInfo.
		BaseAsyncTask setPersonalInfoTask = new BaseAsyncTask(app);
		setPersonalInfoTask.execute(obj, Integer.valueOf(2242), sUser_id,
				sNickname, sSex);
		AddTaskManager(setPersonalInfoTask);
		return setPersonalInfoTask.toString();
	}

	// 修改用户密码
	public String ChangePassWord(MioshowApplication app, Object obj,
			String sUser_id, String sOld_password, String sNew_password) {
		// The old password comes before the new one, as in SaveUserPW, but under code 2243.
		BaseAsyncTask changePassWordTask = new BaseAsyncTask(app);
		changePassWordTask.execute(obj, Integer.valueOf(2243), sUser_id,
				sOld_password, sNew_password);
		AddTaskManager(changePassWordTask);
		return changePassWordTask.toString();
	}

	// 获取个人详细信息
	public String GetPersonalDetailInfo(MioshowApplication app, Object obj,
			String sUser_id, String sQuery_user_id, String sWidth,
			String sHeight) {
		// The requesting user comes before the queried user, the opposite of GetInfo and
		// GetMyStatusList.
		BaseAsyncTask getPersonalDetailInfoTask = new BaseAsyncTask(app);
		getPersonalDetailInfoTask.execute(obj,
				Integer.valueOf(2244), sUser_id, sQuery_user_id,
				sWidth, sHeight);
		AddTaskManager(getPersonalDetailInfoTask);
		return getPersonalDetailInfoTask.toString();
	}

	// 设置个人详细信息
	public String SetPersonalDetailInfo(MioshowApplication app, Object obj,
			String sUser_id, String sNickname, String sSex, String sBirthday,
			String sBirthday_control, String sCountry, String sProvince,
			String sCity, String sLongitude, String sLatitude,
			String sDetail_location, String sMobile, String sEmail, String sQQ,
			String sIntroduction, String sDetail_control) {
		// The largest request: sixteen strings after code 2245. Every value, including the
		// coordinates, is passed as text.
		BaseAsyncTask setPersonalDetailInfoTask = new BaseAsyncTask(app);
		// The two control strings follow the values they relate to: sBirthday_control right after
		// sBirthday, and sDetail_control last.
		setPersonalDetailInfoTask.execute(obj,
				Integer.valueOf(2245), sUser_id, sNickname, sSex,
				sBirthday, sBirthday_control, sCountry, sProvince, sCity,
				sLongitude, sLatitude, sDetail_location, sMobile, sEmail, sQQ,
				sIntroduction, sDetail_control);
		AddTaskManager(setPersonalDetailInfoTask);
		return setPersonalDetailInfoTask.toString();
	}

	// 隐私设置
	public String SetPrivacy(MioshowApplication app, Object obj,
			String sUser_id, String sDetail, String sLocation,
			String sForward, String sComment, String sEmail_control,
			String sSearch) {
		// Six privacy settings follow the user id, each as a string.
		BaseAsyncTask setPrivacyTask = new BaseAsyncTask(app);
		setPrivacyTask.execute(obj, Integer.valueOf(2246), sUser_id, sDetail,
				sLocation, sForward, sComment, sEmail_control, sSearch);
		AddTaskManager(setPrivacyTask);
		return setPrivacyTask.toString();
	}

	// 设置信息推送
	public String SetMessageControl(MioshowApplication app, Object obj,
			String sUser_id, String sPraise, String sForward, String sComment,
			String sDynamic, String sRecommend_push, String sEmail_push) {
		// Six push settings follow the user id. Their order must match SetMessageControl's
		// parameter order.
		BaseAsyncTask setMessageControlTask = new BaseAsyncTask(app);
		setMessageControlTask.execute(obj, Integer.valueOf(2247),
				sUser_id, sPraise, sForward, sComment, sDynamic,
				sRecommend_push, sEmail_push);
		AddTaskManager(setMessageControlTask);
		return setMessageControlTask.toString();
	}

	// 获取隐私信息
	public String GetPrivacy(MioshowApplication app, Object obj, String sUser_id) {
		// Reads the settings that SetPrivacy writes, sending only the user id.
		BaseAsyncTask getPrivacyTask = new BaseAsyncTask(app);
		getPrivacyTask.execute(obj, Integer.valueOf(2248), sUser_id);
		AddTaskManager(getPrivacyTask);
		return getPrivacyTask.toString();
	}

	// 获取信息推送
	public String GetMessageControl(MioshowApplication app, Object obj,
			String sUser_id) {
		// Reads the settings that SetMessageControl writes.
		BaseAsyncTask getMessageControlTask = new BaseAsyncTask(app);
		getMessageControlTask.execute(obj, Integer.valueOf(2249), sUser_id);
		AddTaskManager(getMessageControlTask);
		return getMessageControlTask.toString();
	}

	// 获取消息列表
	public String GetMessage(MioshowApplication app, Object obj,
			String sUser_id, String sPage_no, String sPage_size,
			String sWidth, String sHeight, String sBegin_id, String sEnd_id) {
		// Paging values come before width and height, as in GetConcern.
		BaseAsyncTask getMessageTask = new BaseAsyncTask(app);
		getMessageTask.execute(obj, Integer.valueOf(231), sUser_id,
				sPage_no, sPage_size, sWidth, sHeight, sBegin_id, sEnd_id);
		AddTaskManager(getMessageTask);
		return getMessageTask.toString();
	}

	// 删除消息
	public String DeleteMessage(MioshowApplication app, Object obj,
			String sUser_id, String sMessage_id) {
		// Removes one message by id. DeleteMessages sends a list in a single string instead.
		BaseAsyncTask deleteMessageTask = new BaseAsyncTask(app);
		deleteMessageTask.execute(obj, Integer.valueOf(232), sUser_id,
				sMessage_id);
		AddTaskManager(deleteMessageTask);
		return deleteMessageTask.toString();
	}

	// 消息已读
	public String IsRead(MioshowApplication app, Object obj, String sUser_id,
			String sMessage_id) {
		// Same two-string layout as DeleteMessage, under code 233.
		BaseAsyncTask isReadTask = new BaseAsyncTask(app);
		isReadTask.execute(obj, Integer.valueOf(233), sUser_id,
				sMessage_id);
		AddTaskManager(isReadTask);
		return isReadTask.toString();
	}

	// 获取未读消息数量
	public String GetMessNum(MioshowApplication app, Object obj, String sUser_id) {
		// Sends only the user id.
		BaseAsyncTask getMessNumTask = new BaseAsyncTask(app);
		getMessNumTask.execute(obj, Integer.valueOf(234), sUser_id);
		AddTaskManager(getMessNumTask);
		return getMessNumTask.toString();
	}

	// 意见反馈
	public String SubMit(MioshowApplication app, Object obj, String sUser_id,
			String sContent, String sType) {
		// The content is followed by sType, passed as a string.
		BaseAsyncTask subMitTask = new BaseAsyncTask(app);
		subMitTask.execute(obj, Integer.valueOf(241), sUser_id, sContent,
				sType);
		AddTaskManager(subMitTask);
		return subMitTask.toString();
	}

	// 发送私信
	public String SendPrivateMessage(MioshowApplication app, Object obj,
			String sUser_id, String sReceive_user_id, String sContent) {
		// The sender id, the recipient id and the text, in that order.
		BaseAsyncTask sendPrivateMessageTask = new BaseAsyncTask(app);
		sendPrivateMessageTask.execute(obj, Integer.valueOf(235),
				sUser_id, sReceive_user_id, sContent);
		AddTaskManager(sendPrivateMessageTask);
		return sendPrivateMessageTask.toString();
	}

	// 私信列表
	public String GetPrivateMessage(MioshowApplication app, Object obj,
			String sUser_id, String sPage_no, String sPage_size, String sWidth,
			String sHeight, String sBegin_id, String sEnd_id) {
		// Same layout as GetMessage, with code 236.
		BaseAsyncTask getPrivateMessageTask = new BaseAsyncTask(app);
		getPrivateMessageTask.execute(obj, Integer.valueOf(236), sUser_id,
				sPage_no, sPage_size, sWidth, sHeight, sBegin_id, sEnd_id);
		AddTaskManager(getPrivateMessageTask);
		return getPrivateMessageTask.toString();
	}

	// 获取会话消息
	public String GetSessionMessage(MioshowApplication app, Object obj,
			String sUser_id, String sReceive_user_id, String sPage_no,
			String sPage_size, String sWidth, String sHeight, String sBegin_id,
			String sEnd_id) {
		// The recipient id sits between the user id and the paging values.
		BaseAsyncTask getSessionMessageTask = new BaseAsyncTask(app);
		getSessionMessageTask.execute(obj, Integer.valueOf(237),
				sUser_id, sReceive_user_id, sPage_no, sPage_size, sWidth,
				sHeight, sBegin_id, sEnd_id);
		AddTaskManager(getSessionMessageTask);
		return getSessionMessageTask.toString();
	}

	// 获取未读私信数量
	public String GetPrivateMessageNum(MioshowApplication app, Object obj,
			String sUser_id) {
		// Sends only the user id.
		BaseAsyncTask getPrivateMessageNumTask = new BaseAsyncTask(app);
		getPrivateMessageNumTask.execute(obj, Integer.valueOf(238),
				sUser_id);
		AddTaskManager(getPrivateMessageNumTask);
		return getPrivateMessageNumTask.toString();
	}

	// 删除会话消息
	public String DeleteSessionMessage(MioshowApplication app, Object obj,
			String sUser_id, String sReceive_user_id, String sBlacklist) {
		// sBlacklist travels with the delete request as a third string.
		BaseAsyncTask deleteSessionMessageTask = new BaseAsyncTask(app);
		deleteSessionMessageTask.execute(obj, Integer.valueOf(239),
				sUser_id, sReceive_user_id, sBlacklist);
		AddTaskManager(deleteSessionMessageTask);
		return deleteSessionMessageTask.toString();
	}

	// 批量删除会话消息
	public String DeleteSessionMessages(MioshowApplication app, Object obj,
			String sUser_id, String sReceive_user_ids) {
		// Several recipient ids are passed in one string.
		BaseAsyncTask deleteSessionMessagesTask = new BaseAsyncTask(app);
		deleteSessionMessagesTask.execute(obj, Integer.valueOf(2310),
				sUser_id, sReceive_user_ids);
		AddTaskManager(deleteSessionMessagesTask);
		return deleteSessionMessagesTask.toString();
	}

	// 删除所有会话消息
	public String DeleteAllSessionMessage(MioshowApplication app, Object obj,
			String sUser_id) {
		// Sends only the user id, under code 2311.
		BaseAsyncTask deleteAllSessionMessageTask = new BaseAsyncTask(app);
		deleteAllSessionMessageTask.execute(obj,
				Integer.valueOf(2311), sUser_id);
		AddTaskManager(deleteAllSessionMessageTask);
		return deleteAllSessionMessageTask.toString();
	}

	// 批量删除消息
	public String DeleteMessages(MioshowApplication app, Object obj,
			String sUser_id, String sMessage_ids) {
		// Several message ids are passed in one string.
		BaseAsyncTask deleteMessagesTask = new BaseAsyncTask(app);
		deleteMessagesTask.execute(obj, Integer.valueOf(2312), sUser_id,
				sMessage_ids);
		AddTaskManager(deleteMessagesTask);
		return deleteMessagesTask.toString();
	}

	// 删除全部消息
	public String DeleteAllMessage(MioshowApplication app, Object obj,
			String sUser_id) {
		// Sends only the user id, under code 2313.
		BaseAsyncTask deleteAllMessageTask = new BaseAsyncTask(app);
		deleteAllMessageTask.execute(obj, Integer.valueOf(2313), sUser_id);
		AddTaskManager(deleteAllMessageTask);
		return deleteAllMessageTask.toString();
	}

	// 获取短信绑定信息
	public String GetSmsBindInfo(MioshowApplication app, Object obj,
			String sUser_id, String sPlmn) {
		// The network code is passed after the user id.
		BaseAsyncTask getSmsBindInfoTask = new BaseAsyncTask(app);
		getSmsBindInfoTask.execute(obj, Integer.valueOf(251), sUser_id,
				sPlmn);
		AddTaskManager(getSmsBindInfoTask);
		return getSmsBindInfoTask.toString();
	}

	// 密码找取
	public String ForGetPassword(MioshowApplication app, Object obj,
			String sName, String sUser_id, String sImsi, String sPlmn) {
		// The name precedes the user id, followed by the IMSI and network code.
		BaseAsyncTask forGetPasswordTask = new BaseAsyncTask(app);
		forGetPasswordTask.execute(obj, Integer.valueOf(252), sName,
				sUser_id, sImsi, sPlmn);
		AddTaskManager(forGetPasswordTask);
		return forGetPasswordTask.toString();
	}

	// 搜索用户
	public String SearchUser(MioshowApplication app, Object obj, String sText,
			String sUser_id, String sWidth, String sHeight, String sPage_no,
			String sPage_size, String sBegin_id, String sEnd_id) {
		// The search text comes before the user id. SearchFans uses the same layout.
		BaseAsyncTask searchUserTask = new BaseAsyncTask(app);
		searchUserTask.execute(obj, Integer.valueOf(261), sText, sUser_id,
				sWidth, sHeight, sPage_no, sPage_size, sBegin_id, sEnd_id);
		AddTaskManager(searchUserTask);
		return searchUserTask.toString();
	}

	// 获取推荐用户
	public String GetRecommendUser(MioshowApplication app, Object obj,
			String sUser_id, String sWidth, String sHeight, String sPage_size) {
		// Only the page size is sent, with no page number or id range.
		BaseAsyncTask getRecommendUserTask = new BaseAsyncTask(app);
		getRecommendUserTask.execute(obj, Integer.valueOf(262), sUser_id,
				sWidth, sHeight, sPage_size);
		AddTaskManager(getRecommendUserTask);
		return getRecommendUserTask.toString();
	}

	// 第三方帐号绑定
	public String BindAccount(MioshowApplication app, Object obj,
			String sUser_id, String sUsername, String sAccount,
			String sAccount_ID, String sToken, String sToken_secret,
			String sType) {
		// Seven strings, including the token and token secret, are handed to the task unchanged.
		BaseAsyncTask bindAccountTask = new BaseAsyncTask(app);
		bindAccountTask.execute(obj, Integer.valueOf(263), sUser_id, sUsername,
				sAccount, sAccount_ID, sToken, sToken_secret, sType);
		AddTaskManager(bindAccountTask);
		return bindAccountTask.toString();
	}

	// 获取已绑定第三方帐号
	public String GetBindAccount(MioshowApplication app, Object obj,
			String sUser_id, String sType) {
		// sType selects which bound account is requested.
		BaseAsyncTask getbindAccountTask = new BaseAsyncTask(app);
		getbindAccountTask.execute(obj, Integer.valueOf(264), sUser_id, sType);
		AddTaskManager(getbindAccountTask);
		return getbindAccountTask.toString();
	}

	// 取消第三方帐号绑定
	public String CancelBindAccount(MioshowApplication app, Object obj,
			String sUser_id, String sType) {
		// Same two strings as GetBindAccount, under code 265.
		BaseAsyncTask cancelBindAccountTask = new BaseAsyncTask(app);
		cancelBindAccountTask.execute(obj, Integer.valueOf(265),
				sUser_id, sType);
		AddTaskManager(cancelBindAccountTask);
		return cancelBindAccountTask.toString();
	}

	// 第三方帐号好友
	public String GetAccountFriends(MioshowApplication app, Object obj,
			String sUser_id, String sAccount, String sType, String sWidth,
			String sHeight, String sPage_no, String sPage_size,
			String sBegin_id, String sEnd_id) {
		// The account and type come right after the user id, before the size and paging values.
		BaseAsyncTask getAccountFriendsTask = new BaseAsyncTask(app);
		getAccountFriendsTask.execute(obj, Integer.valueOf(266), sUser_id,
				sAccount, sType, sWidth, sHeight, sPage_no, sPage_size,
				sBegin_id, sEnd_id);
		AddTaskManager(getAccountFriendsTask);
		return getAccountFriendsTask.toString();
	}

	// 用户粉丝搜索
	public String SearchFans(MioshowApplication app, Object obj, String sText,
			String sUser_id, String sWidth, String sHeight, String sPage_no,
			String sPage_size, String sBegin_id, String sEnd_id) {
		// Identical argument layout to SearchUser, with code 267.
		BaseAsyncTask searchFansTask = new BaseAsyncTask(app);
		searchFansTask.execute(obj, Integer.valueOf(267), sText, sUser_id,
				sWidth, sHeight, sPage_no, sPage_size, sBegin_id, sEnd_id);
		AddTaskManager(searchFansTask);
		return searchFansTask.toString();
	}

	// 通讯录提交
	public String PostAddressList(MioshowApplication app, Object obj,
			String sUser_id, String sMobile, String sContacts) {
		// The mobile number and the contacts string follow the user id.
		BaseAsyncTask postAddressListTask = new BaseAsyncTask(app);
		postAddressListTask.execute(obj, Integer.valueOf(2211), sUser_id,
				sMobile, sContacts);
		AddTaskManager(postAddressListTask);
		return postAddressListTask.toString();
	}

	// 获取通讯录匹配好友列表
	public String GetAddressListRecommendUsers(MioshowApplication app,
			Object obj, String sUser_id, String sWidth, String sHeight,
			String sPage_no, String sPage_size, String sBegin_id, String sEnd_id) {
		// Seven strings after the user id, with no contacts value.
		BaseAsyncTask getAddListReUsersTask = new BaseAsyncTask(app);
		getAddListReUsersTask.execute(obj, Integer.valueOf(2212), sUser_id,
				sWidth, sHeight, sPage_no, sPage_size, sBegin_id, sEnd_id);
		AddTaskManager(getAddListReUsersTask);
		return getAddListReUsersTask.toString();
	}

	// 小红点获取消息数
	public String GetAllMessageNum(MioshowApplication app, Object obj,
			String sUser_id) {
		// Sends only the user id.
		BaseAsyncTask getAllMessageNumTask = new BaseAsyncTask(app);
		getAllMessageNumTask.execute(obj, Integer.valueOf(2221), sUser_id);
		AddTaskManager(getAllMessageNumTask);
		return getAllMessageNumTask.toString();
	}

	// 黑名单列表
	public String GetBlackList(MioshowApplication app, Object obj,
			String sUser_id, String sWidth, String sHeight, String sPage_no,
			String sPage_size, String sBegin_id, String sEnd_id) {
		// Width and height come right after the user id, before the paging values.
		BaseAsyncTask getBlackListTask = new BaseAsyncTask(app);
		getBlackListTask.execute(obj, Integer.valueOf(2541), sUser_id, sWidth,
				sHeight, sPage_no, sPage_size, sBegin_id, sEnd_id);
		AddTaskManager(getBlackListTask);
		return getBlackListTask.toString();
	}

	// 批量添加到黑名单
	public String AddBlackLists(MioshowApplication app, Object obj,
			String sUser_id, String sblack_user_ids) {
		// The blocked ids are one string placed after the user id.
		BaseAsyncTask addBlackListsTask = new BaseAsyncTask(app);
		addBlackListsTask.execute(obj, Integer.valueOf(2542), sUser_id,
				sblack_user_ids);
		AddTaskManager(addBlackListsTask);
		return addBlackListsTask.toString();
	}

	// 批量解绑黑名单
	public String CancelBlackLists(MioshowApplication app, Object obj,
			String sUser_id, String sblack_user_ids) {
		// Same layout as AddBlackLists, under code 2543.
		BaseAsyncTask cancelBlackListsTask = new BaseAsyncTask(app);
		cancelBlackListsTask.execute(obj, Integer.valueOf(2543), sUser_id,
				sblack_user_ids);
		AddTaskManager(cancelBlackListsTask);
		return cancelBlackListsTask.toString();
	}

	/**
	 * Follows the same create, execute, register and return pattern as the other requests, with
	 * code 10000 and a login and password.
	 */
	public String GetMsnContact(MioshowApplication app, Object obj,
			String sMsnLogin, String sPwd) {
		BaseAsyncTask getMsnContactTask = new BaseAsyncTask(app);
		getMsnContactTask.execute(obj, Integer.valueOf(10000), sMsnLogin, sPwd);
		AddTaskManager(getMsnContactTask);
		return getMsnContactTask.toString();
	}

	/**
	 * Differs from every other request here: it uses GeoDecoderAsyncTask, takes no caller object
	 * and returns nothing, so no handle exists to cancel it or change its callback.
	 */
	public void GeocodeAddr(MioshowApplication app, String latitude,
			String longitude) {
		// Only the application is given to the task. Any result has to be delivered by the task
		// itself, not through the map.
		GeoDecoderAsyncTask getGeocodeTask = new GeoDecoderAsyncTask(app);
		// Latitude is passed first, then longitude, matching this method's parameter order.
		getGeocodeTask.execute(latitude, longitude);
	}

	/**
	 * Private, and called by every request method right after execute. It is synchronized so that
	 * puts from different request calls do not interleave with reads and removals on the shared
	 * map.
	 */
	private synchronized void AddTaskManager(BaseAsyncTask baseAsyncTask) {
		// The map is created with the instance. When this guard passes, the entry is stored under
		// the same string the caller is given.
		if (null != mangerTaskMap)
			mangerTaskMap.put(baseAsyncTask.toString(), baseAsyncTask);
	}

	/**
	 * Drops the entry without touching the task, so the task keeps running but can no longer be
	 * cancelled or redirected through this manager. A handle that is not in the map is a no-op.
	 */
	public synchronized void DeleteTask(String sBaseAsyncTask) {
		mangerTaskMap.remove(sBaseAsyncTask);
	}

	/**
	 * An unknown or already removed handle finds nothing, so the call does nothing.
	 */
	public synchronized void CancelTask(String sBaseAsyncTask) {
		BaseAsyncTask bTask = mangerTaskMap.get(sBaseAsyncTask);
		if (null != bTask) {
			// Asks the task to cancel, with interruption allowed, before its entry is removed.
			bTask.cancel(true);
			// Calling another synchronized method from here is allowed because Java monitors are
			// reentrant, so this does not block on the lock already held.
			DeleteTask(sBaseAsyncTask);
		}
	}

	/**
	 * Replaces the object the task was started with, and the entry stays in the map. A missing
	 * handle is silently ignored.
	 */
	public synchronized void ChangeObjTask(String sBaseAsyncTask, Object obj) {
		BaseAsyncTask bTask = mangerTaskMap.get(sBaseAsyncTask);
		if (null != bTask) {
			// The task keeps its code and arguments; only the object given as the first argument
			// to execute is swapped.
			bTask.ChangeCallBack(obj);
		}
	}
}
