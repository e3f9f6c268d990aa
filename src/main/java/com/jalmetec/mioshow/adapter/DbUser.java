/*
 * Holds one user's data, with fields matching the mioshow_user columns plus a bStartWithReboot
 * flag, and can be passed between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the values in the same order. That order is id, user_id,
 * nick_name, user_name, user_mobile, user_email, password, is_save_pass, is_login, the five bind
 * flags, create_time, modify_time and finally the boolean array. It differs from the field order
 * below, so a new field has to be added at the same point in both methods.
 */
package com.jalmetec.mioshow.adapter;

import android.os.Parcel;
import android.os.Parcelable;

	public class DbUser implements Parcelable{
		/**
		 * Mirrors the table's autoincrement _id, not user_id.
		 */
		private long id;
        
    	private boolean bStartWithReboot;
        private String user_id;
        private String nick_name;
        private String user_name;//用户名
        private String password;//密码
        private String user_mobile;
        private String user_email;
        /**
         * The is_* values are kept as strings, matching the TEXT columns of mioshow_user.
         */
        private String is_save_pass;//是否保存密码
        private String is_login;
        private String is_sina_bind;
        private String is_renren_bind;
        private String is_sohu_bind;
        private String is_wangyi_bind;
        private String is_qq_bind;
        /**
         * create_time and modify_time are longs, matching the INTEGER columns.
         */
        private long create_time;//创建时间
        private long modify_time;//修改时间
		public long getId() {
			return id;
		}
		public boolean isStartWithReboot() {
			return true;
		}
		public void setbStartWithReboot(boolean bStartWithReboot) {
			this.bStartWithReboot = bStartWithReboot;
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
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nickName) {
			this.nick_name = nickName;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String userName) {
			this.user_name = userName;
		}
		public String getUser_mobile() {
			return user_mobile;
		}
		public void setUser_mobile(String userMobile) {
			this.user_mobile = userMobile;
		}
		public String getUser_email() {
			return user_email;
		}
		public void setUser_email(String userEmail) {
			this.user_email = userEmail;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public long getCreate_time() {
			return create_time;
		}
		public void setCreate_time(long createTime) {
			this.create_time = createTime;
		}
		public long getModify_time() {
			return modify_time;
		}
		public void setModify_time(long modifyTime) {
			this.modify_time = modifyTime;
		}
		public String getIs_save_pass() {
			return is_save_pass;
		}
		public void setIs_save_pass(String isSavePass) {
			this.is_save_pass = isSavePass;
		}
		public String getIs_login() {
			return is_login;
		}
		public void setIs_login(String isLogin) {
			this.is_login = isLogin;
		}
		public String getIs_sina_bind() {
			return is_sina_bind;
		}
		public void setIs_sina_bind(String isSinaBind) {
			this.is_sina_bind = isSinaBind;
		}
		public String getIs_renren_bind() {
			return is_renren_bind;
		}
		public void setIs_renren_bind(String isRenrenBind) {
			this.is_renren_bind = isRenrenBind;
		}
		public String getIs_sohu_bind() {
			return is_sohu_bind;
		}
		public void setIs_sohu_bind(String isSohuBind) {
			this.is_sohu_bind = isSohuBind;
		}
		public String getIs_wangyi_bind() {
			return is_wangyi_bind;
		}
		public void setIs_wangyi_bind(String isWangyiBind) {
			this.is_wangyi_bind = isWangyiBind;
		}
		public String getIs_qq_bind() {
			return is_qq_bind;
		}
		public void setIs_qq_bind(String isQqBind) {
			this.is_qq_bind = isQqBind;
		}
		@Override
		public int describeContents() {
			// 0 means the parcel carries no file descriptors.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// createFromParcel reads each value back in this same sequence; if the order differs,
			// every later field is shifted.
			dest.writeLong(id);
			dest.writeString(user_id);
			dest.writeString(nick_name);
			dest.writeString(user_name);
			dest.writeString(user_mobile);
			dest.writeString(user_email);
			dest.writeString(password);
			dest.writeString(is_save_pass);
			dest.writeString(is_login);
			dest.writeString(is_sina_bind);
			dest.writeString(is_renren_bind);
			dest.writeString(is_sohu_bind);
			dest.writeString(is_wangyi_bind);
			dest.writeString(is_qq_bind);
			dest.writeLong(create_time);
			dest.writeLong(modify_time);
			// The boolean is written as a one-element array. createFromParcel reads it back into
			// an array of length 1, and the two lengths have to match.
			dest.writeBooleanArray(new boolean[]{bStartWithReboot});
		}
    	public static final Parcelable.Creator<DbUser> CREATOR = new Parcelable.Creator<DbUser>() {

    		@Override
    		public DbUser createFromParcel(Parcel source) {
    	    	// The object is built empty and filled through the setters in the write order.
    	    	DbUser user = new DbUser();
    	    	user.setId(source.readLong());
    	    	user.setUser_id(source.readString());
    	    	user.setNick_name(source.readString());
    	    	user.setUser_name(source.readString());
    	    	user.setUser_mobile(source.readString());
    	    	user.setUser_email(source.readString());
    	    	user.setPassword(source.readString());
    	    	user.setIs_save_pass(source.readString());
    	    	user.setIs_login(source.readString());
    	    	user.setIs_sina_bind(source.readString());
    	    	user.setIs_renren_bind(source.readString());
    	    	user.setIs_sohu_bind(source.readString());
    	    	user.setIs_wangyi_bind(source.readString());
    	    	user.setIs_qq_bind(source.readString());
    	    	user.setCreate_time(source.readLong());
    	    	user.setModify_time(source.readLong());
    	    	boolean[] b = new boolean[1];
    	    	source.readBooleanArray(b);
    	    	user.setbStartWithReboot(b[0]);
    	        return user;
    	    }


    		@Override
    		public DbUser[] newArray(int size) {
    			// Parcelable.Creator requires this for arrays; the entries start as null.
    			return new DbUser[size];
    		}
    	};
    }
