/*
 * Holds the app-wide settings for a client of an HTTP backend: numeric request-type codes, service
 * URLs built from one host string, JSON key names, on-device file paths and a few static helpers.
 * The URL fields are concatenated once, when the class is initialized, from strIP, which reads the
 * mioshow.server system property and otherwise falls back to a fixed host. The preference helpers
 * read and write the default SharedPreferences for login flags, the remembered account and
 * password, two theme strings and a contact-upload timestamp, and every write is committed
 * immediately. The other helpers build storage paths from preference values, query the telephony
 * service, send SMS text and turn weekday digits into localized names.
 */
package com.jalmetec.mioshow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.jalmetec.mioshow.R;

import java.io.File;
import java.util.List;

/**
 * Every member is static, so the class is used without an instance. The only public fields that
 * are not final are strIP and smCookie.
 */
public class Setting {

	/**
	 * Preference key for the folder name that getDatingBarPath appends to the external storage
	 * root. When the key was never stored, the default below is used, which gives a folder named
	 * datingbar.
	 */
	private static String OPT_DTBAR_PATH            = "datingbar_path";
	private static String OPT_DTBAR_PATH_DEF		= "datingbar";
	
	/**
	 * Key and default for the image subfolder under the dating-bar folder, read by
	 * getDatingBarImagePath. The default applies whenever the key has never been written.
	 */
	private static String OPT_DTBAR_IMAGE_PATH		= "image_path";
	private static String OPT_DTBAR_IMAGE_PATH_DEF	= "image";
	
	/**
	 * Key and default for the face subfolder, read by getDatingBarFacePath in the same way as the
	 * image pair above.
	 */
	private static String OPT_DTBAR_FACE_PATH		= "face_path";
	private static String OPT_DTBAR_FACE_PATH_DEF	= "face";
	
	/**
	 * Key and default for the photo subfolder, read by getDatingBarPhotoPath.
	 */
	private static String OPT_DTBAR_PHOTO_PATH		= "photo_path";
	private static String OPT_DTBAR_PHOTO_PATH_DEF	= "photo";
	
	/**
	 * Keys in the default SharedPreferences for login state. Their getters return false for the
	 * two flags and null for account and password when the key is absent.
	 */
	private static String SHAREDPREFERENCES_IS_REMEMBER_PASSWORD = "remember_password";
	private static String SHAREDPREFERENCES_IS_AUTO_LOGIN        = "is_auto_login";
	private static String SHAREDPREFERENCES_ACCOUNT              = "account";
	private static String SHAREDPREFERENCES_PASSWORD             = "password";

	/**
	 * Keys for two separately stored theme strings and the last contact-upload time. The getters
	 * return null, null and 0 when nothing has been written.
	 */
	private static String OLD_SHAREDPREFERENCES_THEME = "old_theme";
	private static String NEW_SHAREDPREFERENCES_THEME = "new_theme";
	private static String LAST_TIME_OF_UPLOAD_CONTACTS = "last_time_of_upload_contacts";

	/**
	 * Evaluated in int arithmetic as 3*24*60*60*1000 = 259,200,000 and only then widened to long.
	 * The product fits in an int only up to 24 days (2,073,600,000), so a larger day count would
	 * overflow unless one factor is made long.
	 */
	public final static long UPLOAD_CONTACT_FREQUENCY = 3 * 24 * 60 * 60 * 1000 ;
	
	/**
	 * Numeric codes. Each *_TYPE value in this class differs from every other one, so any of them
	 * can serve as a distinct key.
	 */
	public final static int MX_MSN_TYPE = 10000;
     
    /**
     * Account request codes in the 11x to 19x range. Most of them share a name stem with an
     * account/user URL in the *_SERVICES block below, for example MX_LOGIN_TYPE with
     * MX_LOGIN_SERVICES.
     */
    public final static int MX_REGISTER_TYPE = 111;
    public final static int MX_QUICK_REGISTER_TYPE = 112;
    public final static int MX_LOGIN_TYPE = 120;
    public final static int MX_MODIFYUSERINFO_TYPE = 130;
    public final static int MX_GETUSER_TYPE = 140;
    public final static int MX_SAVEUSERPW_TYPE = 150;
    public final static int MX_GETUSERPW_TYPE = 160;
    public final static int MX_PWDPROTECT_TYPE = 170;
    public final static int MX_MODIFYPW_TYPE = 180;
    public final static int MX_CHECKPWDPROTECT_TYPE = 190;
    /**
     * Listed last but numerically the lowest of this group, so the declaration order here does not
     * follow the values.
     */
    public final static int MX_RESETPW_TYPE = 110;
    
    // 计费
    public final static int MX_GETFILLINGCONFIG_TYPE = 510;
    /**
     * Billing codes run from 510 to 560 in steps of 10 and pair by name with the /account/ payment
     * URLs.
     */
    public final static int MX_FILLBYCARD_TYPE = 520;
    public final static int MX_FILLBYSMS_TYPE = 530;
    public final static int MX_SYNCSMSFROMMOBILE_TYPE = 540;
    public final static int MX_PAYFORAPP_TYPE = 550;
    public final static int MX_GETBALANCE_TYPE = 560;
    
