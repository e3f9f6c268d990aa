/*
 * Flattens an XML document into a map from element local name to text during a SAX parse, then
 * copies matching entries by reflection into the target object's String fields and into a
 * superclass field named "result". For example, <resp><result>0</result><name>x</name></resp>
 * yields {result: "0", name: "x"}. The map is cleared after each document.
 */
package com.jalmetec.mioshow.parsexml;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXml extends DefaultHandler {
	private String tagName = null;
	public StringBuffer sBuffer;
	private Field fds[];
	private Field fdsParents;
	private Class cLdClass;
	private Object currentObj;
	
	private Map<String, String> mMap;

	public ParseXml(Object obj) {
		currentObj = obj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();

		Class superclass = cLdClass.getSuperclass();
		
		try {
			fdsParents = superclass.getDeclaredField("result");
		} catch (Exception e) {
		}

		mMap = new HashMap<String, String>();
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
		// Resetting the buffer here drops any text a parent held before this child, so only leaf
		// elements produce entries.
		sBuffer = null;
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		if (tagName != null) {
			if (sBuffer != null) {
				// A repeated tag name overwrites the earlier entry; a parent's end sees tagName
				// already cleared by its child's end, so it records nothing.
				mMap.put(tagName, sBuffer.toString());
			}
			
			sBuffer = null;
		} 
		
		tagName = null;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		try {
			if (fdsParents != null) {
				fdsParents.setAccessible(true);
				// When the document had no result element, the field is set to null.
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));
			}
			
			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (sValue != null) {
					fds[i].setAccessible(true);
					// A field that is not a String throws IllegalArgumentException here, which
					// ends the loop early; the finally still clears the map.
					fds[i].set(currentObj, sValue);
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
