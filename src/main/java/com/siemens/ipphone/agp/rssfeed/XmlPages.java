/*
 * Builds the XML screens a phone shows for the RSS service, each returned as a string from the
 * melrelix screen objects. The constructor fixes the servlet and image base URLs from this host's
 * address. Every screen except the error alert posts back to that servlet with a "command" value
 * naming the next action and a hidden phone-number field. Screens that take a ticker channel add
 * its ticker text only when the ticker was enabled at construction. That same flag and the shared
 * settings decide which commands the main screen offers.
 */
package com.siemens.ipphone.agp.rssfeed;

import com.siemens.ipphone.agp.rssfeed.channel.RSSChannel;
import com.siemens.ipphone.agp.rssfeed.channel.RSSItem;
import com.siemens.ipphone.agp.rssfeed.utils.ImageUtils;

import java.net.InetAddress;
import java.util.ArrayList;

import melrelix.IppImage;
import melrelix.IppTicker;
import melrelix.ListOption;
import melrelix.commands.CommandDisplayOnType;
import melrelix.commands.CommandType;
import melrelix.commands.IppCommand;
import melrelix.hiddens.IppHidden;
import melrelix.items.IppChoiceGroup;
import melrelix.items.IppImageItem;
import melrelix.items.IppStringItem;
import melrelix.items.IppTextField;
import melrelix.items.TextConstraintType;
import melrelix.items.TextDefaultType;
import melrelix.screens.AlertType;
import melrelix.screens.IppAlert;
import melrelix.screens.IppForm;
import melrelix.screens.IppList;
import melrelix.screens.IppTextBox;

public class XmlPages {

