// Stand-in for the phone-XML library melrelix: a group of options on a form, one of which is chosen.
package melrelix.items;

import java.util.ArrayList;

import melrelix.ListOption;

public class IppChoiceGroup extends IppItem {

	private String type;
	private String label;
	private ArrayList<ListOption> options = new ArrayList<ListOption>();

	private IppChoiceGroup(String type, String label) {
		this.type = type;
		this.label = label;
	}

	/** A popup group shows the options only when opened. */
	public static IppChoiceGroup ExclusiveChoiceGroup(String label, boolean popup) {
		return new IppChoiceGroup(popup ? "POPUP" : "EXCLUSIVE", label);
	}

	public void addOption(ListOption option) {
		options.add(option);
	}

	public String toXML() {
		StringBuffer xml = new StringBuffer("<IppChoiceGroup" + attribute("Type", type) + ">" + element("Label", label));
		for (ListOption option : options)
			xml.append(option.toXML());
		return xml.append("</IppChoiceGroup>").toString();
	}
}
