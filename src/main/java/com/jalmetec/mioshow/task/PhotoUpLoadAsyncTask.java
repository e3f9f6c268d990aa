/*
 * Uploads one picture with its metadata and reports a file state through the caller's ICallBack at
 * each stage. The states are 1 before the request, 2 on each progress update, and then 3 on
 * success or -1 on failure. Only type 212 is handled. doInBackground maps params into form fields,
 * sends the start callback, and passes the task itself to HttpUtil.doFilePostRequest. setProgress
 * publishes byte counts, which onProgressUpdate forwards, and onPostExecute decodes the reply into
 * a WallImg. All callbacks share one mapData, so keys set earlier, such as progress, carry over
 * into later calls.
 */
package com.jalmetec.mioshow.task;

import android.content.Context;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.beans.ResultData;
import com.jalmetec.mioshow.beans.WallImg;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.util.AnalyUtil;
import com.jalmetec.mioshow.util.ErrorReason;
import com.jalmetec.mioshow.util.HttpUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a wall photo and reports its state and progress through ICallBack.
 */
public class PhotoUpLoadAsyncTask extends HttpAsyncTask {
	private Object obj=null;
	private  int nType; 
	private String shttpUrl=null;

	String [] sContent=null;
	public  boolean bStop;
    Map<String, Object> mapData; 
    private int  nState;  
	private Context context;
	
	public PhotoUpLoadAsyncTask(MioshowApplication app){
		super(app);
		context = app.getApplicationContext();
		mapData = new HashMap<String, Object>();
		bStop = false;
	}
	
	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		Map<String, Object> map = null;
		obj=params[0];
		HttpUtil httpRequest = new HttpUtil();
		nType =  (Integer) params[1];
		// For type 212 the ten strings are user id, an argument passed to doFilePostRequest,
		// width, height, description, position, longitude, latitude, source and tags. params
		// therefore needs at least 12 entries.
		sContent=new String[params.length-2];
		for(int i=2;i<params.length;i++){
			sContent[i-2]=(String)params[i];
		}
		if(nType == 212)
		{
			shttpUrl=Setting.MX_ADDPICTRUE_SERVICES;
			nState = 1;

			// Null or empty fields are left out of the request; the first four log a warning, and
			// the rest are skipped silently.
			if(sContent[0]!=null&&!sContent[0].equals("")){
				httpRequest.addParams("user_id", sContent[0]);
			}else{
				LogUtil.w("User_id is  NULL");
			}

			if(sContent[2]!=null&&!sContent[2].equals("")){
				httpRequest.addParams("width", sContent[2]);
			}else{
				LogUtil.w("width is  NULL");
			}

			if(sContent[3]!=null&&!sContent[3].equals("")){
				httpRequest.addParams("height", sContent[3]);
			}else{
				LogUtil.w("height is  NULL");
			}

			if(sContent[4]!=null&&!sContent[4].equals("")){
				httpRequest.addParams("description", sContent[4]);
			}else{
				LogUtil.w("description is  NULL");
			}

			if(sContent[5]!=null&&!sContent[5].equals("")){
				httpRequest.addParams("position", sContent[5]);
			}

			if(sContent[6]!=null&&!sContent[6].equals("")){
				httpRequest.addParams("longitude", sContent[6]);
			}

			if(sContent[7]!=null&&!sContent[7].equals("")){
				httpRequest.addParams("latitude", sContent[7]); 
			}

			if(sContent[8]!=null&&!sContent[8].equals("")){
				httpRequest.addParams("source", sContent[8]);
			}

			if(sContent[9]!=null&&!sContent[9].equals("")){
				httpRequest.addParams("tags", sContent[9]);
			}
			LogUtil.i("MX_UPLOADFILE_SERVICES");
			// The state-1 callback runs on the worker thread, while the progress and final
			// callbacks run on the UI thread.
			mapData.put("errno", "0");
			mapData.put("file_state", nState);
			mapData.put("type", nType);
			((ICallBack)obj).doCallBack(mapData);
			// Passing this gives the request access to setProgress for reporting bytes.
			map=httpRequest.doFilePostRequest(nType,shttpUrl,sContent[1],this);
		}
		return map;
	}


	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(obj==null){
			LogUtil.e("PhotoUpAsyncTask Obj is Null");
		}else{
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>)result;
				String strErrno = (String)map.get("errno");
				Object strResponse = map.get("content");	
			if(nType==212){
				if(!strErrno.equals("0")){
					mapData.put("errno", "1");
					mapData.put("content", map.get("content"));
					nState = -1;
				}else{
					ResultData cResData = new WallImg();
					AnalyUtil.decode(cResData,strResponse,nType);
					// A server result of "0" means success. Any other code is turned into a
					// message through ErrorReason, and a missing result is reported with the raw
					// content.
					if(cResData.getResult()!=null){
						if(cResData.getResult().equals("0")){
							mapData.put("errno", "0");
							mapData.put("data", cResData);
							nState = 3;
						}
						else{
							mapData.put("content", ErrorReason.GetReason(Integer.parseInt(cResData.getResult()),context));
							mapData.put("errno", "1");
							nState = -1;
						}
					}else{
						mapData.put("content", map.get("content"));
						mapData.put("errno", "1");
						nState = -1;
					}
				}
				mapData.put("file_state", nState);
				mapData.put("type", nType);		
				((ICallBack)obj).doCallBack(mapData);
			}

		}
	}
	
	/**
	 * publishProgress queues the value for onProgressUpdate on the UI thread, so this may be
	 * called from the upload thread.
	 */
	public  synchronized void setProgress(long nprogess)
	{
        publishProgress(nprogess);
        LogUtil.i("File Size = " + Long.toString(nprogess));
	}
	
	@Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values[0]);
        // Every update resets the state to 2 and forwards only values[0] as the progress.
        nState = 2;
        LogUtil.i("File Size2 = " + ((Long)values[0]).toString());
	    mapData.put("errno", "0");
		mapData.put("file_state", nState);
	    mapData.put("progress", (Long)values[0]);
		((ICallBack)obj).doCallBack(mapData);
    }
	
	
}
