/*
 * Keeps one shared manager that fetches an effect or theme list through MioshowProtocalManager,
 * downloads missing thumbnails and, on request, full images into per-type sdcard folders, and
 * reports to the caller's ICallBack. GetSpecEffect starts a round and stores the caller.
 * doCallBack receives both the list reply and each download result, counting outstanding downloads
 * in nCount and forwarding a result map to the caller when the count reaches zero. bDown stays
 * true while a round is running, so GetSpecEffect refuses to start another.
 */
package com.jalmetec.mioshow.manager;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.beans.SpecEffect;
import com.jalmetec.mioshow.beans.ThemeSpecData;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.task.PhotoDownLoadAsyncTask;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeSpecDownLoadManager implements ICallBack{
	
	/**
	 * Single instance created lazily by getInstance; the check-then-create is not synchronized.
	 */
	private static ThemeSpecDownLoadManager  mThemeSpecEffect = null;
	/**
	 * Number of downloads started by this manager whose result has not yet arrived in doCallBack.
	 */
	private int nCount = 0;
	/**
	 * Busy flag: getPhoto sets it and it is cleared whenever a result is forwarded to mObject.
	 */
	private boolean  bDown =false;
	public List<SpecEffect> mSpectLst=null;	
	private MioshowApplication mApp=null;
	/**
	 * Caller passed to GetSpecEffect; doCallBack casts it to ICallBack, so it must implement that
	 * interface.
	 */
	private Object  mObject=null; 	
	   
	/**
	 * Reused result map sent to mObject; keys written by earlier callbacks, such as "data", stay
	 * in it.
	 */
	Map<String, Object> mapData;
	public List<String> mFilePathLst; //特效图片路径集合

	private ThemeSpecDownLoadManager(MioshowApplication App){		
		mApp = App;  
		mapData = new HashMap<String, Object>();
		mFilePathLst = new ArrayList<String>();
	}
	
	/**
	 * Later calls keep the existing instance but replace its application reference with the one
	 * passed in.
	 */
	public static ThemeSpecDownLoadManager getInstance(MioshowApplication App){
		if(mThemeSpecEffect == null){
			mThemeSpecEffect = new  ThemeSpecDownLoadManager(App);
		}else {
			mThemeSpecEffect.mApp = App;
		}
		return mThemeSpecEffect;		
	}	

	/**
	 * Returns false without doing anything while a round is busy; otherwise clears or creates
	 * mSpectLst and sends a list request whose reply arrives later in doCallBack as type 2118 or
	 * 2117.
	 */
	public boolean  GetSpecEffect(Object obj,int nType,boolean  bSpecEffect,String  sPage_no,String sPage_size,String sBegin_id,String sEnd_id){		
		if (bDown) {
			return  false;
		}
		mObject = obj;		
		String strPath=getPath(nType, bSpecEffect);
		if (mSpectLst != null) {
			mSpectLst.clear();
		}else {
			mSpectLst = new ArrayList<SpecEffect>();
		}
		if (bSpecEffect) {
			String ids = null;
			// For the effect list, files already in the type's folder are sent as ids: for example
			// "7.png,9.png," becomes "7,9," and then "7,9". When the folder string is empty, ids
			// stays null.
			String sFold=FileUtil.getInstance().GetFolderID(strPath);
			if (sFold.length() > 0) {
				String str = sFold.replace(".png,", ",");
				ids= str.substring(0, str.length() - 1);	
			}					
			MioshowProtocalManager.getInstance().GetList(mApp, this, Integer.toString(nType), ids, mApp.getScreenWidth(), mApp.getScreenHeight(), "PNG", sPage_no, sPage_size, sBegin_id, sEnd_id);
		}else {
			MioshowProtocalManager.getInstance().GetListByTheme(mApp, this, Integer.toString(nType), mApp.getScreenWidth(), mApp.getScreenHeight(), "PNG", sPage_no, sPage_size, sBegin_id, sEnd_id);
		}		
		return true;
	}
	//获取特效或主题下载路径
	private String getPath(int nType, boolean bEffect){
		String strPath;
		// Types 1, 2 and 3 select the adorm, foam and pic subfolders; any other type uses the base
		// effect or theme folder.
		switch (nType) {
		case 1:
			if(bEffect){
				strPath = "/sdcard/.mioshow/speceffect/adorm/";
			}else strPath = "/sdcard/.mioshow/theme/adorm/";
			break;
		case 2:
			if(bEffect){
				strPath = "/sdcard/.mioshow/speceffect/foam/";
			}else strPath = "/sdcard/.mioshow/theme/foam/";
			break;
		case 3:
			if(bEffect){
				strPath = "/sdcard/.mioshow/speceffect/pic/";
			}else strPath = "/sdcard/.mioshow/theme/pic/";
			break;
		default:
			if(bEffect){
				strPath = "/sdcard/.mioshow/speceffect/";
			}else strPath = "/sdcard/.mioshow/theme/";
			break;
		}
		return strPath;
	}

	public void doCallBack(Map<String, Object> map) {
		// errno is compared as a string; every value other than "0" takes this failure branch.
		if (!map.get("errno").equals("0")) {
			int nType = (Integer) map.get("type");
			// A failed list request is forwarded with errno "1" and the reply's data, which ends
			// the round.
			if (nType == 2117) {	
				mapData.put("errno", "1");
				mapData.put("type", nType);
				mapData.put("data",  map.get("data"));
				((ICallBack)mObject).doCallBack(mapData);
				bDown=false;
			}else if(nType == 2118){
				mapData.put("errno", "1");
				mapData.put("type", nType);
				mapData.put("data",  map.get("data"));
				((ICallBack)mObject).doCallBack(mapData);
				bDown=false;
			}else if (nType== 2050 || nType== 2060) {
				nCount -= 1;
				bDown=true;
				if (nCount == 0) {							
					mapData.put("errno", "0");
					mapData.put("type", nType);
					((ICallBack)mObject).doCallBack(mapData);
					bDown=false;
				}			
			}else if ((nType==2051 || nType==2052 || nType==2053
					|| nType==2061 || nType==2062 || nType==2063) && nCount > 0) {
				//大图片下载失败也计数
				nCount -= 1;
				// Failed full-image downloads are only counted while nCount is above zero, so the
				// count cannot go negative here.
				bDown=true;
				if (nCount == 0) {
					nCount=0;
					mapData.put("errno", "0");
					mapData.put("type", nType);
					((ICallBack)mObject).doCallBack(mapData);
					bDown=false;
				}
			}			
		}else {
			int nType = (Integer) map.get("type");			
			if (nType == 2118) {	
				ThemeSpecData  specData = (ThemeSpecData) map.get("data");
				if (specData != null) {
					// The server list replaces mSpectLst, and the count restarts for the
					// thumbnails this reply needs.
					nCount=0;
					mSpectLst=specData.getEffect();
					for (int i = 0; i < mSpectLst.size(); i++) {
						SpecEffect effect=mSpectLst.get(i);
						if (effect!= null) {
							String sKID=effect.getId();
							String sUrl=effect.getThumbnail_url();					
							// Thumbnails are named after the effect id, for example id "12" gives
							// /sdcard/.mioshow/specimg/12.png.
							String sFileImg="/sdcard/.mioshow/specimg/"+sKID+".png";
							effect.setsFileImg(sFileImg);
							// isInFolder rejects ids whose path resolves outside the thumbnail
							// folder, such as ones containing "..".
							if (sKID!= null && !sKID.equals("") && sUrl != null && !sUrl.equals("")
									&& isInFolder("/sdcard/.mioshow/specimg/", sFileImg)) {
								File file=new File(sFileImg);
								if (!file.exists()) {
									getPhoto(2050,sUrl,sFileImg,sKID,null);//小图片下载
									nCount +=1;
								}else {
									// A zero-length file is treated as a broken download: it is
									// deleted and fetched again. A non-empty file marks the effect
									// as ready.
									if (file.length() <= 0) {
										file.delete();
										getPhoto(2050,sUrl,sFileImg,sKID,null);//小图片下载
										nCount +=1;
									}else {
										effect.setnState(1);
									}						
								}
							}else {
								LogUtil.w("SpectLst  Effect  sID  is null Or sUrl is null");
							}
						}
					}
				}
				// If every thumbnail was already present, no download will call back, so
				// completion is reported here with type 2050.
				if (nCount == 0) {							
					mapData.put("errno", "0");
					mapData.put("type", 2050);
					((ICallBack)mObject).doCallBack(mapData);
					bDown=false;
				}								
			}else if (nType == 2117) {
				ThemeSpecData  themeData = (ThemeSpecData) map.get("data");
				if (themeData != null) {	
					nCount=0;
					mSpectLst=themeData.getEffect();
					for (int i = 0; i < mSpectLst.size(); i++) {
						SpecEffect effect=mSpectLst.get(i);
						if (effect!= null) {
							String sKID=effect.getId();
							String sUrl=effect.getThumbnail_url();					
							String sFileImg="/sdcard/.mioshow/themeimg/"+sKID+".png";
							effect.setsFileImg(sFileImg);
							if (sKID!= null && !sKID.equals("") && sUrl != null && !sUrl.equals("")
									&& isInFolder("/sdcard/.mioshow/themeimg/", sFileImg)) {
								File file=new File(sFileImg);
								if (!file.exists()) {
									getPhoto(2060,sUrl,sFileImg,sKID,null);//小图片下载
									nCount +=1;
								}else {
									if (file.length() <= 0) {
										file.delete();
										getPhoto(2060,sUrl,sFileImg,sKID,null);//小图片下载
										nCount +=1;
									}else {
										effect.setnState(1);
									}								
								}

							}else  LogUtil.w("SpectLst  Effect  sID  is null Or sUrl is null");				
						}					
					}
				}
				// Same as the effect case, but reported as type 2060.
				if (nCount == 0) {							
					mapData.put("errno", "0");
					mapData.put("type", 2060);
					((ICallBack)mObject).doCallBack(mapData);
					bDown=false;
				}
			}else if (nType== 2050 || nType== 2060) {
				String kID=(String)map.get("keyid");
				// Marks each list entry whose id matches the downloaded key as having its
				// thumbnail.
				for (int i = 0; i < mSpectLst.size(); i++) {
					SpecEffect effect=mSpectLst.get(i);
					if (kID != null && kID.equals(effect.getId())){
						effect.setnState(1);  //小图片下载成功
					}
				}
				nCount -= 1;
				if (nCount == 0) {
					mapData.put("errno", "0");
					mapData.put("type", nType);
					((ICallBack)mObject).doCallBack(mapData);
					bDown=false;
				}			
			}else if (nType==2051 || nType==2052 || nType==2053
					|| nType==2061 || nType==2062 || nType==2063) {
				//下载大图片
				if (nCount > 0) {
					// Each full-image result lowers the count; the caller is told once, when the
					// last one arrives.
					nCount-=1;
					if (nCount== 0) {
						nCount=0;
						mapData.put("errno", "0");
						mapData.put("type", nType);
						((ICallBack)mObject).doCallBack(mapData);
						bDown=false;
					}
				}else {
					// A result arriving when no downloads are counted is forwarded at once.
					nCount=0;
					mapData.put("errno", "0");
					mapData.put("type", nType);
					((ICallBack)mObject).doCallBack(mapData);
					bDown=false;	
				}				
			}			
			
		}
	}
	
	/**
	 * Starts an asynchronous download whose result comes back through this object's doCallBack
	 * with the given type and key id; the caller is responsible for raising nCount.
	 */
	public void getPhoto(int nType,String url,String NameID,String sKeyID,String sCategorp){	
		PhotoDownLoadAsyncTask pTask = new PhotoDownLoadAsyncTask(mApp);		
		pTask.SetObject(this, nType,sKeyID);		
		pTask.execute(this,nType,url,NameID,sKeyID,sCategorp);
		bDown = true;		
	}

	/**
	 * Downloads full images for the entries marked by isbDown into the folder for their own
	 * type_id. The download type is nDownType plus type_id, for example 2050 + 2 = 2052 into
	 * speceffect/foam/. Returns true if any entry was marked, even when all its files already
	 * existed.
	 */
	public synchronized boolean DownLoadSpecEffect(int nDownType){ //下载特效大图片
		boolean bDownload=false;
		if (mSpectLst != null) {
			nCount=0;
			for (int i = 0; i < mSpectLst.size(); i++) {
				SpecEffect effect=mSpectLst.get(i);
				if (effect != null) {
					String kID=effect.getId();
					// type_id must parse as an integer, otherwise parseInt throws
					// NumberFormatException.
					int nType=Integer.parseInt(effect.getType_id());
					if (effect.isbDown()) {
						bDownload=true;
						String sFolder;
						if (nDownType == 2050) {
							sFolder=getPath(nType, true);
						}else {
							sFolder=getPath(nType,false);
						}
						String sFilePath=sFolder+kID+".png";
						if (!isInFolder(sFolder, sFilePath)) {
							LogUtil.w("SpectLst  Effect  sID  is invalid: " + kID);
							continue;
						}
						effect.setsFilePath(sFilePath);
						File file=new File(sFilePath);
						// Only missing or empty files are fetched and counted; complete files are
						// left as they are.
						if (!file.exists()) {
							nCount +=1;
							getPhoto(nDownType+nType,effect.getUrl(),sFilePath,kID,null);
						}else if (file.length() <= 0) {
							file.delete();
							nCount +=1;
							getPhoto(nDownType+nType,effect.getUrl(),sFilePath,kID,null);
						}
						LogUtil.d( "nDownType + nType:"+ (nDownType+nType) +" effect.getUrl():"+effect.getUrl()+" sFilePath:"+ sFilePath);
					}					
				}
			}		
		}
		return bDownload;
	}

	/**
	 * Removes, in place, every entry whose thumbnail is not ready (state other than 1), so later
	 * users of mSpectLst see the filtered list too.
	 */
	public   synchronized  List<SpecEffect> GetSpecEffectList(){ //返回已经下载好小图片的集合
		if (mSpectLst != null) {
			for (int i = 0; i < mSpectLst.size(); i++) {
				if(mSpectLst.get(i).getnState() != 1){
					mSpectLst.remove(i);
					// Steps back so the element shifted into position i is checked as well.
					i--;
				}
			}
			return mSpectLst;
		}		
		return null;
	}

	/**
	 * Lists image paths from the effect folder and then the theme folder for the type, drops theme
	 * paths whose file name matches an effect path, and sorts the rest.
	 */
	public synchronized List<String> getSpecEffectPathList(int nType){
		if(mFilePathLst != null){
			mFilePathLst.clear();
		}else {
			mFilePathLst = new ArrayList<String>();
		}
		FileUtil.getInstance().GetFolderPathList(getPath(nType,true),mFilePathLst);
		// nSize marks where the effect paths end and the theme paths begin in the shared list.
		int nSize = mFilePathLst.size();
		FileUtil.getInstance().GetFolderPathList(getPath(nType,false), mFilePathLst);
		for(int i = 0; i < nSize;  i++){
			String s1 = mFilePathLst.get(i);
			for(int j = nSize; j < mFilePathLst.size();j++){
				String s2 = mFilePathLst.get(j);
				// Compares from the last '/' on, so "/a/x.png" and "/b/x.png" count as the same
				// file.
				if(s1.substring(s1.lastIndexOf('/')).equals(s2.substring(s2.lastIndexOf('/')))){
					mFilePathLst.remove(j);
				}
			}
		}
		Collections.sort(mFilePathLst);//根据特效文件名字排序
		// Each caller gets its own copy: the editor's adapters keep theirs while other screens
		// list other kinds.
		return new ArrayList<String>(mFilePathLst);
	}
	
	private static boolean isInFolder(String sFolder, String sFile) {
		try {
			// The trailing separator keeps a sibling such as "/x/spec2" from matching the base
			// "/x/spec". An IOException counts as outside.
			String sBase = new File(sFolder).getCanonicalPath() + File.separator;
			return new File(sFile).getCanonicalPath().startsWith(sBase);
		} catch (IOException e) {
			return false;
		}
	}

	public void  CopyThemeToSpecFile(){	
		try {
			// Copies the theme folder tree into the effect folder; any exception is only logged.
			FileUtil.getInstance().copyFolder("/sdcard/.mioshow/theme/","/sdcard/.mioshow/speceffect/");
		} catch (Exception e) {
			LogUtil.w("CopyThemeToSpecFile: " + e.toString());
		}	
	}
}
