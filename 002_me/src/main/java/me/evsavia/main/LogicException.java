/*
 * Checked exception that prefixes its message with "[ERROR] ".
 */
package me.evsavia.main;

public class LogicException extends Exception {

	private static final long serialVersionUID = 1L;

	private String input;

	public LogicException(String message) {
		super("[ERROR] " + message);
		// Kept without the prefix so getInputMessage returns the bare text.
		input = message;
	}

	public String getInputMessage() {
		return input;
	}

}
