/*
 * Parses a dynamic-calendar XML response with SAX into a caller-supplied target object. Each <day>
 * becomes a DynamicCalendar, and every <picture> becomes a Picture added to pictureList. Within a
 * day that list is handed to the day when it closes. Pictures outside a day stay in the list and
 * may instead reach the target's picture field. Other leaf text is stored by tag name and, at
 * document end, copied by reflection into the target's same-named fields and its parent's result
 * field.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.Picture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 动态日历列表解析XML 类
 */
public class ParseDynamicCalendarListXml extends DefaultHandler {
	private String tagName = null;// 当前节点
	private Object currentObj;//实例对象
	private Class cLdClass;//类类型
	private Field[] fds;
	private Field fdsParents;
	private Map<String, String> mMap;
	private List<DynamicCalendar> daylist;
	/**
	 * Pictures read since the last </day>; null until a picture starts.
	 */
	private List<Picture> pictureList;
	public StringBuffer sBuffer;
	private DynamicCalendar day;
	private Picture picture;

	public ParseDynamicCalendarListXml(Object obj) {
		this.currentObj = obj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class superclass = cLdClass.getSuperclass();
		try {
			fdsParents = superclass.getDeclaredField("result");
		} catch (Exception e) {
		}
		mMap = new HashMap<String, String>();
		daylist = new ArrayList<DynamicCalendar>();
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
		// Unlike day, a picture starts a Picture at any depth, so recommended pictures outside
		// days are also collected.
		if (tagName.equals("day")) {
			day = new DynamicCalendar();
		} else if (tagName.equals("picture")) {
			if (pictureList == null) {
				pictureList = new ArrayList<Picture>();
			}
			picture = new Picture();
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (tagName != null) {
			if (sBuffer != null) {
				if (day != null) {
					if (tagName.equals("dynamic_date")) {
						day.setDynamic_date(sBuffer.toString());
					} else if (tagName.equals("location")) {
						day.setLocation(sBuffer.toString());
					} else if (picture != null) {
						if (tagName.equals("forward_id")) {
							picture.setForward_id(sBuffer.toString());
						} else if (tagName.equals("picture_path")) {
							picture.setPicture_path(sBuffer.toString());
						}
					}
				} else {
					// Outside a day, a picture's path comes from recommend_picture_path rather
					// than picture_path.
					if (picture != null) {
						if (tagName.equals("forward_id")) {
							picture.setForward_id(sBuffer.toString());
						} else if (tagName.equals("recommend_picture_path")) {
							picture.setPicture_path(sBuffer.toString());
						}
					} else {
						// Leaf text outside both day and picture, such as result, goes to the map
						// for endDocument.
						mMap.put(tagName, sBuffer.toString());
					}
				}
			}
			sBuffer = null;
		}
		if (localName.equals("day")) {
			// Gets null if the day had no pictures. Clearing the list afterwards keeps one day's
			// pictures from reaching the next day.
			day.setPicture(pictureList);
			daylist.add(day);
			day = null;
			pictureList = null;
		} else if (localName.equals("picture")) {
			pictureList.add(picture);
			picture = null;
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
				if (skey.equals("day") && daylist != null) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, daylist);
				}
				// Only pictures read after the last </day> remain here. With a single picture
				// after the final day, the field gets a one-element list. If every picture was
				// inside a day, the field is left untouched.
				if (skey.equals("picture")&&pictureList!=null) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, pictureList);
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
