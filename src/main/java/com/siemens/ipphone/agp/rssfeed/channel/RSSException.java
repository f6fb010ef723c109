/*
 * Checked exception that ties a failure message, and an optional cause, to the RSS channel it
 * concerns; the message gets an RSSException: prefix.
 */
package com.siemens.ipphone.agp.rssfeed.channel;

public class RSSException extends Exception {

	private RSSChannel theChannel;

	public RSSException(RSSChannel channel, Throwable e, String message) {
		super("RSSException:" + message, e);
		theChannel = channel;
	}

	public RSSException(RSSChannel channel, String message) {
		super("RSSException:" + message);
		theChannel = channel;
	}

	public RSSChannel getRSSChannel() {
		return theChannel;
	}
}
