package com.jalmetec.mioshow.file;

/**
 * 
 * 文件发送接口，负责发送文件
 * 
 */

public interface IFileTransfer {
	
	
	/**
	 * 返回当前发送状态和发送百分比
	 * @return FileProgressInfo 返回当前发送信息状态
	 */
	public FileProgressInfo   GetFileProgressInfo();
	
	/**
	 * 设置错误信息
	 */
	public void SetErrorCode(int iCode,String sMsg);
	
	/**
	 * 开始准备上传图片
	 */
	public void StartSend(int nType,String strFilePath,String sDes,String sPosition,String sLongitude,String sLatitude,
						  String sSource,String sTags);
	
	/**
	 * 结束是否上传图片
	 */
	public void Stop(boolean bStop);
	
	
	/**
	 * 重新发送文件
	 */
	public void AgainSendFile(int nType);
}
