/*
 * Keeps the list of upload channels and passes their progress and end events on to one listener.
 * StartSendFileRequest wraps a file and its metadata in a FileTransferChannel, gives it this
 * manager as its IChannelNotify target and appends it to the list. The channel callbacks
 * EndTransfer and ProgressChange are forwarded to the IFileProgressListener set with
 * SetFileProgressListen, and are dropped while none is set. Transfers are addressed by their list
 * index, so removing one shifts every later index down by one.
 */
package com.jalmetec.mioshow.manager;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.file.FileProgressInfo;
import com.jalmetec.mioshow.file.FileTransferChannel;
import com.jalmetec.mioshow.file.IFileTransfer;
import com.jalmetec.mioshow.interfaces.IChannelNotify;
import com.jalmetec.mioshow.interfaces.IFileProgressListener;

import java.util.ArrayList;

/**
 * @description:文件上传管理类
 */
public class PhotoUpLoadManager implements IChannelNotify {
    /**
     * Single lazily created instance, so every channel reports to the same manager and listener.
     */
    private static PhotoUpLoadManager ManageUpFile = null;

    public static PhotoUpLoadManager getInstance() {
        if (ManageUpFile == null)
            ManageUpFile = new PhotoUpLoadManager();
        return ManageUpFile;
    }

    private PhotoUpLoadManager() {
    }

    // 与上传界面的传递单元
    private IFileProgressListener mListener;

    /**
     * @description:与数据上传界面的沟通
     */
    public void SetFileProgressListen(IFileProgressListener listener) {
        // Only one listener is kept; setting a new one replaces the old one, and passing null
        // silences the events.
        mListener = listener;
    }

    /** 当前的传输列表 */
    private ArrayList<IFileTransfer> mTransferLst = new ArrayList<IFileTransfer>();

    /**
     * @description:添加新的传输
     * @param ift is the new transfer.
     */
    public synchronized void AddNewTransfer(IFileTransfer ift) {
        // These list methods are synchronized on the instance; the index-based ones throw
        // IndexOutOfBoundsException for an index outside 0..size-1.
        mTransferLst.add(ift);
    }

    /**
     * @description:移除无用的传输块
     * @param index is the position of the transfer.
     */
    public synchronized void RemoveOneTransfer(int index) {
        // Later entries move down one place: after removing index 1 of three, the old index 2
        // becomes index 1.
        mTransferLst.remove(index);
    }

    /**
     * @description:在i位置的传输
     * @param index is the position of the transfer.
     */
    public synchronized IFileTransfer GetOneTransfer(int index) {
        return mTransferLst.get(index);
    }

    /**
     * @description:传输块总数
     */
    public synchronized int GetTransferLstSize() {
        return mTransferLst.size();
    }

    public void StartSendFileRequest(MioshowApplication app, int nSndFlag, String sFilePath, String sDescription,
            String sPosition, String sLongitude, String sLatitude, String sSource,String sTags,boolean isSendSMS,String smsAddress) {
        // Passing this as the notify target is what routes the channel's progress and end events
        // into ProgressChange and EndTransfer below.
        AddNewTransfer(new FileTransferChannel(app, nSndFlag, sFilePath, sDescription, sPosition, sLongitude,
                sLatitude, sSource, sTags,this,isSendSMS, smsAddress));
    }

    /**
     * @description:获取某个位置文件传输的进度
     * @param nIndex is the required item.
     */
    public FileProgressInfo GetFileProgress(int nIndex) {
        // An out-of-range index throws in GetOneTransfer instead of returning null, so this null
        // check covers only a null element.
        IFileTransfer ft = this.GetOneTransfer(nIndex);
        return (ft != null ? ft.GetFileProgressInfo() : null);
    }

    public ArrayList<IFileTransfer> GetFileTransferLst() {
        // Returns the live list and not a copy, so a caller's changes alter the manager's own list
        // and do not go through the synchronized methods.
        return mTransferLst;
    }

    /**
     * @description:停止某个位置的通讯传输
     * @param nIndex is the required item.
     */
    public void StopTransfer(int nIndex) {
        // Negative indexes are ignored. The channel is stopped before it is removed, and the slot
        // is removed even when it holds null.
        if (nIndex >= 0) {
            IFileTransfer ft = GetOneTransfer(nIndex);
            if (ft != null) {
                ft.Stop(true);
            }
            RemoveOneTransfer(nIndex);
        }
    }

    /**
     * @description:重新尝试上传文件
     * @param nIndex is the required item.
     */
    public void AgainUpFile(int nIndex) {
        // Negative indexes are ignored. The running attempt is stopped with Stop(true) before
        // AgainSendFile is asked to send the file again.
        if (nIndex >= 0) {
            IFileTransfer ft = GetOneTransfer(nIndex);
            if (ft != null) {
                ft.Stop(true);
            }
            ft.AgainSendFile(212);
        }
    }

    /**
     * @description:移除某个任务列表
     * @param nIndex is the required item.
     */
    public void RemoveLlistTask(int nIndex) {
        // Only a transfer whose progress info is present and whose code is not 3 is stopped; the
        // entry is removed in every case.
        IFileTransfer ft = GetOneTransfer(nIndex);
        if (ft != null) {
            if (ft.GetFileProgressInfo() != null) {
                // Transfers already finished (code 3) need no stop.
                if (ft.GetFileProgressInfo().iTransCode != 3) {
                    ft.Stop(true);
                }
            }
        }
        mTransferLst.remove(nIndex);
    }

    @Override
    public void EndTransfer(int iEndCode, String sMsg, boolean isSendSMS, String smsAddress, String url) {
        if (mListener != null) // 通知表示层
        {
            // Passes all five end arguments on unchanged to the listener.
            mListener.EndTransfer(iEndCode, sMsg, isSendSMS, smsAddress, url);
        }
    }

    @Override
    public void ProgressChange() {
        if (mListener != null) // 通知表示层
        {
            // Only signals that progress changed; the listener reads the details through
            // GetFileProgress.
            mListener.progressChange();
        }
    }
}
