package org.brinorel.qms.topic.ui.view;

import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A checkbox action that switches a filter of a tree on and off.
 */
public class FilterAction extends Action {

	private final TreeViewer viewer;

	private final ViewerFilter filter;

	public FilterAction(String text, TreeViewer viewer, ViewerFilter filter) {
		super(text, AS_CHECK_BOX);
		this.viewer = viewer;
		this.filter = filter;
	}

	/**
	 * Checked adds the filter, unchecked removes it. The filter is never added twice.
	 */
	public void run() {
		boolean present = Arrays.asList(viewer.getFilters()).contains(filter);
		if (isChecked() && !present) {
			viewer.addFilter(filter);
		} else if (!isChecked() && present) {
			viewer.removeFilter(filter);
		}
	}
}
