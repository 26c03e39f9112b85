package org.brinorel.qms.ui.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Shared widget helpers.
 */
public class WidgetUtil {

	/**
	 * -1 gives JFace's default font, any other style that style of the default font. The fonts
	 * are shared by JFace and must not be disposed.
	 */
	public static Font getFont(int style) {
		switch (style) {
		case -1:
		case SWT.NORMAL:
			return JFaceResources.getDefaultFont();
		case SWT.BOLD:
			return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		case SWT.ITALIC:
			return JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
		default:
			return JFaceResources.getResources().create(
					JFaceResources.getDefaultFontDescriptor().setStyle(style));
		}
	}
}
