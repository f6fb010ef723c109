// Stand-in for the phone-XML library melrelix: an alert, shown until the user dismisses it.
package melrelix.screens;

public class IppAlert extends IppScreen {

	private AlertType type;
	private String title;
	private String text;

	private IppAlert(AlertType type, String title, String text) {
		this.type = type;
		this.title = title;
		this.text = text;
	}

	public static IppAlert Alert(AlertType type, String title, String text) {
		return new IppAlert(type, title, text);
	}

	public String toXML() {
		return "<IppAlert" + attribute("Type", type.name()) + attribute("Delay", "FOREVER") + ">"
				+ element("Title", title) + element("Text", text) + "</IppAlert>";
	}
}
