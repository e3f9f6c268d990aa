/*
 * Parses a dynamic-feed XML response with SAX into a caller-supplied target object. Each <picture>
 * becomes a DynamicPicture. The <tag> and <comment> elements inside it become PicTag and Comment
 * objects, collected into per-picture lists and attached when the picture closes. Whether leaf
 * text goes to the open tag, the open comment or the picture itself depends on which child object
 * is currently open. Leaf text outside a picture is stored by tag name and, at document end,
 * copied by reflection into the target's same-named fields and its parent's result field. The
 * finished pictures go into the target's field named picture.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.PicTag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 动态列表解析XML 类
 */
public class ParseDynamicListXml extends DefaultHandler {
	private String tagName = null;// 当前节点
	private Object currentObj;	//实例对象
	private Class cLdClass;		//类类型
	private Field[] fds;
	private Field fdsParents;
	private Map<String, String> mMap;
	/**
	 * Finished feed items in document order; never cleared, so a reused handler appends to earlier
	 * results.
	 */
	private List<DynamicPicture> piclist;
	public StringBuffer sBuffer;
	public DynamicPicture pic;
	/**
	 * Tags of the current picture; null until its first <tag>, and reset when the picture closes.
	 */
	private List<PicTag> mPicTagsList;
	private PicTag picTag;
	/**
	 * Comments of the current picture; null until its first <comment>, and reset when the picture
	 * closes.
	 */
	private List<Comment> mCommentsList;
	private Comment comment;

