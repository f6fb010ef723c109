/*
 * A servlet that answers each GET request with XML for an IP phone, after logging the time and all
 * request parameters. It finds the PhoneUser for the phone number in a table kept only in memory,
 * so after a restart phones that have not logged in again get an alert. A request carrying both
 * phonenumber and ipaddress logs the phone in, replacing any earlier session after stopping its
 * updaters. GETPUSH requests carry the phone number inside the command. init applies the proxy
 * from config.xml.
 */
package com.siemens.ipphone.agp.rssfeed;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import melrelix.screens.AlertType;
import melrelix.screens.IppAlert;

public class RSSFeed extends HttpServlet 
{
	public final static String VERSION = "1.3";
	public static String TomcatPort = null;
	
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 	
	{
		// Records the port of the first request only; later requests leave it as it is.
		if (TomcatPort == null)
			TomcatPort = String.valueOf(req.getServerPort());
		
		System.out.println("----------------------------------------");
		Calendar now = new GregorianCalendar();
		System.out.println(now.getTime());
		Enumeration<String> e = req.getParameterNames();
		while(e.hasMoreElements())
		{
			String key = e.nextElement();
		   	System.out.println("  PName: " + key);
		   	System.out.println("  PValue: " + req.getParameter(key));
		}
		String xml = "";
		PhoneUser u = null;
		
		String tempPhoneNumber = req.getParameter("phonenumber");
		String tempIpAddress = req.getParameter("ipaddress");
		String command = req.getParameter("command");
		
		try
		{
			// "GETPUSH*" is 8 characters, so "GETPUSH*1234" gives phone number 1234 for the lookup
			// below.
			if ((command!=null) && (command.startsWith("GETPUSH*")))
				tempPhoneNumber = command.substring(8);
			
			if((tempPhoneNumber != null) && (tempIpAddress != null))
			{
				System.out.println("New USer");
				//This is a new user logging in.
				//Add to hashtable  of users
				//NOTE If this user already logged in, delete 
				//their old records, and relog them in, updating all
				//of their settings.
				if (users.containsKey(tempPhoneNumber))
					users.remove(tempPhoneNumber).stopUpdaters();
				
				u = new PhoneUser(tempPhoneNumber, tempIpAddress);
				users.put(tempPhoneNumber, u);
				xml = u.generateXML(req);
			}
			else
			{
		
				if((tempPhoneNumber != null) && users.containsKey(tempPhoneNumber))
				{
					//old User
					u = users.get(tempPhoneNumber);
					xml = u.generateXML(req);
				}
				else
				{
					// Reached when the phone number is missing or unknown, e.g. after a server
					// restart emptied the user table.
					System.out.println("shouldnt be here");
					xml = (IppAlert.Alert(AlertType.INFO,
										 "RSSFeed", 
										 "The server has been restarted. Please restart your application.")).getXML();
				}
			}
			try
			{
				// The encoding is set before getWriter so the writer encodes the XML as UTF-8.
				res.setCharacterEncoding("UTF-8");
				PrintWriter out = res.getWriter();
				out.println(xml);
				out.flush();
				out.close();
			}
			catch(Exception ex)
			{
				System.out.println("Error writing to phone: " + ex.toString());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void init() throws ServletException
	{
		System.out.println("##############################################################");
		System.out.println("   Started RSSFeed XML Application, v" + VERSION);
		System.out.println("##############################################################");
		loadConfig();
	}
	
	/**
	 * Sessions keyed by phone number; PhoneUser.getGUID returns the same key.
	 */
	private Hashtable<String, PhoneUser> users = new Hashtable<String, PhoneUser>();
	
    private void loadConfig()
    {
    	try
    	{
    		// The first getInstance call reads config.xml, so a bad config ends the process here
    		// at servlet start.
    		if(RSSFeedSettings.getInstance().isUseProxy())
    			setProxy(RSSFeedSettings.getInstance().getProxyAddress(), RSSFeedSettings.getInstance().getProxyPort());
    	}
    	catch (Exception ex)
    	{
    		System.out.println("Error loading config! : " +ex.toString());
    	}
    }    
    
    private void setProxy(String address, String port)
    {
    	// These are JVM-wide system properties, so the proxy applies to every connection the
    	// process opens.
    	System.getProperties().put("proxySet", "true");
		System.getProperties().put("proxyHost",  address);
		System.getProperties().put("proxyPort",  port);	    	    	
    }
}
