package org.brinorel.qms.topic.ui.forms.editors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.topic.ui.command.TopicEditingDomain;
import org.brinorel.qms.ui.model.attribute.adapter.DefaultValueAdapter;

/**
 * Value adapter of the model forms. A user's edit is written as one command on the command stack
 * of the editing domain, so it can be undone and redone.
 */
public class FormEditorValueAdapter extends DefaultValueAdapter {

	private final TopicEditingDomain editingDomain;

	public FormEditorValueAdapter(Question question, TopicEditingDomain editingDomain) {
		super(question);
		this.editingDomain = editingDomain;
	}

	public TopicEditingDomain getEditingDomain() {
		return editingDomain;
	}

	/**
	 * Stores the enablement of the question in the model.
	 * 
	 * @param enabled
	 */
	public void storeEnablement(boolean enabled) {
		((Question) getModelObject()).setEnable(enabled ? Decision.TRUE : Decision.FALSE);
	}

	/**
	 * The new answers are set by a command on the domain's stack.
	 */
	protected void storeSelected(List<Answer> answers) {
		editingDomain.getCommandStack().execute(
				new SetSelectedCommand((Question) getModelObject(), answers));
	}

	/**
	 * Sets the selected answers of a question; undo restores the old ones. The affected object is
	 * the question's name.
	 */
	private static class SetSelectedCommand extends AbstractCommand {

		private final Question question;

		private final List<Answer> newAnswers;

		private final List<Answer> oldAnswers;

		SetSelectedCommand(Question question, List<Answer> newAnswers) {
			super("Set answer");
			this.question = question;
			this.newAnswers = new ArrayList<Answer>(newAnswers);
			this.oldAnswers = new ArrayList<Answer>(question.getSelected());
		}

		protected boolean prepare() {
			return true;
		}

		public void execute() {
			question.setSelected(newAnswers.toArray(new Answer[newAnswers.size()]));
		}

		public void undo() {
			question.setSelected(oldAnswers.toArray(new Answer[oldAnswers.size()]));
		}

		public void redo() {
			execute();
		}

		public Collection<?> getAffectedObjects() {
			return Collections.singletonList(question.getName());
		}
	}
}
