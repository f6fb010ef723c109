// Stand-in for the phone-XML library melrelix: a screen's main object, with its ticker, hiddens and commands.
package melrelix.screens;

import java.util.ArrayList;

import melrelix.IppElement;
import melrelix.IppTicker;
import melrelix.commands.IppCommand;
import melrelix.hiddens.IppHidden;

public abstract class IppScreen extends IppElement {

	private IppTicker ticker = null;
	private ArrayList<IppHidden> hiddens = new ArrayList<IppHidden>();
	private ArrayList<IppCommand> commands = new ArrayList<IppCommand>();

	public void setTicker(IppTicker ticker) {
		this.ticker = ticker;
	}

	public void addHidden(IppHidden hidden) {
		hiddens.add(hidden);
	}

	public void addCommand(IppCommand command) {
		commands.add(command);
	}

	/** The whole document that the phone shows. */
	public String getXML() {
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<IppDisplay><IppScreen ID=\"1\""
				+ attribute("HiddenCount", String.valueOf(hiddens.size()))
				+ attribute("CommandCount", String.valueOf(commands.size())) + ">");
		xml.append(toXML());
		if (ticker != null)
			xml.append(ticker.toXML());
		for (IppHidden hidden : hiddens)
			xml.append(hidden.toXML());
		for (IppCommand command : commands)
			xml.append(command.toXML());
		return xml.append("</IppScreen></IppDisplay>").toString();
	}
}
