package org.brinorel.qms.module.util;

import org.brinorel.qms.module.request.IModuleRequest;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.util.PerspectiveUtils;

public class ModuleUtil {

	/** The request that the current perspective's session holds as "CURRENT_MODULE". */
	public static IModuleRequest getCurrentModuleRequest() {
		return (IModuleRequest) SessionManager.newInstance()
				.getSession(PerspectiveUtils.getCurrentPerspectiveId()).getAttribute("CURRENT_MODULE");
	}
}
