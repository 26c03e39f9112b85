package org.brinorel.qms.ui.widget;

import org.eclipse.swt.widgets.Control;

/**
 * Look-and-feel settings applied to the controls of forms and field editors.
 */
public interface IWidgetSettings {

	/**
	 * Applies the settings to the given control.
	 * 
	 * @param control
	 */
	void setupControl(Control control);
}
