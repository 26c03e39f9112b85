package org.brinorel.qms.topic.ui.forms;

import org.eclipse.swt.widgets.Composite;
import org.brinorel.qms.ui.forms.IForm;
import org.brinorel.qms.ui.forms.IFormPage;

/**
 * A page that shows one form.
 */
public class TopicFormPage implements IFormPage {

	private IForm form;

	public TopicFormPage(IForm form) {
		this.form = form;
	}

	public IForm getForm() {
		return form;
	}

	/** The form's controls; the editor's scrolled form around them scrolls and reflows. */
	public Composite createControl(Composite parent) {
		return (Composite) form.createControl(parent);
	}

	public void dispose() {
		form.dispose();
	}
}
