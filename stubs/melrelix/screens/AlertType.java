// Stand-in for the phone-XML library melrelix: the kind of an alert.
package melrelix.screens;

public enum AlertType {
	INFO, ERROR
}
