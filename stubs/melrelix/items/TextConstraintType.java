// Stand-in for the phone-XML library melrelix: what a text entry takes.
package melrelix.items;

public enum TextConstraintType {
	ANY, URL
}
