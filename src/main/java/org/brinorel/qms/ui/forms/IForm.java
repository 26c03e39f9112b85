package org.brinorel.qms.ui.forms;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A part of a form page that makes its own controls.
 */
public interface IForm {

	Control createControl(Composite parent);

	void update();

	void dispose();
}
