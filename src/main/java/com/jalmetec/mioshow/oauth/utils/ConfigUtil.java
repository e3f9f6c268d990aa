package com.jalmetec.mioshow.oauth.utils;

/**
 * The weibo provider being bound and the app key and secret of this build for it. The keys are
 * placeholders of this build, which the sign-in stand-ins accept; no provider's real keys.
 */
public class ConfigUtil {

	private static ConfigUtil mInstance = new ConfigUtil();

	private String mCurWeibo = "sina";
	private String mAppKey;
	private String mAppSecret;

	private ConfigUtil() {
	}

	public static ConfigUtil getInstance() {
		return mInstance;
	}

	public String getCurWeibo() {
		return mCurWeibo;
	}

	public void setCurWeibo(String curWeibo) {
		mCurWeibo = curWeibo;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	private void initData(String provider) {
		mAppKey = "mioshow_" + provider + "_app_key";
		mAppSecret = "mioshow_" + provider + "_app_secret";
	}

	public void initSinaData() {
		initData("sina");
	}

	public void initQqData() {
		initData("qq");
	}

	public void initSohuData() {
		initData("sohu");
	}

	public void initWangyiData() {
		initData("wangyi");
	}

	public void initRenrenData() {
		initData("renren");
	}
}
