/*
 * Keeps the selection of several registered viewers in step. When one viewer reports a selection,
 * it is converted to a TopicSelection and pushed to every other viewer. The isDispatching flag
 * drops the change events those pushes trigger. Paired setEnabled(false) and setEnabled(true)
 * calls suspend syncing and remember only the last source, which is replayed once every pair has
 * closed.
 */
package org.brinorel.qms.editor.ui.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.brinorel.qms.topic.ui.util.TopicSelection;
import org.brinorel.qms.topic.ui.util.TopicSelectionFactory;

public class SelectionSynchronizer implements ISelectionChangedListener {
	
	private List<IModelViewer> viewers = new ArrayList<IModelViewer>();
	
	private boolean isDispatching = false;
	
	/**
	 * Counts nested setEnabled(false) calls; syncing runs only while this is zero.
	 */
	private int disabled = 0;
	
	private IModelViewer pendingSelection;
	
	public void addViewer(IModelViewer viewer) {
		viewer.addSelectionChangedListener(this);
		viewers.add(viewer);
	}
	
	public void removeViewer(IModelViewer viewer) {
		if(viewer != null) {
			viewer.removeSelectionChangedListener(this);
			viewers.remove(viewer);
		}
		if(pendingSelection == viewer) {
			pendingSelection = null;
		}
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		if(isDispatching) {
			return;
		}
		IModelViewer source = (IModelViewer)event.getSelectionProvider();
		if(disabled > 0) {
			// Only the source is kept, not the event; its current selection is read again when
			// syncing resumes.
			pendingSelection = source;		
		} else {
			ISelection selection = event.getSelection();
			syncSelection(source, TopicSelectionFactory.createSelection(selection));
		}
	}
	
	private void syncSelection(IModelViewer source, TopicSelection selection) {
		isDispatching = true;
		for(IModelViewer viewer : viewers) {
			if(viewer != source) {
				setViewerSelection(viewer, selection);
			}
		}
		isDispatching = false;		
	}
	
	public void setEnabled(boolean value) {
		if(!value) {
			++ disabled;
		} else {
			-- disabled;
			// For example, two disable calls followed by one enable leave the count at 1 and keep
			// deferring; the second enable reaches 0 and replays.
			if(disabled == 0 && pendingSelection != null) {
				syncSelection(pendingSelection, TopicSelectionFactory.createSelection(pendingSelection.getSelection()));
				pendingSelection = null;
			}
		}
	}
	
	private void setViewerSelection(IModelViewer viewer, TopicSelection selection) {
		viewer.setSelection(selection);
	}
	
}
