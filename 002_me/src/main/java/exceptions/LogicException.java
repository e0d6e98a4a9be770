/*
 * Checked exception whose message gains an "[ERROR] " prefix, while getInputMessage returns the
 * unprefixed text.
 */
package exceptions;

/** Error on how the plugin behaves.
 */
public class LogicException extends Exception {
	private static final long serialVersionUID = 1L;
	private String input;
	
	public LogicException(String message) {
        super("[ERROR] " + message);
        this.input = message;
    }
	
	public String getInputMessage() {
		return this.input;
	}
	
}
