/*
 * Editor page that adds its viewer to the plugin's selection and state synchronizers and forwards
 * dirty, save and set-dirty calls to it. Those calls need the viewer to be a GraphicalModelViewer.
 */
package org.brinorel.qms.editor.ui.model;

/**
 * Base class for a model editor page.
 * 
 * 
 */
public class AbstractionPage extends AbstractModelEditorPage {
    /**
     * Call only after the viewer field is set, since both synchronizers receive whatever instance
     * it holds.
     */
    protected void registerViewer() {
        ModelUIPlugin.getDefault().getSelectionSynchronizer().addViewer(viewer);
        ModelUIPlugin.getDefault().getStateSynchronizer().addViewer(viewer);
    }

    /**
     * Unregisters from both synchronizers before super.dispose, which disposes the viewer and
     * nulls the field.
     */
    public void dispose() {
        if (viewer != null) {
            ModelUIPlugin.getDefault().getSelectionSynchronizer().removeViewer(viewer);
            ModelUIPlugin.getDefault().getStateSynchronizer().removeViewer(viewer);
        }
        super.dispose();
    }

    public void setFocus() {
    }

    public void setDirty(boolean isDirty) {
        ((GraphicalModelViewer) getViewer()).setDirty(isDirty);
    }

    public boolean isDirty() {
        return ((GraphicalModelViewer) getViewer()).isDirty();
    }

    public void doSave() {
        ((GraphicalModelViewer) getViewer()).doSave();
    }

    protected void updateStatus(String message) {
    }

}
