/*
 * Holds one parsed feed entry: title, link, description, publication date, guid and image URL,
 * with no setters. The constructor overwrites every field, so the empty-string defaults never
 * survive, and a field is null wherever the parser found no tag.
 */
package com.siemens.ipphone.agp.rssfeed.channel;

public class RSSItem {

	private String title = "";
	private String link = "";
	private String description = "";
	private String lastBuildDate = "";
	private String guid = "";
	private String image = null;

	public RSSItem(String title, String link, String description,
			String lastBuildDate, String guid,String imageURL) {
		super();
		this.title = title;
		this.link = link;
		this.description = description;
		this.lastBuildDate = lastBuildDate;
		this.guid = guid;
		image = imageURL;
	}

	public String getDescription() {
		return description;
	}

	public String getGuid() {
		return guid;
	}

	public String getLastBuildDate() {
		return lastBuildDate;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}
	
	public String getImage() {
		return image;
	}
}
