package com.jalmetec.mioshow.file;

public class FileProgressInfo {
	
	public 	String  	sFileName;        //文件名称
	public 	String  	sFilePath;		  //文件路径
	public 	String  	sDescription;     //描述文字
	public 	String      sPosition;        //图片位置
	public 	String  	sLongitude;       //经度
	public 	String  	sLatitude;		  //纬度
	public 	String  	sSource;		  //上传到来源
	public 	String  	sTags;		  //上传图片标签
	public 	boolean     isSendSMS;        //是否发送短信
	public 	String      smsAddres;        //发送短信地址
	public 	String      sErrorMsg;        //错误信息描述
	public  long 		iLength = 0;	  //文件长度
	public  long        iTransSize = 0;   //已发送字节数
	public  int         iTransCode;       //发送状态  -1:错误 0:未发送或重新发送 1:开始发送 2:发送中 3:发送完成
	
	/**
	 * Gives whole percent, truncated: 512 of 2048 bytes gives 25, and 1023 of 1024 gives 99. It
	 * returns 0 when the length or the sent count is 0.
	 */
	public int GetPercent() {
		if (iLength == 0 || iTransSize == 0)
			return 0;
		
		return (int)(((float)(iTransSize)/(float)(iLength))*100);
	}
	
}
