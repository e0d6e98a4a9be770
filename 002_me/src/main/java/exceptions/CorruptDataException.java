package exceptions;

/** Exception to indicate that the given data is corrupt/invalid.
 */
public class CorruptDataException extends Exception {
	/**
	 * Version 2 of the serial form; change it only if the serialized fields change.
	 */
	private static final long serialVersionUID = 2L;
	
	/**
	 * The message is passed through unchanged, with no prefix added.
	 */
	public CorruptDataException(String message) {
        super(message);
    }
	
}