    /**
     * Picture, message, feedback and search codes in the 2xx range. The four-digit 211x values
     * below extend the same 21x picture group.
     */
    public final static int MX_GETWALL_TYPE = 211;
    public final static int MX_ADDPICTRUE_TYPE = 212;
    public final static int MX_UPLOADPORTRAIT_TYPE = 213;
    public final static int MX_MODIFYDESCRIPTION_TYPE = 214;
    public final static int MX_GETDETAIL_TYPE = 215;
    public final static int MX_GETDYNAMICLIST_TYPE = 216;
    public final static int MX_ADDFAVORITE_TYPE = 217;
    public final static int MX_CANCELFAVORITE_TYPE = 218;
    public final static int MX_ADDCOMMENT_TYPE = 219;
    public final static int MX_GETINFO_TYPE = 221;
    public final static int MX_GETMYSTATUSLIST_TYPE = 222;
    public final static int MX_GETMESSAGE_TYPE = 231;
    public final static int MX_DELETEMESSAGE_TYPE = 232;
    public final static int MX_ISREAD_TYPE = 233;
    public final static int MX_GETMESSNUM_TYPE = 234;
    public final static int MX_SENDPRIVATEMESSAGE_TYPE = 235;
    public final static int MX_GETPRIVATEMESSAGE_TYPE = 236;
    public final static int MX_GETSESSIONMESSAGE_TYPE = 237;
    public final static int MX_GETPRIVATEMESSAGENUM_TYPE = 238;
    public final static int MX_DELETESESSIONMESSAGE_TYPE = 239;
    public final static int MX_SUBMIT_TYPE = 241;
    public final static int MX_GETSMSBINDINFO_TYPE = 251;
    public final static int MX_FORGETPASSWORD_TYPE = 252;
    public final static int MX_SEARCHUSER_TYPE = 261;
    public final static int MX_GETRECOMMENDUSER_TYPE = 262;
    public final static int MX_BINDACCOUNT_TYPE = 263;
    public final static int MX_GETBINDACCOUNT_TYPE = 264;
    public final static int MX_CANCELBINDACCOUNT_TYPE = 265;
    public final static int MX_GETACCOUNTFRIENDS_TYPE = 266;
    public final static int MX_SEARCHFANS_TYPE = 267;
    /**
     * Declared out of numeric order: 2117 to 2119 come before 2116, and 2110 to 2115 follow
     * further down.
     */
    public final static int MX_GETLISTBYTHEME_TYPE = 2117;
    public final static int MX_GETLIST_TYPE = 2118;
    public final static int MX_VERSIONCONTROL_TYPE = 2119;
    public final static int MX_GETDYNAMICCOUNT_TYPE = 2116;
    /**
     * These download codes, 200 to 202, have no *_SERVICES field in this class.
     */
    public final static int MX_DOWNLOAD_WALL_FILE_TYPE     = 200;
    public final static int MX_DOWNLOAD_HEAD_FILE_TYPE     = 201;
    public final static int MX_DOWNLOAD_DYNAMIC_FILE_TYPE  = 202;
    public final static int MX_DELETECOMMENT_TYPE = 2110;
    public final static int MX_COMMENTLIST_TYPE = 2111;
    public final static int MX_FOXWARPICTURE_TYPE = 2112;
    public final static int MX_DELETEPICTURE_TYPE = 2113;
    public final static int MX_MYDYNAMICLIST_TYPE = 2114;
    public final static int MX_MYDYNAMICCALENDARLIST_TYPE = 2115;
    /**
     * Picture-list code that breaks the 211x sequence, at 2188.
     */
    public final static int MX_MYFAVORITELIST_TYPE = 2188;
    
    /**
     * Location codes 2120 to 2122. MX_MATCHFRIEND pairs with a URL under /search/, not /location/.
     */
    public final static int MX_POSITION_TYPE = 2120;
    public final static int MX_SEARCHFRIENDBYDISTANCE_TYPE = 2121;
    public final static int MX_MATCHFRIEND_TYPE = 2122;
    
    public final static int MX_ADDCOLLECTION_TYPE = 2123;
    public final static int MX_DELETECOLLECTION_TYPE = 2124;
    public final static int MX_MYCOLLECTIONLIST_TYPE = 2125;
    
    /**
     * Praise-list and forward-list codes 2126 and 2127.
     */
    public final static int MX_GETPRAISELIST_TYPE = 2126;
    public final static int MX_GETFORWARDLIST_TYPE = 2127;
    
    /**
     * Effect codes use 205x and theme codes use 206x. The last digit follows the order image,
     * adorm, foam, pic, which matches the MX_FILE_PATH_SPEC_EFFECT_* and MX_FILE_PATH_THEME_*
     * folder constants.
     */
    public final static int MX_SPEC_EFFECT_IMG_TYPE  = 2050;
    public final static int MX_SPEC_EFFECT_ADORM_TYPE  = 2051;
    public final static int MX_SPEC_EFFECT_FOAM_TYPE  = 2052;
    public final static int MX_SPEC_EFFECT_PIC_TYPE  = 2053;
    public final static int MX_SPEC_THME_IMG_TYPE  = 2060;
    public final static int MX_SPEC_THME_ADORM_TYPE  = 2061;
    public final static int MX_SPEC_THME_FOAM_TYPE  = 2062;
    public final static int MX_SPEC_THME_PIC_TYPE  = 2063;
    
    /**
     * Concern codes 2231 to 2237. The plural variants (ADDCONCERNS, CANCELCONCERNS) pair with the
     * adds and cancels URLs.
     */
    public final static int MX_ADDCONCERN_TYPE = 2231;
    public final static int MX_CANCELCONCERN_TYPE = 2232;
    public final static int MX_GETCONCERN_TYPE = 2233;
    public final static int MX_GETFANS_TYPE = 2234;
    public final static int MX_ADDCONCERNS_TYPE = 2235;
    public final static int MX_CANCELCONCERNS_TYPE = 2236;
    public final static int MX_CANCELFANS_TYPE = 2237;
    
    /**
     * Personal-settings codes 2241 to 2249, each paired with a /mioshow/personal/ URL of the same
     * stem.
     */
    public final static int MX_GETPERSONALINFO_TYPE = 2241;
    public final static int MX_SETPERSONALINFO_TYPE = 2242;
    public final static int MX_CHANGEPASSWORD_TYPE = 2243;
    public final static int MX_GETPERSONALDETAILINFO_TYPE = 2244;
    public final static int MX_SETPERSONALDETAILINFO_TYPE = 2245;
    public final static int MX_SETPRIVACY_TYPE = 2246;
    public final static int MX_SETMESSAGECONTROL_TYPE = 2247;
    public final static int MX_GETPRIVACY_TYPE = 2248;
    public final static int MX_GETMESSAGECONTROL_TYPE = 2249;
    
    /**
     * Bulk message-deletion codes 2310 to 2313.
     */
    public final static int MX_DELETESESSIONMESSAGES_TYPE = 2310;
    public final static int MX_DELETEALLSESSIONMESSAGE_TYPE = 2311;
    public final static int MX_DELETEMESSAGES_TYPE = 2312;
    public final static int MX_DELETEALLMESSAGE_TYPE = 2313;
    
    /**
     * Address-list codes 2211 and 2212. Both URLs sit under /mioshow/search/.
     */
    public final static int MX_POSTADDRESSLIST_TYPE = 2211;
    public final static int MX_GETADDRESSLISTRECOMMENDUSERS_TYPE = 2212;
    
    public final static int MX_GETALLMESSAGENUM_TYPE = 2221;
    
