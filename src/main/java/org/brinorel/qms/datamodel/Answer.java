package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An answer choice, or a typed-in value. The questions it holds are enabled while it is selected.
 */
public interface Answer extends EObject {

	String getName();

	void setName(String value);

	String getDescription();

	void setDescription(String value);

	EList<Question> getQuestion();
}
