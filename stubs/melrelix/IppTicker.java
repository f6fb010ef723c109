// Stand-in for the phone-XML library melrelix: text scrolled in the phone's title bar.
package melrelix;

public class IppTicker extends IppElement {

	private String text;

	public IppTicker(String text) {
		this.text = text;
	}

	public String toXML() {
		return "<IppTicker>" + element("Text", text) + "</IppTicker>";
	}
}
