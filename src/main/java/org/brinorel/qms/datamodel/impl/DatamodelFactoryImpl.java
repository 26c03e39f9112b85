/*
 * Maps each class of the questionnaire package to its implementation class, and reads enum values
 * from their literals; the package installs it as its factory.
 */
package org.brinorel.qms.datamodel.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.Row;

/**
 * Creates the implementation classes; EcoreUtil.copy and XMI loading come through create(EClass).
 */
public class DatamodelFactoryImpl extends EFactoryImpl implements DatamodelFactory {

	@Override
	public EObject create(EClass eClass) {
		// Classes are compared by identity with the package's constants, so an EClass of the same
		// name from another package falls through to the exception.
		if (eClass == DatamodelPackageImpl.MODEL) {
			return new ModelImpl();
		} else if (eClass == DatamodelPackageImpl.CATEGORY) {
			return new CategoryImpl();
		} else if (eClass == DatamodelPackageImpl.QUESTION) {
			return new QuestionImpl();
		} else if (eClass == DatamodelPackageImpl.ANSWER) {
			return new AnswerImpl();
		} else if (eClass == DatamodelPackageImpl.ROW) {
			return new RowImpl();
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	/** An enum literal is read as its Java enum constant. */
	@Override
	public Object createFromString(EDataType eDataType, String value) {
		if (eDataType instanceof EEnum) {
			// An unknown text, such as a misspelled literal in a module file, throws instead of
			// yielding null.
			EEnumLiteral literal = ((EEnum) eDataType).getEEnumLiteralByLiteral(value);
			if (literal == null) {
				throw new IllegalArgumentException("The value '" + value + "' is not a literal of " + eDataType.getName());
			}
			return literal.getInstance();
		}
		// Other types, such as the string attributes, use EMF's default conversion.
		return super.createFromString(eDataType, value);
	}

	public Answer createAnswer() {
		return new AnswerImpl();
	}

	public Row createRow() {
		return new RowImpl();
	}
}
