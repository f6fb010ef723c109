// Stand-in for the phone-XML library melrelix: a form screen whose entries are sent to url.
package melrelix.screens;

import java.util.ArrayList;

import melrelix.items.IppItem;

public class IppForm extends IppScreen {

	private String title;
	private String url;
	private ArrayList<IppItem> items = new ArrayList<IppItem>();

	public IppForm(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public void addItem(IppItem item) {
		items.add(item);
	}

	public String toXML() {
		StringBuffer xml = new StringBuffer("<IppForm>" + element("Title", title) + element("Url", url));
		for (IppItem item : items)
			xml.append("<IppItem>").append(item.toXML()).append("</IppItem>");
		return xml.append("</IppForm>").toString();
	}
}
