package org.brinorel.qms.edit.engine.data;

/**
 * The result of one question's edit; its data is the collection of ValidationErrors.
 */
public class EditResult {

	private Object data;

	public EditResult(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
