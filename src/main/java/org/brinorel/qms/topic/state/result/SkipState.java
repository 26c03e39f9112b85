package org.brinorel.qms.topic.state.result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The delta of a skip recalculation: each affected question and whether it is now enabled.
 */
public class SkipState {

	private Map<String, Boolean> enablement = new LinkedHashMap<String, Boolean>();

	public void put(String question, boolean enabled) {
		enablement.put(question, enabled);
	}

	public int size() {
		return enablement.size();
	}

	public boolean contains(String question) {
		return enablement.containsKey(question);
	}

	public boolean isEnabled(String question) {
		return Boolean.TRUE.equals(enablement.get(question));
	}

	/** The answers assigned to a question that the skip enabled; no rule here assigns any. */
	public List<String> getDefaultAnswers(String question) {
		return null;
	}

	public List<String> getAllQuestions() {
		return new ArrayList<String>(enablement.keySet());
	}
}
