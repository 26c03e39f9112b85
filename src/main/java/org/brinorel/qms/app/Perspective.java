package org.brinorel.qms.app;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.brinorel.qms.model.ui.view.EditNavigator;
import org.brinorel.qms.model.ui.view.ModelNavigator;

/**
 * The editor with the Model Navigator on its left and the Edit Navigator under it.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "org.brinorel.qms.topic.ui.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.addPlaceholder(ModelNavigator.Id, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		layout.addPlaceholder(EditNavigator.Id, IPageLayout.BOTTOM, 0.75f, layout.getEditorArea());
	}
}
