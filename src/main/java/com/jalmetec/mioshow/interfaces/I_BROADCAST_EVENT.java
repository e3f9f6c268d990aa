package com.jalmetec.mioshow.interfaces;

/**
 * Intent action strings shared by senders and receivers. Receivers match on the string value, not
 * the constant name, so changing a value disconnects any receiver registered with the old one. The
 * values don't always follow the names: sFINISH maps to an action ending in FINISH, and
 * sUPDATE_HOT_PHOTO_WALL to one ending in UPDATE_HOT_PHOTO_WALL. Copy the value itself rather than
 * rebuilding it from the name.
 */
public interface I_BROADCAST_EVENT {
    /**************** 系统使用的广播 **********************/
    /**
     * @description:OOM
     */
    public static final String sOOM = "com.jalmetec.mioshow.intent.action.sOOM";
    
    /**
     * @description:Login success broadcast
     */
    public static final String sLOGIN_SUCC = "com.jalmetec.mioshow.intent.action.sLOGIN_SUCC";
    
    /**
     * @description:Boot broadcast
     */
    public static final String sBOOTRECEIVE = "com.jalmetec.mioshow.intent.action.sBOOTRECEIVE";
    
    /**
     * @description:Login failure broadcast
     */
    public static final String sLOGIN_FAILED = "com.jalmetec.mioshow.intent.action.sLOGIN_FAILED";
    
    /**
     * @description:The broadcast begin to login action
     */
    public static final String sLOGIN = "com.jalmetec.mioshow.intent.action.sLOGIN";
    
    /**
     * @description:Login and register successful 
     */
    public static final String sLOGIN_AND_REGISTER_SUCC = "com.jalmetec.mioshow.intent.action.sLOGIN_AND_REGISTER_SUCC";
    
    /**
     * @description: FINISH broadcast
     */
    public static final String sFINISH = "com.jalmetec.mioshow.intent.action.FINISH";
    
    /**
     * @description:finish themselve broadcast
     */
    public static final String sFINISHMYSELF = "com.jalmetec.mioshow.intent.action.sFINISHMYSELF";
    
    /**
     * @description:Successful download avatar broadcast
     */
    public static final String UPDATE_AVATAR="com.jalmetec.mioshow.intent.action.UPDATE_AVATAR";
    
    /**
     * @description:Updated data broadcast
     */
    public static final String UPDATE_PERSONINFO="com.jalmetec.mioshow.intent.action.UPDATE_PERSONINFO";
    
    /**
     * @description:Update hot photo wall broadcast
     */
    public static final String sUPDATE_HOT_PHOTO_WALL = "com.jalmetec.mioshow.intent.action.UPDATE_HOT_PHOTO_WALL";
    
    /**
     * @description:Effectively download the picture broadcast
     */
    public static final String sEFFECTIVE_IMAGE_DOWNLOADED = "com.jalmetec.mioshow.intent.action.sEFFECTIVE_IMAGE_DOWNLOADED";
}
