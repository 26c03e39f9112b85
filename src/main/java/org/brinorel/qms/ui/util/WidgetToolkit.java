package org.brinorel.qms.ui.util;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Small factory methods for widgets.
 */
public class WidgetToolkit {

	private WidgetToolkit() {
	}

	/**
	 * Creates a composite with a grid layout of the given number of columns that fills its
	 * parent horizontally.
	 * 
	 * @param parent
	 * @param style
	 * @param numColumns
	 * @return the new composite
	 */
	public static Composite createComposite(Composite parent, int style, int numColumns) {
		Composite composite = new Composite(parent, style);
		composite.setLayout(new GridLayout(numColumns, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
	}
}
