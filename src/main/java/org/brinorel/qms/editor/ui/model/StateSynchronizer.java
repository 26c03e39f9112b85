/*
 * Relays a property change from one registered viewer to the others by calling refresh with the
 * event's new value. The isDispatching flag ignores events raised by those refreshes.
 */
package org.brinorel.qms.editor.ui.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class StateSynchronizer implements PropertyChangeListener {

	List<IModelViewer> viewers = new ArrayList<IModelViewer>();
	
	private boolean isDispatching = false;

	public void addViewer(IModelViewer viewer) {
		viewer.addPropertyChangeListener(this);
		viewers.add(viewer);
	}

	public void removeViewer(IModelViewer viewer) {
		if(viewer != null) {
			viewer.removePropertyChangeListener(this);
			viewers.remove(viewer);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if(isDispatching) {
			return;
		}
		IModelViewer viewer = (IModelViewer) evt.getSource();
		// The source must be a viewer and the new value an Object array; any other type throws
		// ClassCastException.
		Object[] elements = (Object[]) evt.getNewValue();
		syncState(viewer, elements);
	}

	private void syncState(IModelViewer source, Object[] elements) {
		isDispatching = true;
		for(IModelViewer viewer : viewers) {
			if(viewer != source) {
				viewer.refresh(elements);
			}
		}
		isDispatching = false;
	}
}
