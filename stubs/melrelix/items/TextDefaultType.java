// Stand-in for the phone-XML library melrelix: what a text box starts from.
package melrelix.items;

public enum TextDefaultType {
	TEXT
}
