package org.brinorel.qms.expression.engine.adapter;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.expression.core.engine.ExpressionService;
import org.brinorel.qms.util.LogUtils;

/**
 * STAND-IN for the context of the product's rule engine, which is not part of this plug-in.
 * <p>
 * The rule engine's context: one live map for each Type, the question being processed and the
 * configuration with its tracers.
 */
public class Context {

	public enum Type {
		/** question name to its selected answer codes (a List of String) */
		INPUT,
		/** question name to the number of answers it offers */
		POSSIBLE_ANSWERS,
		/** question name, or name and answer code for checkboxes, to the answer a method sets */
		UPDATE_WITH_METHOD_ANSWERS,
		/** names of the questions whose skips must be run again */
		FIRE_SKIPS_QUESTIONS
	}

	/** The question that was just modified. */
	public Question question;

	@SuppressWarnings("rawtypes")
	private Map<Type, Map> maps = new EnumMap<Type, Map>(Type.class);

	private Configuration configuration = new Configuration();

	public Context() {
		for (Type type : Type.values()) {
			maps.put(type, new HashMap<String, Object>());
		}
	}

	/** The live map of that type. */
	@SuppressWarnings("rawtypes")
	public Map lookup(Type type) {
		return maps.get(type);
	}

	@SuppressWarnings("unchecked")
	public void assign(Type type, String name, Object value) {
		maps.get(type).put(name, value);
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/** The engine's configuration: a tracer registered for each expression type. */
	public static class Configuration {
		private Map<ExpressionService.Type, Tracer> tracers = new EnumMap<ExpressionService.Type, Tracer>(
				ExpressionService.Type.class);

		public Configuration() {
			for (ExpressionService.Type type : ExpressionService.Type.values()) {
				tracers.put(type, new Tracer(type));
			}
		}

		/** The tracer registered for the type, or null. */
		public Tracer getRegisteredExpressionTracer(ExpressionService.Type type) {
			return tracers.get(type);
		}
	}

	/**
	 * STAND-IN for a tracer of the product's rule engine, which is not part of this plug-in.
	 * <p>
	 * Prints trace messages of one expression type to the log.
	 */
	public static class Tracer {
		private ExpressionService.Type type;

		public Tracer(ExpressionService.Type type) {
			this.type = type;
		}

		public void printTrace(String message) {
			LogUtils.log(type + ": " + message, "trace");
		}
	}
}
