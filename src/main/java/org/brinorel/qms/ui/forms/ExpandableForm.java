/*
 * Wraps a subclass's client area in a section with a bold title that starts expanded and gets a
 * twistie only when the form is collapsable. The section exists from createControl until dispose.
 * Call expand, isCollapsed and getControl only within that span. Expanding or collapsing makes the
 * nearest scrolled composite above the section lay the page out again.
 */
package org.brinorel.qms.ui.forms;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;
import org.brinorel.qms.ui.widget.IWidgetSettings;
import org.brinorel.qms.ui.widget.WhiteSettings;

/**
 * A form in a section under a heading, which can be collapsed when the form is collapsable. Its
 * body is made by createClientArea.
 */
public abstract class ExpandableForm implements IForm {

	protected Object model;

	private IForm parent;

	private Section section;

	/**
	 * This flag is read only when createControl builds the section, so set it before that call.
	 */
	private boolean collapsable = false;

	private boolean specialDisplay = false;

	private String headingText = "";

	public void initialize(Object model) {
		this.model = model;
	}

	public void setCollapsable(boolean collapsable) {
		this.collapsable = collapsable;
	}

	public void setHeadingText(String headingText) {
		this.headingText = headingText;
		// Before createControl, the text is only stored and is applied when the section is made.
		if (section != null) {
			section.setText(headingText);
		}
	}

	public boolean isSpecialDisplay() {
		return specialDisplay;
	}

	public void setSpecialDisplay(boolean specialDisplay) {
		this.specialDisplay = specialDisplay;
	}

	/** The container that holds this form. */
	public IForm getParent() {
		return parent;
	}

	void setParent(IForm parent) {
		this.parent = parent;
	}

	public Control createControl(Composite parent) {
		// A collapsable form gets the style TWISTIE | EXPANDED; otherwise it gets EXPANDED alone,
		// with no toggle.
		section = new Section(parent, (collapsable ? Section.TWISTIE : 0) | Section.EXPANDED);
		section.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		section.setText(headingText);
		section.setClient(createClientArea(section, new WhiteSettings()));
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				reflow();
			}
		});
		return section;
	}

	protected abstract Control createClientArea(Composite parent, IWidgetSettings settings);

	public Control getControl() {
		return section;
	}

	public boolean isCollapsed() {
		return !section.isExpanded();
	}

	public void expand() {
		section.setExpanded(true);
		reflow();
	}

	public void update() {
	}

	public void dispose() {
		if (section != null && !section.isDisposed()) {
			section.dispose();
		}
		// Nulled so that a later setHeadingText call only stores the text and leaves the disposed
		// widget alone.
		section = null;
	}

	/** Lays out the scrolled page again, now that the section's size has changed. */
	private void reflow() {
		// Walks up from the section's parent and reflows only the first scrolled composite it
		// finds; if there is none, nothing happens.
		for (Composite c = section.getParent(); c != null; c = c.getParent()) {
			if (c instanceof SharedScrolledComposite) {
				((SharedScrolledComposite) c).reflow(true);
				return;
			}
		}
	}
}
