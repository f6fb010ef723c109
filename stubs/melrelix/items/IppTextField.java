// Stand-in for the phone-XML library melrelix: a text field on a form, pre-filled with its text.
package melrelix.items;

public class IppTextField extends IppItem {

	private TextConstraintType constraint;
	private String label;
	private String key;
	private String text;

	private IppTextField(TextConstraintType constraint, String label, String key, String text) {
		this.constraint = constraint;
		this.label = label;
		this.key = key;
		this.text = text;
	}

	public static IppTextField TextField(TextConstraintType constraint, String label, String key, String text) {
		return new IppTextField(constraint, label, key, text);
	}

	public String toXML() {
		return "<IppTextField" + attribute("Key", key) + attribute("Constraint", constraint.name()) + ">"
				+ element("Label", label) + element("Text", text) + "</IppTextField>";
	}
}
