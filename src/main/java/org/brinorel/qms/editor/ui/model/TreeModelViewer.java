/*
 * Viewer whose control is one JFace TreeViewer filling a new composite. Input is set and read
 * directly on that tree, while the model methods keep the base class's empty behavior.
 */
package org.brinorel.qms.editor.ui.model;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.brinorel.qms.datamodel.Model;

public class TreeModelViewer extends ModelViewer {

	/**
	 * This is null until createPartControl or setTreeViewer runs, so setInput and getInput need
	 * one of them to run first.
	 */
	TreeViewer topicViewer;
	
	public TreeModelViewer() {
	}

	public TreeModelViewer(IWorkbenchPart part) {
		super(part);
	}

	
	public Composite createPartControl(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new FillLayout());
		
		topicViewer = new TreeViewer(main);
	
		return main;
	}

	/**
	 * @return the topicViewer
	 */
	public TreeViewer getTreeViewer() {
		return topicViewer;
	}

	/**
	 * @param topicViewer the topicViewer to set
	 */
	public void setTreeViewer(TreeViewer topicViewer) {
		this.topicViewer = topicViewer;
	}


	public void dispose() {
		// The tree reference is cleared before the base dispose drops the listeners and the owning
		// part.
		topicViewer = null;
		super.dispose();
	}


	public void setInput(Object input) {
		getTreeViewer().setInput(input);
	}

	public Object getInput() {
		return getTreeViewer().getInput();
	}

	@Override
	public Model getModel() {
		return null;
	}

	@Override
	public void setModel(Model model) {

	}
}
