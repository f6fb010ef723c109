// Stand-in for the phone-XML library melrelix: a hidden value sent with every command of the screen.
package melrelix.hiddens;

import melrelix.IppElement;

public class IppHidden extends IppElement {

	private String type;
	private String key;

	private IppHidden(String type, String key) {
		this.type = type;
		this.key = key;
	}

	/** The phone sends its own number under key. */
	public static IppHidden PhoneNumberHidden(String key) {
		return new IppHidden("PHONENUMBER", key);
	}

	public String toXML() {
		return "<IppHidden" + attribute("Type", type) + attribute("Key", key) + "><Value/></IppHidden>";
	}
}
