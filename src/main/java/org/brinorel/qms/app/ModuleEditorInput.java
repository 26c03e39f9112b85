/*
 * Names the editor's input by the module file name alone; the module's data is found through the
 * session, not through this input.
 */
package org.brinorel.qms.app;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the editor: the current module, by its file name.
 */
public class ModuleEditorInput implements IEditorInput {

	private String name;

	public ModuleEditorInput(String name) {
		this.name = name;
	}

	/**
	 * False keeps the input off the workbench's list of recently opened editors.
	 */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	public String getName() {
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return name;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
