/*
 * Builds field editors for a form preview and sizes them, overriding the inherited factory's
 * editor creation. Each editor comes from its PropertyEditor and gets its 508 flag, optional label
 * grid data and drop-down mode. preConfig then sets a validate strategy before the controls are
 * created, and postConfig adjusts layout data on the controls that were created. Label width is
 * capped at a fraction of the active workbench window's width.
 */
package org.brinorel.qms.editor.ui.model.preview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.brinorel.qms.topic.ui.forms.editors.FormEditorValueAdapterFactory;
import org.brinorel.qms.ui.model.attribute.editor.ComboBoxFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.DateTimeFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.NoteFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.PropertyEditor;
import org.brinorel.qms.ui.model.attribute.editor.QMSFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.StringFieldEditor;

public class FormEditorFactory extends
		org.brinorel.qms.editor.ui.model.FormEditorFactory {
	/**
	 * Fraction of the active window's shell width that getTextWidth uses as the maximum label
	 * width.
	 */
	double ratio = 0.6;

	public FormEditorFactory(FormEditorValueAdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	protected QMSFieldEditor createFieldEditor(PropertyEditor pe,
			Composite parent, boolean enable508) {
		QMSFieldEditor fieldEditor = pe.getFieldEditor(parent);
		fieldEditor.setEnable508(enable508);
		// When the inherited isSpecialDisplay check holds, labels get a fixed 200-pixel width hint
		// and are aligned to the start of their cell.
		if (isSpecialDisplay()) {
			GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalAlignment = GridData.BEGINNING;
			gridData.widthHint = 200;
			fieldEditor.setLabelControlGridData(gridData);
		}

		if (fieldEditor instanceof ComboBoxFieldEditor) {
			ComboBoxFieldEditor combo = (ComboBoxFieldEditor) fieldEditor;
			combo.setDropDown(true);
		}

		// preConfig runs before getControls and postConfig runs after it, because postConfig reads
		// and lays out the controls that getControls returns.
		preConfig(fieldEditor);
		Control[] ctrls = fieldEditor.getControls(parent);
		postConfig(fieldEditor, ctrls);
		return fieldEditor;
	}

	/**
	 * The two-argument form always passes enable508 as true.
	 */
	@Override
	protected QMSFieldEditor createFieldEditor(PropertyEditor pe, Composite parent) {
		return createFieldEditor(pe, parent, true);
	}

	/**
	 * Expects the editor's input control at index 1 of controls, and a Label as the first child of
	 * its label composite. Each type check sets fresh layout data, so an editor that matches
	 * several branches keeps the layout data of the last one.
	 */
	private void postConfig(QMSFieldEditor fieldEditor, Control[] controls) {
		if (controls.length > 1 && controls[1] instanceof Composite) {
			Composite c1 = (Composite) controls[1];
			c1.getLayout();
		}

		// DateTime editors are left out here so that they get the 150-pixel width below instead of
		// 100.
		if (fieldEditor instanceof StringFieldEditor
				&& !(fieldEditor instanceof DateTimeFieldEditor)) {
			GridData gd = new GridData();
			gd.widthHint = 100;
			controls[1].setLayoutData(gd);
		}
		if (fieldEditor instanceof DateTimeFieldEditor) {
			GridData gd = new GridData();
			gd.widthHint = 150;
			controls[1].setLayoutData(gd);
		}
		if (fieldEditor instanceof NoteFieldEditor) {
			GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			gd.widthHint = 200;
			gd.heightHint = 100;
			controls[1].setLayoutData(gd);
		}
		if (fieldEditor instanceof ComboBoxFieldEditor) {
			((ComboBoxFieldEditor) fieldEditor).getComboField()
					.setVisibleItemCount(10);
		}
		Composite labelContainer = fieldEditor.getLabelComposite();
		Label label = (Label) labelContainer.getChildren()[0];
		Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Clamps long labels. With a shell 1000 pixels wide the limit is 600, so a label whose
		// preferred width is 750 gets a width hint of 600.
		if (size.x > getTextWidth()) {
			GridData gd = new GridData();
			gd.widthHint = getTextWidth();
			label.setLayoutData(gd);
		}
	}

	private void preConfig(QMSFieldEditor fieldEditor) {
		if (fieldEditor instanceof StringFieldEditor) {
			((StringFieldEditor) fieldEditor)
					.setValidateStrategy(1);
		} else if (fieldEditor instanceof ComboBoxFieldEditor) {
			((ComboBoxFieldEditor) fieldEditor)
					.setValidateStrategy(1);
		}
	}

	private int getTextWidth() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		return (int) (ratio * shell.getBounds().width);
	}
}
