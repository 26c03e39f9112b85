package org.brinorel.qms.editor.ui.model;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.brinorel.qms.topic.ui.forms.TopicFormPage;

/**
 * The data entry viewer: one form for each category of its model, in a scrolled page.
 */
public class DataEntryViewer extends AbstractionViewer {

	public DataEntryViewer(IWorkbenchPart parent) {
		super(parent);
	}

	protected Composite createClientArea(Composite parent) {
		ModelFormContainer container = new ModelFormContainer(this);
		container.setSpecialDisplay(isSpecialDisplay());
		container.initialize(getModel());
		TopicFormPage page = new TopicFormPage(container);
		formPage = page;
		return page.createControl(parent);
	}
}
