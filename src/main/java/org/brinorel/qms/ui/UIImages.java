package org.brinorel.qms.ui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

/**
 * Shared images, looked up in JFace's image registry.
 */
public class UIImages {

	/**
	 * The key is a registry key such as Dialog.DLG_IMG_MESSAGE_ERROR. Null for an unknown key.
	 * The image belongs to the registry and must not be disposed.
	 */
	public static Image getImage(String key) {
		return JFaceResources.getImage(key);
	}
}
