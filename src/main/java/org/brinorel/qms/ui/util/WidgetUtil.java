package org.brinorel.qms.ui.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Shared widget helpers.
 */
public class WidgetUtil {

	/**
	 * SWT.BOLD gives the bold style of JFace's default font, anything else (such as SWT.DEFAULT) the default
	 * font itself. The fonts belong to JFace's registry and must not be disposed.
	 */
	public static Font getFont(int style) {
		switch (style) {
		case SWT.BOLD:
			return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		default:
			return JFaceResources.getDefaultFont();
		}
	}
}
