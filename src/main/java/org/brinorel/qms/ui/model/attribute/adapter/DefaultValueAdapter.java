package org.brinorel.qms.ui.model.attribute.adapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.model.attribute.editor.QMSFieldEditor;

/**
 * Value adapter between a Question (its selected answers) and a field editor. The field editor
 * converts between what it shows and the answers; this class moves the values and fires the
 * value-change listeners, always with the adapter as the event source.
 */
public class DefaultValueAdapter implements IModelPropertyEditorAdapter {

	/**
	 * Property name of the value-change events.
	 */
	public static final String VALUE = "value";

	private final Question question;

	private QMSFieldEditor fieldEditor;

	private final List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

	public DefaultValueAdapter(Question question) {
		this.question = question;
	}

	public Object getModelObject() {
		return question;
	}

	/**
	 * Pairs this adapter with the field editor; the field editor reports a user's edit through
	 * {@link #fieldValueChanged()}.
	 * 
	 * @param fieldEditor
	 */
	public void setFieldEditor(QMSFieldEditor fieldEditor) {
		this.fieldEditor = fieldEditor;
		fieldEditor.setValueAdapter(this);
	}

	public QMSFieldEditor getFieldEditor() {
		return fieldEditor;
	}

	public void addValueChangeListener(PropertyChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeValueChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	public PropertyChangeListener[] getValueChangeListener() {
		return listeners.toArray(new PropertyChangeListener[listeners.size()]);
	}

	/**
	 * The field shows the model's value. No listener is told.
	 */
	public void load() {
		if (fieldEditor == null) {
			return;
		}
		fieldEditor.setValue(fieldEditor.toFieldValue(question.getSelected()));
	}

	/**
	 * @return the value the field shows
	 */
	public Object getValue() {
		return fieldEditor == null ? null : fieldEditor.getValue();
	}

	/**
	 * @return the value of an empty field
	 */
	public Object defaultEmptyValue() {
		return fieldEditor == null ? null : fieldEditor.defaultEmptyValue();
	}

	/**
	 * The field shows the value and the model takes it directly (no command); then the
	 * listeners are told.
	 * 
	 * @param value
	 */
	public void setValue(Object value) {
		if (fieldEditor == null) {
			return;
		}
		List<Answer> oldAnswers = new ArrayList<Answer>(question.getSelected());
		fieldEditor.setValue(value);
		List<Answer> newAnswers = fieldEditor.toAnswers(fieldEditor.getValue());
		question.setSelected(newAnswers.toArray(new Answer[newAnswers.size()]));
		fireValueChange(oldAnswers, newAnswers);
	}

	/**
	 * Called by the field editor when the user commits an edit. If the field's value differs from
	 * the model's, the model takes it through {@link #storeSelected(List)} and the listeners are
	 * told.
	 */
	public void fieldValueChanged() {
		if (fieldEditor == null) {
			return;
		}
		List<Answer> oldAnswers = new ArrayList<Answer>(question.getSelected());
		List<Answer> newAnswers = fieldEditor.toAnswers(fieldEditor.getValue());
		if (sameAnswers(oldAnswers, newAnswers)) {
			return;
		}
		storeSelected(newAnswers);
		fireValueChange(oldAnswers, newAnswers);
	}

	/**
	 * Writes a user's edit into the model. Here the question's selected answers are set
	 * directly.
	 * 
	 * @param answers the new selected answers
	 */
	protected void storeSelected(List<Answer> answers) {
		question.setSelected(answers.toArray(new Answer[answers.size()]));
	}

	/**
	 * Tells the listeners, in the order they were added, with this adapter as the source.
	 */
	protected void fireValueChange(Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, VALUE, oldValue, newValue);
		for (PropertyChangeListener listener : getValueChangeListener()) {
			listener.propertyChange(event);
		}
	}

	/**
	 * Two answer lists are the same when they show the same texts in the same order.
	 */
	private static boolean sameAnswers(List<Answer> a, List<Answer> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i) != b.get(i) && !QMSFieldEditor.textOf(a.get(i)).equals(QMSFieldEditor.textOf(b.get(i)))) {
				return false;
			}
		}
		return true;
	}
}
