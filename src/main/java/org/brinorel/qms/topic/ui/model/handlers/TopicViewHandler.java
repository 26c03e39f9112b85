package org.brinorel.qms.topic.ui.model.handlers;

import org.brinorel.qms.module.ModuleManager;

/**
 * The handler for topic models; it evaluates them as modules.
 */
public class TopicViewHandler extends ModuleViewHandler {

	public TopicViewHandler(ModuleManager moduleManager) {
		super(moduleManager);
	}
}
