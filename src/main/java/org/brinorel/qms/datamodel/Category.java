package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A group of questions, shown as one form.
 */
public interface Category extends EObject {

	String getDescription();

	EList<Question> getQuestion();
}
