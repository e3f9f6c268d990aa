/*
 * SAX handler that fills a caller-supplied target object from a message-list XML response. Each
 * "user" element becomes a User whose properties come from the text of its child elements, and the
 * finished User is appended to a list. Text of elements seen while no User is open goes into a
 * name-to-text map instead. At document end, reflection writes the map's "result" entry into the
 * superclass field of that name, copies other map entries into declared fields with matching
 * names, and stores the User list in the declared field "user".
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseGetMessageXml extends DefaultHandler {

	/**
	 * Text gathered for the element now open. It is null until that element's first characters
	 * call, and it is reset at each start and end so text never carries over between elements.
	 */
	public StringBuffer sBuffer;
	private String tagName = null;
	private Object currentObj;
	/**
	 * Only fields declared directly on the target class; inherited fields other than "result" are
	 * never written.
	 */
	private Field fds[];
	private Map<String, String> mMap;
	private List<User> userlist;
	private Class cLdClass;
	/**
	 * Stays null when the superclass has no "result" field, because the lookup exception is
	 * swallowed; endDocument then skips it.
	 */
	private Field fdsParents;
	public User user;

	/**
	 * The object must be non-null, since its class is read at once.
	 */
	public ParseGetMessageXml(Object cObj) {
		currentObj = cObj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class pObj = cLdClass.getSuperclass();
		try {
			fdsParents = pObj.getDeclaredField("result");
		} catch (Exception e) {
		}

		mMap = new HashMap<String, String>();
		userlist = new ArrayList<User>();

	}

	public void startDocument() throws SAXException {

	}


	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside an open element, such as whitespace after an end tag (which clears
		// tagName), is dropped.
		if (null == tagName)
			return;
		
		// SAX may split one element's text across several calls, so chunks are appended rather
		// than replaced.
		String data = new String(ch, start, length);
		if (null != sBuffer) {
			sBuffer.append(data);
		} else {
			sBuffer = new StringBuffer(data);
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Matches on the local name, which SAX fills in only when namespace processing is on.
		tagName = localName;
		sBuffer = null;
		if (tagName.equals("user")) {
			user = new User();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (null != tagName) {
			if (sBuffer != null) {
				// While a User is open, unknown child tags are ignored rather than stored in the
				// map.
				if (user != null) {

					if (tagName.equals("message_id")) {
						user.setMessage_id(sBuffer.toString());

					} else if (tagName.equals("user_id")) {
						user.setUser_id(sBuffer.toString());

					} else if (tagName.equals("content")) {
						user.setContent(sBuffer.toString());

					} else if (tagName.equals("is_concerned")) {
						user.setIs_concerned(sBuffer.toString());

					} else if (tagName.equals("type")) {
						user.setType(sBuffer.toString());

					} else if (tagName.equals("is_read")) {
						user.setIs_read(sBuffer.toString());

					} else if (tagName.equals("add_date")) {
						user.setAdd_date(sBuffer.toString());

					} else if (tagName.equals("current_date")) {
						user.setCurrent_date(sBuffer.toString());

					} else if (tagName.equals("nickname")) {
						user.setNickname(sBuffer.toString());

					} else if (tagName.equals("sex")) {
						user.setSex(sBuffer.toString());

					} else if (tagName.equals("portrait_path")) {
						user.setPortrait_path(sBuffer.toString());

					} else if (tagName.equals("forward_id")) {
						user.setForward_id(sBuffer.toString());

					} else if (tagName.equals("description")) {
						user.setDescription(sBuffer.toString());

					} else if (tagName.equals("picture_path")) {
						user.setPicture_path(sBuffer.toString());
					}else if (tagName.equals("notread_number")) {
						user.setNotread_number(sBuffer.toString());
					}

				} else {
					// A top-level value such as <result>0</result> is stored as "result" -> "0".
					mMap.put(tagName, sBuffer.toString());
				}
			}
			sBuffer = null;
		}
		// Closing "user" hands the User to the list and clears it, so later top-level tags go back
		// to the map.
		if (localName.equals("user")) {
			userlist.add(user);
			user = null;
		}
		tagName = null;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// Copy collected values into the target object's fields of the same name
			if (null != fdsParents) {
				fdsParents.setAccessible(true);
				// Writes null if no top-level "result" element was seen.
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));

			}

			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (null != sValue) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}
				// The "user" field gets the whole list, even an empty one, replacing any map value
				// written just above.
				if (skey.equals("user")) {
					if (null != userlist) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, userlist);
					}
				}

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			// Runs even when a reflective write throws.
			mMap.clear();
		}

	}

}