    /**
     * Blacklist codes 2541 to 2543. Their URLs also live under /mioshow/search/.
     */
    public final static int MX_GETBLACKLIST_TYPE = 2541;
    public final static int MX_ADDBLACKLISTS_TYPE = 2542;
    public final static int MX_CANCELBLACKLISTS_TYPE = 2543;
    
	//HTTP
	public  static String strIP = System.getProperty("mioshow.server", "www.service.example");
	/**
	 * Alternative host strings. strIP0 equals the fallback used for strIP, while most of the
	 * others add a port and a context path. The URL fields below concatenate only strIP, so a
	 * different host has to be supplied through the mioshow.server property before Setting is
	 * first loaded.
	 */
	public static final String strIP0 = "www.service.example";
	public static final String strIP1 = "203.0.113.1:20010/bs_1.0";
	public static final String strIP2 = "172.16.20.41:8080/bs";
	public static final String strIP3 = "10.10.39.48:20030/bs_1.0";
	public static final String strIP4 = "203.0.113.2:6060/bs_1.0";
	public static final String strIP5 = "203.0.113.3:20030/bs_1.0";
	public static final String strIP6 = "172.17.170.65:8080/bs";
	public static final String strIP7 = "172.16.9.109:20011/bs_1.0";
	public static final String strIP8 = "203.0.113.4:6060/bs_1.0";
	public static final String strIP9 = "localhost:8080/bs_1.0";
	public static final String strIP10 = "172.17.170.20:8080/bs_1.0";
	public static final String strstaticIP = "203.0.113.5";
	
	//HTTP
	public final static String MX_REGISTER_SERVICES      = "http://"+strIP+"/account/user/reg.action";
	public final static String MX_QUICK_REGISTER_SERVICES = "http://"+strIP+"/account/user/quickReg.action";
	public final static String MX_LOGIN_SERVICES         = "http://"+strIP+"/account/user/login.action";
	public final static String MX_MODIFYUSERINFO_SERVICES = "http://"+strIP+"/account/user/regExtra.action";
	public final static String MX_GETUSER_SERVICES       = "http://"+strIP+"/account/user/getInfo.action";	
	public final static String MX_SAVEUSERPW_SERVICES    = "http://"+strIP+"/account/user/savePw.action";
	public final static String MX_GETUSERPW_SERVICES     = "http://"+strIP+"/account/user/getPw.action";
	public final static String MX_PWDPROTECT_SERVICES    = "http://"+strIP+"/account/user/pwdProtect.action";
	public final static String MX_MODIFYPW_SERVICES      = "http://"+strIP+"/account/user/modifyPw.action";
	public final static String MX_CHECKPWDPROTECT_SERVICES = "http://"+strIP+"/account/user/checkPw.action";
	/**
	 * This endpoint ends in .do, while its account siblings end in .action.
	 */
	public final static String MX_RESETPW_SERVICES       = "http://"+strIP+"/account/user/reset_pw.do"; 
	
	/**
	 * Payment endpoints. Some of them carry a fixed query string inside the constant.
	 */
	public final static String MX_GETFILLINGCONFIG_SERVICES = "http://"+strIP+"/account/pay/getPayConfig.action"; 
	public final static String MX_FILLBYCARD_SERVICES       = "http://"+strIP+"/account/fillByCard.action"; 
    /**
     * The query parameters are part of the constant, so every use of this field sends amount=2,
     * unit=1, rate=10 and free_unit=23 unchanged.
     */
    public final static String MX_FILLBYSMS_SERVICES        = "http://"+strIP+"/account/fillBySMS.action?amount=2&unit=1&rate=10&free_unit=23";
    public final static String MX_SYNCSMSFROMMOBILE_SERVICES = "http://"+strIP+"/account/user/pay.do?action=submitSMSInfo&order_id=1&real_amount=2(yuan)";
    public final static String MX_PAYFORAPP_SERVICES         = "http://"+strIP+"/account/user/pay.do?action=buy&p_id=111&unit=1&amount=200";
	public final static String MX_GETBALANCE_SERVICES        = "http://"+strIP+"/account/getBalance.action&unit=1";
	
	/**
	 * Picture and wall paths under /mioshow/. The field names do not always match the path:
	 * MX_ADDFAVORITE maps to addpraise, MX_FOXWARPICTURE to forwardpicture and MX_DELETEPICTURE to
	 * deleteforward.
	 */
	public final static String MX_GETWALL_SERVICES       = "http://"+strIP+"/mioshow/wall/get.action";
	public final static String MX_ADDPICTRUE_SERVICES       = "http://"+strIP+"/mioshow/file/publishpic.action";
	public final static String MX_UPLOADPORTRAIT_SERVICES       = "http://"+strIP+"/mioshow/file/portrait.action";
	public final static String MX_MODIFYDESCRIPTION_SERVICES       = "http://"+strIP+"/mioshow/picture/description.action";
	public final static String MX_GETDETAIL_SERVICES       = "http://"+strIP+"/mioshow/picture/detail.action";
	public final static String MX_GETDYNAMICLIST_SERVICES       = "http://"+strIP+"/mioshow/picture/getdynamicpics.action";
	public final static String MX_ADDFAVORITE_SERVICES       = "http://"+strIP+"/mioshow/picture/addpraise.action";
	public final static String MX_CANCELFAVORITE_SERVICES       = "http://"+strIP+"/mioshow/picture/deletepraise.action";
	public final static String MX_ADDCOMMENT_SERVICES       = "http://"+strIP+"/mioshow/picture/addcomment.action";
	public final static String MX_DELETECOMMENT_SERVICES       = "http://"+strIP+"/mioshow/picture/deletecomment.action";
	public final static String MX_COMMENTLIST_SERVICES       = "http://"+strIP+"/mioshow/picture/commentlist.action";
	public final static String MX_FOXWARPICTURE_SERVICES       = "http://"+strIP+"/mioshow/picture/forwardpicture.action";
	public final static String MX_DELETEPICTURE_SERVICES       = "http://"+strIP+"/mioshow/picture/deleteforward.action";
	
