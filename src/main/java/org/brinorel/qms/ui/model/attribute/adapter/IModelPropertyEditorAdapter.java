package org.brinorel.qms.ui.model.attribute.adapter;

import java.beans.PropertyChangeListener;

/**
 * Moves a value between a model object and a field editor, and tells its listeners when the
 * value changes.
 */
public interface IModelPropertyEditorAdapter {

	void addValueChangeListener(PropertyChangeListener listener);

	void removeValueChangeListener(PropertyChangeListener listener);

	/**
	 * @return a snapshot of the value-change listeners, in the order they were added
	 */
	PropertyChangeListener[] getValueChangeListener();

	/**
	 * @return the edited model object
	 */
	Object getModelObject();

	/**
	 * Shows the model's value in the field, without telling the listeners.
	 */
	void load();
}
