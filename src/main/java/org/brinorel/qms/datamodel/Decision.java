/*
 * Yes/no value of a question's enable and required attributes; each constant's name doubles as its
 * literal.
 */
package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.Enumerator;

public enum Decision implements Enumerator {
	TRUE(0), FALSE(1);

	private final int value;

	Decision(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return name();
	}
}
