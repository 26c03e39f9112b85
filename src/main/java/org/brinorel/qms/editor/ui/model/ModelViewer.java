/*
 * Base IModelViewer that gives subclasses selection and property-change plumbing. Both listener
 * helpers are created on first use. Incoming selection events are stored and re-announced as this
 * viewer's own selection, and incoming property changes are re-fired with this viewer as the
 * source. Model, special-display and refresh methods do nothing unless a subclass overrides them,
 * and dispose drops both helpers and the owning part.
 */
package org.brinorel.qms.editor.ui.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.topic.ui.util.SelectionSupport;
import org.brinorel.qms.view.handlers.IQMSViewHandler;

public abstract class ModelViewer implements IModelViewer {

	public final static String EDIT_EVENT = "EDIT_EVENT";

	protected IWorkbenchPart parentPart;

	protected SelectionSupport selectionSupport;

	protected PropertyChangeSupport pcs;

	/**
	 * Starts as the empty selection, so getSelection returns a non-null value before the first
	 * setSelection call.
	 */
	ISelection viewerSelection = StructuredSelection.EMPTY;

	protected IQMSViewHandler handler = null;

	public ModelViewer() { }

	public ModelViewer(IWorkbenchPart part) {
		this.parentPart = part;
	}

	public Composite createPartControl(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	/**
	 * Only the two listener roles adapt to this viewer itself; every other type yields null.
	 */
	public Object getAdapter(Class adapterType) {
		if(adapterType == PropertyChangeListener.class ||
				adapterType == ISelectionChangedListener.class) {
			return this;
		}
		return null;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		getSelectionSupport().addSelectionChangedListener(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		getSelectionSupport().removeSelectionChangedListener(listener);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setSelection(event.getSelection());
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		getPropertyChangeSupport().addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		getPropertyChangeSupport().removePropertyChangeListener(pcl);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// A new event is built with this viewer as its source, because StateSynchronizer casts the
		// source to IModelViewer and skips that viewer when relaying.
		getPropertyChangeSupport().firePropertyChange(new PropertyChangeEvent(
				this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
	}

	private SelectionSupport getSelectionSupport() {
		if(selectionSupport == null) {
			selectionSupport = new SelectionSupport();
		}
		return selectionSupport;
	}

	private PropertyChangeSupport getPropertyChangeSupport() {
		if(pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
		return pcs;
	}

	public void refresh() {};
	
	public void refresh(Object[] elements) {};

	public ISelection getSelection() {
		return viewerSelection;
	}

	public void setSelection(ISelection selection) {
		// The stored value is updated before listeners are told, so a listener calling
		// getSelection during notification sees the new selection.
		viewerSelection = selection;
		getSelectionSupport().selectionChanged(this, selection);
	}

	public void dispose() {
		parentPart = null;
		if(pcs != null) {
			for(PropertyChangeListener l : pcs.getPropertyChangeListeners()) {
				pcs.removePropertyChangeListener(l);
			}
			// A later add call creates a fresh support object through getPropertyChangeSupport.
			pcs = null;
		}
		if(selectionSupport != null) {
			selectionSupport.dispose();
			selectionSupport = null;
		}
	}

	public IQMSViewHandler getHandler() {
		return this.handler;
	}

	public void setHandler(IQMSViewHandler handler) {
		this.handler = handler;
	}

	public Model getModel() {
		return null;
	}

	public boolean isSpecialDisplay() {
		return false;
	}

	public void setModel(Model model) {
		
	}

	public void setSpecialDisplay(boolean specialDisplay) {
		
	}

}