	/**
	 * Lists of the current user's own pictures, plus a count endpoint named getdynamicnumber.
	 */
	public final static String MX_MYDYNAMICLIST_SERVICES       = "http://"+strIP+"/mioshow/picture/getmydynamicpics.action";
	public final static String MX_MYDYNAMICCALENDARLIST_SERVICES= "http://"+strIP+"/mioshow/picture/mydynamiccalendarlist.action";
	public final static String MX_MYFAVORITELIST_SERVICES       = "http://"+strIP+"/mioshow/picture/myfavoritelist.action";
	public final static String MX_GETDYNAMICCOUNT_SERVICES       = "http://"+strIP+"/mioshow/picture/getdynamicnumber.action";
	
	
	/**
	 * Special-effect endpoints. MX_VERSIONCONTROL_SERVICES points at gettheme, not at a version
	 * path.
	 */
	public final static String MX_GETLISTBYTHEME_SERVICES       = "http://"+strIP+"/mioshow/specialeffect/geteffectsbytheme.action";
	public final static String MX_GETLIST_SERVICES       = "http://"+strIP+"/mioshow/specialeffect/geteffectsbytype.action";
	public final static String MX_VERSIONCONTROL_SERVICES = "http://"+strIP+"/mioshow/specialeffect/gettheme.action";
	
	/**
	 * Location endpoints. The friend-matching URL lives under /search/, next to the address-list
	 * endpoints.
	 */
	public final static String MX_POSITION_SERVICES = "http://"+strIP+"/mioshow/location/recordlocation.action";
	public final static String MX_SEARCHFRIENDBYDISTANCE_SERVICES = "http://"+strIP+"/mioshow/location/searchfriendbydistance.action";
	public final static String MX_MATCHFRIEND_SERVICES = "http://"+strIP+"/mioshow/search/getaddresslistfriends.action";
	
	/**
	 * Collection endpoints for pictures, paired with codes 2123 to 2125.
	 */
	public final static String MX_ADDCOLLECTION_SERVICES = "http://"+strIP+"/mioshow/picture/addcollection.action";
	public final static String MX_DELETECOLLECTION_SERVICES = "http://"+strIP+"/mioshow/picture/deletecollection.action";
	public final static String MX_MYCOLLECTIONLIST_SERVICES = "http://"+strIP+"/mioshow/picture/getmycollectionpics.action";
	
	/**
	 * Praise and forward list endpoints for a picture, paired with codes 2126 and 2127.
	 */
	public final static String MX_GETPRAISELIST_SERVICES = "http://"+strIP+"/mioshow/picture/getpraiselist.action";
	public final static String MX_GETFORWARDLIST_SERVICES = "http://"+strIP+"/mioshow/picture/getforwardlist.action";
	
	
	/**
	 * Endpoints under /meshow/, distinct from the /personal/getinfo endpoint further down.
	 */
	public final static String MX_GETINFO_SERVICES      = "http://"+strIP+"/mioshow/meshow/getinfo.action";	
	public final static String MX_GETMYSTATUSLIST_SERVICES     = "http://"+strIP+"/mioshow/meshow/getmystatuslist.action";
	
	
	/**
	 * Follow (concern) endpoints. The add/cancel pair acts on one target and adds/cancels on
	 * several, following the code comments above.
	 */
	public final static String MX_ADDCONCERN_SERVICES     = "http://"+strIP+"/mioshow/concern/add.action";
	public final static String MX_CANCELCONCERN_SERVICES     = "http://"+strIP+"/mioshow/concern/cancel.action";
	public final static String MX_GETCONCERN_SERVICES     = "http://"+strIP+"/mioshow/concern/getconcern.action";
	public final static String MX_GETFANS_SERVICES     = "http://"+strIP+"/mioshow/concern/getfans.action";
	public final static String MX_ADDCONCERNS_SERVICES     = "http://"+strIP+"/mioshow/concern/adds.action";
	public final static String MX_CANCELCONCERNS_SERVICES     = "http://"+strIP+"/mioshow/concern/cancels.action";
	public final static String MX_CANCELFANS_SERVICES     = "http://"+strIP+"/mioshow/concern/cancelfans.action";
	
	/**
	 * Personal profile, password, privacy and message-control endpoints.
	 */
	public final static String MX_GETPERSONALINFO_SERVICES      = "http://"+strIP+"/mioshow/personal/getinfo.action";
	public final static String MX_SETPERSONALINFO_SERVICES      = "http://"+strIP+"/mioshow/personal/setinfo.action";
	public final static String MX_CHANGEPASSWORD_SERVICES      = "http://"+strIP+"/mioshow/personal/changepassword.action";
	public final static String MX_GETPERSONALDETAILINFO_SERVICES      = "http://"+strIP+"/mioshow/personal/getdetailinfo.action";
	public final static String MX_SETPERSONALDETAILINFO_SERVICES      = "http://"+strIP+"/mioshow/personal/setdetailinfo.action";
	public final static String MX_SETPRIVACY_SERVICES      = "http://"+strIP+"/mioshow/personal/setprivacy.action";
	public final static String MX_SETMESSAGECONTROL_SERVICES      = "http://"+strIP+"/mioshow/personal/setmessagecontrol.action";	
	public final static String MX_GETPRIVACY_SERVICES     = "http://"+strIP+"/mioshow/personal/getprivacy.action";	
	public final static String MX_GETMESSAGECONTROL_SERVICES      = "http://"+strIP+"/mioshow/personal/getmessagecontrol.action";
	
	/**
	 * Message endpoints. The delsession* and deleteall* variants pair with the 231x bulk codes.
	 */
	public final static String MX_GETMESSAGE_SERVICES      = "http://"+strIP+"/mioshow/message/get.action";
	public final static String MX_DELETEMESSAGE_SERVICES      = "http://"+strIP+"/mioshow/message/delete.action";
	public final static String MX_ISREAD_SERVICES     = "http://"+strIP+"/mioshow/message/isread.action";	
	public final static String MX_GETMESSNUM_SERVICES     = "http://"+strIP+"/mioshow/message/getnum.action";	
	public final static String MX_SENDPRIVATEMESSAGE_SERVICES     = "http://"+strIP+"/mioshow/message/sendprivatemessage.action";	
	public final static String MX_GETPRIVATEMESSAGE_SERVICES      = "http://"+strIP+"/mioshow/message/getprivatemessage.action";	
	public final static String MX_GETSESSIONMESSAGE_SERVICES      = "http://"+strIP+"/mioshow/message/getsessionmessage.action";	
	public final static String MX_GETPRIVATEMESSAGENUM_SERVICES      = "http://"+strIP+"/mioshow/message/getprivatenum.action";	
	public final static String MX_DELETESESSIONMESSAGE_SERVICES = "http://"+strIP+"/mioshow/message/delsessionmessage.action";
	public final static String MX_DELETESESSIONMESSAGES_SERVICES = "http://"+strIP+"/mioshow/message/delsessionmessages.action";
	public final static String MX_DELETEALLSESSIONMESSAGE_SERVICES = "http://"+strIP+"/mioshow/message/delallsessionmessage.action";
	public final static String MX_DELETEMESSAGES_SERVICES = "http://"+strIP+"/mioshow/message/deletemessages.action";
	public final static String MX_DELETEALLMESSAGE_SERVICES = "http://"+strIP+"/mioshow/message/deleteallmessage.action";
	
