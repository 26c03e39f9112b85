package org.brinorel.qms.topic.ui.forms;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.brinorel.qms.topic.ui.util.TopicSelection;
import org.brinorel.qms.ui.forms.DefaultFormContainer;
import org.brinorel.qms.ui.forms.IForm;

/**
 * The form container for topic models: a selected question goes to every form that takes
 * selections, and any property change updates all forms.
 */
public class TopicFormContainer extends DefaultFormContainer {

	public void setSelection(ISelection selection) {
		if (!(selection instanceof TopicSelection) || !((TopicSelection) selection).hasQuestion()) {
			return;
		}
		Iterator<IForm> iter = iterator();
		while (iter.hasNext()) {
			IForm form = iter.next();
			if (form instanceof ISelectionProvider) {
				((ISelectionProvider) form).setSelection(((TopicSelection) selection).getQuestionSelection());
			}
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		update();
	}
}
