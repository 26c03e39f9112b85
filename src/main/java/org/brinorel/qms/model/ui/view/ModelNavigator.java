/*
 * Workbench view that hosts a NavigatorViewer showing the model tree and keeps it registered with
 * the plugin's selection and state synchronizers while the view is open. Unlike EditNavigator, it
 * unregisters the viewer before the inherited dispose runs.
 */
package org.brinorel.qms.model.ui.view;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.brinorel.qms.editor.ui.model.ModelUIPlugin;
import org.brinorel.qms.editor.ui.model.TreeModelViewer;

public class ModelNavigator extends ViewPart {
	public static final String Id = "org.brinorel.qms.model.ui.view.modelnavigator";
	protected TreeModelViewer viewer = new NavigatorViewer(this);

	public TreeModelViewer getViewer() {
		return viewer;
	}

	public void createPartControl(Composite parent) {
		getViewer().createPartControl(parent);
		ModelUIPlugin.getDefault().getSelectionSynchronizer().addViewer(viewer);
		ModelUIPlugin.getDefault().getStateSynchronizer().addViewer(viewer);
	}

	public void dispose() {
		ModelUIPlugin.getDefault().getSelectionSynchronizer().removeViewer(
				viewer);
		ModelUIPlugin.getDefault().getStateSynchronizer()
				.removeViewer(viewer);
		viewer = null;
		super.dispose();
	}

	public void setFocus() {
	}
}