	public ParseDynamicListXml(Object obj) {
		currentObj = obj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class superclass = cLdClass.getSuperclass();
		try {
			fdsParents = superclass.getDeclaredField("result");
		} catch (Exception e) {
		}
		mMap = new HashMap<String, String>();
		piclist = new ArrayList<DynamicPicture>();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName != null) {
			String data = new String(ch, start, length);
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
		// Tags and comments outside a picture create nothing, so their children fall through to
		// the shared map.
		if (tagName.equals("picture")) {
			pic = new DynamicPicture();
		}else if(tagName.equals("tag")&&pic!=null){
			if(mPicTagsList == null){
				mPicTagsList = new ArrayList<PicTag>();
			}
			picTag = new PicTag();
		}else if(tagName.equals("comment")&&pic!=null){
			if(mCommentsList == null){
				mCommentsList = new ArrayList<Comment>();
			}
			comment = new Comment();
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (tagName != null) {
			if (sBuffer != null) {
				if (pic != null) {
					// Leaf text fills the picture only when neither a tag nor a comment is open.
					// Unknown tags here are dropped, not stored in the map.
					if (comment==null&&picTag==null) {
						if (tagName.equals("forward_id")) {
							pic.setForward_id(sBuffer.toString());
						} else if (tagName.equals("user_id")) {
							pic.setUser_id(sBuffer.toString());
						} else if (tagName.equals("nickname")) {
							pic.setNickname(sBuffer.toString());
						} else if (tagName.equals("sex")) {
							pic.setSex(sBuffer.toString());
						} else if (tagName.equals("portrait_path")) {
							pic.setPortrait_path(sBuffer.toString());
						} else if (tagName.equals("add_date")) {
							pic.setAdd_date(sBuffer.toString());
						} else if (tagName.equals("current_date")) {
							pic.setCurrent_date(sBuffer.toString());
						} else if (tagName.equals("picture_path")) {
							pic.setPicture_path(sBuffer.toString());
						} else if (tagName.equals("description")) {
							pic.setDescription(sBuffer.toString());
						} else if (tagName.equals("location")) {
							pic.setLocation(sBuffer.toString());
						} else if (tagName.equals("is_forward")) {
							pic.setIs_forward(sBuffer.toString());
						} else if (tagName.equals("is_delete")) {
							pic.setIs_delete(sBuffer.toString());
						} else if (tagName.equals("is_praise")) {
							pic.setIs_praise(sBuffer.toString());
						} else if (tagName.equals("is_collection")) {
							pic.setIs_collection(sBuffer.toString());
						} else if (tagName.equals("is_comment")) {
							pic.setIs_comment(sBuffer.toString());
						} else if (tagName.equals("praise_number")) {
							pic.setPraise_number(sBuffer.toString());
						} else if (tagName.equals("comment_number")) {
							pic.setComment_number(sBuffer.toString());
						} else if (tagName.equals("forward_number")) {
							pic.setForward_number(sBuffer.toString());
						} else if (tagName.equals("src_forward_id")) {
							pic.setSrc_forward_id(sBuffer.toString());
						} else if (tagName.equals("src_user_id")) {
							pic.setSrc_user_id(sBuffer.toString());
						} else if (tagName.equals("src_nickname")) {
							pic.setSrc_nickname(sBuffer.toString());
						} else if (tagName.equals("src_sex")) {
							pic.setSrc_sex(sBuffer.toString());
						} else if (tagName.equals("src_portrait_path")) {
							pic.setSrc_portrait_path(sBuffer.toString());
						} else if (tagName.equals("src_description")) {
							pic.setSrc_description(sBuffer.toString());
						} else if (tagName.equals("src_add_date")) {
							pic.setSrc_add_date(sBuffer.toString());
						} else if (tagName.equals("src_praise_number")) {
							pic.setSrc_praise_number(sBuffer.toString());
						} else if (tagName.equals("src_comment_number")) {
							pic.setSrc_comment_number(sBuffer.toString());
						} else if (tagName.equals("src_forward_number")) {
							pic.setSrc_forward_number(sBuffer.toString());
						} else if (tagName.equals("is_concerned")) {
							pic.setIs_concerned(sBuffer.toString());
						} else if (tagName.equals("email_control")) {
							pic.setEmail_control(sBuffer.toString());
						} else if (tagName.equals("has_more")) {
							// has_more and end_id are stored on each item when they appear inside
							// a picture. Outside it they go to the map and then to same-named
							// target fields.
							pic.setHas_more(sBuffer.toString());
						}else if (tagName.equals("end_id")) {
							pic.setEnd_id(sBuffer.toString());
						}else if (tagName.equals("forward_nickname")) {
							// The forward_nickname and praise_nickname tags feed the prefix
							// setters, not nickname properties.
							pic.setForwardInfoPrefix(sBuffer.toString());
						}else if (tagName.equals("praise_nickname")) {
							pic.setPraiseInfoPrefix(sBuffer.toString());
						}
					} else if(mPicTagsList!=null&&picTag!=null){
						if(tagName.equals("id")){
							picTag.setId(sBuffer.toString());
						}else  if(tagName.equals("name")){
							picTag.setName(sBuffer.toString());
						}
					}else if(mCommentsList!=null&&comment!=null){
						if(tagName.equals("comment_id")){
							comment.setComment_id(sBuffer.toString());
						}else  if(tagName.equals("user_id")){
							comment.setUser_id(sBuffer.toString());
						}else  if(tagName.equals("nickname")){
							comment.setNickname(sBuffer.toString());
						}else  if(tagName.equals("content")){
							comment.setContent(sBuffer.toString());
						}else  if(tagName.equals("add_date")){
							comment.setAdd_date(sBuffer.toString());
						}else  if(tagName.equals("current_date")){
							comment.setCurrent_date(sBuffer.toString());
						}else  if(tagName.equals("is_delete")){
							comment.setIs_delete(sBuffer.toString());
						}else  if(tagName.equals("is_concerned")){
							comment.setIs_concerned(sBuffer.toString());
						}else  if(tagName.equals("cited_nickname")){
							comment.setCited_nickname(sBuffer.toString());
						}else  if(tagName.equals("cited_user_id")){
							comment.setCited_user_id(sBuffer.toString());
						}
					}else {
						// Reached only for a picture child whose PicTag or Comment object exists
						// while its list does not.
						mMap.put(tagName, sBuffer.toString());
					}
				} else {
					mMap.put(tagName, sBuffer.toString());
				}
			}
			sBuffer = null;
		}
		if (localName.equals("picture")) {
			// A picture with no tags or comments never has the list setters called, so those
			// properties keep their defaults.
			if(mPicTagsList!=null){
				pic.setmPicTagsList(mPicTagsList);
				mPicTagsList = null;
			}
			if(mCommentsList!=null){
				pic.setCommentList(mCommentsList);
				mCommentsList = null;
			}
			piclist.add(pic);
			pic = null;
		} else if(localName.equals("tag")&&pic!=null){
			mPicTagsList.add(picTag);
			picTag = null;
		}else if(localName.equals("comment")&&comment!=null){
			mCommentsList.add(comment);
			comment=null;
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
				// The field named picture receives the whole list, even when it is empty.
				if (skey.equals("picture") && piclist != null) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, piclist);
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
