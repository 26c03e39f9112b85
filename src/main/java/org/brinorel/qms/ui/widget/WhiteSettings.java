package org.brinorel.qms.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Gives controls the display's white system colour as background.
 */
public class WhiteSettings implements IWidgetSettings {

	public void setupControl(Control control) {
		if (control == null || control.isDisposed()) {
			return;
		}
		control.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}
}
