/*
 * Plugin activator that keeps a static reference to the running instance. It lazily creates one
 * SelectionSynchronizer and one StateSynchronizer per instance, so callers reaching them through
 * getDefault share the same pair.
 */
package org.brinorel.qms.editor.ui.model;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ModelUIPlugin extends AbstractUIPlugin {

	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null before construction
	 * and after the bundle stops.
	 */
	private static ModelUIPlugin plugin;
	
	private SelectionSynchronizer synchronizer;
	
	private StateSynchronizer stateSynchronizer;
	
	public SelectionSynchronizer getSelectionSynchronizer() {
		if(synchronizer == null) {
			synchronizer = new SelectionSynchronizer();
		}
		return synchronizer;
	}

	public StateSynchronizer getStateSynchronizer() {
		if(stateSynchronizer == null) {
			stateSynchronizer = new StateSynchronizer(); 
		}
		return stateSynchronizer;
	}

	public ModelUIPlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	public static ModelUIPlugin getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin("org.brinorel.qms.topic.ui", path);
	}
}
