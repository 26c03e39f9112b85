package org.brinorel.qms.ui.model.attribute.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Field editor of a note: a multi-line wrapping Text. Enter starts a new line, so the value is
 * committed on focus-out only.
 */
public class NoteFieldEditor extends StringFieldEditor {

	public NoteFieldEditor(Question question, String label, IWidgetSettings settings) {
		super(question, label, settings);
	}

	protected Text createText(Composite parent) {
		Text text = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 60;
		text.setLayoutData(gd);
		return text;
	}
}
