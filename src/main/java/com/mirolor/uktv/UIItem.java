/*
 * Builds a tree of screen items from an Android XML resource parser and hit-tests points against
 * it. ParseItem walks the XML recursively: for each child start tag it creates an item, SetItem
 * copies that tag's attributes into the item's map and rectangle fields, and the child then parses
 * its own nested tags. Later, CheckPoint finds which direct child's rectangle holds a touch point,
 * and CheckSubMenu tests the separate sub-area that "folder" items declare through attributes.
 */
package com.mirolor.uktv;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class UIItem implements Serializable {

	/**
	 * Item rectangle as left, top, width and height, read from the "x", "y", "w" and "h"
	 * attributes with 0 as the default.
	 */
	int m_nX, m_nY, m_nW, m_nH;
	String m_strNextActivity;
	String m_strQueryString;
	String m_icon;
	String m_strName;

	/**
	 * Direct children in document order; CheckPoint searches only this level.
	 */
	ArrayList<UIItem> m_clients = new ArrayList<UIItem>();

	/**
	 * Every raw attribute of the tag, except "query", which holds the encoded form.
	 */
	HashMap<String, String> m_attributes = new HashMap<String, String>();

	public UIItem() {

	}

	/**
	 * Replaces the leftmost brace group, braces included, with its URL-encoded contents, then
	 * re-scans from the start until no group remains, so "a{b c}d" becomes "ab+cd".
	 */
	String URLEncodeString(String strValue)
	{
		Pattern pattern = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(strValue);

        while (matcher.find()) {
            String keyword=matcher.group(1);
	        
	        // encode the keyword
	        try {
				keyword = URLEncoder.encode( keyword, "UTF-8" );
		        strValue = matcher.replaceFirst(keyword);
		        matcher = pattern.matcher(strValue);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}
        return strValue;
        
	}
	
	/**
	 * Expects the parser to sit on this item's start tag. A missing "query" becomes "" in the
	 * field but is not added to the map.
	 */
	void SetItem(XmlResourceParser xpp) {
		for (int i = 0; i < xpp.getAttributeCount(); i++) {

			String k = xpp.getAttributeName(i);
			String v = xpp.getAttributeValue(i);
			m_attributes.put(k, v);
		}

		m_strName = xpp.getAttributeValue(null, "name");
		m_icon = xpp.getAttributeValue(null, "icon");
		m_strNextActivity = xpp.getAttributeValue(null, "next");
		m_strQueryString = xpp.getAttributeValue(null, "query");

		if (m_strQueryString != null)
		{
			m_strQueryString = URLEncodeString(m_strQueryString);
			m_attributes.put("query", m_strQueryString);
		}
		else m_strQueryString = "";
		
		m_nX = xpp.getAttributeIntValue(null, "x", 0);

		m_nY = xpp.getAttributeIntValue(null, "y", 0);

		m_nW = xpp.getAttributeIntValue(null, "w", 0);
		
		m_nH = xpp.getAttributeIntValue(null, "h", 0);
		
		
	}
	
	boolean HasAttribute(String strName)
	{
		return m_attributes.containsKey(strName);
	}
	
	/**
	 * Missing keys give "" rather than null, so callers can compare with equals safely.
	 */
	String GetStringAttributeValue(String strId) {
		if (!m_attributes.containsKey(strId))
			return "";

		return m_attributes.get(strId);
	}

	int GetIntAttributeValue(String strId) {
		String str = GetStringAttributeValue(strId);

		// Missing keys give 0; a non-numeric value makes parseInt throw NumberFormatException.
		return !str.isEmpty() ? Integer.parseInt(str) : 0;

	}
	
	boolean CheckSubMenu(float x, float y)
	{
		boolean bRet = false;
		if (GetStringAttributeValue("type").equals("folder"))
		{
			int L = GetIntAttributeValue("subx");
			int T = GetIntAttributeValue("suby");
			int W = GetIntAttributeValue("subw");
			int H = GetIntAttributeValue("subh");
			
			// Edges are inclusive: with subx=10 and subw=5, any x from 10 to 15 matches.
			bRet = (x >= L) && (x <= L + W) && (y >= T) && (y <= T + H);
		}
		
		return bRet;
	}
	
	
	

	boolean PtInRect(float x, float y) {
		// Edges are inclusive, so x = m_nX + m_nW still hits.
		return (x >= m_nX) && (x <= m_nX+m_nW) && (y >= m_nY) && (y <= m_nY + m_nH);
	}
	
	UIItem CheckPoint(float x, float y)
	{
		for (int i = 0; i < m_clients.size(); i++)
		{
			UIItem item = m_clients.get(i);
			
			// The first matching child in document order wins when rectangles overlap.
			if (item.PtInRect(x, y)) {
				return item;
			}
		}
		
		return null;
		
	}

	/**
	 * Called with the parser on this item's start tag; it returns with the parser on the matching
	 * end tag.
	 */
	void ParseItem(XmlResourceParser xpp) throws XmlPullParserException,
			IOException {

		// Steps past this item's own start tag so that the loop sees only its content.
		xpp.next();

		int eventType;

		while (true) {
			eventType = xpp.getEventType();

			// Any child's end tag is consumed inside the recursive call, so the end tag seen here
			// is this item's own.
			if (eventType == XmlPullParser.END_TAG)
				break;

			if (eventType == XmlPullParser.START_TAG) {
				UIItem child;

				child = new UIItem();
				child.SetItem(xpp);
				m_clients.add(child);

				child.ParseItem(xpp);
			}
			// Text and other events are skipped; after a child returns, this moves past the
			// child's end tag.
			xpp.next();
		}
	}

}
