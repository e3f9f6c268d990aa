package com.jalmetec.mioshow.interfaces;

/**
 * @description:传输进度信息接口，传输结束同
 */
public interface IFileProgressListener {
    /**
     * @description:文件传输的进度变化回调
     */
    public void progressChange();
    /**
     * @description:传输结束的回调
     */
    public void EndTransfer(int iEndCode,String sMsg, boolean isSendSMS, String smsAddress, String url);
}
