/*
 * Looks up UI text by key in a single bundle that is loaded when the class loads.
 */
package org.brinorel.qms.topic.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("org.brinorel.qms.topic.ui.messages");

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key "title" gives "!title!", so the gap shows on screen instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}
