package org.brinorel.qms.expression.core.engine;

/**
 * The rule engine's expression services.
 */
public interface ExpressionService {

	/** The kinds of expression: skip paths and edits. */
	enum Type {
		Skip, Edit
	}
}
