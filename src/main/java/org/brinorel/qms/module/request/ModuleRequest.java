package org.brinorel.qms.module.request;

import java.io.File;

/**
 * A request for the module held in a file.
 */
public class ModuleRequest implements IModuleRequest {

	private File file;

	public ModuleRequest(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
