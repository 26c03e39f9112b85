package org.brinorel.qms.topic.ui.view;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.brinorel.qms.datamodel.Question;

/**
 * Hides answered questions (those with a selected answer). Everything else passes.
 */
public class QuestionFilter extends ViewerFilter {

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof Question) {
			return ((Question) element).getSelected().isEmpty();
		}
		return true;
	}
}
