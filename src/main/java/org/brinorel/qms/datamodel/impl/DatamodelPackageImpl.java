/*
 * Builds the questionnaire metamodel at class-load time: five classes, two enums and their
 * features, then installs the factory and registers the package under NS_URI in the global
 * registry. The implementation classes read every feature by name from these classes, and the
 * factory builds them by class identity, so the names and constants here must stay in step with
 * both.
 */
package org.brinorel.qms.datamodel.impl;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.datamodel.Row;

/**
 * The questionnaire EPackage, built in code. Module files are XMI documents of it.
 */
public class DatamodelPackageImpl {

	public static final String NS_URI = "urn:brinorel:qms:datamodel";

	public static final EPackage eINSTANCE;

	public static final EClass MODEL, CATEGORY, QUESTION, ANSWER, ROW;

	private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;

	static {
		// The package is created first because each helper below adds its classifier to it.
		eINSTANCE = ECORE.createEPackage();
		eINSTANCE.setName("datamodel");
		eINSTANCE.setNsPrefix("qms");
		eINSTANCE.setNsURI(NS_URI);
		// All classes exist before any feature is added, since references need their target class.
		MODEL = eClass("Model", Model.class);
		CATEGORY = eClass("Category", Category.class);
		QUESTION = eClass("Question", Question.class);
		ANSWER = eClass("Answer", Answer.class);
		ROW = eClass("Row", Row.class);
		EEnum decision = eEnum("Decision", Decision.values());
		EEnum display = eEnum("Display", Display.values());
		EClassifier string = EcorePackage.Literals.ESTRING;

		attribute(MODEL, "name", string, null);
		reference(MODEL, "category", CATEGORY, true);
		attribute(CATEGORY, "description", string, null);
		reference(CATEGORY, "question", QUESTION, true);
		attribute(QUESTION, "name", string, null);
		attribute(QUESTION, "description", string, null);
		// A question whose module file omits these attributes reads TEXT, TRUE and FALSE.
		attribute(QUESTION, "displayType", display, "TEXT");
		attribute(QUESTION, "enable", decision, "TRUE");
		attribute(QUESTION, "required", decision, "FALSE");
		attribute(QUESTION, "maxLength", string, null);
		reference(QUESTION, "answer", ANSWER, true);
		// Selected answers are plain references to answers held elsewhere, such as a question's
		// own choices, so selecting one does not move it.
		reference(QUESTION, "selected", ANSWER, false);
		reference(QUESTION, "row", ROW, true);
		attribute(ANSWER, "name", string, null);
		attribute(ANSWER, "description", string, null);
		reference(ANSWER, "question", QUESTION, true);
		reference(ROW, "selected", ANSWER, false);

		eINSTANCE.setEFactoryInstance(new DatamodelFactoryImpl());
		EPackage.Registry.INSTANCE.put(NS_URI, eINSTANCE);
	}

	private static EClass eClass(String name, Class<?> instanceClass) {
		EClass eClass = ECORE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		eINSTANCE.getEClassifiers().add(eClass);
		return eClass;
	}

	/** The literals' instances are the Java enum constants, so eGet returns them. */
	private static EEnum eEnum(String name, Enumerator[] values) {
		EEnum eEnum = ECORE.createEEnum();
		eEnum.setName(name);
		// The enum's instance class comes from the first constant, so the array must not be empty.
		eEnum.setInstanceClass(values[0].getClass());
		for (Enumerator value : values) {
			EEnumLiteral literal = ECORE.createEEnumLiteral();
			literal.setName(value.getName());
			// The number is the constant's own value, for example 10 for READ_ONLY, not its
			// position in the enum.
			literal.setValue(value.getValue());
			literal.setInstance(value);
			eEnum.getELiterals().add(literal);
		}
		eINSTANCE.getEClassifiers().add(eEnum);
		return eEnum;
	}

	private static void attribute(EClass owner, String name, EClassifier type, String defaultValue) {
		EAttribute attribute = ECORE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		// A null literal leaves the attribute without a default, so it reads null when unset.
		attribute.setDefaultValueLiteral(defaultValue);
		owner.getEStructuralFeatures().add(attribute);
	}

	private static void reference(EClass owner, String name, EClass type, boolean containment) {
		EReference reference = ECORE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(containment);
		// Every reference is many-valued, so eGet returns an EList, which is what the
		// implementation classes' list() casts to.
		reference.setUpperBound(EReference.UNBOUNDED_MULTIPLICITY);
		owner.getEStructuralFeatures().add(reference);
	}
}
