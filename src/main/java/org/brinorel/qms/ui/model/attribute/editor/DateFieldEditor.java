package org.brinorel.qms.ui.model.attribute.editor;

import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Field editor of a date, typed in as text.
 */
public class DateFieldEditor extends StringFieldEditor {

	public DateFieldEditor(Question question, String label, IWidgetSettings settings) {
		super(question, label, settings);
	}
}
