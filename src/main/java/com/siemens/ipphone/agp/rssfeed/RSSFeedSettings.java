/*
 * Holds the application settings read from config.xml in the webapp folder, created once on first
 * getInstance and then shared. The constructor reads the file into one string and pulls each value
 * out by tag name with XMLUtils, including nested tags inside sections such as TickerOverride and
 * Proxy. PhoneUser reads the ticker override, URL prefix and default channels, and RSSFeed reads
 * the proxy values. Any read or parse error prints the stack trace and ends the JVM.
 */
package com.siemens.ipphone.agp.rssfeed;

import com.siemens.ipphone.agp.rssfeed.channel.RSSChannel;
import com.siemens.ipphone.agp.rssfeed.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class RSSFeedSettings 
{
	public RSSFeedSettings()
	{
		//Load settings into memory.
		String webroot = System.getProperty("catalina.home") + System.getProperty("file.separator") + "webapps" + System.getProperty("file.separator") + "RSSFeed";
		String path = webroot + System.getProperty("file.separator") + "config.xml";
		
		try
		{

			BufferedReader br = new BufferedReader(new FileReader(path));
			String line = "";
			String fullXML = "";
			
			// Lines are joined without separators, so tag lookups work on one long string.
			while((line=br.readLine())!=null)
				fullXML+=line;
			br.close();
		
			// Integer.parseInt throws on a missing or non-numeric value, which lands in the catch
			// block below and ends the process.
			checkForUpdateInterval = Integer.parseInt(XMLUtils.getTagText(fullXML, "CheckForUpdateInterval"));

			
			String tickerOverride = XMLUtils.getTagText(fullXML, "TickerOverride");
			tickerOverrideEnabled = Boolean.parseBoolean(XMLUtils.getTagText(tickerOverride, "Enabled"));
			tickerOverrideValue = Boolean.parseBoolean(XMLUtils.getTagText(tickerOverride, "TickerEnabled"));	
			
			
			String proxy = XMLUtils.getTagText(fullXML, "Proxy");
			// The proxy is used only when a Proxy section is present; address and port are read
			// only then.
			useProxy = (proxy != null);
			if (useProxy)
			{
				proxyAddress = XMLUtils.getTagText(proxy, "ProxyAddress");
				proxyPort = XMLUtils.getTagText(proxy, "ProxyPort");
			}
			
			String addNewOnPhone = XMLUtils.getTagText(fullXML, "AddNewOnPhone");
			
			addNewOnPhoneEnabled = Boolean.parseBoolean(XMLUtils.getTagText(addNewOnPhone, "Enabled"));
			addNewOnPhonePrefix = XMLUtils.getTagText(addNewOnPhone, "Prefix");
			
			maximumRSSItems = Integer.parseInt(XMLUtils.getTagText(fullXML, "MaximumRSSItems"));
			
			String splashDesc = XMLUtils.getTagText(fullXML, "SplashDescription");
			splashDescLine1 = XMLUtils.getTagText(splashDesc, "Line1");
			splashDescLine2 = XMLUtils.getTagText(splashDesc, "Line2");
			
			imagesOnList = Boolean.parseBoolean(XMLUtils.getTagText(fullXML, "ImagesOnList"));
			
			
			String channels = XMLUtils.getTagText(fullXML, "DefaultRSSChannels");
			defaultChannels = new ArrayList<RSSChannel>();
			
			int startPos = 0;
			int endPos = 0;
			String newChannel = "";
			
			//Only if at least one channel is specified
			if (channels.indexOf("<RSSChannel>") != -1)
			{
				//While there are more <rsschannel> tags
				while ((startPos = channels.indexOf("<RSSChannel>", endPos)) != -1)
				{
					//Move the end position past the closing </RSSChannel> tag
					endPos = channels.indexOf("</RSSChannel>", startPos) + 13;
					newChannel = channels.substring(startPos, endPos);
					defaultChannels.add(new RSSChannel(XMLUtils.getTagText(newChannel, "RSSChannel")));
				}
			}	
		}
		catch (Exception ex)
		{
			//Just in case error occurs
			ex.printStackTrace();
			System.out.println("\n\n\n\n INVALID CONFIG.XML FILE \n\n\n\n");
			// Exiting stops the whole JVM, including the servlet container, not just this
			// application.
			System.exit(1);
		}
	}
	
	/**
	 * Returns the shared list itself; PhoneUser copies it before changing it.
	 */
	public ArrayList<RSSChannel> getDefaultChannels()
	{
		return defaultChannels;
	}
	
	/**
	 * Lazily creates the single instance. The first caller pays for reading config.xml.
	 */
	public static RSSFeedSettings getInstance()
	{
		if (theInstance == null)
			theInstance = new RSSFeedSettings();
		return theInstance;
	}
	
	public boolean isAddNewOnPhoneEnabled()
	{
		return addNewOnPhoneEnabled;
	}
	
	public String getAddNewOnPhonePrefix()
	{
		return addNewOnPhonePrefix;
	}
	
	public int getCheckForUpdateInterval()
	{
		return checkForUpdateInterval;
	}
	
	public boolean isImagesOnList()
	{
		return imagesOnList;
	}

	public int getMaximumRSSItems()
	{
		return maximumRSSItems;
	}
	
	public String getProxyAddress()
	{
		return proxyAddress;
	}
	
	public String getProxyPort()
	{
		return proxyPort;
	}
	
	public String getSplashDescLine1() 
	{
		return splashDescLine1;
	}
	
	public String getSplashDescLine2()
	{
		return splashDescLine2;
	}
	
	public boolean isTickerOverrideEnabled()
	{
		return tickerOverrideEnabled;
	}
	
	public boolean isTickerOverrideValue()
	{
		return tickerOverrideValue;
	}
	
	public boolean isUseProxy()
	{
		return useProxy;
	}
	
	private int checkForUpdateInterval = 30;

	private boolean tickerOverrideEnabled = false;
	private boolean tickerOverrideValue = false;	
	
	private boolean useProxy = false;
	private String proxyAddress = null;
	private String proxyPort = null;

	private boolean addNewOnPhoneEnabled = false;
	private String addNewOnPhonePrefix = "http://";
	

	private int maximumRSSItems = 50;
	
	private String splashDescLine1 = "";
	private String splashDescLine2 = "";
	
	private boolean imagesOnList = true;
	
	private ArrayList<RSSChannel> defaultChannels;
	
	private static RSSFeedSettings theInstance = null;
}
