package org.brinorel.qms.editor.ui.model;

import java.util.List;

/**
 * Tree node of the editable model. Besides parent and child links, each node must supply action
 * name lists, copy and delete permissions, change listeners and expansion state.
 */
public interface IModelTreeElement extends IModelElement  {
	
	/**
	 * Returns the root element of the tree that contains this node.
	 * @return the root element of the tree
	 */
	IModelTreeElement getRoot();
	
	/**
	 * Returns the parent of this node in the tree, or <code>null</code> if
	 * this node is in the tree's root.
	 * @return the parent of this node in the tree
	 */
	IModelTreeElement getParentElement();
	
	/**
	 * Sets the parent of this node, or <code>null</code> if it does not
	 * have a parent
	 */
	public void setParentElement(IModelTreeElement parentNode);
	
	/**
	 * Adds a child element to this node.
	 * @param child the element to add as a child
	 */
	void addChild(IModelTreeElement child);
	
	/**
	 * Removes a child element from this node.
	 * @param child the element to remove as a child
	 */
	void removeChild(IModelTreeElement child);
	
	/**
	 * Returns a list of all children of this node.
	 * If this node does not have children, the list will be empty.
	 * @return a list of all children of this node.
	 */
	List<IModelElement> getChildren();
	
	/**
	 * Returns true if this node has any children.
	 * @return true if this node has any children
	 */
	boolean hasChildren();
	
	void insertAt(IModelTreeElement elem, int pos);
	
	public int indexOf(IModelTreeElement element);
	
	public String[] getEditActions();
	
	public String[] getNewActions();
	
	String[] getCommonActionsList();
	
	public String[] getAppActionList();
	
	public String getCommandDisplayName();
	
	public IModelTreeElement duplicate();
	
	public IModelTreeElement copy();
	
	public boolean canCopy();
	
	public boolean canDelete();
	
	/**
	 * Callers can test a candidate with this before passing it to addChild or insertAt.
	 */
	public boolean canAcceptChild(IModelTreeElement modelChild);
	
	public void addModelChangeListener(IModelChangeListener listener);
	
	public void removeModelChangeListener(IModelChangeListener listener);
	
	public void fireNodeAdded(IModelTreeElement element);
	
	public void fireNodeRemoved(IModelTreeElement element);
	
	public boolean isExpanded();

	public void expand();
	
	public void expandAll();
	
	/**
	 * Implementations must override this exact name, including its lowercase "to".
	 */
	public void expandtoLevel(int level);

	public void collapse();
	
	public void collapseAll();
	
	public void fireNodeExpanded(IModelTreeElement element);
	
	public void fireNodeCollapsed(IModelTreeElement element);
}
