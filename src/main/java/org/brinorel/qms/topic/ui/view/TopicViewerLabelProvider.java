/*
 * Gives the tree's label text for models, categories and questions; any other element falls back
 * to the default label provider.
 */
package org.brinorel.qms.topic.ui.view;

import org.eclipse.jface.viewers.LabelProvider;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;

/**
 * Model by name, category by description, question as "NAME: description".
 */
public class TopicViewerLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof Model) {
			return ((Model) element).getName();
		}
		if (element instanceof Category) {
			return ((Category) element).getDescription();
		}
		if (element instanceof Question) {
			Question question = (Question) element;
			// A question named Q1 with description Age shows as "Q1: Age"; a null description
			// shows as "null".
			return question.getName() + ": " + question.getDescription();
		}
		return super.getText(element);
	}
}
