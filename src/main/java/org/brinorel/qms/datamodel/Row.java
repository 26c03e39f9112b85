package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * One row of a grid question.
 */
public interface Row extends EObject {

	EList<Answer> getSelected();
}
