package org.brinorel.qms.ui.forms;

/**
 * A page that holds a form.
 */
public interface IFormPage {

	void dispose();
}
