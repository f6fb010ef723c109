/*
 * Keeps the session for one phone: its list of RSS channels, one background updater per channel,
 * the channel shown in the ticker, and a stack of rendered pages used for back navigation. The
 * servlet calls generateXML for each request. It dispatches on the command to a handler that
 * builds the page with XmlPages, then pushes the result onto the page stack unless the handler
 * cleared cachePage. Updaters report back through channelUpdated and channelException. For a
 * channel that was just saved, these send a screen to the phone through pushToPhone and hold it in
 * pushedScreen until the phone fetches it with GETPUSH. The channel list and ticker flag are saved
 * to a per-phone data file after adding, deleting or editing a channel and after saving settings.
 */
package com.siemens.ipphone.agp.rssfeed;

import com.siemens.ipphone.agp.rssfeed.channel.IRSSChannelListener;
import com.siemens.ipphone.agp.rssfeed.channel.RSSChannel;
import com.siemens.ipphone.agp.rssfeed.channel.RSSChannelUpdater;
import com.siemens.ipphone.agp.rssfeed.channel.RSSException;
import com.siemens.ipphone.agp.rssfeed.utils.ImageUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.concurrent.Semaphore;

import javax.servlet.http.HttpServletRequest;

public class PhoneUser implements IRSSChannelListener 
{
	
	public PhoneUser(String aPhoneNumber, String anIpAddress)
	{
		ipaddress = anIpAddress;
		phonenumber = aPhoneNumber;
		
		myChannels = new ArrayList<RSSChannel>();
	
		// The settings field is already set here, because field initializers run before the
		// constructor body; loadSettings also fills myChannels and tickerEnabled, which the next
		// steps read.
		loadSettings();
		
		// When the config override is enabled, its value decides whether the ticker is shown,
		// whatever this phone saved.
		if (settings.isTickerOverrideEnabled())
			xml = new XmlPages(settings.isTickerOverrideValue());
		else
			xml = new XmlPages(tickerEnabled);
		
		channelUpdaters = new Hashtable<RSSChannel, RSSChannelUpdater>();
		// Runs only after myChannels is filled; each channel gets an updater that is started at
		// once with this object as listener.
		initializeUpdaters();
		
		// The first channel becomes the ticker, so loading must leave at least one channel or
		// get(0) throws.
		tickerChannel = myChannels.get(0);
		
		pages = new Stack<String>();
	}
	
	public String generateXML(HttpServletRequest request)
	{
		// Reset on every request; handlers whose reply must not enter the back history set it to
		// false.
		cachePage=true;
		String retVal = "";
		String tempPhoneNumber = request.getParameter("phonenumber");
		String tempIpAddress = request.getParameter("ipaddress");	
		String command = request.getParameter("command");
		
		// A request with both phonenumber and ipaddress counts as a login even if it also carries
		// a command.
		if((tempPhoneNumber != null) && (tempIpAddress != null))
		{
			//This is a new user logging in.
			retVal = hdlSHOWSPLASH(request);
		}
		else if(command!=null)
		{
			System.out.println("Generating XML: " + command);
			
			// Most commands are matched by prefix because the phone appends data to them, e.g.
			// "VIEWITEM3" carries the item index 3.
			if (command.equals("MAINSCREEN"))
			{
				retVal = hdlMAINSCREEN(request);
			}
			else if(command.startsWith("VIEWCHANNEL"))
			{
				retVal = hdlVIEWCHANNEL(request);
			}
			else if(command.startsWith("VIEWITEM"))
			{
				retVal = hdlVIEWITEM(request);
			}
			else if(command.startsWith("CREATENEW"))
			{
				retVal = hdlCREATENEW(request);
			}
			else if(command.startsWith("DELETECHANNEL"))
			{
				retVal = hdlDELETECHANNEL(request);
			}
			else if(command.startsWith("DISPLAYTICKER"))
			{
				retVal = hdlDISPLAYTICKER(request);
			}
			else if(command.startsWith("SAVECHANNEL"))
			{
				retVal = hdlSAVECHANNEL(request);
			}
			else if(command.startsWith("BACK"))
			{
				retVal = hdlBACK(request);
			}
			else if(command.startsWith("SHOWSPLASH"))
			{
				retVal = hdlSHOWSPLASH(request);
			}
			else if(command.startsWith("SETTINGS"))
			{
				retVal = hdlSETTINGS(request);
			}
			else if(command.startsWith("SAVESETTINGS"))
			{
				retVal = hdlSAVESETTINGS(request);
			}
			else if(command.startsWith("EDITCHANNEL"))
			{
				retVal = hdlEDITCHANNEL(request);
			}
			else if(command.startsWith("GETPUSH"))
			{
				retVal = hdlGETPUSH(request);
			}
			else if(command.startsWith("VIEWIMAGE"))
			{
				retVal = hdlVIEWIMAGE(request);
			}
			else
			{
				System.out.println("~~~~~~~~~# ERROR: UNKNOWN COMMAND! #~~~~~~~~~~");
				// This alert is still pushed onto the page stack, since cachePage stays true.
				retVal = xml.getErrorAlert("RSSFeed", "An error has occurred. Please restart your application.");
			}
		}

		//Most command handlers will allow the page to be 
		//cached. 
		if (cachePage)
			pages.push(retVal);	
		return retVal;
	}
	
