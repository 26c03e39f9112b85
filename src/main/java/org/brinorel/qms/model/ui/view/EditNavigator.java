/*
 * Workbench view that hosts an EditViewer and registers it with the plugin's selection and state
 * synchronizers while the view exists. On dispose it removes the viewer from both and drops the
 * reference.
 */
package org.brinorel.qms.model.ui.view;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.brinorel.qms.editor.ui.model.ModelUIPlugin;

public class EditNavigator extends ViewPart {
	public static final String Id = "org.brinorel.qms.model.ui.view.editnavigator";
	protected EditViewer viewer = new EditViewer(this);

	public EditViewer getViewer() {
		return viewer;
	}

	public void createPartControl(Composite parent) {
		getViewer().createPartControl(parent);
		ModelUIPlugin.getDefault().getSelectionSynchronizer().addViewer(viewer);
		ModelUIPlugin.getDefault().getStateSynchronizer().addViewer(viewer);
	}

	public void dispose() {
		super.dispose();
		ModelUIPlugin.getDefault().getSelectionSynchronizer().removeViewer(
				viewer);
		ModelUIPlugin.getDefault().getStateSynchronizer()
				.removeViewer(viewer);
		viewer = null;
	}

	public void setFocus() {
	}
}
