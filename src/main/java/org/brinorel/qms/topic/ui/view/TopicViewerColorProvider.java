package org.brinorel.qms.topic.ui.view;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Question;

/**
 * Disabled questions in gray; everything else in the viewer's colours.
 */
public class TopicViewerColorProvider implements IColorProvider {

	public Color getForeground(Object element) {
		if (element instanceof Question && ((Question) element).getEnable() != Decision.TRUE) {
			// A system colour: not disposed here.
			return Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
		}
		return null;
	}

	public Color getBackground(Object element) {
		return null;
	}
}
