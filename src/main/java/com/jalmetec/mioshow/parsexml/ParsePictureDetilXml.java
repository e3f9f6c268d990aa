/*
 * SAX handler that reads a picture-detail XML into a caller-supplied target by reflection. Each
 * "comment" element becomes a Comment that is appended to a list when it closes. A "user" element
 * fills a single PictureDetailUser while the bUser flag marks it as open. Child text goes to the
 * open comment first, then to the open user, and otherwise into a name-to-text map. At document
 * end the map feeds the superclass "result" field and same-named declared fields, the "comment"
 * field gets the list, and the "user" field gets the user object if one was seen.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.PictureDetailUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParsePictureDetilXml extends DefaultHandler {

	private Map<String, String> mMap;
	private List<Comment> comment;
	private Class cLdClass;
	private Field[] fds;
	public Comment picComment;
	private PictureDetailUser user;
	private Object currentObj;
	/**
	 * Null when the superclass declares no "result" field, since the lookup exception is
	 * swallowed.
	 */
	private Field fdsParents;
	private String tagName = null;
	public StringBuffer sBuffer;
	/**
	 * True only between the start and end of a "user" element. The user object outlives that span,
	 * so this flag is what keeps later top-level tags such as "nickname" from overwriting it.
	 */
	private boolean bUser = false;

	public ParsePictureDetilXml(Object cObj) {
		currentObj = cObj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class pObj = cLdClass.getSuperclass();
		try {
			fdsParents = pObj.getDeclaredField("result");
		} catch (Exception e) {
		}

		mMap = new HashMap<String, String>();
		comment = new ArrayList<Comment>();
	}

	public void startDocument() throws SAXException {
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text after an end tag, where tagName has been cleared, is dropped.
		if (null == tagName)
			return;
		String data = new String(ch, start, length);
		if (null != sBuffer) {
			sBuffer.append(data);
		} else {
			sBuffer = new StringBuffer(data);
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		tagName = localName;
		// Resets the buffer so a parent's text never mixes with a child's.
		sBuffer = null;
		if (tagName.equals("comment")) {
			picComment = new Comment();
		} else if (tagName.equals("user")) {
			user = new PictureDetailUser();
			bUser = true;
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Cleared first, so once the user element closes no further text is routed to the user
		// object.
		if (localName.equals("user")) {
			bUser = false;
		}
		if (null != tagName) {

			if (null != sBuffer) {
				// A comment takes priority, so a "user_id" or "nickname" inside a comment fills
				// the comment even while a user element is open.
				if (picComment != null) {
					if (tagName.equals("comment_id")) {
						picComment.setComment_id(sBuffer.toString());
					} else if (tagName.equals("user_id")) {
						picComment.setUser_id(sBuffer.toString());
					} else if (tagName.equals("nickname")) {
						picComment.setNickname(sBuffer.toString());
					} else if (tagName.equals("content")) {
						picComment.setContent(sBuffer.toString());
					} else if (tagName.equals("add_date")) {
						picComment.setAdd_date(sBuffer.toString());
					} else if (tagName.equals("current_date")) {
						picComment.setCurrent_date(sBuffer.toString());
					} else if (tagName.equals("is_delete")) {
						picComment.setIs_delete(sBuffer.toString());
					} else if (tagName.equals("is_concerned")) {
						picComment.setIs_concerned(sBuffer.toString());
					}
				} else if (user != null && bUser) {
					if (tagName.equals("user_id")) {
						user.setUser_id(sBuffer.toString());
					} else if (tagName.equals("nickname")) {
						user.setNickname(sBuffer.toString());
					} else if (tagName.equals("portrait_path")) {
						user.setPortrait_path(sBuffer.toString());
					} else if (tagName.equals("sex")) {
						user.setSex(sBuffer.toString());
					}

				} else {

					// For example, a top-level <result>1</result> is stored as "result" -> "1".
					mMap.put(tagName, sBuffer.toString());
				}
			}

			sBuffer = null;
		}
		// Closing a comment appends it and clears it, so the text that follows goes to the user or
		// the map again.
		if (localName.equals("comment")) {
			comment.add(picComment);
			picComment = null;
		}
		tagName = null;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// Copy collected values into the target object's fields of the same name
			if (null != fdsParents) {
				fdsParents.setAccessible(true);
				// Null when no top-level "result" was collected.
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));
			}

			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (null != sValue) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}
				if (skey.equals("comment")) {
					if (null != comment) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, comment);
					}
				}
				// Left untouched when no "user" element appeared, so the target keeps whatever it
				// already held.
				if (skey.equals("user")) {
					if (null != user) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, user);
					}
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
