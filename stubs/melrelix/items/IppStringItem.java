// Stand-in for the phone-XML library melrelix: a label and a text on a form.
package melrelix.items;

public class IppStringItem extends IppItem {

	private String label;
	private String text;

	private IppStringItem(String label, String text) {
		this.label = label;
		this.text = text;
	}

	public static IppStringItem StringItem(String label, String text) {
		return new IppStringItem(label, text);
	}

	public String toXML() {
		return "<IppStringItem>" + element("Label", label) + element("Text", text) + "</IppStringItem>";
	}
}
