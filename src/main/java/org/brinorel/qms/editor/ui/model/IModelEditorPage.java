package org.brinorel.qms.editor.ui.model;

import org.eclipse.swt.widgets.Composite;

/** IModelEditorPage
 * 
 *
 */
public interface IModelEditorPage {
    /**
     * Create a Page OnControl
     * 
     * @param parent
     * @return
     */
    Composite createPageControl(Composite parent);

    /**
     * Get ModelViewer
     * 
     * @return
     */
    IModelViewer getViewer();

}
