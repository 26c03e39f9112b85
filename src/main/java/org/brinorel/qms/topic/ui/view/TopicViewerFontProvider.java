package org.brinorel.qms.topic.ui.view;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.swt.graphics.Font;
import org.brinorel.qms.datamodel.Category;

/**
 * Categories in bold; everything else in the viewer's font.
 */
public class TopicViewerFontProvider implements IFontProvider {

	public Font getFont(Object element) {
		if (element instanceof Category) {
			// The registry owns the font: it is not disposed here.
			return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		}
		return null;
	}
}
