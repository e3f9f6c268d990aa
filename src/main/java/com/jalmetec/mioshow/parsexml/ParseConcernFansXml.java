/*
 * Parses a follow or fan list XML response with SAX into a caller-supplied target object. Each
 * <user> becomes a UserConcern, and each <picture> nested in a user becomes a Picture. Those
 * pictures are gathered into a per-user list and attached when the user closes. Leaf text that no
 * setter takes is stored in a tag-name map. At document end, reflection copies that map into the
 * target's same-named String fields and its parent's result field, and puts the user list into the
 * target's field named user.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.Picture;
import com.jalmetec.mioshow.beans.UserConcern;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 关注或粉丝列表
 */
public class ParseConcernFansXml extends DefaultHandler {
	/**当前节点*/
	private String tagName = null;
	/**对象*/
	private Object currentObj;
	/**Class类*/
	private Class cLdClass;
	private Field[] fds;
	private Field fdsParents;
	private Map<String,String> mMap;
	/**
	 * Finished users in document order; it is never cleared, so a reused handler appends to
	 * earlier results.
	 */
	private List<UserConcern> userlist;
	public StringBuffer sBuffer;
	public UserConcern user;
	private Picture picture;
	/**
	 * Pictures of the user being read; null until that user's first <picture>, and reset when the
	 * user closes.
	 */
	private List<Picture> picList;
	
	/**
	 * 初始化工作
	 * @param obj 当前对象类型
	 */
	public ParseConcernFansXml(Object obj){
		this.currentObj = obj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class superclass = cLdClass.getSuperclass();
		try {
			fdsParents = superclass.getDeclaredField("result");
		} catch (Exception e) {
		}
		mMap = new HashMap<String, String>();
		userlist = new ArrayList<UserConcern>();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		 // Text is gathered only while a tag is open and may arrive in several chunks, which are
		 // appended.
		 if (tagName != null) {
			 String data = new String(ch,start,length);
			 if (sBuffer != null) 
				sBuffer.append(data);
			 else
				 sBuffer = new StringBuffer(data);
		 }
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		tagName = localName;
		sBuffer = null;
		// A picture outside any user creates nothing, so its children fall through to the shared
		// map.
		if(tagName.equals("user")){
			user = new UserConcern();
		}else if(tagName.equals("picture")&&user!=null){
			if(picList == null){
				picList = new ArrayList<Picture>();
			}
			picture = new Picture();
		}
		
	}

	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(tagName != null){
			if(sBuffer != null){
				// User setters are tried first, so a tag such as nickname inside a picture still
				// sets the user's value.
				if(user!=null){
					if(tagName.equals("user_id")){
						user.setUser_id(sBuffer.toString());
					}else if(tagName.equals("portrait_path")){
						user.setPortrait_path(sBuffer.toString());
					}else if(tagName.equals("nickname")){
						user.setNickname(sBuffer.toString());
					}else if(tagName.equals("sex")){
						user.setSex(sBuffer.toString());
					}else if(tagName.equals("concern_num")){
						user.setConcern_num(sBuffer.toString());
					}else if(tagName.equals("fans_num")){
						user.setFans_num(sBuffer.toString());
					}else if(tagName.equals("is_concerned")){
						user.setIs_concerned(sBuffer.toString());
					}else if(tagName.equals("real_name")){
						user.setReal_name(sBuffer.toString());
					}else if(tagName.equals("country")){
						user.setCountry(sBuffer.toString());
					}else if(tagName.equals("province")){
						user.setProvince(sBuffer.toString());
					}else if(tagName.equals("city")){
						user.setCity(sBuffer.toString());
					}else if(tagName.equals("location")){
						user.setLocation(sBuffer.toString());
					}else if(tagName.equals("distance")){
						user.setDistance(sBuffer.toString());
					}else if(tagName.equals("mobile")){
						user.setMobile(sBuffer.toString());
					}else if(tagName.equals("account")){
						user.setAccount(sBuffer.toString());
					}else if(tagName.equals("number")){
						user.setNumber(sBuffer.toString());
					}else if(tagName.equals("type")){
						user.setType(sBuffer.toString());
					}else if (picList!=null&&picture!=null) {
						if(tagName.equals("forward_id")){
							picture.setForward_id(sBuffer.toString());
						}else if(tagName.equals("picture_path")){
							picture.setPicture_path(sBuffer.toString());
						}
					}else{
						mMap.put(tagName, sBuffer.toString());
					}
				}else{
					mMap.put(tagName, sBuffer.toString());
				}
			}
			sBuffer = null;
		}
		if(localName.equals("user")){
			// A user with no pictures never gets setPicture called.
			if(picList!=null){
				user.setPicture(picList);
				picList=null;
			}
			userlist.add(user);
			user=null;
		}else if (localName.equals("picture")&&user!=null) {
			// Appends the closed picture. The list exists because its start tag, also under a
			// user, created it.
			picList.add(picture);
			picture=null;
		}
		tagName = null;
	}

	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		try{
			if (fdsParents!=null) {
				fdsParents.setAccessible(true);
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));
			}
			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if(sValue!=null){
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}
				// The field named user receives the whole list, even when it is empty.
				if(skey.equals("user")&&userlist!=null){
					fds[i].setAccessible(true);
					fds[i].set(currentObj, userlist);
				}
				
			}
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}finally{
			mMap.clear();
		}
	}
}
