// Stand-in for the phone-XML library melrelix: which menu shows a command.
package melrelix.commands;

public enum CommandDisplayOnType {
	OPTIONS, LISTITEM
}
