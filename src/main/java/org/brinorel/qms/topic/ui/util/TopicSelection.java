package org.brinorel.qms.topic.ui.util;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Question;

/**
 * A selection in the questionnaire: a category, and optionally one of its questions.
 */
public class TopicSelection implements ISelection {

	/** All categories: no single form is selected. Compared by identity. */
	public static final TopicSelection ALLCATS = new TopicSelection(null, null);

	private final StructuredSelection categorySelection;

	private final StructuredSelection questionSelection;

	/**
	 * A null category gives an empty category selection, a null question no question selection.
	 */
	public TopicSelection(Category category, Question question) {
		this.categorySelection = category == null ? StructuredSelection.EMPTY
				: new StructuredSelection(category);
		this.questionSelection = question == null ? StructuredSelection.EMPTY
				: new StructuredSelection(question);
	}

	/** A StructuredSelection whose first element is the Category. */
	public ISelection getCategorySelection() {
		return categorySelection;
	}

	public boolean hasQuestion() {
		return !questionSelection.isEmpty();
	}

	/** A StructuredSelection whose first element is the Question; empty when there is none. */
	public ISelection getQuestionSelection() {
		return questionSelection;
	}

	public boolean isEmpty() {
		return categorySelection.isEmpty();
	}
}
