package org.brinorel.qms.topic.ui.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Question;

/**
 * Turns a tree element, a question or a viewer selection into a TopicSelection.
 */
public class TopicSelectionFactory {

	/**
	 * A TopicSelection passes through. A structured selection gives the selection of its first
	 * element. A Question gives its category and the question, a Category the category alone.
	 * Anything else (the model, null, an empty selection) gives ALLCATS.
	 */
	public static TopicSelection createSelection(Object o) {
		if (o instanceof TopicSelection) {
			return (TopicSelection) o;
		}
		if (o instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) o;
			return selection.isEmpty() ? TopicSelection.ALLCATS
					: createSelection(selection.getFirstElement());
		}
		if (o instanceof Question) {
			Question question = (Question) o;
			Category category = getCategory(question);
			// A question outside any category points at no form.
			return category == null ? TopicSelection.ALLCATS
					: new TopicSelection(category, question);
		}
		if (o instanceof Category) {
			return new TopicSelection((Category) o, null);
		}
		return TopicSelection.ALLCATS;
	}

	/** Walks up through answers and questions to the category, or null. */
	private static Category getCategory(Question question) {
		EObject container = question.eContainer();
		while (container != null && !(container instanceof Category)) {
			container = container.eContainer();
		}
		return (Category) container;
	}
}
