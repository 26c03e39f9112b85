package org.brinorel.qms.expression.core.engine;

/**
 * STAND-IN for the expression services of the product's rule engine, which is not part of this
 * plug-in.
 * <p>
 * The rule engine's expression services.
 */
public interface ExpressionService {

	/** The kinds of expression: skip paths and edits. */
	enum Type {
		Skip, Edit
	}
}