	private String hdlVIEWIMAGE(HttpServletRequest request)
	{
		//cache the page
		String imageName = request.getParameter("command").substring(10);
		// substring(10) drops the 9-character "VIEWIMAGE" plus one more character, so
		// "VIEWIMAGE_a.jpg" gives "a.jpg".
		return xml.getViewImage(tickerChannel, imageName);
	}
	
	private String hdlMAINSCREEN(HttpServletRequest request)
	{
		// cache the page
		pages.clear();
		// Clearing the stack makes the main screen the bottom of the back history once generateXML
		// pushes it.
		return xml.getMainScreen(tickerChannel, myChannels);
	}
	
	private String hdlDISPLAYTICKER(HttpServletRequest request)
	{
		// The channel parameter is an index into myChannels; a non-numeric value throws
		// NumberFormatException, which is not caught here.
		int index = Integer.parseInt(request.getParameter("channel"));		
		tickerChannel = myChannels.get(index);
		pages.clear();
		return xml.getMainScreen(tickerChannel, myChannels);
	}	
	
	private String hdlVIEWCHANNEL(HttpServletRequest request)
	{
		int index = Integer.parseInt(request.getParameter("channel"));		
		// Kept in a field because a later VIEWITEM request reads its items, so VIEWITEM relies on
		// a channel having been viewed or pushed first.
		displayChannel = myChannels.get(index);	
		
		//Cache the images in this channel.
		downloadImages();
		
		return xml.getViewChannel(tickerChannel, displayChannel);
	}
	
	private String hdlVIEWITEM(HttpServletRequest request)
	{		
		// "VIEWITEM" is 8 characters, so "VIEWITEM12" selects item 12 of displayChannel.
		int itemIndex = Integer.parseInt(request.getParameter("command").substring(8));
		
		return xml.getViewItem(tickerChannel, displayChannel.getItems().get(itemIndex));
	}
	
	/**
	 * Fetches each item image of displayChannel into the webapp's images folder during the
	 * request. A file that already exists is not fetched again, so an image is downloaded once for
	 * all phones. A failed download is logged and skipped.
	 */
	private void downloadImages()
	{
		for (int i=0;i<displayChannel.getItems().size();i++)
		{
			String url = displayChannel.getItems().get(i).getImage();
			if (url!=null)
			{
					String fn = ImageUtils.URLtoFileName(url);			
					String webroot = System.getProperty("catalina.home") + System.getProperty("file.separator") + "webapps" + System.getProperty("file.separator") + "RSSFeed";
					String path = webroot + System.getProperty("file.separator") + "images" + System.getProperty("file.separator") + fn;
					
					if (!(new File(path).exists()))
					{
						try
						{
							System.out.println("DL img :: " + url);
							ImageUtils.writeJPGImage(ImageUtils.getImage(new URL(url)), path);
						}
						catch (Exception ex)
						{
							System.out.println("Unable to download :: " + url);
						}
					}				
			}
		}
	}
	
