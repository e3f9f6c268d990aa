/*
 * Plain holder for one user's third-party login data, with fields matching the mioshow_oauth
 * columns: a user id, plus an id, key and secret for each of five providers. A bSave flag has no
 * column. The copy constructor copies user_id and all fifteen provider strings but neither id nor
 * bSave, so a copy starts with id 0 and bSave false.
 */
package com.jalmetec.mioshow.adapter;

public class  DbUserOAuth {
	/**
	 * Mirrors the table's _id key.
	 */
	private long id;
	private String user_id;
	private String sina_id;
	private String sina_key;
	private String sina_secret;
	private String renren_id;
	private String renren_key;
	private String renren_secret;
	private String sohu_id;
	private String sohu_key;
	private String sohu_secret;
	private String wangyi_id;
	private String wangyi_key;
	private String wangyi_secret;
	private String qq_id;
	private String qq_key;
	private String qq_secret;
	/**
	 * The no-argument constructor sets this to false and the copy constructor leaves it false;
	 * only setbSave changes it.
	 */
	private boolean bSave;
	public DbUserOAuth(){
		bSave = false;
	}
	/**
	 * dAuth must not be null. The copied values are Strings, so later setter calls on either
	 * object do not affect the other.
	 */
	public DbUserOAuth(DbUserOAuth dAuth){
		user_id  = dAuth.user_id;
		sina_id = dAuth.sina_id;
		sina_key = dAuth.sina_key;
		sina_secret = dAuth.sina_secret;
		renren_id = dAuth.renren_id;
		renren_key = dAuth.renren_key;
		renren_secret = dAuth.renren_secret;
		sohu_id = dAuth.sohu_id;
		sohu_key = dAuth.sohu_key;
		sohu_secret = dAuth.sohu_secret;
		wangyi_id = dAuth.wangyi_id;
		wangyi_key = dAuth.wangyi_key;
		wangyi_secret = dAuth.wangyi_secret;
		qq_id = dAuth.qq_id;
		qq_key = dAuth.qq_key;
		qq_secret = dAuth.qq_secret;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String userId) {
		this.user_id = userId;
	}
	public String getSina_key() {
		return sina_key;
	}
	public void setSina_key(String sinaKey) {
		this.sina_key = sinaKey;
	}
	public String getSina_secret() {
		return sina_secret;
	}
	public void setSina_secret(String sinaSecret) {
		this.sina_secret = sinaSecret;
	}
	public String getRenren_key() {
		return renren_key;
	}
	public void setRenren_key(String renrenKey) {
		this.renren_key = renrenKey;
	}
	public String getRenren_secret() {
		return renren_secret;
	}
	public void setRenren_secret(String renrenSecret) {
		this.renren_secret = renrenSecret;
	}
	public String getSohu_key() {
		return sohu_key;
	}
	public void setSohu_key(String sohuKey) {
		this.sohu_key = sohuKey;
	}
	public String getSohu_secret() {
		return sohu_secret;
	}
	public void setSohu_secret(String sohuSecret) {
		this.sohu_secret = sohuSecret;
	}
	public String getWangyi_key() {
		return wangyi_key;
	}
	public void setWangyi_key(String wangyiKey) {
		this.wangyi_key = wangyiKey;
	}
	public String getWangyi_secret() {
		return wangyi_secret;
	}
	public void setWangyi_secret(String wangyiSecret) {
		this.wangyi_secret = wangyiSecret;
	}
	public String getQq_key() {
		return qq_key;
	}
	public void setQq_key(String qqKey) {
		this.qq_key = qqKey;
	}
	public String getQq_secret() {
		return qq_secret;
	}
	public void setQq_secret(String qqSecret) {
		this.qq_secret = qqSecret;
	}
	public String getSina_id() {
		return sina_id;
	}
	public void setSina_id(String sinaId) {
		this.sina_id = sinaId;
	}
	public String getRenren_id() {
		return renren_id;
	}
	public void setRenren_id(String renrenId) {
		this.renren_id = renrenId;
	}
	public String getSohu_id() {
		return sohu_id;
	}
	public void setSohu_id(String sohuId) {
		this.sohu_id = sohuId;
	}
	public String getWangyi_id() {
		return wangyi_id;
	}
	public void setWangyi_id(String wangyiId) {
		this.wangyi_id = wangyiId;
	}
	public String getQq_id() {
		return qq_id;
	}
	public void setQq_id(String qqId) {
		this.qq_id = qqId;
	}
	public boolean isbSave() {
		return bSave;
	}
	public void setbSave(boolean bSave) {
		this.bSave = bSave;
	}
}
