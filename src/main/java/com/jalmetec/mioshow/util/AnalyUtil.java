package com.jalmetec.mioshow.util;

import com.jalmetec.mioshow.beans.CollectionListData;
import com.jalmetec.mioshow.beans.CommentListData;
import com.jalmetec.mioshow.beans.GetBindWeiboData;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.GetDynamicListData;
import com.jalmetec.mioshow.beans.GetMessageData;
import com.jalmetec.mioshow.beans.GetSmsBindInfoData;
import com.jalmetec.mioshow.beans.GetWallData;
import com.jalmetec.mioshow.beans.MsnContactsData;
import com.jalmetec.mioshow.beans.MyDynamicCalendarListData;
import com.jalmetec.mioshow.beans.PictureDetailData;
import com.jalmetec.mioshow.beans.QuickRegisterData;
import com.jalmetec.mioshow.beans.ResultData;
import com.jalmetec.mioshow.beans.ThemeSpecData;
import com.jalmetec.mioshow.parsexml.ParseCommentListXml;
import com.jalmetec.mioshow.parsexml.ParseConcernFansXml;
import com.jalmetec.mioshow.parsexml.ParseDynamicCalendarListXml;
import com.jalmetec.mioshow.parsexml.ParseDynamicListXml;
import com.jalmetec.mioshow.parsexml.ParseGetMessageXml;
import com.jalmetec.mioshow.parsexml.ParseMsnContactsXml;
import com.jalmetec.mioshow.parsexml.ParseMultiXml;
import com.jalmetec.mioshow.parsexml.ParsePictureDetilXml;
import com.jalmetec.mioshow.parsexml.ParseSmsBindInfoXml;
import com.jalmetec.mioshow.parsexml.ParseSpectEffectXml;
import com.jalmetec.mioshow.parsexml.ParseWeiboBindInfoXml;
import com.jalmetec.mioshow.parsexml.ParseXml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Decodes a server reply into its bean.
 */
public class AnalyUtil {

	/**
	 * Parses the reply text into cResData in place, with the parser that fits the bean's class
	 * (type 212, for one, comes as a GetWallData or as a WallImg). Nothing is thrown: a reply
	 * that does not parse is logged and leaves the bean as it was, so a fresh bean keeps a null
	 * result.
	 */
	public static void decode(ResultData cResData, Object content, int nType) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The parsers match local names; ParseMsnContactsXml matches qualified names, which
			// the namespace-prefixes feature makes the parser report as well.
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			factory.newSAXParser().parse(new InputSource(new StringReader((String) content)),
					getHandler(cResData));
		} catch (Exception e) {
			LogUtil.e("AnalyUtil decode type " + nType + " failed: " + e.toString());
		}
	}

	private static DefaultHandler getHandler(ResultData cResData) {
		if (cResData instanceof GetWallData) {
			return new ParseMultiXml(cResData);
		} else if (cResData instanceof PictureDetailData) {
			return new ParsePictureDetilXml(cResData);
		} else if (cResData instanceof GetDynamicListData) {
			return new ParseDynamicListXml(cResData);
		} else if (cResData instanceof CommentListData) {
			return new ParseCommentListXml(cResData);
		} else if (cResData instanceof GetConcernData) {
			return new ParseConcernFansXml(cResData);
		} else if (cResData instanceof GetMessageData) {
			return new ParseGetMessageXml(cResData);
		} else if (cResData instanceof MyDynamicCalendarListData
				|| cResData instanceof CollectionListData) {
			// Only this parser builds Picture items, read outside any day for the collection.
			return new ParseDynamicCalendarListXml(cResData);
		} else if (cResData instanceof GetSmsBindInfoData || cResData instanceof QuickRegisterData) {
			return new ParseSmsBindInfoXml(cResData);
		} else if (cResData instanceof ThemeSpecData) {
			return new ParseSpectEffectXml(cResData);
		} else if (cResData instanceof GetBindWeiboData) {
			return new ParseWeiboBindInfoXml(cResData);
		} else if (cResData instanceof MsnContactsData) {
			return new ParseMsnContactsXml(cResData);
		}
		// Every other bean is flat.
		return new ParseXml(cResData);
	}
}