	private String hdlCREATENEW(HttpServletRequest request)
	{
		//Do not cache this request / reply
		cachePage=false;
		// With no channel under edit, the next SAVECHANNEL appends a channel instead of replacing
		// one; the form starts with the configured URL prefix.
		editChannel = null;
		
		return xml.getAddChannel(tickerChannel, settings.getAddNewOnPhonePrefix());
	}
	
	private String hdlDELETECHANNEL(HttpServletRequest request)
	{
		int index = Integer.parseInt(request.getParameter("channel"));
		//Remove the channel and drop its updater.
		stopUpdater(myChannels.remove(index));
		// The data file is rewritten so the deletion survives a new login.
		saveSettings();
		pages.clear();
		return xml.getMainScreen(tickerChannel, myChannels);
	}
	
	private String hdlSAVECHANNEL(HttpServletRequest request)
	{
		String url = request.getParameter("rssurl");
		
		if (url.length() > 0)
		{
			// New channels go to the end. When editing, the old channel is replaced at its
			// position: editing index 2 of 5 removes it and inserts the new one at 2.
			int index = myChannels.size();
			//An edited channel is replaced in its place.
			if (editChannel != null)
			{
				index = myChannels.indexOf(editChannel);
				stopUpdater(myChannels.remove(index));
				editChannel = null;
			}
			// newChannel marks the channel whose first updater callback, success or failure, is
			// pushed to the phone.
			newChannel = new RSSChannel(url);
			myChannels.add(index, newChannel);
			RSSChannelUpdater u = new RSSChannelUpdater(newChannel);
			u.addListener(this);
			channelUpdaters.put(newChannel, u);
			u.start();
			saveSettings();
			//Do not cache this page
			cachePage=false;
			// The wait page is not cached, so BACK never lands on it; the real page arrives later
			// by push.
			return xml.getPleaseWait();
		}
		//Valid RSS URL not specified. 
		return xml.getErrorAlert("Unable to add channel", "You must specify the url of the RSS Channel");
	}
	
	private String hdlBACK(HttpServletRequest request)
	{
		// At least one page is kept on the stack. With [main, channel, item] the item is popped
		// and the channel page is returned and stays on top without being pushed again.
		if (pages.size() > 1)
			pages.pop();
		cachePage=false;
		return (pages.peek());
	}
	
	private String hdlSHOWSPLASH(HttpServletRequest request)
	{
		return xml.getSplash();
	}
	
	private String hdlGETPUSH(HttpServletRequest request)
	{
		// Handing over the pushed screen releases the permit taken in pushToPhone, so one push at
		// a time is outstanding; the returned screen is cached like a normal page.
		String retVal = pushedScreen;
		pushSemaphore.release();
		return retVal;
	}
	
	private String hdlSETTINGS(HttpServletRequest request)
	{
		return xml.getSettings();
	}
	
	private String hdlSAVESETTINGS(HttpServletRequest request)
	{
		// Any value other than "true" (ignoring case), including a missing parameter, turns the
		// ticker off.
		tickerEnabled = Boolean.parseBoolean(request.getParameter("tickerfeed"));
		saveSettings();
		// XmlPages is rebuilt so the new ticker flag takes effect; an enabled config override
		// still wins.
		xml = new XmlPages(settings.isTickerOverrideEnabled() ? settings.isTickerOverrideValue() : tickerEnabled);
		pages.clear();
		return xml.getMainScreen(tickerChannel, myChannels);
	}
	
	private String hdlEDITCHANNEL(HttpServletRequest request)
	{
		int index = Integer.parseInt(request.getParameter("channel"));
		// SAVECHANNEL later replaces this channel, and the form is prefilled with its URL.
		editChannel = myChannels.get(index);
		//Do not cache this request / reply
		cachePage=false;
		return xml.getAddChannel(tickerChannel, editChannel.getUrl());
	}
	
