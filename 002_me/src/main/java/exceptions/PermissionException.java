package exceptions;

/** Exception to indicate that the sender does not have the permission to change something.
 */
public class PermissionException extends Exception {
	private static final long serialVersionUID = 2L;
	
	/**
	 * Without a message, getMessage returns null, and Commands shows its own text.
	 */
	public PermissionException() {}
	
	public PermissionException(String message) {
		super(message);
	}
	
}
