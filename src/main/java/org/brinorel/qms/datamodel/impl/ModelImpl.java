/*
 * A questionnaire backed by the dynamic MODEL class; getCategory returns the live, ordered
 * containment list of its categories.
 */
package org.brinorel.qms.datamodel.impl;

import org.eclipse.emf.common.util.EList;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Model;

public class ModelImpl extends DatamodelObjectImpl implements Model {

	protected ModelImpl() {
		super(DatamodelPackageImpl.MODEL);
	}

	public String getName() {
		return (String) get("name");
	}

	public EList<Category> getCategory() {
		return list("category");
	}
}
