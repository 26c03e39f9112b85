package org.brinorel.qms.topic.ui.forms.editors;

import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.topic.ui.command.TopicEditingDomain;
import org.brinorel.qms.ui.model.attribute.adapter.DefaultValueAdapter;

/**
 * Makes the value adapters of the model forms. Every adapter gets the editing domain that was
 * handed to this factory, so they all share one command stack.
 */
public class FormEditorValueAdapterFactory {

	private TopicEditingDomain editingDomain;

	public FormEditorValueAdapterFactory() {
	}

	public void setEditingDomain(TopicEditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}

	/**
	 * @param question
	 * @return a FormEditorValueAdapter for the question
	 */
	public DefaultValueAdapter createEditorAdapter(Question question) {
		return new FormEditorValueAdapter(question, editingDomain);
	}
}
