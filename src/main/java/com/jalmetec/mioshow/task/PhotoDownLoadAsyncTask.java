/*
 * Downloads one photo URL and hands the result to every callback registered for it. Callers
 * register ICallBack holders with SetObject, keyed by key ID. doInBackground reads a caller
 * object, a type and string params (the URL, two further arguments passed to
 * HttpUtil.doFileDownloadRequest, then a category) and performs the request. onPostExecute builds
 * one result map, calls each registered callback with its own key ID, and then removes the task
 * for that URL from PhotoDownLoadManager.
 */
package com.jalmetec.mioshow.task;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.beans.PhotoDownLoad;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.manager.PhotoDownLoadManager;
import com.jalmetec.mioshow.util.HttpUtil;
import com.jalmetec.mioshow.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoDownLoadAsyncTask extends HttpAsyncTask{
	private Object obj=null;
	private int nType; 
	private String shttpUrl=null;
	String [] sContent=null;
    /**
     * Maps key ID to PhotoDownLoad; a repeated key replaces the callback object instead of adding
     * a second entry.
     */
    private  Map<String,PhotoDownLoad> photoMap = new HashMap<String,PhotoDownLoad>();
    /**
     * One result map is reused for every callback, so all callbacks receive the same instance, and
     * its keyid is overwritten before each call.
     */
    Map<String, Object> mapData = new HashMap<String, Object>();
	public PhotoDownLoadAsyncTask(MioshowApplication app) {
		super(app);
	}
	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		obj=params[0];
		HttpUtil httpRequest = new HttpUtil();
		nType =  (Integer) params[1];
		// params needs at least six entries, because sContent[0] through sContent[3] are read;
		// fewer entries throw.
		sContent=new String[params.length-2];
		for(int i=2;i<params.length;i++){
			sContent[i-2]=(String)params[i];
		}
		shttpUrl = sContent[0];
		LogUtil.i("PhotoAsyncTask DoinBack Url ： "+shttpUrl);
		return httpRequest.doFileDownloadRequest(shttpUrl,sContent[1],sContent[2]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// obj only gates the dispatch; the callbacks come from photoMap, not from obj.
		if(obj!=null){
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>)result;
			String strErrno = (String)map.get("errno");
			mapData.put("category",sContent[3]);
			// Any errno other than "0", including a missing one, is reported as "1", with the
			// response content under "data".
			if(strErrno!=null&&strErrno.equals("0")){
				mapData.put("errno", "0");
			}else{
				mapData.put("errno", "1");
				mapData.put("data", map.get("content"));
				LogUtil.w("PhotoDownLoadAsyncTask onPostExecute  Error： "+(String)map.get("content"));
			}
			mapData.put("type", nType);
			mapData.put("keyid", (String)map.get("keyid"));
			mapData.put("filename",(String)map.get("filename"));
			
		    Iterator<Map.Entry<String, PhotoDownLoad>> iter = photoMap.entrySet().iterator();
		    while (iter.hasNext()) {
		        Map.Entry<String, PhotoDownLoad> entry = iter.next();
		        PhotoDownLoad photo = entry.getValue();
		    	// Replaces the keyid from the response, so each callback sees the key ID it was
		    	// registered with.
		    	mapData.put("keyid",photo.getsKeyID());
				((ICallBack)photo.getObject()).doCallBack(mapData);
		    }
			// Removes the task under the same URL it downloaded.
			PhotoDownLoadManager.getInstance().RemoveTask(shttpUrl);
		}else{
			LogUtil.e("PhotoDownLoadAsyncTask onPost：  Obj is Null");
		}
	}
	
	public void SetObject(Object obj, int nType,String sKeyID){
		PhotoDownLoad photo=QueryMap(sKeyID);
		   // A new key creates an entry; an existing key keeps its PhotoDownLoad and only has its
		   // callback object replaced.
		   if(photo==null){
			  photo = new PhotoDownLoad();
			  photo.setObject(obj);
			  photo.setsKeyID(sKeyID);
			  photoMap.put(sKeyID, photo);   
		   }else{
			   photo.setObject(obj);
			   photo.setsKeyID(sKeyID);
		   }
	}
	
	
	public synchronized PhotoDownLoad QueryMap(String sKeyID){
		if(photoMap!=null&&photoMap.size()>0){
			return photoMap.get(sKeyID);
		}
		return null;
	}
	 
}
