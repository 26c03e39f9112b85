package org.brinorel.qms.view.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.topic.state.result.EditError;
import org.brinorel.qms.topic.state.result.SkipState;
import org.brinorel.qms.topic.util.DataModelUtil;

/**
 * The module's model context: its questions by code, numbered in display order, with the edits
 * and the skip state found when the module was loaded.
 */
public class ModelContext {

	private Map<String, Question> questions = new LinkedHashMap<String, Question>();

	private Map<String, Integer> numbers = new LinkedHashMap<String, Integer>();

	private EditError editError;

	private SkipState initState;

	public ModelContext(Model model) {
		enumerateQuestions(model);
	}

	/**
	 * Indexes and numbers the questions of the model; later look-ups return its question objects.
	 */
	public void enumerateQuestions(Model model) {
		questions.clear();
		numbers.clear();
		for (Question question : DataModelUtil.getQuestions(model)) {
			questions.put(question.getName(), question);
			numbers.put(question.getName(), numbers.size() + 1);
		}
	}

	public Question getQuestionByCode(String code) {
		return questions.get(code);
	}

	public Question[] getQuestionsByCode(String[] codes) {
		Question[] result = new Question[codes.length];
		for (int i = 0; i < codes.length; i++) {
			result[i] = getQuestionByCode(codes[i]);
		}
		return result;
	}

	/** The question's number and description, for example "3. Date of birth". */
	public String getQuestionText(Question question) {
		return numbers.get(question.getName()) + ". " + question.getDescription();
	}

	public EditError getEditError() {
		return editError;
	}

	public void setEditError(EditError editError) {
		this.editError = editError;
	}

	public SkipState getInitState() {
		return initState;
	}

	public void setInitState(SkipState initState) {
		this.initState = initState;
	}
}
