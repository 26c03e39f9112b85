/*
 * Declares a model view that builds its own SWT control and holds a Model. It is at once a
 * selection provider, a selection listener, a property-change listener and an adaptable, so
 * synchronizers can both feed it and listen to it.
 */
package org.brinorel.qms.editor.ui.model;

import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.view.handlers.IQMSViewHandler;

public interface IModelViewer extends ISelectionProvider, ISelectionChangedListener, PropertyChangeListener, IAdaptable {

	Composite createPartControl(Composite parent);

	Model getModel();

	void setModel(Model model);

	boolean isSpecialDisplay();

	void setSpecialDisplay(boolean specialDisplay);

	void refresh();
	
	/**
	 * Refreshes only the given elements; the state synchronizer calls this on each other
	 * registered viewer.
	 */
	void refresh(Object[] elements);

	void addPropertyChangeListener(PropertyChangeListener pcl);

	void removePropertyChangeListener(PropertyChangeListener pcl);

	void dispose();
	
	void setHandler(IQMSViewHandler h);
	
}
