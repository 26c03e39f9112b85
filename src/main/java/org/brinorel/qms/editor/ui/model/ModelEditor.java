package org.brinorel.qms.editor.ui.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.util.ModuleUtil;

/**
 * The editor of the current module: its page is the data entry form.
 */
public class ModelEditor extends FormEditor {

	public static final String ID = "org.brinorel.qms.editor.ui.model.ModelEditor";

	private DataEntryForm form;

	protected void addPages() {
		form = new DataEntryForm(ModuleManagerFactory.getInstance()
				.getCurrentModuleManagerFor(ModuleUtil.getCurrentModuleRequest()).getModel(), this);
		try {
			addPage(form);
		} catch (PartInitException e) {
			ExceptionHandler.handleException(e, true);
		}
		setPartName(getEditorInput().getName());
	}

	/**
	 * Leaves the focus where it is when it is already inside the editor: a field that a
	 * navigator's selection focused activates the editor, which must not take the focus back.
	 */
	public void setFocus() {
		for (Control c = getContainer().getDisplay().getFocusControl(); c != null; c = c.getParent()) {
			if (c == getContainer()) {
				return;
			}
		}
		super.setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
		form.doSave(monitor);
		editorDirtyStateChanged();
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
