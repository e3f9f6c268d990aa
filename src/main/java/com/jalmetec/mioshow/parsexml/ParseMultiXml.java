/*
 * SAX handler that reads one XML response that may carry wallpaper pictures, a theme and a version
 * record, and writes them into a caller-supplied target by reflection. A "picture" element opens a
 * WallImg that is appended to a list when the element closes. A "theme" or "version" element
 * creates a single object that stays set for the rest of the document. Child text goes to the open
 * picture first, then to the theme while no version exists, then to the version, and otherwise
 * into a name-to-text map. At document end the map feeds the superclass "result" field and
 * same-named declared fields, and the "picture", "theme" and "version" fields receive the list and
 * the two objects.
 */
package com.jalmetec.mioshow.parsexml;

import com.jalmetec.mioshow.beans.ThemeSpec;
import com.jalmetec.mioshow.beans.Version;
import com.jalmetec.mioshow.beans.WallImg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseMultiXml extends DefaultHandler {

	public StringBuffer sBuffer;
	/**
	 * Created at the first "theme" start and never cleared, so every later element is routed with
	 * it present.
	 */
	private ThemeSpec theme;
	private Version mVersion;
	private WallImg wallImg;
	private List<WallImg> img;
	private String tagName = null;
	private Class cLdClass;
	private Field fds[];
	private Map<String, String> mMap;
	private Object currentObj;
	/**
	 * Null when the superclass has no "result" field; endDocument then skips it.
	 */
	private Field fdsParents;

	public ParseMultiXml(Object cObj) {
		currentObj = cObj;
		cLdClass = currentObj.getClass();
		fds = cLdClass.getDeclaredFields();
		Class pObj = cLdClass.getSuperclass();
		try {
			fdsParents = pObj.getDeclaredField("result");
		} catch (Exception e) {
		}
		mMap = new HashMap<String, String>();
		img = new ArrayList<WallImg>();
	}

	public void startDocument() throws SAXException {

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text arriving after an end tag, while tagName is null, is ignored.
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
		// Drops text gathered before this child opened, so only leaf text is kept.
		sBuffer = null;
		if (tagName.equals("picture")) {
			wallImg = new WallImg();
		} else if (tagName.equals("theme")) {
			theme = new ThemeSpec();
		} else if (tagName.equals("version")) {
			mVersion = new Version();
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (null != tagName) {
			if (sBuffer != null) {
				// A picture takes priority: "id" and "url" inside a picture go to it even when a
				// theme or version also exists.
				if (wallImg != null) {

					if (tagName.equals("id")) {
						wallImg.setId(sBuffer.toString());

					} else if (tagName.equals("url")) {
						wallImg.setUrl(sBuffer.toString());
					}
				} else if (theme != null && wallImg == null && mVersion == null) {

					if (tagName.equals("id")) {
						theme.setId(sBuffer.toString());
					} else if (tagName.equals("result")) {
						theme.setResult(sBuffer.toString());
					} else if (tagName.equals("name")) {
						theme.setName(sBuffer.toString());
					}
				} else if (mVersion != null && wallImg == null) {

					if (tagName.equals("result")) {
						mVersion.setResult(sBuffer.toString());
					} else if (tagName.equals("update")) {
						mVersion.setUpdate(sBuffer.toString());

					} else if (tagName.equals("version_number")) {
						mVersion.setVersion_number(sBuffer.toString());

					} else if (tagName.equals("size")) {
						mVersion.setSize(sBuffer.toString());

					} else if (tagName.equals("description")) {
						mVersion.setDescription(sBuffer.toString());

					} else if (tagName.equals("url")) {
						mVersion.setUrl(sBuffer.toString());
					}

				} else {
					// Reached only before any picture, theme or version has started, so a
					// top-level "result" lands here only if it comes first.
					mMap.put(tagName, sBuffer.toString());
				}
			}
			sBuffer = null;
		}

		// Only pictures are closed here; the theme and version stay set after their end tags.
		if (localName.equals("picture")) {
			img.add(wallImg);
			wallImg = null;
		}

		tagName = null;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// Copy collected values into the target object's fields of the same name
			if (null != fdsParents) {
				fdsParents.setAccessible(true);
				// Null when no "result" reached the map.
				fdsParents.set(currentObj, mMap.get(fdsParents.getName()));

			}

			for (int i = 0; i < fds.length; i++) {
				String skey = fds[i].getName();
				String sValue = mMap.get(skey);
				if (null != sValue) {
					fds[i].setAccessible(true);
					fds[i].set(currentObj, sValue);
				}
				// The picture list is stored even when empty.
				if (skey.equals("picture")) {
					if (null != img) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, img);
					}
				}
				if (skey.equals("theme")) {
					if (null != theme) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, theme);
					}
				}
				if (skey.equals("version")) {
					if (null != mVersion) {
						fds[i].setAccessible(true);
						fds[i].set(currentObj, mVersion);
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
