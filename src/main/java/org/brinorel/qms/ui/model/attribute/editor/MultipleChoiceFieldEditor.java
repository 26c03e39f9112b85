package org.brinorel.qms.ui.model.attribute.editor;

import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Checkbox field editor whose boxes can also be grayed (not assessed). The value is a
 * ChoiceLight[].
 */
public class MultipleChoiceFieldEditor extends AbstractMultipleChoiceFieldEditor {

	public MultipleChoiceFieldEditor(Question question, String label, IWidgetSettings settings) {
		super(question, label, settings);
	}

	/**
	 * Sets the box of one choice (by description) without committing.
	 */
	public void setState(boolean selected, boolean notAssessed, String choiceName) {
		setBox(choiceName, selected, notAssessed);
	}
}
