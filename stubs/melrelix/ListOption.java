// Stand-in for the phone-XML library melrelix: an option of a list or choice group.
package melrelix;

public class ListOption extends IppElement {

	private int id;
	private boolean selected;
	private String key;
	private String value;
	private String text;
	private IppImage image;
	private String secondColumnText;

	public ListOption(int id, boolean selected, String key, String value, String text, IppImage image,
			String secondColumnText) {
		this.id = id;
		this.selected = selected;
		this.key = key;
		this.value = value;
		this.text = text;
		this.image = image;
		this.secondColumnText = secondColumnText;
	}

	public static ListOption Option(String key, String value, String text, IppImage image) {
		return new ListOption(0, false, key, value, text, image, null);
	}

	public String toXML() {
		return "<Option" + attribute("ID", String.valueOf(id)) + attribute("Selected", selected ? "TRUE" : "FALSE")
				+ attribute("Key", key) + attribute("Value", value) + ">" + element("OptionText", text)
				+ (secondColumnText != null ? element("OptionText", secondColumnText) : "")
				+ (image != null ? image.toXML() : "") + "</Option>";
	}
}
