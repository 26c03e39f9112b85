/*
 * A question backed by the dynamic QUESTION class; each accessor reads or writes the feature of
 * its own name, and the enum getters cast to the Java constants that the package installs as
 * literal instances.
 */
package org.brinorel.qms.datamodel.impl;

import java.util.Arrays;

import org.eclipse.emf.common.util.EList;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.datamodel.Row;

public class QuestionImpl extends DatamodelObjectImpl implements Question {

	protected QuestionImpl() {
		super(DatamodelPackageImpl.QUESTION);
	}

	public String getName() {
		return (String) get("name");
	}

	public String getDescription() {
		return (String) get("description");
	}

	public Display getDisplayType() {
		return (Display) get("displayType");
	}

	public Decision getEnable() {
		return (Decision) get("enable");
	}

	public void setEnable(Decision value) {
		set("enable", value);
	}

	public Decision getRequired() {
		return (Decision) get("required");
	}

	public String getMaxLength() {
		return (String) get("maxLength");
	}

	public EList<Answer> getAnswer() {
		return list("answer");
	}

	public EList<Answer> getSelected() {
		return list("selected");
	}

	/**
	 * Clearing first makes the array the whole new selection; an empty array leaves nothing
	 * selected, and the answers stay owned where they were, as selected is not a containment.
	 */
	public void setSelected(Answer[] answers) {
		getSelected().clear();
		getSelected().addAll(Arrays.asList(answers));
	}

	public EList<Row> getRow() {
		return list("row");
	}
}
