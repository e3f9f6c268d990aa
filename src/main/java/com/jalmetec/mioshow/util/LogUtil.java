/*
 * Gates Android logging under one fixed tag by comparing a static threshold with each message's
 * level. A message is logged only when the threshold is at or below its level and the message is
 * not null.
 */
package com.jalmetec.mioshow.util;

/**
 *<p>Description: 日志工具</p>
 */
public final class LogUtil {
	
	
	 /**
	  * Levels are ordered by the numbers passed in; a higher number is more severe.
	  */
	 public enum LOGLEVEL {  
	    	VERBOSE(0),
	    	DEBUG(1),
	    	INFO(2),
	    	WARNING(3),
	    	ERROR(4),
	    	NON(5);
	    	
	    	int mnLevel = 0;
	    	
	    	LOGLEVEL(int  nLevel){
	    		mnLevel = nLevel;
	    	}
	    	
	    	public int GetValue(){
	    		return mnLevel;
	    	}
	    };	    
	
	private  static final String sTag = "Mioshow";

    /**
     * NON is 5, above every message level, so with this setting nothing is logged. For an error,
     * the check 5 <= 4 fails.
     */
    private static LOGLEVEL Log_Level = LOGLEVEL.NON;
    
    public static void v(String sMsg)
    {
        if ( (Log_Level.GetValue() <= LOGLEVEL.VERBOSE.GetValue()) && (sMsg != null) )
            android.util.Log.v(sTag, sMsg );
    }

    public static void d(String sMsg)
    {
    	if ( (Log_Level.GetValue() <= LOGLEVEL.DEBUG.GetValue()) && (sMsg != null) )
            android.util.Log.d(sTag, sMsg );
    }

    public static void i(String sMsg)
    {
    	if ( (Log_Level.GetValue() <= LOGLEVEL.INFO.GetValue()) && (sMsg != null) )
            android.util.Log.i(sTag, sMsg );
    }

    public static void w(String sMsg)
    {
    	if ( (Log_Level.GetValue() <= LOGLEVEL.WARNING.GetValue()) && (sMsg != null) )
            android.util.Log.w(sTag, sMsg);
    }

    public static void e(String sMsg)
    {
    	if ( (Log_Level.GetValue() <= LOGLEVEL.ERROR.GetValue()) && (sMsg != null) )
            android.util.Log.e(sTag, sMsg );
    }

    public static void e(String sMsg, Throwable tr)
    {
    	if ( (Log_Level.GetValue() <= LOGLEVEL.ERROR.GetValue()) && (sMsg != null) )
            android.util.Log.e(sTag, sMsg,tr);
    }
}
