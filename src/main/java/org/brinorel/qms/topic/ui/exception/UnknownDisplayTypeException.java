package org.brinorel.qms.topic.ui.exception;

/**
 * Thrown when no field editor exists for a question's display type.
 */
public class UnknownDisplayTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownDisplayTypeException(int displayTypeValue) {
		super("Unknown display type: " + displayTypeValue);
	}
}
