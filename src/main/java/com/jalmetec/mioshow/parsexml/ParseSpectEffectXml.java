/*
 * SAX handler that reads a special-effect listing XML into a caller-supplied target by reflection.
 * Each "effect" element becomes a SpecEffect filled from its "id", "url", "type_id" and
 * "thumbnail_url" children, and it is appended to a list when the element closes. Text of elements
 * outside any effect goes into a name-to-text map. At document end the map supplies the superclass
 * "result" field and same-named declared fields, and the declared "effect" field receives the
 * list.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.SpecEffect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseSpectEffectXml extends DefaultHandler {

	public StringBuffer sBuffer;
	public SpecEffect effect;
	private String tagName = null;
	private Object currentObj;
	private Field fds[];
	/**
	 * Null when the target's superclass has no "result" field.
	 */
	private Field fdsParents;
	private Map<String, String> mMap;
	private Class cLdClass;
	/**
	 * Holds effects in document order. It is created once per handler, so parsing a second
	 * document with the same handler appends to the same list.
	 */
	private List<SpecEffect> effList;

	public ParseSpectEffectXml(Object cObj) {
		currentObj = cObj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class pObj = cLdClass.getSuperclass();

		try {
			fdsParents = pObj.getDeclaredField("result");
		} catch (Exception e) {
		}

		mMap = new HashMap<String, String>();
		effList = new ArrayList<SpecEffect>();

	}

	public void startDocument() throws SAXException {

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Skips text between elements, since tagName is null after each end tag.
		if (null == tagName) {
			return;
		}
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
		tagName = localName;
		// Discards text gathered before this child opened, for example whitespace between tags.
		sBuffer = null;
		if (tagName.equals("effect")) {
			effect = new SpecEffect();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (null != tagName) {
			if (null != sBuffer) {
				// Inside an effect, unrecognised child tags are ignored rather than stored in the
				// map.
				if (effect != null) {
					if (tagName.equals("id")) {
						effect.setId(sBuffer.toString());
					} else if (tagName.equals("url")) {
						effect.setUrl(sBuffer.toString());

					} else if (tagName.equals("type_id")) {
						effect.setType_id(sBuffer.toString());
					} else if (tagName.equals("thumbnail_url")) {
						effect.setThumbnail_url(sBuffer.toString());
					}
				} else {
					// Top-level values such as "result" are kept for endDocument.
					mMap.put(tagName, sBuffer.toString());
				}
			}
			sBuffer = null;
		}

		if (localName.equals("effect")) {
			effList.add(effect);
			effect = null;

		}
		tagName = null;

	}

	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// Copy collected values into the target object's fields of the same name
			if (null != fdsParents) {
				fdsParents.setAccessible(true);
				// Writes null if the document had no top-level "result" element.
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));
			}

			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (null != sValue) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}
				// The list is assigned even when no effects were parsed.
				if (skey.equals("effect")) {
					if (null != effList) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, effList);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			// The map is cleared even when a reflective write throws, but effList is not.
			mMap.clear();
		}

	}

}
