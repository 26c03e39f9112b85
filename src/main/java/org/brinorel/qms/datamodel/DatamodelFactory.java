/*
 * Creates answers and rows; eINSTANCE is the factory that the package's static setup installs.
 */
package org.brinorel.qms.datamodel;

import org.eclipse.emf.ecore.EFactory;
import org.brinorel.qms.datamodel.impl.DatamodelPackageImpl;

public interface DatamodelFactory extends EFactory {

	DatamodelFactory eINSTANCE = (DatamodelFactory) DatamodelPackageImpl.eINSTANCE.getEFactoryInstance();

	Answer createAnswer();

	Row createRow();
}
