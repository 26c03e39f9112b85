package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A question. Its value is the list of selected answers: choices of its own, or for a typed-in
 * value (Display.SUBJECT_VALUES) an answer whose name and description are the text.
 */
public interface Question extends EObject {

	String getName();

	String getDescription();

	Display getDisplayType();

	Decision getEnable();

	void setEnable(Decision value);

	Decision getRequired();

	String getMaxLength();

	/** The answer choices. */
	EList<Answer> getAnswer();

	/** The selected answers. */
	EList<Answer> getSelected();

	/** Replaces the selected answers. */
	void setSelected(Answer[] answers);

	/** Grid rows. */
	EList<Row> getRow();
}