	/**
	 * Runs on an updater thread. Only a failure of the channel saved just before is acted on;
	 * errors from other channels are only logged.
	 */
	public void channelException(RSSException e)
	{
		System.out.println("Channel Exception (" + e.getRSSChannel().getUrl() + " :: " + e.getMessage() + ")");
		
		
		//If the exception occurred on the channel just added, drop it and tell the phone
		if (newChannel != null)
		{
			if (e.getRSSChannel().equals(newChannel))
			{
				stopUpdater(newChannel);
				myChannels.remove(newChannel);
				saveSettings();
				newChannel = null;
				// Two pushes in order: the add form prefilled with the failed URL, then the alert.
				// After a successful first push, the second blocks on the semaphore until the
				// phone fetches the first with GETPUSH.
				pushToPhone("GETPUSH", xml.getAddChannel(tickerChannel, e.getRSSChannel().getUrl()));		
				pushToPhone("GETPUSH", xml.getErrorAlert("Unable to retreive feed.", "Please ensure the URL is valid, or try again later."));
			}
		}
	}
	
	public void channelUpdated(RSSChannel channel)
	{
		System.out.println("Channel Updated (" + channel.getTitle() +")");
		
		// Only the first update of a newly saved channel is pushed; clearing newChannel keeps
		// later refreshes from interrupting the phone.
		if ((newChannel != null) && (newChannel.equals(channel)))
		{
			displayChannel = channel;
			pushToPhone("GETPUSH", xml.getViewChannel(tickerChannel, displayChannel));
			newChannel = null;
		}
	}
	
	public String getGUID()
	{
		return phonenumber;
	}
	
	/**
	 * Reads data/<phonenumber> under the webapp: the first line is the ticker flag, then one
	 * channel URL per line. Any exception, including a phone number whose path resolves outside
	 * the data folder, falls back to the default channels, which also discards channels read
	 * before the error.
	 */
	private void loadSettings()
	{
		try
		{
			String webroot = System.getProperty("catalina.home") + System.getProperty("file.separator") + "webapps" + System.getProperty("file.separator") + "RSSFeed";
			String path = webroot + System.getProperty("file.separator") + "data" + System.getProperty("file.separator") + phonenumber;
			checkInsideFolder(webroot + System.getProperty("file.separator") + "data", path);
		
			BufferedReader br = new BufferedReader(new FileReader(path));
			
			String line = null;
			
			//This config option can be overridden in the config.xml
			//The first line of the data file is the tickerEnabled
			//settings. If it is to be overridden, we have to consume this.
			if (!settings.isTickerOverrideEnabled())
				tickerEnabled = Boolean.parseBoolean(br.readLine());
			else
				br.readLine();
			
			while ((line = br.readLine()) != null)
			{
				myChannels.add(new RSSChannel(line));
			}
			
			br.close();
			if (myChannels.isEmpty())
				addDefaultChannels();
		}
		catch (Exception ex)
		{
			//no settings file!
			System.out.println("No Settings File found for " + phonenumber );
			addDefaultChannels();
		}
	}
	
	
	/**
	 * Overwrites the file in the format loadSettings reads. The ticker flag is written even when
	 * the override is on, since loading skips that line in that case. Write errors are ignored.
	 */
	private void saveSettings()
	{
		try
		{
			String webroot = System.getProperty("catalina.home") + System.getProperty("file.separator") + "webapps" + System.getProperty("file.separator") + "RSSFeed";
			String path = webroot + System.getProperty("file.separator") + "data" + System.getProperty("file.separator") + phonenumber;
			checkInsideFolder(webroot + System.getProperty("file.separator") + "data", path);
			
			File f = new File(path);
			f.createNewFile();			
			
			PrintWriter pw = new PrintWriter(new FileWriter(f.getAbsolutePath(), false), true);
			
			pw.println(tickerEnabled);
			for (int i=0;i<myChannels.size(); i++)
			{
				pw.println(myChannels.get(i).getUrl());
			}
			pw.flush();
			pw.close();
		}
		catch (Exception ex){} // Error saving settings.	
	}
	
	private void addDefaultChannels()
	{
		// The list is copied, but the RSSChannel objects in it are the ones held by the settings
		// singleton and by any other phone given the defaults.
		myChannels = new ArrayList<RSSChannel>(settings.getDefaultChannels());
	}
	
