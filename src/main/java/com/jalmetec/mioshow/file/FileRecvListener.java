/*
 * Callbacks for receiving one file: the incoming file's details, a running total of bytes
 * received, completion, errors with a code and text, and a poll for cancellation.
 */
package com.jalmetec.mioshow.file;

import com.jalmetec.mioshow.beans.FileRecvNotify;

public interface FileRecvListener {
	
	/*
	 * 回调客户端要接收文件的信息
	 */
	public void doRecvNotify(final FileRecvNotify recvNotify);
    
	/*
	 * 回调接收文件的进度(总字节数)
	 */
	public void doRecvProcess(final long doneLen);
    
	/*
	 * 文件接收完毕的回调
	 */
	public void doRecvFinish();

	public boolean isRecvCanceled();
	
	/*
	 * 回调接收错误信息
	 */
	public void doRecvError(final int errCode,final String errDescr);
}
