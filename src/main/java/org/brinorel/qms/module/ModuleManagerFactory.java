package org.brinorel.qms.module;

import java.util.HashMap;
import java.util.Map;

import org.brinorel.qms.module.request.IModuleRequest;
import org.brinorel.qms.module.request.ModuleRequest;

/**
 * Holds the loaded modules, keyed by their requests.
 */
public class ModuleManagerFactory {

	private static final ModuleManagerFactory INSTANCE = new ModuleManagerFactory();

	private Map<IModuleRequest, ModuleManager> managers = new HashMap<IModuleRequest, ModuleManager>();

	public static ModuleManagerFactory getInstance() {
		return INSTANCE;
	}

	/** Loads the requested module file. */
	public ModuleManager load(ModuleRequest request) {
		ModuleManager manager = new ModuleManager(request.getFile());
		managers.put(request, manager);
		return manager;
	}

	/** The module loaded for the request, or null. */
	public ModuleManager getCurrentModuleManagerFor(IModuleRequest request) {
		return managers.get(request);
	}
}
