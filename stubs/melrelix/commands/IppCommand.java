// Stand-in for the phone-XML library melrelix: a command; its Key=Value pair is sent with it.
package melrelix.commands;

import melrelix.IppElement;

public class IppCommand extends IppElement {

	private CommandType type;
	private String label;
	private int priority;
	private int autoSeconds;
	private String key;
	private String value;
	private CommandDisplayOnType displayOn;
	private boolean isDefault;

	public IppCommand(CommandType type, String label, int priority, int autoSeconds, String key, String value,
			CommandDisplayOnType displayOn, boolean isDefault) {
		this.type = type;
		this.label = label;
		this.priority = priority;
		this.autoSeconds = autoSeconds;
		this.key = key;
		this.value = value;
		this.displayOn = displayOn;
		this.isDefault = isDefault;
	}

	public static IppCommand Update(String label, String key, String value) {
		return new IppCommand(CommandType.UPDATE, label, 0, 0, key, value, CommandDisplayOnType.OPTIONS, false);
	}

	public static IppCommand Select(String label, String key, String value) {
		return new IppCommand(CommandType.SELECT, label, 0, 0, key, value, CommandDisplayOnType.OPTIONS, false);
	}

	/** Auto is left out when it is 0: the command then never runs by itself. */
	public String toXML() {
		return "<IppCommand" + attribute("Type", type.name()) + attribute("Priority", String.valueOf(priority))
				+ (autoSeconds > 0 ? attribute("Auto", String.valueOf(autoSeconds)) : "")
				+ attribute("DisplayOn", displayOn.name()) + attribute("Key", key) + attribute("Value", value)
				+ attribute("Default", yesNo(isDefault)) + ">" + element("Label", label) + "</IppCommand>";
	}
}
