package org.brinorel.qms.editor.ui.model;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Image;

/**
 * Interface defining that model elements need to implement.
 *
 */
public interface IModelElement {

    /**
     * Get Name.
     * 
     * @return the name of Model Element
     */
    String getName();

    /**
     * Set Name.
     * 
     * @param name of Model Element
     */
    void setName(String name);

    /**
     * Set Image.
     * 
     * @param image
     */
    void setImage(Image image);

    /**
     * Get Image.
     * 
     * @return
     */
    Image getImage();

    /**
     * Get source Model Element.
     * 
     * @return the source Model Element
     */
    EObject getSource();

    /**
     * Set source Model Element.
     * 
     * @param newSource the source Model Element
     */
    void setSource(EObject newSource);

    /**
     * Is a Model Element Locked.
     * 
     * @return
     */
    boolean isLocked();
}
