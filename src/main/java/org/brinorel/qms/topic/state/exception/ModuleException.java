package org.brinorel.qms.topic.state.exception;

/**
 * A module could not be evaluated.
 */
public class ModuleException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModuleException(String message) {
		super(message);
	}
}
