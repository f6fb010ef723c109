// Stand-in for the phone-XML library melrelix: a text box screen.
package melrelix.screens;

import melrelix.items.TextConstraintType;
import melrelix.items.TextDefaultType;

public class IppTextBox extends IppScreen {

	private String title;
	private String url;
	private int maxSize;
	private TextConstraintType constraint;
	private boolean password;
	private boolean uneditable;
	private TextDefaultType defaultType;
	private String key;
	private String text;

	public IppTextBox(String title, String url, int maxSize, TextConstraintType constraint, boolean password,
			boolean uneditable, TextDefaultType defaultType, String key, String text) {
		this.title = title;
		this.url = url;
		this.maxSize = maxSize;
		this.constraint = constraint;
		this.password = password;
		this.uneditable = uneditable;
		this.defaultType = defaultType;
		this.key = key;
		this.text = text;
	}

	public String toXML() {
		return "<IppTextBox" + attribute("MaxSize", String.valueOf(maxSize)) + attribute("Constraint", constraint.name())
				+ attribute("Default", defaultType.name()) + attribute("Key", key) + attribute("Password", yesNo(password))
				+ attribute("Uneditable", yesNo(uneditable)) + ">" + element("Title", title) + element("Text", text)
				+ element("Url", url) + "</IppTextBox>";
	}
}
