// Stand-in for the phone-XML library melrelix, which no registry serves: the base of every part of a screen.
package melrelix;

public abstract class IppElement {

	public abstract String toXML();

	/** Escapes text and attribute values; null becomes empty. */
	public static String escape(String text) {
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String element(String tag, String text) {
		return "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}

	public static String attribute(String name, String value) {
		return " " + name + "=\"" + escape(value) + "\"";
	}

	public static String yesNo(boolean flag) {
		return flag ? "YES" : "NO";
	}
}
