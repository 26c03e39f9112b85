package org.brinorel.qms.ui.model.attribute.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A field editor that creates its own widgets.
 */
public interface IFieldEditor {

	/**
	 * Creates the widgets in the parent.
	 * 
	 * @param parent
	 * @return the label composite (its first child is the Label) and the value control
	 */
	Control[] getControls(Composite parent);
}
