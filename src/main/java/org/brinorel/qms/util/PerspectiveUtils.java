package org.brinorel.qms.util;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PerspectiveUtils {

	/** The active page's perspective id, or null where no workbench window is active. */
	public static String getCurrentPerspectiveId() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null || page.getPerspective() == null) {
			return null;
		}
		return page.getPerspective().getId();
	}
}
