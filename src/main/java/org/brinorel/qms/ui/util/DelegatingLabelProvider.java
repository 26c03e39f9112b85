/*
 * Combines up to three separately set providers into one object that JFace viewers can use for
 * text, image, font and colours. Queries for text, image, font and colour each go to the matching
 * delegate. Listener registration, the label-property check and dispose reach only the label
 * provider, so font and colour providers stay the business of whoever set them. The setters can be
 * called at any time, and a new delegate answers from the next query on.
 */
package org.brinorel.qms.ui.util;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider made of separate label, font and colour providers. Each call goes to its
 * delegate; with no delegate it returns null or does nothing.
 */
public class DelegatingLabelProvider implements ILabelProvider, IFontProvider, IColorProvider {

	/**
	 * The only delegate that receives listeners and dispose; a listener added before this field is
	 * replaced stays registered with the earlier provider.
	 */
	private ILabelProvider labelProvider;

	private IFontProvider fontProvider;

	private IColorProvider colorProvider;

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void setFontProvider(IFontProvider fontProvider) {
		this.fontProvider = fontProvider;
	}

	public void setColorProvider(IColorProvider colorProvider) {
		this.colorProvider = colorProvider;
	}

	public Image getImage(Object element) {
		return labelProvider == null ? null : labelProvider.getImage(element);
	}

	public String getText(Object element) {
		return labelProvider == null ? null : labelProvider.getText(element);
	}

	public Font getFont(Object element) {
		return fontProvider == null ? null : fontProvider.getFont(element);
	}

	public Color getForeground(Object element) {
		return colorProvider == null ? null : colorProvider.getForeground(element);
	}

	public Color getBackground(Object element) {
		return colorProvider == null ? null : colorProvider.getBackground(element);
	}

	public void addListener(ILabelProviderListener listener) {
		if (labelProvider != null) {
			labelProvider.addListener(listener);
		}
	}

	public void removeListener(ILabelProviderListener listener) {
		if (labelProvider != null) {
			labelProvider.removeListener(listener);
		}
	}

	public boolean isLabelProperty(Object element, String property) {
		return labelProvider != null && labelProvider.isLabelProperty(element, property);
	}

	public void dispose() {
		if (labelProvider != null) {
			labelProvider.dispose();
		}
	}
}