	/**
	 * Target of every screen's commands; it stays null if the local address lookup fails.
	 */
	private String servletURL;
	/**
	 * Base URL for icons and cached images; it ends in a slash so file names can be appended
	 * directly.
	 */
	private String imgURL;
	private RSSFeedSettings settings = RSSFeedSettings.getInstance();
	/**
	 * Set once per instance; it decides whether ticker text and the ticker command appear on
	 * screens.
	 */
	private boolean enableTicker = false;
	public XmlPages(boolean enableTicker) {
		this.enableTicker = enableTicker;
		
		try {
			String myIp = InetAddress.getLocalHost().getHostAddress();
			servletURL = "http://" + myIp + ":" + RSSFeed.TomcatPort+ "/RSSFeed/RSSFeed";
			imgURL = "http://" + myIp + ":" + RSSFeed.TomcatPort+ "/RSSFeed/";
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public String getMainScreen(RSSChannel ticker, ArrayList<RSSChannel> channels) {
		String title = "My RSS Channels";
		// Names the ticker channel in the title only while the ticker is on and that channel has a
		// title.
		if (enableTicker && ticker.getTitle() != null) {
			title = "Ticking: " + ticker.getTitle();
		}
		IppList xml = IppList.Implicit(title, servletURL);
		for (int i = 0; i < channels.size(); i++) {
			boolean isTicker = false;
			// The entry equal to the ticker channel starts out selected.
			if (ticker.equals(channels.get(i))) {
				isTicker = true;
			}
			
			// The option value is the channel's position as text, e.g. the third channel sends
			// "2", and it is sent along with the list-item commands below.
			ListOption option = new ListOption(i,isTicker,"channel",String.valueOf(i),channels.get(i).getTitle(),
					new IppImage(imgURL + "rssicon.png",false),null);
			xml.addOption(option);
		}
		
		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		
		xml.addCommand(IppCommand.Update("Refresh", "command", "MAINSCREEN"));
		
		// Adding and editing on the phone share one setting, so both commands appear or neither
		// does.
		if (settings.isAddNewOnPhoneEnabled())
			xml.addCommand(IppCommand.Update("Add New Channel", "command","CREATENEW"));
		
		xml.addCommand(IppCommand.Update("Settings", "command","SETTINGS"));
		// These commands are shown on list items, so each goes with the highlighted channel.
		xml.addCommand(new IppCommand( CommandType.SELECT, "View", 0, 0, "command", "VIEWCHANNEL", CommandDisplayOnType.LISTITEM, false));
		if (enableTicker)
			xml.addCommand(new IppCommand( CommandType.SELECT, "Display on Ticker", 0, 0, "command", "DISPLAYTICKER", CommandDisplayOnType.LISTITEM, false));
		if (settings.isAddNewOnPhoneEnabled())
			xml.addCommand(new IppCommand( CommandType.SELECT, "Edit", 0, 0, "command", "EDITCHANNEL", CommandDisplayOnType.LISTITEM, false));
		xml.addCommand(new IppCommand( CommandType.SELECT, "Remove", 0, 0, "command", "DELETECHANNEL", CommandDisplayOnType.LISTITEM, false));
		
		
		if (enableTicker)
			xml.setTicker(new IppTicker(ticker.toTickerString()));
		
		return xml.getXML();
	}

	public String getSplash() {
		IppForm xml = new IppForm("", servletURL);
	
		// Echoes both splash lines to standard output before using them.
		System.out.println("LINE1 = " + settings.getSplashDescLine1());
		System.out.println("LINE2 = " + settings.getSplashDescLine2());
		
		xml.addItem(IppStringItem.StringItem("Version " + RSSFeed.VERSION,
				settings.getSplashDescLine1()));
		xml.addItem(IppStringItem.StringItem("",
				settings.getSplashDescLine2()));
		xml.addItem(IppImageItem.ImageItem(new IppImage( imgURL + "rssicon.png",false)));
		xml.addCommand(IppCommand.Update("Start", "command", "MAINSCREEN"));
		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		return xml.getXML();
	}

	public String getViewChannel(RSSChannel ticker, RSSChannel theChannel) {
		IppList xml = IppList.Implicit("Viewing: " + theChannel.getTitle(), servletURL);
		
		for (int i = 0; i < theChannel.getItems().size(); i++) {
			
			// The default icon is used unless list images are enabled and the item has an image;
			// in that case the cached copy under images/ is used.
			String imgName = "rssitem.png";
			
			if (settings.isImagesOnList() && theChannel.getItems().get(i).getImage() != null) {
				imgName = "images/" + ImageUtils.URLtoFileName(theChannel.getItems().get(i).getImage());
			}
			// The value encodes the item's position, e.g. the fourth item sends VIEWITEM3.
			ListOption option = ListOption.Option("command", "VIEWITEM" + i, theChannel.getItems().get(i).getTitle(),new IppImage(imgURL+imgName,true));
			xml.addOption(option);
		}

		xml.addCommand(IppCommand.Update("Back", "command", "MAINSCREEN"));
		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		
		if (enableTicker)
			xml.setTicker(new IppTicker(ticker.toTickerString()));

		return xml.getXML();
	
	}

	public String getViewItem(RSSChannel ticker, RSSItem item) {
		// Prefixing an empty string turns a null description into the text "null" rather than
		// failing.
		String screenText = "" + item.getDescription();
		screenText += "\n\nUpdated: " + item.getLastBuildDate();
		screenText += "\nURL:" + item.getLink();

		// The box size is the text length, so the box holds exactly this text.
		IppTextBox xml = new IppTextBox("Item: " + item.getTitle(),
				servletURL, screenText.length(), TextConstraintType.ANY,
				false, true, TextDefaultType.TEXT, "text",
				screenText);
		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		// The value carries the cached image file name after the asterisk, the same name
		// getViewImage later loads from images/.
		if (item.getImage() != null)
			xml.addCommand(IppCommand.Update("View Image", "command", "VIEWIMAGE*" + ImageUtils.URLtoFileName(item.getImage())));
		
		// Back sends BACK rather than naming a fixed screen, unlike Main Screen.
		xml.addCommand(IppCommand.Update("Back", "command", "BACK"));
		xml.addCommand(IppCommand.Update("Main Screen", "command", "MAINSCREEN"));

		if (enableTicker)
			xml.setTicker(new IppTicker(ticker.toTickerString()));

		return xml.getXML();
	}

	public String getAddChannel(RSSChannel ticker, String rssURL) {
		IppForm xml = new IppForm("Add New Channel",servletURL);
		// Prefills the URL field with rssURL and submits it under the name rssurl.
		xml.addItem(IppTextField.TextField(TextConstraintType.URL, "RSS Url","rssurl", rssURL));
		xml.addCommand(IppCommand.Select("Save & Return", "command", "SAVECHANNEL"));

		xml.addCommand(IppCommand.Update("Back", "command", "MAINSCREEN"));

		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		
		if (enableTicker)
			xml.setTicker(new IppTicker(ticker.toTickerString()));

		return xml.getXML();
	
	}

	/**
	 * Carries no commands, only a wait message and an image.
	 */
	public String getPleaseWait() {
		IppForm xml = new IppForm("Please wait.. retrieving feed.", servletURL);

		xml.addItem(IppStringItem.StringItem("", ""));
		xml.addItem(IppImageItem.ImageItem(new IppImage(imgURL+"rssparse.png", false)));

		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		
		return xml.getXML();
	}

	public String getSettings() {
		IppForm xml = new IppForm("RSSFeed Settings", servletURL);
		
		IppChoiceGroup tickerOn = IppChoiceGroup.ExclusiveChoiceGroup("Ticker Feed", false);
		// Both options share the name tickerfeed, with values true and false; the one matching the
		// current ticker state starts selected.
		tickerOn.addOption(new ListOption(0,enableTicker,"tickerfeed","true","Enabled",null,null));		
		tickerOn.addOption(new ListOption(0,!enableTicker,"tickerfeed","false","Disabled",null,null));
		xml.addItem(tickerOn);
		
		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		
		xml.addCommand(IppCommand.Select("Save & Return", "command",
				"SAVESETTINGS"));
		xml.addCommand(IppCommand.Update("Back", "command", "MAINSCREEN"));
		

		return xml.getXML();
	
	}

	public String getErrorAlert(String title, String body) {
		// Built without the servlet URL or the phone-number field, unlike the other screens.
		return IppAlert.Alert(AlertType.ERROR,title,body).getXML();
	}

	public String getViewImage(RSSChannel ticker,String fileName) {
		
		IppForm xml = new IppForm("Viewing Image", servletURL);
		
		// fileName is relative to the images/ folder under the image base URL.
		IppImageItem image = IppImageItem.ImageItem(new IppImage( imgURL + "images/" + fileName,false));
		xml.addItem(image);
		
		if (enableTicker)
			xml.setTicker(new IppTicker(ticker.toTickerString()));
		xml.addCommand(IppCommand.Update("Back", "command", "BACK"));
		xml.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
		
		return xml.getXML();
	
	}

}
