package org.brinorel.qms.topic.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.brinorel.qms.editor.ui.model.ModelUIPlugin;

/**
 * Image descriptors of the plug-in's own images.
 */
public class ImageFactory {

	/**
	 * The path is relative to the plug-in root, for example "images/filter_ps.gif". Null when the
	 * plug-in bundle is not running (no OSGi) or has no such file.
	 */
	public static ImageDescriptor createImageDescriptor(String path) {
		return ModelUIPlugin.getImageDescriptor(path);
	}
}
