// Stand-in for the phone-XML library melrelix: a list screen; choosing an option sends its Key=Value to url.
package melrelix.screens;

import java.util.ArrayList;

import melrelix.ListOption;

public class IppList extends IppScreen {

	private String type;
	private String title;
	private String url;
	private ArrayList<ListOption> options = new ArrayList<ListOption>();

	private IppList(String type, String title, String url) {
		this.type = type;
		this.title = title;
		this.url = url;
	}

	public static IppList Implicit(String title, String url) {
		return new IppList("IMPLICIT", title, url);
	}

	public void addOption(ListOption option) {
		options.add(option);
	}

	public String toXML() {
		StringBuffer xml = new StringBuffer("<IppList" + attribute("Type", type) + attribute("Columns", "1") + ">"
				+ element("Title", title) + element("Url", url));
		for (ListOption option : options)
			xml.append(option.toXML());
		return xml.append("</IppList>").toString();
	}
}
