package org.brinorel.qms.topic.ui.model.handlers;

import org.brinorel.qms.module.ModuleManager;

/**
 * STAND-IN for the topic handler of the product's rule engine, which is not part of this plug-in.
 * <p>
 * The handler for topic models; it evaluates them as modules.
 */
public class TopicViewHandler extends ModuleViewHandler {

	public TopicViewHandler(ModuleManager moduleManager) {
		super(moduleManager);
	}
}
