/*
 * An answer backed by the dynamic ANSWER class; each accessor reads or writes the feature of the
 * same name, so these names must match those DatamodelPackageImpl declares.
 */
package org.brinorel.qms.datamodel.impl;

import org.eclipse.emf.common.util.EList;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Question;

public class AnswerImpl extends DatamodelObjectImpl implements Answer {

	protected AnswerImpl() {
		super(DatamodelPackageImpl.ANSWER);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(String value) {
		set("description", value);
	}

	public EList<Question> getQuestion() {
		return list("question");
	}
}
