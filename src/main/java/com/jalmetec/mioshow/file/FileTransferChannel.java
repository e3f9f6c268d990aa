/*
 * Runs one upload of a local file. It records the file details and caller metadata in a
 * FileProgressInfo, starts a PhotoUpLoadAsyncTask at once with itself as the first task argument,
 * and turns the task's result maps into progress state and IChannelNotify calls. The
 * FileProgressInfo is the shared state: GetFileProgressInfo returns it, while SetErrorCode and
 * doCallBack update it. Resending reuses the stored metadata and starts a fresh task.
 */
package com.jalmetec.mioshow.file;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IChannelNotify;
import com.jalmetec.mioshow.task.PhotoUpLoadAsyncTask;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.MD5;

import java.io.File;
import java.util.Map;

/**
 * 
 * 文件发送通道类
 * 
 */

public class FileTransferChannel implements IFileTransfer,ICallBack{
	
	private MioshowApplication 		mApp;
	private IChannelNotify 	mChannelNotify;
	private FileProgressInfo mFileProgressInfo;
	private File			mFile;
	public PhotoUpLoadAsyncTask pUpTask;
	/**
	 * Constructor
	 * @param App   全局APP
	 * @param nType 发送类型
	 * @param sFilePath 文件路径
	 * @param sDes      描述文字
	 * @param sLongitude  经度
	 * @param sLatitude	纬度
	 * @param errorHandle 错误处理
	 */
	public FileTransferChannel(MioshowApplication App,int nType,String sFilePath,String sDes,String sPosition,String sLongitude,
							   String sLatitude,String sSource,String sTags,IChannelNotify errorHandle,boolean isSendSMS,String smsAddress) {
		mApp = App;
        mChannelNotify = errorHandle;
        mFile = new File(sFilePath);
        
        mFileProgressInfo = new FileProgressInfo();
        mFileProgressInfo.sFilePath = mFile.getPath();
        mFileProgressInfo.sFileName = mFile.getName();
        // Length is read once here and is the divisor in GetPercent, so later changes to the file
        // are not seen; a missing file gives 0, which keeps the percent at 0.
        mFileProgressInfo.iLength   = mFile.length();
        mFileProgressInfo.iTransCode = 0;  //初始化为没发送
        mFileProgressInfo.sDescription = sDes;
        mFileProgressInfo.sPosition   = sPosition;
        mFileProgressInfo.sLongitude  = sLongitude;
        mFileProgressInfo.sLatitude   = sLatitude; 
        mFileProgressInfo.sSource     = sSource;
        mFileProgressInfo.sTags       = sTags;
        mFileProgressInfo.isSendSMS   = isSendSMS;
        mFileProgressInfo.smsAddres   = smsAddress;
        
        // The upload begins during construction, so a channel should only be built when sending
        // should start; mApp and the progress info are set first because StartSend reads mApp.
        StartSend(nType, sFilePath,sDes,sPosition,sLongitude,sLatitude,sSource,sTags);		
	}
 
	@Override
	public FileProgressInfo GetFileProgressInfo() {		
		return   mFileProgressInfo;
	}

	@Override
	public void SetErrorCode(int iCode, String sMsg) {
		
		mFileProgressInfo.iTransCode = iCode;
		mFileProgressInfo.sErrorMsg  = sMsg;
	}
	    
	@Override
	public void StartSend(int nType,String strFilePath,String sDes,String sPosition,String sLongitude,String sLatitude,
						  String sSource,String sTags) {
		// Each call creates a new task and replaces pUpTask, so a later Stop only flags the newest
		// task.
		pUpTask = new PhotoUpLoadAsyncTask(mApp);
		
		// Arguments are positional: this channel, the type, the user id, the path, the screen
		// width and height, then the six metadata strings.
		pUpTask.execute(
				this, nType,mApp.GetUser().getUser_id(), strFilePath, 
				mApp.getScreenWidth(), mApp.getScreenHeight(),sDes,sPosition,sLongitude,sLatitude,sSource,sTags);
	}
	
	@Override
	public void Stop(boolean bStop)
	{
		if(pUpTask != null)
		{
			// Only sets a flag on the current task; how and when the task reacts to it is up to
			// the task.
			pUpTask.bStop = bStop;
		}
	}

	@Override
	public void AgainSendFile(int nType) {
		
		// Clearing the byte count makes GetPercent report 0 until new progress arrives; iTransCode
		// keeps its last value until a callback changes it.
		mFileProgressInfo.iTransSize = 0;
		StartSend(nType,
				mFileProgressInfo.sFilePath,mFileProgressInfo.sDescription,mFileProgressInfo.sPosition,
				mFileProgressInfo.sLongitude,
			    mFileProgressInfo.sLatitude,mFileProgressInfo.sSource,mFileProgressInfo.sTags);
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		
		// Any errno other than the string "0" counts as failure: the content text is stored with
		// code -1 and reported with an empty url.
		if (!map.get("errno").equals("0"))
		{
		    SetErrorCode(-1, (String)map.get("content"));
			mChannelNotify.EndTransfer(-1, (String)map.get("content"),mFileProgressInfo.isSendSMS,
					mFileProgressInfo.smsAddres,"");
		}
		else if((Integer)map.get("type") == 212)
		{
			int nState = (Integer)map.get("file_state");
					
			// file_state is stored as iTransCode before the switch, so the codes follow
			// FileProgressInfo's scheme; a value with no case, such as 0, is recorded but sends no
			// notification.
			SetErrorCode(nState, (String)map.get("content"));
			
			switch(nState)
			{
			case -1:
				// Reports the message that SetErrorCode just stored from content.
				mChannelNotify.EndTransfer(-1, mFileProgressInfo.sErrorMsg,mFileProgressInfo.isSendSMS,
						mFileProgressInfo.smsAddres,"");
				break;
			case 1:
				mChannelNotify.ProgressChange();
				break;
			case 2:
				// For example, progress 500 on a 2000-byte file makes GetPercent return 25.
				mFileProgressInfo.iTransSize = (Long)map.get("progress");
				mChannelNotify.ProgressChange();
				break;
			case 3:
				// On completion the data entry holds a WallImg, whose wap url goes to the listener
				// along with the description and SMS details.
				String url = ((WallImg)map.get("data")).getWap_url();
				mChannelNotify.EndTransfer(3, mFileProgressInfo.sDescription,mFileProgressInfo.isSendSMS,
						mFileProgressInfo.smsAddres,url);
				
				//分享完成之后，保存原图到本地
				try {
					// The local copy is named by the MD5 of the image url (not the wap url) plus
					// .jpg; a failure is only printed, and the completion notice has already been
					// sent.
					FileUtil.getInstance().copyFile(mFileProgressInfo.sFilePath, "/sdcard/.mioshow/zoomout/" + MD5.md5_string(((WallImg)map.get("data")).getUrl())+ ".jpg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;	
			}
		}
	}
}
