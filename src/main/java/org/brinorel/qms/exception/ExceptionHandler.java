package org.brinorel.qms.exception;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.brinorel.qms.util.LogUtils;

public class ExceptionHandler {

	/**
	 * An exception the user must see is logged as an error and, where a display runs on this
	 * thread, shown in an error dialog; any other is logged as a warning and work goes on.
	 */
	public static void handleException(Throwable e, boolean showDialog) {
		LogUtils.log(e.toString(), showDialog ? "error" : "warning");
		Display display = Display.getCurrent();
		if (showDialog && display != null) {
			MessageDialog.openError(display.getActiveShell(), "Error", String.valueOf(e.getMessage()));
		}
	}
}
