/*
 * Launches the questionnaire application: it loads the module file named by the last command-line
 * argument, records its request in the session of the application's perspective, then runs the
 * workbench. The Advisor sizes and titles the window and, once it is open, opens the editor on the
 * module and shows the two navigators; MenuAdvisor supplies the Save, Undo and Redo menu entries.
 * The module must be loaded and its request stored before the workbench runs, because the editor
 * looks up both while it builds its page.
 */
package org.brinorel.qms.app;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.brinorel.qms.editor.ui.model.ModelEditor;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.model.ui.view.EditNavigator;
import org.brinorel.qms.model.ui.view.ModelNavigator;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.request.ModuleRequest;
import org.brinorel.qms.session.SessionManager;

/**
 * Starts the workbench on the module file named as the last argument: opens the data entry
 * editor on it, then shows the Model Navigator and the Edit Navigator.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		if (args.length == 0) {
			System.err.println("Usage: give the module file to open");
			return EXIT_OK;
		}
		// Only the last argument is used; with the arguments a.xmi b.xmi, b.xmi is the module
		// opened.
		File file = new File(args[args.length - 1]);
		ModuleRequest request = new ModuleRequest(file);
		ModuleManagerFactory.getInstance().load(request);
		// The same request object is both the key of the loaded module and this session attribute;
		// ModuleRequest keeps the default identity equality, so a new request for the same file
		// would not find the module.
		SessionManager.newInstance().getSession(Perspective.ID).setAttribute("CURRENT_MODULE", request);

		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new Advisor(file.getName()));
			// Only a restart request from the workbench maps to EXIT_RESTART; every other return
			// code ends the application.
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			// Runs whether the workbench returns or throws.
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			// The workbench must be closed on the UI thread; syncExec waits until it has been.
			display.syncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}

	private static class Advisor extends WorkbenchAdvisor {
		private String moduleName;

		Advisor(String moduleName) {
			this.moduleName = moduleName;
		}

		public String getInitialWindowPerspectiveId() {
			return Perspective.ID;
		}

		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			configurer.setInitialSize(new Point(1200, 800));
			configurer.setTitle("Questionnaire - " + moduleName);
			return new WorkbenchWindowAdvisor(configurer) {
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
					return new MenuAdvisor(actionBarConfigurer);
				}

				/** The editor opens first: the views show the model copy that it makes. */
				public void postWindowOpen() {
					IWorkbenchPage page = getWindowConfigurer().getWindow().getActivePage();
					try {
						// If the editor fails to open, the exception skips both views, and the
						// error is shown in a dialog.
						page.openEditor(new ModuleEditorInput(moduleName), ModelEditor.ID);
						page.showView(ModelNavigator.Id);
						page.showView(EditNavigator.Id);
					} catch (PartInitException e) {
						ExceptionHandler.handleException(e, true);
					}
				}
			};
		}
	}

	/** File > Save and Edit > Undo/Redo, which reach the active editor's handlers. */
	private static class MenuAdvisor extends ActionBarAdvisor {
		private IWorkbenchAction save, undo, redo;

		MenuAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		protected void makeActions(IWorkbenchWindow window) {
			save = ActionFactory.SAVE.create(window);
			undo = ActionFactory.UNDO.create(window);
			redo = ActionFactory.REDO.create(window);
			// Registered actions are disposed together with the action bar advisor.
			register(save);
			register(undo);
			register(redo);
		}

		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
			file.add(save);
			MenuManager edit = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
			edit.add(undo);
			edit.add(redo);
			menuBar.add(file);
			menuBar.add(edit);
		}
	}
}
