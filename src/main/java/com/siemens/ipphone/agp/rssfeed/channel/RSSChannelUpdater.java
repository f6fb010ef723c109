/*
 * Polls one RSS channel's URL on its own thread, refilling that channel object and telling
 * registered listeners after each attempt. run reads the whole response as text. It then takes
 * channel fields, and up to the configured number of item blocks, with plain string searches
 * through getTagText. Next it calls channelUpdated on every listener and sleeps for the configured
 * interval. A failed fetch or parse reaches the listeners as an RSSException instead.
 */
package com.siemens.ipphone.agp.rssfeed.channel;

import com.siemens.ipphone.agp.rssfeed.RSSFeedSettings;
import com.siemens.ipphone.agp.rssfeed.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class RSSChannelUpdater extends Thread {

	private RSSChannel theChannel;

	private ArrayList<IRSSChannelListener> listeners;

	private RSSFeedSettings settings = RSSFeedSettings.getInstance();
	
	public RSSChannelUpdater(RSSChannel theChannel) {
		this.theChannel = theChannel;
		listeners = new ArrayList<IRSSChannelListener>();
	}

	public void addListener(IRSSChannelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IRSSChannelListener listener) {
		listeners.remove(listener);
	}

	public RSSChannel getRSSChannel() {
		return theChannel;
	}

	/**
	 * The loop ends when the thread is interrupted. Any other exception goes to the listeners and
	 * is retried after one minute.
	 */
	public void run() {
		// Each pass builds a fresh item list, so items dropped from the feed disappear.
		while (true) {
			try {

				ArrayList<RSSItem> items = new ArrayList<RSSItem>();
				URL url = new URL(theChannel.getUrl());
				URLConnection urlConnection = url.openConnection();
				urlConnection.setDoOutput(false);
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				String inputLine;
				String responseText = "";
				try (BufferedReader in = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream(), StandardCharsets.UTF_8))) {
					while ((inputLine = in.readLine()) != null) {
						// Lines are joined without separators, so text split across lines runs
						// together.
						responseText += inputLine;
					}
				}

				// Takes the first title, description and lastBuildDate anywhere in the response;
				// these are the channel's own only when they come before the items.
				theChannel.setTitle(getTagText(responseText, "title"));
				theChannel.setDescription(getTagText(responseText, "description"));
				theChannel.setLastBuildDate(getTagText(responseText, "lastBuildDate"));

				if (responseText.indexOf("<item>") != -1) {
					int index = 0;
					int from = 0;
					while ((index = responseText.indexOf("<item>", from)) != -1) {
						if (items.size() >= settings.getMaximumRSSItems())
							break;

						// An item without a closing tag ends the scan, as does reaching the
						// configured maximum.
						int end = responseText.indexOf("</item>", index);
						if (end == -1)
							break;
						// Seven is the length of </item>, so the slice keeps the closing tag and
						// the next search starts after it, e.g. end 50 gives from 57.
						from = end + 7;
						String itemString = responseText.substring(index,
								from);
						items.add(parseRSSItem(itemString));
					}

				}

				// If any earlier step throws, this is skipped and the channel keeps its previous
				// items.
				theChannel.setItems(items);

				// Inform Listeners

				channelUpdated();

				// The interval is in minutes, e.g. 5 sleeps for 300000 ms.
				Thread.sleep(settings.getCheckForUpdateInterval() * 60000 );

			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				channelException(new RSSException(theChannel,e,"Cannot update channel"));
				e.printStackTrace();
				try {
					Thread.sleep(1 * 60000);
				} catch (InterruptedException e1) {
					return;
				}
			}
		}
	}

	/**
	 * Any missing tag yields a null field. Because getTagText has already decoded entities,
	 * escaped HTML in the description becomes real tags, which the loop below removes.
	 */
	private RSSItem parseRSSItem(String itemString) {
		String title = getTagText(itemString, "title");
		String link = getTagText(itemString, "link");
		String description = getTagText(itemString, "description");
		String lastBuildDate = getTagText(itemString, "pubDate");
		String guid = getTagText(itemString, "guid");
		String image = getTagText(itemString, "image");
		
		// strip markup from the description, taking the image from any img tag
		while (description != null && description.indexOf("<") != -1 && description.indexOf(">", description.indexOf("<")) != -1) {
			// Each pass cuts out the first complete tag; a lone < with no later > ends the loop
			// and stays in the text. If several img tags occur, the last one sets the image,
			// replacing any image tag value.
			String tag = description.substring(description.indexOf("<"), description.indexOf(">", description.indexOf("<")) + 1);
			description = description.substring(0, description.indexOf("<")) + description.substring(description.indexOf(">", description.indexOf("<")) + 1);
			if (tag.startsWith("<img")) {
				// The character right after src= is taken as the quote, e.g. <img src="a b.png">
				// gives the delimiter " and the image a b.png before replaceSpace.
				int srcLoc = tag.indexOf("src=") + 5;
				char deli  = tag.charAt(srcLoc - 1);
				tag = tag.substring(srcLoc);
				image = tag.substring(0, tag.indexOf(deli));
				image = XMLUtils.replaceSpace(image);
			}
		}
		
		
		
		return new RSSItem(title, link, description, lastBuildDate, guid, image);
	}

	private void channelUpdated() {
		// Listeners are told in the order they were added.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).channelUpdated(theChannel);
		}
	}

	private void channelException(RSSException e) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).channelException(e);
		}
	}

	/**
	 * Searches from the start of content.
	 */
	public static String getTagText(String content, String tag) {
		return getTagText(content, tag, 0);
	}

	/**
	 * Returns the decoded text between the first <tag> at or after from and the next </tag>, or
	 * null if either is missing; a tag with attributes, such as <title lang=x>, is not matched.
	 */
	public static String getTagText(String content, String tag, int from) {
		int start = content.indexOf("<" + tag + ">", from);
		if (start > -1) {
			start = start + ("<" + tag + ">").length();
			int end = content.indexOf("</" + tag + ">", start);
			if (end > -1) {
				String result = content.substring(start, end);
				
				// Turns entity text back into characters, e.g. "a &lt;b&gt;" becomes "a <b>".
				// &amp; is handled last, so "&amp;lt;" becomes "&lt;".
				result = replace(result,"<","&lt;");
				result = replace(result,">","&gt;");
				result = replace(result,"\"","&quot;");
				result = replace(result,"'","&apos;");
				result = replace(result,"&","&amp;");
				
				return result;
			}
		}
		return null;
	}
	
    /**
     * Replaces every occurrence of search with replacement, scanning left to right without
     * rescanning inserted text; the replacement comes before the search in the arguments.
     */
    private static String replace(String original, String replacement, String search) {
        int from	= 0;
        int found	= 0;
        StringBuffer buffer = new StringBuffer();
        while (( found = original.indexOf(search,from))>= 0) {
            buffer.append(original.substring(from,found));
            buffer.append(replacement);
            from = found + search.length();
        }
        buffer.append(original.substring(from));
        return buffer.toString();
    }


}
