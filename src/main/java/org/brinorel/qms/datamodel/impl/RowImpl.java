/*
 * A grid row backed by the dynamic ROW class; its selected answers are references, not owned
 * copies.
 */
package org.brinorel.qms.datamodel.impl;

import org.eclipse.emf.common.util.EList;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Row;

public class RowImpl extends DatamodelObjectImpl implements Row {

	protected RowImpl() {
		super(DatamodelPackageImpl.ROW);
	}

	public EList<Answer> getSelected() {
		return list("selected");
	}
}
