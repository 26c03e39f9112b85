package org.brinorel.qms.topic.ui.command;

import org.eclipse.emf.common.command.CommandStack;
import org.brinorel.qms.topic.ui.forms.editors.FormEditorValueAdapterFactory;

/**
 * Holds the command stack of a viewer. The adapter factory is given this domain, so every value
 * adapter it makes writes its commands on the same stack.
 */
public class TopicEditingDomain {

	private final TopicCommandStack commandStack;

	public TopicEditingDomain(FormEditorValueAdapterFactory adapterFactory,
			TopicCommandStack commandStack) {
		this.commandStack = commandStack;
		if (adapterFactory != null) {
			adapterFactory.setEditingDomain(this);
		}
	}

	/**
	 * @return the TopicCommandStack of this domain
	 */
	public CommandStack getCommandStack() {
		return commandStack;
	}
}
