package org.brinorel.qms.ui.model.attribute.editor;

import org.eclipse.swt.widgets.Composite;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.model.attribute.adapter.DefaultValueAdapter;
import org.brinorel.qms.ui.model.attribute.adapter.IModelPropertyEditorAdapter;

/**
 * Pairs the field editor of a question with its value adapter.
 */
public class PropertyEditor {

	private final Question question;

	private final DefaultValueAdapter adapter;

	private QMSFieldEditor fieldEditor;

	public PropertyEditor(Question question, DefaultValueAdapter adapter,
			QMSFieldEditor fieldEditor) {
		this.question = question;
		this.adapter = adapter;
		this.fieldEditor = fieldEditor;
	}

	/**
	 * @return the value adapter
	 */
	public IModelPropertyEditorAdapter getInput() {
		return adapter;
	}

	/**
	 * Returns the field editor. Its widgets are made by its getControls, so the parent may be
	 * null.
	 * 
	 * @param parent
	 * @return the field editor
	 */
	public QMSFieldEditor getFieldEditor(Composite parent) {
		return fieldEditor;
	}

	public Question getQuestion() {
		return question;
	}

	public void dispose() {
		if (fieldEditor != null) {
			fieldEditor.dispose();
		}
	}
}
