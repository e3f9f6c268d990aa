/*
 * Limits how many photo downloads run at once and keys them by URL. getPhoto hands a new target to
 * the task that is already running for the same URL. Otherwise it starts a task while fewer than
 * Setting.MX_TASK_NUMBER are running, and queues the request when the limit is reached. RemoveTask
 * drops a URL from the running map and starts the oldest queued request. Both the map and the
 * queue are guarded by synchronized methods on the single instance.
 */
package com.jalmetec.mioshow.manager;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.beans.DownPrameter;
import com.jalmetec.mioshow.task.PhotoDownLoadAsyncTask;
import com.jalmetec.mioshow.util.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:图片下载管理器
 */
public class PhotoDownLoadManager {
    private static PhotoDownLoadManager manAsyTask = null;

    /**
     * @description:已经开启的异步下载块
     */
    protected Map<String, PhotoDownLoadAsyncTask> map = new HashMap<String, PhotoDownLoadAsyncTask>();

    /**
     * @description:正在等待中的下载块
     */
    protected List<DownPrameter> mListDown = new ArrayList<DownPrameter>();

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static PhotoDownLoadManager getInstance() {
        if (manAsyTask == null) {
            manAsyTask = new PhotoDownLoadManager();
        }
        return manAsyTask;
    }

    private PhotoDownLoadManager() {
    }

    private void Release() {
        if (map != null) {
            map.clear();
            map = null;
        }
        if (mListDown != null) {
            mListDown.clear();
            mListDown = null;
        }
    }

    /**
     * Example: with the limit at N and N tasks running, a request for a new URL is stored as a
     * DownPrameter and waits. A request for a URL that is already running only calls SetObject, so
     * no second download of it starts.
     */
    public synchronized void getPhoto(MioshowApplication mApp, Object obj, int nType, String url, String NameID,
            String sKeyID, String sCategorp) {
        PhotoDownLoadAsyncTask pTask = QueryMap(url);
        if (pTask != null) { // 已经开始下载了，直接设置下
            pTask.SetObject(obj, nType, sKeyID);
        } else {
            // At most Setting.MX_TASK_NUMBER downloads run at once; the rest wait in the queue.
            if (map.size() >= Setting.MX_TASK_NUMBER) {
                DownPrameter mDwonTask = new DownPrameter(mApp, obj, nType, url, NameID, sKeyID, sCategorp);
                mListDown.add(mDwonTask);
            } else {
                PhotoDownLoadAsyncTask pTask1 = new PhotoDownLoadAsyncTask(mApp);
                pTask1.SetObject(obj, nType, sKeyID);
                pTask1.execute(obj, nType, url, NameID, sKeyID, sCategorp);
                // Keyed by URL so that QueryMap can find the running task, and so that RemoveTask
                // can take it out.
                map.put(url, pTask1);
            }
        }
    }

    /**
     * Returns null when the map is null or empty, or when no task runs for that URL.
     */
    protected synchronized PhotoDownLoadAsyncTask QueryMap(String sID) {
        PhotoDownLoadAsyncTask pTask = null;
        if (map != null && map.size() > 0) {
            pTask = map.get(sID);
        }
        return pTask;
    }

    /**
     * @description:移除一个下载任务，并启动等待中的下一个下载
     */
    public synchronized void RemoveTask(String sUrllD) {
        if (map != null) {
            map.remove(sUrllD);
        }
        // The queue is first in, first out: index 0 is the oldest waiting request. One is started
        // on each call, whether or not sUrllD was found in the map.
        if (mListDown != null && mListDown.size() > 0) {
            DownPrameter mDownTask = mListDown.remove(0);
            PhotoDownLoadAsyncTask pTask = new PhotoDownLoadAsyncTask(mDownTask.mApp);
            pTask.SetObject(mDownTask.obj, mDownTask.nType, mDownTask.sKeyID);
            pTask.execute(mDownTask.obj, mDownTask.nType, mDownTask.url, mDownTask.NameID, mDownTask.sKeyID,
                    mDownTask.sCategorp);
            // Registers the promoted task under its URL, so the running count returns to where it
            // was before the removal.
            map.put(mDownTask.url, pTask);
        }
    }

}
