package org.brinorel.qms.topic.ui.view;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.topic.util.DataModelUtil;

/**
 * Model, then its categories, then each category's questions (nested ones flattened in).
 * The input is an array of models.
 */
public class TopicViewerContentProvider implements ITreeContentProvider {

	private static final Object[] NONE = new Object[0];

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		return inputElement == null ? NONE : new Object[] { inputElement };
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Model) {
			return DataModelUtil.hideCategories((Model) parentElement).toArray();
		}
		if (parentElement instanceof Category) {
			return DataModelUtil.hideQuestions((Category) parentElement).toArray();
		}
		return NONE;
	}

	/**
	 * A question's parent is its category, also for a question nested under an answer; a
	 * category's is its model.
	 */
	public Object getParent(Object element) {
		if (element instanceof Question || element instanceof Category) {
			EObject container = ((EObject) element).eContainer();
			while (container != null && !(container instanceof Category)
					&& !(container instanceof Model)) {
				container = container.eContainer();
			}
			return container;
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
