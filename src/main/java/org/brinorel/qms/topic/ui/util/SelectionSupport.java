package org.brinorel.qms.topic.ui.util;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * The selection listeners of a viewer.
 */
public class SelectionSupport {

	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every listener. The source is the event's selection provider, so it should be the
	 * viewer.
	 */
	public void selectionChanged(ISelectionProvider source, ISelection selection) {
		if (listeners.isEmpty()) {
			return;
		}
		SelectionChangedEvent event = new SelectionChangedEvent(source, selection);
		for (ISelectionChangedListener listener : listeners) {
			listener.selectionChanged(event);
		}
	}

	public void dispose() {
		listeners.clear();
	}
}