	/**
	 * Canonical paths resolve ".." and links before comparing. The trailing separator stops a
	 * sibling such as "data2" from matching the prefix "data".
	 */
	private static void checkInsideFolder(String folder, String path) throws IOException
	{
		String base = new File(folder).getCanonicalPath() + File.separator;
		if (!new File(path).getCanonicalPath().startsWith(base))
			throw new IOException("Path outside of data folder: " + path);
	}
	

	
	private void initializeUpdaters()
	{
		for(int i=0;i<myChannels.size();i++)
		{
			RSSChannelUpdater u = new RSSChannelUpdater(myChannels.get(i));
			u.addListener(this);
			channelUpdaters.put(myChannels.get(i), u);
			u.start();
		}
	}
	
	private void stopUpdater(RSSChannel channel)
	{
		// Removing the mapping and interrupting the thread stops the updater's callbacks for that
		// channel; a channel without an updater is ignored.
		RSSChannelUpdater u = channelUpdaters.remove(channel);
		if (u != null)
			u.interrupt();
	}
	
	/**
	 * Used by the servlet when a phone logs in again. It interrupts the updaters over a copy of
	 * the values and leaves the map unchanged.
	 */
	public void stopUpdaters()
	{
		for (RSSChannelUpdater u : new ArrayList<RSSChannelUpdater>(channelUpdaters.values()))
			u.interrupt();
	}

	private String phonenumber;
	private String ipaddress;
	private RSSChannel tickerChannel;
	private RSSChannel displayChannel;
	private ArrayList<RSSChannel> myChannels;
	
	private boolean tickerEnabled = false;
	
	private XmlPages xml;
	private Hashtable<RSSChannel, RSSChannelUpdater> channelUpdaters;
	
	/**
	 * Holds the screen from pushToPhone until the phone asks for it with GETPUSH.
	 */
	private String pushedScreen;
	private RSSChannel newChannel = null;
	private RSSChannel editChannel = null;
	
	/**
	 * Back-navigation history; the top is the page currently shown.
	 */
	private Stack<String> pages;
	
	private boolean cachePage = true;
	
	/**
	 * One permit. pushToPhone takes it, and it is released by GETPUSH or by a failed push, so a
	 * new push waits until the previous screen has been fetched.
	 */
	private Semaphore pushSemaphore = new Semaphore(1);
	
	private RSSFeedSettings settings = RSSFeedSettings.getInstance();
	
	/**
	 * Stores the screen, then POSTs a form to the phone's port 8085 asking it to request this
	 * servlet on port 8080 with command "GETPUSH*<phonenumber>". For phone 1234 that is
	 * "GETPUSH*1234", from which RSSFeed recovers the number with substring(8). The first response
	 * line is read and ignored.
	 */
	private void pushToPhone(String command, String data)
	{
		String serverIP = "";
		try
		{
			serverIP = InetAddress.getLocalHost().getHostAddress(); 
			pushSemaphore.acquireUninterruptibly();
		}
		catch (Exception ex){} //ignore error
		
		pushedScreen = data;
		URL url = null;
		try 
		{
			url = new URL("http://" + ipaddress + ":8085/server_push.html/ServerPush");
		} 
		catch (MalformedURLException e1) 
		{
			pushSemaphore.release();
			return;
		}
		
		URLConnection connection = null;
		try 
		{
			connection = url.openConnection();
		} 
		catch (IOException e1) 
		{
			pushSemaphore.release();
			return;
		}
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);		
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		DataOutputStream dstream = null;
		try 
		{
			dstream = new DataOutputStream(connection.getOutputStream ());
			dstream.writeBytes("MidletName=RSSFeed&ServerProtocol=http&ServerAddr=" + serverIP + "&ServerPort=8080" + "&ProgramName=RSSFeed/RSSFeed" +
					"&RequestType=active" + "&ServerContextKey=command" + "&ServerContextValue=" + command + "*" + phonenumber);
			dstream.flush();
			dstream.close();
		    // Get the response
		    BufferedReader in = new BufferedReader (new InputStreamReader (connection.getInputStream ()));
		    String sLin = in.readLine (); //Ignore output
		    if ((sLin != null) && sLin.length() > 0)
		    {
		    	in.close();
		    }		
		}
		catch (Exception ex)
		{
			System.out.println("Error Pushing to phone. " + ex.getMessage());
			pushSemaphore.release();
		} //error propagating data
	}
}
