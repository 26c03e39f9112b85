package org.brinorel.qms.editor.ui.model;

/** IModelChangeListener
 * 
 *
 */
public interface IModelChangeListener {

    /**
     * Node added.
     * 
     * @param element
     */
    void nodeAdded(IModelTreeElement element);

    /**
     * Node removed.
     * 
     * @param element
     */
    void nodeRemoved(IModelTreeElement element);

    /**
     * Node expanded.
     * 
     * @param element
     */
    void nodeExpanded(IModelTreeElement element);

    /**
     * Node collapsed.
     * 
     * @param element
     */
    void nodeCollapsed(IModelTreeElement element);

    /**
     * Node expanded to x.
     * 
     * @param element
     * @param n
     */
    void nodeExpandedtoX(IModelTreeElement element, int n);
}