	/**
	 * Feedback submission endpoint.
	 */
	public final static String MX_SUBMIT_SERVICES  = "http://"+strIP+"/mioshow/feedback/submit.action";
	
	/**
	 * SMS-related endpoints, including password recovery.
	 */
	public final static String MX_GETSMSBINDINFO_SERVICES = "http://"+strIP+"/mioshow/sms/getsmsbindinfo.action";
	public final static String MX_FORGETPASSWORD_SERVICES = "http://"+strIP+"/mioshow/sms/forgetpassword.action";
	
	/**
	 * Search, recommendation and account-binding endpoints share the /mioshow/search/ prefix.
	 */
	public final static String MX_SEARCHUSER_SERVICES = "http://"+strIP+"/mioshow/search/searchuser.action";
	public final static String MX_GETRECOMMENDUSER_SERVICES = "http://"+strIP+"/mioshow/search/getrecommenduser.action";
	public final static String MX_BINDACCOUNT_SERVICES = "http://"+strIP+"/mioshow/search/bindaccount.action";
	public final static String MX_GETBINDACCOUNT_SERVICES = "http://"+strIP+"/mioshow/search/getbindaccount.action";
	public final static String MX_CANCELBINDACCOUNT_SERVICES = "http://"+strIP+"/mioshow/search/cancelbindaccount.action";
	public final static String MX_GETACCOUNTFRIENDS_SERVICES = "http://"+strIP+"/mioshow/search/getaccountfriends.action";
	public final static String MX_SEARCHFANS_SERVICES = "http://"+strIP+"/mioshow/search/searchfans.action";
	public final static String MX_POSTADDRESSLIST_SERVICES = "http://"+strIP+"/mioshow/search/postaddresslist.action";
	public final static String MX_GETADDRESSLISTRECOMMENDUSERS_SERVICES = "http://"+strIP+"/mioshow/search/getaddresslistusers.action";
	
	/**
	 * Total message count endpoint, paired with code 2221.
	 */
	public final static String MX_GETALLMESSAGENUM_SERVICES = "http://"+strIP+"/mioshow/message/getallnum.action";
	
	/**
	 * Blacklist endpoints, also under /mioshow/search/.
	 */
	public final static String MX_GETBLACKLIST_SERVICES = "http://"+strIP+"/mioshow/search/getblacklist.action";
	public final static String MX_ADDBLACKLISTS_SERVICES = "http://"+strIP+"/mioshow/search/addblacklist.action";
	public final static String MX_CANCELBLACKLISTS_SERVICES = "http://"+strIP+"/mioshow/search/cancelblacklist.action";
	
	/**
	 * Process-wide cookie holder. It starts as null, and being a plain static field, it is shared
	 * by every caller in the process.
	 */
	public  static String smCookie = null;
	
	//日期条路径
	public static String getDatingBarPath(Context context)
	{
		// Joins the external storage root with the stored folder name and adds no trailing slash.
		// For example, a storage root of <root> with nothing stored gives <root>/datingbar.
		// Nothing here creates the folder or checks that storage is mounted.
		File sdDir = Environment.getExternalStorageDirectory();

		String strTemp = PreferenceManager.getDefaultSharedPreferences(
				context).getString(OPT_DTBAR_PATH, OPT_DTBAR_PATH_DEF);
		return sdDir.getAbsolutePath() + "/" + strTemp;
	}
	
	//日期条图标路径
	public static String getDatingBarImagePath(Context context)
	{
		// Appends the stored image subfolder and a trailing slash to getDatingBarPath, so the
		// default is <root>/datingbar/image/ and a file name can be concatenated directly. Each
		// call reads preferences again, so a changed value takes effect on the next call.
		String strSubPath = PreferenceManager.getDefaultSharedPreferences(
				context).getString(OPT_DTBAR_IMAGE_PATH,
				OPT_DTBAR_IMAGE_PATH_DEF);
		return getDatingBarPath(context) + "/" + strSubPath + "/";
	}
	
