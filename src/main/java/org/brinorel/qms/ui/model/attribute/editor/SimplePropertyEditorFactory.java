package org.brinorel.qms.ui.model.attribute.editor;

import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.model.attribute.adapter.DefaultValueAdapter;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Picks the field editor of a question from its display type value.
 */
public class SimplePropertyEditorFactory {

	public SimplePropertyEditorFactory() {
	}

	/**
	 * @param settings the look-and-feel settings of the widgets
	 * @param displayTypeValue the value of the question's display type
	 * @param label the label text
	 * @param adapter the value adapter
	 * @param locked whether the field is locked; the callers pass false
	 * @param question the question
	 * @return the property editor, or null when the display type has no field editor
	 */
	public PropertyEditor createEditor(IWidgetSettings settings, int displayTypeValue,
			String label, DefaultValueAdapter adapter, boolean locked, Question question) {
		QMSFieldEditor fieldEditor;
		switch (displayTypeValue) {
		case 0: // text
		case 10: // read only
			fieldEditor = new StringFieldEditor(question, label, settings);
			break;
		case 1:
			fieldEditor = new ComboBoxFieldEditor(question, label, settings);
			break;
		case 2:
			fieldEditor = new DateFieldEditor(question, label, settings);
			break;
		case 3:
			fieldEditor = new DateTimeFieldEditor(question, label, settings);
			break;
		case 4:
			fieldEditor = new NoteFieldEditor(question, label, settings);
			break;
		case 5:
			fieldEditor = new MultipleChoiceFieldEditor(question, label, settings);
			break;
		case 6:
			fieldEditor = new MultipleChoiceFieldEditor2d(question, label, settings);
			break;
		case 7:
			fieldEditor = new MultipleChoiceFieldEditorSkip(question, label, settings);
			break;
		default: // for example GRID (8)
			return null;
		}
		return new PropertyEditor(question, adapter, fieldEditor);
	}
}
