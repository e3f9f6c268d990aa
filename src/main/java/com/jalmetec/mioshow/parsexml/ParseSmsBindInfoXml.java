/*
 * SAX handler that reads an SMS binding XML into a caller-supplied target by reflection. Each "mo"
 * element becomes a SmsBindInfo whose service number and content come from its children, and
 * closing the element appends it to a list. Text of elements outside any "mo" goes into a
 * name-to-text map. At document end the map fills the superclass "result" field and same-named
 * declared fields, and the declared "mo" field receives the list.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.SmsBindInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseSmsBindInfoXml extends DefaultHandler {

	public StringBuffer sBuffer;
	private Object currentObj;
	private Map<String, String> mMap;
	private String tagName = null;
	/**
	 * The entry being built; non-null only between an "mo" start tag and its end tag.
	 */
	public SmsBindInfo mo;
	private List<SmsBindInfo> molist;
	private Class cLdClass;
	private Field fdsParents;
	private Field fds[];

	public ParseSmsBindInfoXml(Object cObj) {

		currentObj = cObj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class pObj = cLdClass.getSuperclass();
		try {
			// A missing field throws here and is ignored, leaving fdsParents null so endDocument
			// skips it.
			fdsParents = pObj.getDeclaredField("result");
		} catch (Exception e) {
		}
		mMap = new HashMap<String, String>();
		molist = new ArrayList<SmsBindInfo>();

	}

	public void startDocument() throws SAXException {

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (null == tagName)
			return;
		String data = new String(ch, start, length);
		if (null != sBuffer) {
			// SAX may split text into several chunks for one element, so chunks are concatenated.
			sBuffer.append(data);
		} else {
			sBuffer = new StringBuffer(data);
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		tagName = localName;
		// Clears text left from before this element, such as whitespace between tags.
		sBuffer = null;
		if (tagName.equals("mo")) {
			mo = new SmsBindInfo();
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (null != tagName) {
			if (null != sBuffer) {
				// Children of "mo" other than "service_number" and "content" are discarded.
				if (mo != null) {
					if (tagName.equals("service_number")) {
						mo.setService_number(sBuffer.toString());
					} else if (tagName.equals("content")) {
						mo.setContent(sBuffer.toString());
					}
				} else {
					mMap.put(tagName, sBuffer.toString());
				}
			}
			sBuffer = null;
		}
		// Appends the entry and resets it, so later top-level text goes to the map.
		if (localName.equals("mo")) {
			molist.add(mo);
			mo = null;
		}
		tagName = null;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// Copy collected values into the target object's fields of the same name
			if (null != fdsParents) {
				fdsParents.setAccessible(true);
				// Writes null if the document had no top-level "result".
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));
			}

			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (null != sValue) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}

				// The list is written even when empty.
				if (skey.equals("mo")) {
					if (null != molist) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, molist);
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
