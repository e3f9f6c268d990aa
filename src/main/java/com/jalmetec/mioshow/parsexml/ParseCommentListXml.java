/*
 * Parses a comment-list XML response with SAX into a caller-supplied target object. Each <comment>
 * element becomes a Comment filled from its leaf children. Text of leaf elements outside any
 * comment is kept in a tag-name-to-text map. When the document ends, reflection copies that map
 * into the target's same-named fields and into its parent class's result field, and puts the
 * collected comments into the target's field named comment. comlist is never cleared, so a reused
 * instance keeps the comments of earlier parses.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.Comment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 评论列表、对评论的评论列表解析XML 类
 */
public class ParseCommentListXml extends DefaultHandler {
	/**当前节点*/
	private String tagName = null;
	/**对象*/
	private Object currentObj;
	/**Class类*/
	private Class cLdClass;
	/**
	 * Only fields declared directly on the target's class; inherited fields other than result are
	 * never filled.
	 */
	private Field[] fds;
	/**
	 * The superclass's result field, or null when the lookup failed and its exception was
	 * swallowed.
	 */
	private Field fdsParents;
	private Map<String,String> mMap;
	private List<Comment> comlist;
	public StringBuffer sBuffer;
	public Comment com;
	
	/**
	 * 初始化工作
	 * @param obj 当前对象类型
	 */
	public ParseCommentListXml(Object obj){
		this.currentObj = obj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class superclass = cLdClass.getSuperclass();
		try {
			fdsParents = superclass.getDeclaredField("result");
		} catch (Exception e) {
		}
		mMap = new HashMap<String, String>();
		comlist = new ArrayList<Comment>();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		 // Text is kept only while a tag is open; after endElement clears tagName, text before a
		 // parent's closing tag is dropped. SAX may split one text node over several calls, so
		 // pieces are appended.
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
		// Clears whitespace gathered after a parent's start tag, so it is not prefixed to the
		// first child's text.
		sBuffer = null;
		if(tagName.equals("comment")){
			com = new Comment();
		}
		
	}

	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// A container's closing tag finds tagName already null, because its last child's end
		// cleared it. Only leaf elements reach the setters:
		// <comment><content>abc</content></comment> calls setContent("abc"), then </comment> only
		// runs the add below.
		if(tagName != null){
			if(sBuffer != null){
				if(com != null){
					 if(tagName.equals("comment_id")){
						com.setComment_id(sBuffer.toString());
					}else if(tagName.equals("user_id")){
						com.setUser_id(sBuffer.toString());
					}else if(tagName.equals("nickname")){
						com.setNickname(sBuffer.toString());
					}else if(tagName.equals("portrait_path")){
						com.setPortrait_path(sBuffer.toString());
					}else if(tagName.equals("content")){
						com.setContent(sBuffer.toString());
					}else if(tagName.equals("add_date")){
						com.setAdd_date(sBuffer.toString());
					}else if(tagName.equals("current_date")){
						com.setCurrent_date(sBuffer.toString());
					}else if(tagName.equals("is_delete")){
						com.setIs_delete(sBuffer.toString());
					}else if(tagName.equals("is_concerned")){
						com.setIs_concerned(sBuffer.toString());
					}else if(tagName.equals("cited_nickname")){
						com.setCited_nickname(sBuffer.toString());
					}else if(tagName.equals("cited_user_id")){
						com.setCited_user_id(sBuffer.toString());
					}
				}else{
					// Leaf elements outside a comment, such as result, are stored by name, and a
					// repeated tag keeps its last text. Unmatched leaf tags inside a comment are
					// discarded.
					mMap.put(tagName, sBuffer.toString());
				}
				
			}
			sBuffer = null;
		}
		if(localName.equals("comment")){
			comlist.add(com);
			com = null;
		}
		tagName = null;
	}

	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		try{
			if (fdsParents!=null) {
				fdsParents.setAccessible(true);
				// Sets result to null when the response had no result element.
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));
			}
			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if(sValue!=null){
					fds[i].setAccessible(true);
					// The values are Strings, so a non-String field throws
					// IllegalArgumentException. It is printed and skips every later field.
					fds[i].set(currentObj, sValue);
				}
				// The field named comment gets the list even when it is empty.
				if(skey.equals("comment")&&comlist!=null){
					fds[i].setAccessible(true);
					fds[i].set(currentObj, comlist);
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
