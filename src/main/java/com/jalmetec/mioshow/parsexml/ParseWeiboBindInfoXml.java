/*
 * Collects the text of XML leaf elements during a SAX parse and, when the document ends, copies it
 * by reflection into the target object's String fields of the same name and into a superclass
 * field called "result". Leaf elements inside a <user> element are routed into a WeiboItem
 * instead, and each completed item is appended to a list. That list is assigned to the target's
 * field named "weibo". Text is gathered between startElement and endElement, and nothing is
 * written to the target until endDocument.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.WeiboItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseWeiboBindInfoXml extends DefaultHandler {
	private String tagName = null;
	public StringBuffer sBuffer;
	private Field fds[];
	private Field fdsParents;
	private Class cLdClass;
	private Object currentObj;
	
	private Map<String, String> mMap;
	
	//specific for weibo bind info
	private List<WeiboItem> mWeibolist;
	/**
	 * Non-null only between the start and end of a <user> element; while set, leaf values go to
	 * this item rather than to mMap.
	 */
	public WeiboItem user;

	/**
	 * Caches the target's declared fields once; if the superclass has no "result" field the lookup
	 * exception is swallowed, fdsParents stays null and only the class's own fields are filled.
	 */
	public ParseWeiboBindInfoXml(Object obj) {
		currentObj = obj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();

		Class superclass = cLdClass.getSuperclass();
		
		try {
			fdsParents = superclass.getDeclaredField("result");
		} catch (Exception e) {
		}

		mMap = new HashMap<String, String>();
		
		mWeibolist = new ArrayList<WeiboItem>();
	}

	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName != null) {
			String data = new String(ch, start, length);
			if (sBuffer != null) {
				sBuffer.append(data);
			} else {
				sBuffer = new StringBuffer(data);
			}
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		tagName = localName;
		sBuffer = null;
		
		if (tagName.equals("user")) {
			user = new WeiboItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		if (tagName != null) {
			if (sBuffer != null) {
				// Inside a user, the six known tags go to WeiboItem setters and any other tag is
				// dropped; outside a user, every leaf goes into mMap, where a repeated tag name
				// keeps only its last value.
				if(user != null) {
					if (tagName.equals("type")) {
						user.setType(sBuffer.toString());
					} else if (tagName.equals("account")){
						user.setAccount(sBuffer.toString());
					} else if (tagName.equals("username")){
						user.setUsername(sBuffer.toString());
					} else if (tagName.equals("account_id")){
						user.setAccount_id(sBuffer.toString());
					} else if (tagName.equals("token")){
						user.setToken(sBuffer.toString());
					} else if (tagName.equals("token_secret")){
						user.setToken_secret(sBuffer.toString());
					}
				} else {
					mMap.put(tagName, sBuffer.toString());
				}
			}
			
			sBuffer = null;
		} 
		
		// localName is tested here because tagName was already cleared when the last child of
		// <user> ended.
		if(localName.equals("user")){
			mWeibolist.add(user);
			user = null;
		}
		
		tagName = null;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		try {
			if (fdsParents != null) {
				fdsParents.setAccessible(true);
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));
			}
			
			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (sValue != null) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}
				
				// mWeibolist is created in the constructor, so a field named "weibo" always
				// receives the list, even an empty one, replacing any String assigned just above.
				if(skey.equals("weibo") && mWeibolist != null){					
					fds[i].setAccessible(true);
					fds[i].set(currentObj, mWeibolist);
				}
				
				
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			mMap.clear();
		}
	}

}
