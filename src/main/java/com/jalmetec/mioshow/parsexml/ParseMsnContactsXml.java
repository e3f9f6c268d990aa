/*
 * SAX handler that turns a contact-list XML into MsnContact objects and hands them to a
 * caller-supplied target by reflection. Each "Contact" element opens a new contact, selected child
 * elements fill its properties, and closing the element appends the contact to a list. At document
 * end the superclass field "result" is set to the string "0", declared fields whose names match
 * map keys get those values, and the declared field "msnList" receives the contact list.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.MsnContact;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseMsnContactsXml extends DefaultHandler {

	public StringBuffer sBuffer;
	private Object currentObj;
	private Map<String, String> mMap;
	private String tagName = null;
	private MsnContact mMsnContact;
	private List<MsnContact> mMsnContactList;
	private Class cLdClass;
	/**
	 * Null when the target's superclass declares no "result" field; the lookup exception is
	 * swallowed.
	 */
	private Field fdsParents;
	private Field fds[];

	public ParseMsnContactsXml(Object cObj) {

		currentObj = cObj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class pObj = cLdClass.getSuperclass();
		try {
			fdsParents = pObj.getDeclaredField("result");
		} catch (Exception e) {
		}
		mMap = new HashMap<String, String>();
		mMsnContactList = new ArrayList<MsnContact>();

	}

	public void startDocument() throws SAXException {
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (null == tagName)
			return;
		String data = new String(ch, start, length);
		if (null != sBuffer) {
			sBuffer.append(data);
		} else {
			// SAX may deliver one element's text in several chunks, so the first chunk starts the
			// buffer and later chunks are appended.
			sBuffer = new StringBuffer(data);
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Uses the qualified name, prefix included, so "ns:Contact" would not match "Contact".
		tagName = qName;
		sBuffer = null;
		if (tagName.equals("Contact")) {
			mMsnContact = new MsnContact();
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (null != tagName) {

			// Text outside an open contact is dropped.
			if (null != sBuffer && mMsnContact != null) {
				if (tagName.equals("passportName")) {
					mMsnContact.setMsPassportName(sBuffer.toString());

				} else if (tagName.equals("displayName")) {
					mMsnContact.setMsDisplayName(sBuffer.toString());

				} else if (tagName.equals("Value")) {
					// A "Value" element anywhere inside a contact fills the annotation name, and a
					// later one overwrites an earlier one.
					mMsnContact.setMsAnnotationName(sBuffer.toString());

				} else if (tagName.equals("quickName")) {
					mMsnContact.setMsQuickName(sBuffer.toString());

				} else if (tagName.equals("email")) {
					mMsnContact.setMsEmail(sBuffer.toString());

				}
			}

			sBuffer = null;
		}

		// Compared on the qualified name, consistent with startElement.
		if (name.equals("Contact")) {
			mMsnContactList.add(mMsnContact);
			mMsnContact = null;
		}

		tagName = null;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// Copy collected values into the target object's fields of the same name
			if (null != fdsParents) {
				fdsParents.setAccessible(true);
				// The result is always "0", whatever the document holds.
				fdsParents.set(currentObj, "0");

			}

			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (null != sValue) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}
				// The list is assigned even when empty, so the target never sees null there.
				if (skey.equals("msnList")) {
					if (null != mMsnContactList) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, mMsnContactList);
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
