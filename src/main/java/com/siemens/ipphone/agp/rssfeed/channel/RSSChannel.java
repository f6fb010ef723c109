package com.siemens.ipphone.agp.rssfeed.channel;

import java.util.ArrayList;

/**
 * A feed by its URL. Title, description and items stay unset until an RSSChannelUpdater has
 * fetched it; channels are compared by identity.
 */
public class RSSChannel {

	private String url;
	private String title = null;
	private String description = null;
	private String lastBuildDate = null;
	private ArrayList<RSSItem> items = new ArrayList<RSSItem>();

	public RSSChannel(String url) {
		super();
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastBuildDate(String lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}

	public ArrayList<RSSItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<RSSItem> items) {
		this.items = items;
	}

	/**
	 * The title (the URL before the first fetch), then each item's title, e.g.
	 * "News +++ First +++ Second".
	 */
	public String toTickerString() {
		StringBuffer ticker = new StringBuffer(title != null ? title : url);
		for (int i = 0; i < items.size(); i++) {
			ticker.append(" +++ ");
			ticker.append(items.get(i).getTitle());
		}
		return ticker.toString();
	}
}
