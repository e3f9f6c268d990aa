package com.jalmetec.mioshow.adapter;

import android.content.Context;

/**
 * 
 * UserDAO: 用户操作信息
 * 支持根据userid(mobile,email,username)获取内容
 */
public class UserDAO {
	
	public UserDAO(Context context){
		mContext = context;
	}
	
	/**
	 * 查询用户信息接口
	 * @param bbEntity  调用者提供DbUser对象，接口返回给调用者数据内容
	 */
	public void QueryUser(DbUser bbEntity){
		UserDbAdapter userData = new UserDbAdapter(mContext);
		userData.open();
			
		userData.CreateTable();
		
		//query data which in DB
		userData.getItem(bbEntity);
		userData.close();
	}
	
	/**
	 * 新增用户信息接口
	 * @param bbEntity  需要新增的数据信息
	 * @return 返回RowID
	 */
	public long AddUser(DbUser bbEntity){
		UserDbAdapter userData = new UserDbAdapter(mContext);
		userData.open();

		long nID = userData.addItem(bbEntity);
		userData.close();		
		return nID;
	}
	
	/**
	 * 查询用户信息接口
	 * @param User_ID 用户名、手机号或邮箱
	 * @return 返回对应用户信息，没有则返回null
	 */
	public DbUser GetUser(String User_ID){
		UserDbAdapter userData = new UserDbAdapter(mContext);
		userData.open();
		
		//query data which in DB
		DbUser dbUser = userData.getItemUser(User_ID);
		userData.close();
		return dbUser;
	}
	
	/**
	 * 查询所有用户ID接口
	 */
	public String[] GetUserIDs(){
		UserDbAdapter userData = new UserDbAdapter(mContext);
		userData.open();
		
		//query data which in DB
		String[] sID = userData.QueryUserIDs();
		userData.close();
		return sID;
	}
	
	/**
	 * 查询用户信息接口
	 * @param bbEntity  调用者提供DbUserOAuth对象，接口返回给调用者数据内容
	 */
	public void QueryUserOA(DbUserOAuth bbEntity){
		UserOAuthDbAdapter userData = new UserOAuthDbAdapter(mContext);
		userData.open();
			
		//query data which in DB
		userData.getItem(bbEntity);
		userData.close();
	}
	
	/**
	 * 新增用户信息接口
	 * @param bbEntity  需要新增的数据信息
	 * @return 返回RowID
	 */
	public long AddUserOA(DbUserOAuth bbEntity){
		UserOAuthDbAdapter userData = new UserOAuthDbAdapter(mContext);
		userData.open();

		long nID = userData.addItem(bbEntity);
		userData.close();		
		return nID;
	}
	
	/**
	 * 查询用户信息接口
	 * @param User_ID 对应的userID号
	 * @return 返回对应用户信息
	 */
	public DbUserOAuth GetUserOA(String User_ID){
		UserOAuthDbAdapter userData = new UserOAuthDbAdapter(mContext);
		userData.open();
		
		//query data which in DB
		DbUserOAuth dbUser = userData.getItemUser(User_ID);
		userData.close();
		return dbUser;
	}
	
	private Context mContext;

	
}
