package org.brinorel.qms.edit.engine.data;

/**
 * One message of an edit: 0 information, 1 warning, 2 or more error.
 */
public class ValidationError {

	private String code;

	private String message;

	private int severity;

	public ValidationError(String code, String message, int severity) {
		this.code = code;
		this.message = message;
		this.severity = severity;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getSeverity() {
		return severity;
	}
}