	//日期条表情路径
	public static String getDatingBarFacePath(Context context)
	{
		// Same construction with the face subfolder, which defaults to <root>/datingbar/face/.
		String strSubPath = PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						OPT_DTBAR_FACE_PATH, OPT_DTBAR_FACE_PATH_DEF);
		return getDatingBarPath(context) + "/" + strSubPath + "/";
	}
	
	//日期条发布照片路径
	public static String getDatingBarPhotoPath(Context context)
	{
		// Same construction with the photo subfolder, which defaults to <root>/datingbar/photo/.
		String strSubPath = PreferenceManager.getDefaultSharedPreferences(
				context).getString(OPT_DTBAR_PHOTO_PATH,
				OPT_DTBAR_PHOTO_PATH_DEF);
		return getDatingBarPath(context) + "/" + strSubPath + "/";
	}
	
	//获取是否自动登录的SharedPreferences
	public static boolean getIsAutoLoginSharedPreferences(Context context) 
	{
		// Returns false when the key has never been written, so a fresh install starts with
		// auto-login off.
		boolean isAutoLogin=PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHAREDPREFERENCES_IS_AUTO_LOGIN, false);
		return isAutoLogin;
	}
	
	//设置是否自动登录的SharedPreferences
	public static void setIsAutoLoginSharedPreferences(Context context,boolean isAutoLogin) 
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes to storage before returning, so the change is persisted by the time this
		// method returns. Its boolean result is ignored, and a failed write goes unreported.
		sp.edit().putBoolean(SHAREDPREFERENCES_IS_AUTO_LOGIN, isAutoLogin).commit();
	}
	
	//获取是否记住密码的SharedPreferences
	public static boolean getIsRememberPasswordSharedPreferences(Context context) 
	{
		// Returns false when the key has never been written.
		boolean isRememberPassword=PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHAREDPREFERENCES_IS_REMEMBER_PASSWORD, false);
		return isRememberPassword;
	}
	
	//设置是否记住密码的SharedPreferences
	public static void setIsRememberPasswordSharedPreferences(Context context,boolean isRememberPassword) 
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Committed synchronously, with the result ignored, like the other setters.
		sp.edit().putBoolean(SHAREDPREFERENCES_IS_REMEMBER_PASSWORD, isRememberPassword).commit();
	}
	
	//获取记住的账号
	public static String getAccountSharedPreferences(Context context) 
	{
		// Returns null until an account has been saved, so callers must handle null.
		String account=PreferenceManager.getDefaultSharedPreferences(context).getString(SHAREDPREFERENCES_ACCOUNT, null);
		return account;
	}
	
	//设置记住的账号
	public static void setAccountSharedPreferences(Context context,String account) 
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Per SharedPreferences.Editor, passing null here removes the key, after which the getter
		// returns null again.
		sp.edit().putString(SHAREDPREFERENCES_ACCOUNT, account).commit();
	}
	
	//获取记住的密码
	public static String getPasswordSharedPreferences(Context context) 
	{
		// Returns null when no password has been saved.
		String password=PreferenceManager.getDefaultSharedPreferences(context).getString(SHAREDPREFERENCES_PASSWORD, null);
		return password;
	}
	
	//设置记住的密码
	public static void setPasswordSharedPreferences(Context context,String password) 
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Stores the string exactly as passed. Passing null removes the key.
		sp.edit().putString(SHAREDPREFERENCES_PASSWORD, password).commit();
	}
	
	//获取记住的主题
	public static String getOldThemeSharedPreferences(Context context) 
	{
		// Old and new theme are two separate keys. Both getters return null until their key is
		// written.
		String theme=PreferenceManager.getDefaultSharedPreferences(context).getString(OLD_SHAREDPREFERENCES_THEME, null);
		return theme;
	}
	
	//设置记住的主题
	public static void setOldThemeSharedPreferences(Context context,String theme) 
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Writes only the old_theme key and leaves new_theme untouched.
		sp.edit().putString(OLD_SHAREDPREFERENCES_THEME, theme).commit();
	}
	
	//获取记住的主题
	public static String getNewThemeSharedPreferences(Context context) 
	{
		// Returns null until setNewThemeSharedPreferences has stored a value.
		String theme=PreferenceManager.getDefaultSharedPreferences(context).getString(NEW_SHAREDPREFERENCES_THEME, null);
		return theme;
	}
	
	//设置记住的主题
	public static void setNewThemeSharedPreferences(Context context,String theme) 
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Writes only the new_theme key.
		sp.edit().putString(NEW_SHAREDPREFERENCES_THEME, theme).commit();
	}

	//最大输入点评字符数
	public final static int MAX_INPUT_LENGTH = 140;
	
	//大图尺寸，固定为480
	public static int GetBigImageDimesion(Context context)
	{
		// Every call returns 480. The context is not consulted.
		int iHeight=0;
		
		return 480;
	}
	
	//获取IMSI
	public static String getIMSI(Context context)
	{
		// Uses the telephony system service. Per the platform, getSubscriberId needs the
		// READ_PHONE_STATE permission and can return null when no SIM is available.
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}
	
	//发送短信，过长时拆分发送；发送失败时返回false
	public static boolean sendSMS(String mobile, String message)
	{
		// Uses the default SmsManager, which is tied to the default subscription on multi-SIM
		// devices.
		SmsManager sms = SmsManager.getDefault();
		try
		{
			// divideMessage splits text that is too long for one SMS into parts that each fit. A
			// short message yields a single part.
			List<String> messages = sms.divideMessage(message);
			for (String text : messages)
			{
				// Each part is sent as its own SMS with no sent or delivery intents, so true only
				// means every send call returned without throwing, not that the message was
				// delivered.
				sms.sendTextMessage(mobile, null, text, null, null);
			}
		}
		catch (Exception e)
		{
			// Any exception, such as an invalid number or a missing permission, is logged and
			// turned into false. Parts sent before the failure are not recalled.
			LogUtil.e("sendSMS failed: " + e);
			return false;
		}
		return true;
	}
	
	//获取网络运营商代码
	public static String getPLMN(Context context)
	{
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the registered network's MCC followed by its MNC, which can be empty when the
		// device is not registered on a network.
		return mTelephonyMgr.getNetworkOperator();
	}
	
	//星期数字("1"-"7")转为星期名称
	public static String getDayOfWeek(String dayOfWeek, Context mContext)
	{
		// Maps "1" to Monday through "7" to Sunday, so "3" yields the localized Wednesday string.
		// A null argument throws NullPointerException at this first equals call.
		if (dayOfWeek.equals("1"))
			return mContext.getString(R.string.monday);
		if (dayOfWeek.equals("2"))
			return mContext.getString(R.string.tuesday);
		if (dayOfWeek.equals("3"))
			return mContext.getString(R.string.wednesday);
		if (dayOfWeek.equals("4"))
			return mContext.getString(R.string.thursday);
		if (dayOfWeek.equals("5"))
			return mContext.getString(R.string.friday);
		if (dayOfWeek.equals("6"))
			return mContext.getString(R.string.saturday);
		if (dayOfWeek.equals("7"))
			return mContext.getString(R.string.sunday);
		// Any other text, such as "0", "8" or "01", falls through to null.
		return null;
	}
	
	//获取上次上传通讯录的时间
	public static long getLastTimeOfUploadContactsSharedPreferences(Context context)
	{
		// Returns 0 when no upload time has been stored.
		long lastTime=PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_TIME_OF_UPLOAD_CONTACTS, 0L);
		return lastTime;
	}
	
	//设置上次上传通讯录的时间
	public static void setLastTimeOfUploadContactsSharedPreferences(Context context,long time)
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Stores whatever long value the caller passes and commits it synchronously.
		sp.edit().putLong(LAST_TIME_OF_UPLOAD_CONTACTS, time).commit();
	}
	
	//最大图像缓存数量
	public final static int MX_BITMAP_STORE_COUNT = 20;
	//网络超时时间
	public final static int MX_TIMEOUT = 20 * 1000;
	//服务器返回结果属性标记
	public final static String MX_RESULT_DATA_ATTB = "result";
	//成功返回结果
	public final static String MX_RESULT_OK = "0";
	//失败返回结果
	public final static String MX_RESULT_ERR = "1";	
	//json字符串第一个节点结果结果属性
	public final static String MX_ERRNO = "errno";
	//json字符串第二个data节点
	public final static String MX_DATA = "data";
	//json字符串第二个progress节点
	public final static String MX_PROGRESS = "progress";
	//json字符串第三个content结果结果属性
	public final static String MX_CONTENT = "content";
	//json字符串第三个category节点结果属性
	public final static String MX_CATEGORY = "category";
	//json字符串第三个type节点结果属性
	public final static String MX_TYPE = "type";
	//获取消息间隔时间
	public final static int MX_GETMESSAGE_INTERVAL = 150 * 1000;
	
	/**
	 * Key name shared across requests and responses, per the comment that follows.
	 */
	public final static String MX_USERID = "userid";
	//公共属性
	public final static String MX_PHOTOID  = "photoid";
	//photo头属性
	public final static String MX_KEYID  = "keyid";
	
	//最近一次更新头像文件名称
	public final static String MX_FILE_ID = "filename";
		
	/**
	 * These paths are hard-coded under /sdcard/ rather than taken from Environment as
	 * getDatingBarPath does. The folder constants end in a slash so that a file name can be
	 * appended directly.
	 */
	public final static String MX_FILE_PATH_HOME = "/sdcard/.mioshow/";
	//壁纸缓存
	public final static String MX_FILE_PATH = "/sdcard/";
	//下载图片显示---相机
	public final static String MX_FILE_PATH_SAVE = "/sdcard/MioShow/";
	//头像缓存
	public final static String MX_FILE_PATH_HEAD = "/sdcard/.mioshow/head/";
	/**
	 * Unlike its sibling folder constants, this is a full file path inside the head folder.
	 */
	public final static String MX_FILE_PATH_AVATAR = "/sdcard/.mioshow/head/avatat.jpg";
	//处理图片缓存
	public final static String MX_FILE_PATH_DSIPOSE = "/sdcard/.mioshow/dispose/";
	//放大图缓存
	public final static String MX_FILE_PATH_ZOOM_IN = "/sdcard/.mioshow/zoomin/";
	//缩小图缓存
	public final static String MX_FILE_PATH_ZOOM_OUT = "/sdcard/.mioshow/zoomout/";
	//最小存储空间
	public final static int MX_MIN_SD_SIZE = 20;
	//静态壁纸
	public final static String MX_FILE_PATH_THME_IMG = "/sdcard/.mioshow/themeimg/";
	//静态特效
	public final static String MX_FILE_PATH_SPEC_EFFECT_IMG = "/sdcard/.mioshow/specimg/";
	//动态壁纸基图
	public final static String MX_FILE_PATH_THEME = "/sdcard/.mioshow/theme/";
	//动态壁纸装饰
	public final static String MX_FILE_PATH_THEME_ADORM = "/sdcard/.mioshow/theme/adorm/";
	//动态壁纸前景
	public final static String MX_FILE_PATH_THEME_FOAM = "/sdcard/.mioshow/theme/foam/";
	//动态壁纸照片
	public final static String MX_FILE_PATH_THEME_PIC = "/sdcard/.mioshow/theme/pic/";
	//动态特效基图
	public final static String MX_FILE_PATH_SPEC_EFFECT  = "/sdcard/.mioshow/speceffect/";
	//动态特效装饰
	public final static String MX_FILE_PATH_SPEC_EFFECT_ADORM = "/sdcard/.mioshow/speceffect/adorm/";
	//动态特效前景
	public final static String MX_FILE_PATH_SPEC_EFFECT_FOAM = "/sdcard/.mioshow/speceffect/foam/";
	//动态特效照片
	public final static String MX_FILE_PATH_SPEC_EFFECT_PIC = "/sdcard/.mioshow/speceffect/pic/";
	//壁纸、特效、图片版本缓存
	public final static String MX_FILE_VERSION_PATH = "/sdcard/.mioshow/version/";
	
	//最大任务数
	public final static int MX_TASK_NUMBER = 5;
	//壁纸的最新时间
	public final static String ATTB_NODE_CURRENT_DATE = "current_date";
	
	//安装包文件名
	public final static String SETUP_FILE_NAME = "mioshow.apk";
	//客户端版本号
	public final static String VERSION_INFO = "1.1.5";
	
	//服务器版本缓存
	public final static String NODE_VERSION = "version";
	//日期条列表
	public final static String NODE_CHANNEL = "channel";
	//当日壁纸
	public final static String NODE_MO = "mo";
	//背景
	public final static String NODE_IMG = "picture";
	//主题
	public final static String NODE_THEME = "theme";
	//特效
	public final static String NODE_EFFECT = "effect";
	/**
	 * Node names for day, comment, user and weibo entries in server data.
	 */
	public final static String NODE_DAY = "day";
	public final static String NODE_COMMENT = "comment";
	public final static String NODE_USER = "user";
	public final static String NODE_WEIBO = "weibo";
		
	/**
	 * channel
	 */
	public final static String ATTB_NODE_NAME = "name";
	/**
	 * Attribute key for the channel's number, alongside ATTB_NODE_NAME.
	 */
	public final static String ATTB_NODE_NUMBER = "number";
	
	/**
	 * wall
	 */
	public final static String ATTB_NODE_SERVICE_NUMBER = "service_number";
	/**
	 * Count fields for a wall entry.
	 */
	public final static String ATTB_NODE_NOTREAD_NUMBER = "notread_number";
	public final static String ATTB_NODE_COMMENT_NUMBER = "comment_number";
	public final static String ATTB_NODE_FORWARD_NUMBER = "forward_number";
	public final static String ATTB_NODE_PRAISE_NUMBER = "praise_number";
	public final static String ATTB_NODE_RECOMMEND_PICTURE_PATH = "recommend_picture_path";
	/**
	 * Per-entry flags for the current user's comment, forward, praise and collection state.
	 */
	public final static String ATTB_NODE_IS_COMMENT = "is_comment";
	public final static String ATTB_NODE_IS_FORWARD = "is_forward";
	public final static String ATTB_NODE_IS_PRAISE = "is_praise";	
	public final static String ATTB_NODE_IS_COLLECTION = "is_collection";	
	
	
	
	
	/**
	 * user
	 */
	public final static String ATTB_NODE_POSITION = "position";
	/**
	 * Profile count, description and portrait-path keys for a user node.
	 */
	public final static String ATTB_NODE_CONCERN_NUM = "concern_num";
	public final static String ATTB_NODE_FANS_NUM = "fans_num";
	public final static String ATTB_NODE_DESCRIPTION = "description";
	public final static String ATTB_NODE_USER_PORTRAIT_PATH = "portrait_path";
	
	/**
	 * dynamic
	 */
	public final static String ATTB_NODE_PICTURE_PATH = "picture_path";
	/**
	 * Keys for a dynamic picture entry. The value "content" is also used by MX_CONTENT and
	 * ATTB_NODE_COMLIST_CONTENT, so the three keys are interchangeable.
	 */
	public final static String ATTB_NODE_PICTURE_ID = "picture_id";
	public final static String ATTB_NODE_USER_ID = "user_id";
	public final static String ATTB_NODE_CONTENT = "content";
	public final static String ATTB_NODE_DYNAMIC_DATE = "dynamic_date";
	public final static String ATTB_NODE_LOCATION = "location";
	
	
	/**
	 * Keys for comment and forward entries and their add dates.
	 */
	public final static String ATTB_NODE_ADD_DATE = "add_date";
	public final static String NODE_TAG = "tag";
	public final static String ATTB_NODE_COMMENT_ID = "comment_id";
	public final static String ATTB_NODE_COMMENT_CONTENT = "comment_content";
	public final static String ATTB_NODE_COMMENT_NICKNAME = "comment_nickname";
	public final static String ATTB_NODE_COMMENT_ADD_DATE = "comment_add_date";
	public final static String ATTB_NODE_FORWARD_ID = "forward_id";
	
	/**
	 * Nickname keys for the cited user and for the users who forwarded or praised an entry.
	 */
	public final static String ATTB_NODE_CITED_NICKNAME = "cited_nickname";
	public final static String ATTB_NODE_FORWARD_NICKNAME = "forward_nickname";
	public final static String ATTB_NODE_PRAISE_NICKNAME = "praise_nickname";
	
	/**
	 * src_-prefixed counterparts of the entry keys above, read as a separate group of fields.
	 */
	public final static String ATTB_NODE_SRC_ADD_DATE = "src_add_date";
	public final static String ATTB_NODE_SRC_DESCRIPTION = "src_description";
	public final static String ATTB_NODE_SRC_USER_ID = "src_user_id";
	public final static String ATTB_NODE_SRC_FORWARD_ID = "src_forward_id";
	public final static String ATTB_NODE_SRC_COMMENT_NUMBER = "src_comment_number";
	public final static String ATTB_NODE_SRC_FORWARD_NUMBER = "src_forward_number";
	public final static String ATTB_NODE_SRC_PRAISE_NUMBER = "src_praise_number";
	public final static String ATTB_NODE_SRC_PORTRAIT_PATH = "src_portrait_path";
	public final static String ATTB_NODE_SRC_NICKNAME = "src_nickname";
	public final static String ATTB_NODE_SRC_SEX = "src_sex";
	
	//message
	public final static String ATTB_NODE_MESSAGE_IS_READ = "is_read";
	/**
	 * Same string as MX_TYPE, so both constants read the same JSON field.
	 */
	public final static String ATTB_NODE_MESSAGE_TYPE = "type";
	public final static String ATTB_NODE_MESSAGE_ID = "message_id";
	
	//effect
	public final static String ATTB_NODE_SPECTEFFECT_URL = "url";
	/**
	 * Effect item keys for the full URL, thumbnail URL, id and type id.
	 */
	public final static String ATTB_NODE_SPECTEFFECT_THUMBNAIL_URL = "thumbnail_url";
	public final static String ATTB_NODE_SPECTEFFECT_ID = "id";
	public final static String ATTB_NODE_SPECTEFFECT_TYPE_ID = "type_id";
	
	//user
	public final static String ATTB_NODE_REAL_NAME = "real_name";
	/**
	 * User profile keys. is_delete and is_concerned repeat below as ATTB_NODE_COMLIST_IS_DELETE
	 * and ATTB_NODE_COMLIST_IS_CONCERNED, with identical values.
	 */
	public final static String ATTB_NODE_CITY = "city";
	public final static String ATTB_NODE_PROVINCE = "province";
	public final static String ATTB_NODE_COUNTRY = "country";
	public final static String ATTB_NODE_SEX = "sex";
	public final static String ATTB_NODE_USER_NICKNAME = "nickname";
	public final static String ATTB_NODE_USERNAME = "username";
	public final static String ATTB_NODE_MOBILE = "mobile";
	public final static String ATTB_NODE_IS_DELETE = "is_delete";
	public final static String ATTB_NODE_IS_CONCERNED = "is_concerned";
	public final static String ATTB_NODE_ACCOUNT = "account";
	public final static String ATTB_NODE_ACCOUNT_ID = "account_id";
	
	/**
	 * Token pair keys that sit next to the account and account_id keys above.
	 */
	public final static String ATTB_NODE_TOKEN = "token";
	public final static String ATTB_NODE_TOKEN_SECRET = "token_secret";
	
	public final static String ATTB_NODE_UPFILE_STATE = "file_state";		//上传文件完成的标志
	/**
	 * Distance key, read alongside the location search results.
	 */
	public final static String ATTB_NODE_DISTANCE = "distance";
	
	//moshow comlist
	public final static String ATTB_NODE_COMLIST_CITED_USER_ID = "cited_user_id";
	/**
	 * Paging keys for comment lists: end_id and has_more.
	 */
	public final static String ATTB_NODE_COMLIST_END_ID = "end_id";
	public final static String ATTB_NODE_COMLIST_HAS_MORE = "has_more";
	/**
	 * Same value as MX_CONTENT and ATTB_NODE_CONTENT.
	 */
	public final static String ATTB_NODE_COMLIST_CONTENT = "content";
	/**
	 * Key for the email_control field in comment-list data.
	 */
	public final static String ATTB_NODE_COMLIST_EMAIL_CONTROL= "email_control";
	/**
	 * Same strings as ATTB_NODE_IS_DELETE and ATTB_NODE_IS_CONCERNED, so these are aliases for the
	 * same fields.
	 */
	public final static String ATTB_NODE_COMLIST_IS_DELETE= "is_delete";
	public final static String ATTB_NODE_COMLIST_IS_CONCERNED= "is_concerned";
}
