package org.brinorel.qms.topic.state.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.brinorel.qms.edit.engine.data.EditResult;
import org.brinorel.qms.edit.engine.data.ValidationError;

/**
 * The edits of the validated questions; a question that passed has an empty list.
 */
public class EditError {

	private Map<String, List<ValidationError>> errors = new LinkedHashMap<String, List<ValidationError>>();

	public void put(String question, List<ValidationError> errorList) {
		errors.put(question, errorList);
	}

	public Iterable<String> getQuestions() {
		return new ArrayList<String>(errors.keySet());
	}

	public List<ValidationError> getErrorListFor(String question) {
		List<ValidationError> list = errors.get(question);
		return list == null ? Collections.<ValidationError> emptyList() : list;
	}

	public EditResult getEditResult(String question) {
		return new EditResult(getErrorListFor(question));
	}

	/** The highest severity of the question's edits, 0 where it has none. */
	public int getSeverityFor(String question) {
		int severity = 0;
		for (ValidationError error : getErrorListFor(question)) {
			severity = Math.max(severity, error.getSeverity());
		}
		return severity;
	}

	/** One line for each of the question's edits. */
	public String getMessagesFor(String question) {
		StringBuilder messages = new StringBuilder();
		for (ValidationError error : getErrorListFor(question)) {
			messages.append(error.getCode()).append(": ").append(error.getMessage()).append('\n');
		}
		return messages.toString().trim();
	}
}
