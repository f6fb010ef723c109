/*
 * Callback that receives a channel's refreshed data or its update failure, and supplies a GUID.
 */
package com.siemens.ipphone.agp.rssfeed.channel;

public interface IRSSChannelListener {
	public void channelUpdated(RSSChannel channel);
	public String getGUID();
	public void channelException(RSSException e);
}
