package org.brinorel.qms.datamodel;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How a question is shown and answered. The value is the display-type code; 10 is read-only.
 */
public enum Display implements Enumerator {
	TEXT(0), COMBO(1), DATE(2), DATE_TIME(3), NOTE(4), CHECKBOX(5), CHECKBOX_2STATE(6), CHECKBOX_OSTATE(7), GRID(8), READ_ONLY(10);

	/** The types whose answers the user types in rather than picks from the choices. */
	public static final List<Display> SUBJECT_VALUES = Arrays.asList(TEXT, DATE, DATE_TIME, NOTE, READ_ONLY);

	private final int value;

	Display(int value) {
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
