package org.brinorel.qms.topic.ui.exception;

/**
 * Thrown when no field editor exists for a question's display type.
 */
public class UnknownDisplayTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int displayTypeValue;

	public UnknownDisplayTypeException(int displayTypeValue) {
		super("Unknown display type: " + displayTypeValue);
		this.displayTypeValue = displayTypeValue;
	}

	/**
	 * @return the display type value that has no field editor
	 */
	public int getDisplayTypeValue() {
		return displayTypeValue;
	}
}
