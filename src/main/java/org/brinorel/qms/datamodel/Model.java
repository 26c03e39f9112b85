package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A questionnaire: its categories, in display order.
 */
public interface Model extends EObject {

	String getName();

	EList<Category> getCategory();
}
