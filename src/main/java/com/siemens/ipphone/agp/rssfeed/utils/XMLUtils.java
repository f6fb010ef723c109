/*
 * Handles XML as plain strings, with no parser. It reads the text between a named tag pair, reads
 * a double-quoted attribute value, escapes the five XML special characters, and converts spaces to
 * and from "%20". Lookups return null when the expected markup is not found.
 */
package com.siemens.ipphone.agp.rssfeed.utils;

public class XMLUtils {
	public static String getTagText (String sNodeText, String sTagName) {
		return getTagText (sNodeText, sTagName, 0);
	}	
	
	/**
	 * Finds the first exact "<name>" at or after iStartIdx, then the first matching closing tag
	 * after it. It returns the raw text between them, or null. "<a><t>x</t></a>" with "t" gives
	 * "x". An opening tag carrying attributes does not match.
	 */
	public static String getTagText (String sNodeText, String sTagName, int iStartIdx) {
		String sRet = null;
		int iTagIdx=sNodeText.indexOf("<"+sTagName+">", iStartIdx);
		if (iTagIdx>-1) {
			int iEndIdx=sNodeText.indexOf("</"+sTagName+">", iTagIdx+("<"+sTagName+">").length());
			if (iEndIdx>-1) {
				sRet = sNodeText.substring(iTagIdx+("<"+sTagName+">").length(), iEndIdx);
			}
		}
		return sRet;
	}
	
	public static String replaceAll (String sAll) { 
		// The ampersand is escaped first so that the entities added by the later steps are not
		// escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		String sRet = replace (sAll, "&", "&amp;");
		sRet = replace (sRet, "<", "&lt;") ;
		sRet = replace (sRet, ">", "&gt;") ;
		sRet = replace (sRet, "\"", "&quot;") ;
		sRet = replace (sRet, "'", "&apos;");		
		return sRet;
	}

	public static String replaceSpace (String sRaw) { 
		String sRet = replace (sRaw, " ", "%20");
		return sRet;
	}

	/**
	 * Reverses replaceSpace, and also turns any "%20" that was already in the text into a space.
	 */
	public static String insertSpace (String sReplaced) { 
		String sRet = replace (sReplaced, "%20", " ");
		return sRet;		
	}
	
	private static String replace (String sSource, String sSearchStr, String sReplaceStr) {
		int iStartIdx = 0;
		int iSearchIdx = 0;
		StringBuffer oSBuf = new StringBuffer();
		
		while ((iSearchIdx = sSource.indexOf(sSearchStr, iStartIdx)) >= 0) {
			oSBuf.append (sSource.substring(iStartIdx, iSearchIdx));
			oSBuf.append (sReplaceStr);
			iStartIdx = iSearchIdx + sSearchStr.length();
		}
		oSBuf.append (sSource.substring(iStartIdx));
		return oSBuf.toString();
	}
	
	/**
	 * Uses the first occurrence of the attribute name. It needs "=" and an opening double quote
	 * right after the name, and returns the text up to the next double quote; name="x" gives x.
	 * Otherwise it returns null.
	 */
	public static String getAttribute (String sNode, String sAttrName) {
		String sRet = null;
		
		if (sNode.contains(sAttrName)) {
			int istartIdx=sNode.indexOf(sAttrName) + sAttrName.length();
			if (sNode.charAt(istartIdx)=='=') { // attribute name is followed by equals sign
				if (sNode.charAt(istartIdx+1)=='\"') { // attribute value is enclosed in double quotes
					String sRestStr = sNode.substring(istartIdx+2);
					if (sRestStr.contains("\"")) { // found the closing double quotes of the attribute value
						sRet = sRestStr.substring(0, sRestStr.indexOf('\"'));
					}
				}
			}
		}
		
		return (sRet);
	}
}
