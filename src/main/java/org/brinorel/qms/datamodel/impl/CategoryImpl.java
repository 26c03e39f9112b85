/*
 * A category backed by the dynamic CATEGORY class; getQuestion returns the live containment list,
 * so adding to it moves a question into this category.
 */
package org.brinorel.qms.datamodel.impl;

import org.eclipse.emf.common.util.EList;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Question;

public class CategoryImpl extends DatamodelObjectImpl implements Category {

	protected CategoryImpl() {
		super(DatamodelPackageImpl.CATEGORY);
	}

	public String getDescription() {
		return (String) get("description");
	}

	public EList<Question> getQuestion() {
		return list("question");
	}
}
