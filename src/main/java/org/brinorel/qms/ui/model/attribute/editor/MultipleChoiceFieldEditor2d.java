/*
 * Edits a question's choices as two-state checkboxes whose field value is a String[] of checked
 * texts. toFieldValue and toAnswers convert between that array and the selected answers by
 * matching texts through findChoice, and showValue reuses toAnswers.
 */
package org.brinorel.qms.ui.model.attribute.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Two-state checkbox field editor. The value is a String[] of the checked descriptions.
 */
public class MultipleChoiceFieldEditor2d extends AbstractMultipleChoiceFieldEditor {

	public MultipleChoiceFieldEditor2d(Question question, String label, IWidgetSettings settings) {
		super(question, label, settings);
	}

	/**
	 * Sets the box of one choice (by description) without committing.
	 */
	public void setState(boolean selected, String choiceName) {
		setBox(choiceName, selected, false);
	}

	public Object getValue() {
		List<String> names = new ArrayList<String>();
		// Gray state is ignored; names follow the buttons' order, which is the choices' order.
		for (Button button : getButtons()) {
			if (button.getSelection()) {
				names.add(button.getText());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Checks exactly the boxes named in the String[].
	 */
	protected void showValue(Object value) {
		if (!(value instanceof String[])) {
			return;
		}
		// Names matching no choice are dropped, and every unnamed box is unchecked and ungrayed,
		// unlike the base class, which leaves unnamed boxes alone.
		List<Answer> checked = toAnswers(value);
		for (Button button : getButtons()) {
			button.setSelection(checked.contains(button.getData()));
			button.setGrayed(false);
		}
	}

	public Object defaultEmptyValue() {
		return new String[0];
	}

	public Object toFieldValue(List<Answer> answers) {
		List<String> names = new ArrayList<String>();
		if (getQuestion() != null) {
			// Order follows the question's choices: with choices A, B, C and answers C, A the
			// result is {A, C}.
			for (Answer choice : getQuestion().getAnswer()) {
				if (contains(answers, choice)) {
					names.add(textOf(choice));
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public List<Answer> toAnswers(Object value) {
		List<Answer> answers = new ArrayList<Answer>();
		if (value instanceof String[]) {
			for (String name : (String[]) value) {
				Answer choice = findChoice(name);
				// A repeated name such as {A, A} yields one answer.
				if (choice != null && !answers.contains(choice)) {
					answers.add(choice);
				}
			}
		}
		return answers;
	}
}
