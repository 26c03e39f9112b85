/*
 * Holds child forms in a list and forwards control creation, update and disposal to each one in
 * insertion order, stacking their controls in a one-column grid. Only expandable forms can be
 * added, and each one records this container as its parent.
 */
package org.brinorel.qms.ui.forms;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A form made of other forms, laid out one under the other.
 */
public class DefaultFormContainer implements IForm {

	private List<IForm> forms = new ArrayList<IForm>();

	private boolean specialDisplay = false;

	public void addForm(ExpandableForm form) {
		forms.add(form);
		form.setParent(this);
	}

	public Iterator<IForm> iterator() {
		return forms.iterator();
	}

	public Composite createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		for (IForm form : forms) {
			// Each child's control gets fill-horizontal layout data, so the one-column grid
			// stretches it to the full width.
			form.createControl(composite).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		return composite;
	}

	public void update() {
		for (IForm form : forms) {
			form.update();
		}
	}

	public boolean isSpecialDisplay() {
		return specialDisplay;
	}

	public void setSpecialDisplay(boolean specialDisplay) {
		this.specialDisplay = specialDisplay;
	}

	public void dispose() {
		for (IForm form : forms) {
			form.dispose();
		}
		// The list is cleared after disposing, so a second dispose call does nothing.
		forms.clear();
	}
}
