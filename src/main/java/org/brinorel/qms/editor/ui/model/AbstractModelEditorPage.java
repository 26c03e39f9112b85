/*
 * Editor page that builds its control through a viewer, which its creator must assign to the
 * protected field first; dispose releases that viewer and clears the field, so repeat calls do
 * nothing.
 */
package org.brinorel.qms.editor.ui.model;

import org.eclipse.swt.widgets.Composite;

public class AbstractModelEditorPage implements IModelEditorPage {

    protected IModelViewer viewer;

    public Composite createPageControl(Composite parent) {
        return viewer.createPartControl(parent);
    }

    /* (non-Javadoc)
     * @see org.brinorel.qms.editor.ui.model.IModelEditorPage#getViewer()
     */
    public IModelViewer getViewer () {
        return viewer;
    }

    public void dispose () {
        if (viewer != null) {
            viewer.dispose();
            viewer = null;
        }
    }
}
