package com.jalmetec.mioshow.interfaces;

/**
 * @description:Flie传输每个通道的进度回调管理，Manage层的下一层*/
public interface IChannelNotify {
    /**
     * @description:传输结束的回调*/
    public void EndTransfer(int iEndCode,String sMsg, boolean isSendSMS,String smsAddress, String url);
    /**
     * @description:文件传输的进度变化*/
    public void ProgressChange();
}
