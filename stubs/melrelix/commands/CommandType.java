// Stand-in for the phone-XML library melrelix: what a command does.
package melrelix.commands;

public enum CommandType {
	SELECT, UPDATE
}
