/*
 * Builds a working editor on the intake example outside a running workbench and offers helpers
 * that act like a user. The constructor loads the module, registers it in the session, creates the
 * editor page in a shell and pumps events. Each gesture helper sets a widget's state, sends the
 * event its field editor listens for and pumps again, so the model is updated before a test
 * asserts. Lookups go from a question code to its form, field editor and value control, and
 * dispose closes every shell so the next fixture starts clean.
 */
package org.brinorel.qms.editor.ui.model;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.part.ViewPart;
import org.brinorel.qms.app.ModuleEditorInput;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.module.ModuleManager;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.request.ModuleRequest;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.topic.ui.forms.TopicFormPage;
import org.brinorel.qms.ui.forms.IForm;
import org.brinorel.qms.ui.model.attribute.editor.QMSFieldEditor;
import org.brinorel.qms.util.PerspectiveUtils;

/**
 * The editor on example/intake.xmi as the program joins it (module, session, editor page, viewer,
 * synchronizers), on a plain class path with stubbed workbench sites; and a user's gestures.
 */
public class EditorFixture {

	public final Display display = Display.getDefault();
	public final Shell shell = new Shell(display);
	public final ModuleManager moduleManager;
	public final ModelEditor editor = new ModelEditor();
	public final DataEntryForm form;
	public final AbstractionViewer viewer;
	public final ModelFormContainer container;
	/** The editor's global action handlers by id. */
	public final Map<String, IAction> globalActions = new HashMap<String, IAction>();
	/** The texts of the dialogs answered so far. */
	public final List<String> dialogs = new ArrayList<String>();

	static {
		// The workbench's preference store, which a FormEditor reads when it is made.
		final PreferenceStore preferences = new PreferenceStore();
		// Set once when the class loads, so every fixture shares one in-memory store and
		// savePreferences does nothing.
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}

			public void savePreferences() {
			}
		});
	}

	public EditorFixture() {
		// Constructed first; recordRefreshes later reaches the plugin through
		// ModelUIPlugin.getDefault().
		new ModelUIPlugin();
		ModuleRequest request = new ModuleRequest(new File("example/intake.xmi"));
		moduleManager = ModuleManagerFactory.getInstance().load(request);
		// Outside a running workbench getCurrentPerspectiveId returns null, so the request is
		// stored in the session for a null id.
		SessionManager.newInstance().getSession(PerspectiveUtils.getCurrentPerspectiveId())
				.setAttribute("CURRENT_MODULE", request);
		shell.setLayout(new FillLayout());
		shell.setSize(800, 2000);
		form = new DataEntryForm(moduleManager.getModel(), editor);
		form.init(stub(IEditorSite.class), new ModuleEditorInput("intake.xmi"));
		form.createFormContent(new ManagedForm(shell));
		viewer = (AbstractionViewer) form.page.getViewer();
		container = (ModelFormContainer) ((TopicFormPage) viewer.getContainer()).getForm();
		shell.open();
		flush();
	}

	/** A workbench site whose action bars record the global action handlers. */
	@SuppressWarnings("unchecked")
	<T> T stub(Class<T> type) {
		final MenuManager menu = new MenuManager();
		final ToolBarManager toolBar = new ToolBarManager();
		// The proxy implements both the requested site type and IActionBars, and getActionBars
		// returns the proxy itself, so one object serves as site and action bars.
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type, IActionBars.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getActionBars":
						return proxy;
					case "getMenuManager":
						return menu;
					case "getToolBarManager":
						return toolBar;
					case "setGlobalActionHandler":
						globalActions.put((String) args[0], (IAction) args[1]);
						return null;
					default:
						// Other calls return null, except boolean methods, which get false because
						// a proxy may not return null for a primitive return type.
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	/** Makes the view's controls in a shell of its own, as the workbench shows it. */
	public <V extends ViewPart> V openView(V view) throws Exception {
		view.init(stub(IViewSite.class));
		Shell viewShell = new Shell(display);
		viewShell.setLayout(new FillLayout());
		view.createPartControl(viewShell);
		viewShell.open();
		flush();
		return view;
	}

	/** A viewer beside the editor that records the elements the state synchronizer refreshes. */
	public List<Object> recordRefreshes() {
		final List<Object> refreshed = new ArrayList<Object>();
		// Registered with the plugin's state synchronizer; refresh may pass question objects or,
		// as UndoRedoTest shows, question codes.
		ModelUIPlugin.getDefault().getStateSynchronizer().addViewer(new ModelViewer() {
			public void refresh(Object[] elements) {
				refreshed.addAll(java.util.Arrays.asList(elements));
			}
		});
		return refreshed;
	}

	public void flush() {
		// readAndDispatch returns false once no event is waiting, so this runs everything already
		// queued and then returns.
		while (display.readAndDispatch()) {
		}
	}

	public Question question(String code) {
		return moduleManager.getModelContext().getQuestionByCode(code);
	}

	public QMSFieldEditor field(String code) {
		// Looks the code up in the editor map of the container's first form.
		return ((ModelDetailForm) container.iterator().next()).getAllPropertyEditorsMap().get(code)
				.getFieldEditor(null);
	}

	/** The form of the question's category. */
	public ModelDetailForm formOf(String code) {
		for (Iterator<IForm> i = container.iterator(); i.hasNext();) {
			ModelDetailForm detail = (ModelDetailForm) i.next();
			// A form owns a question when the form's model object contains it; null when no form
			// does.
			if (EcoreUtil.isAncestor((EObject) detail.getModel(), question(code))) {
				return detail;
			}
		}
		return null;
	}

	/** The value control: the label composite's sibling. */
	public Control control(String code) {
		// Relies on the label composite being the first child of its parent and the value control
		// the second.
		return field(code).getLabelComposite().getParent().getChildren()[1];
	}

	public void type(String code, String text) {
		Text field = (Text) control(code);
		field.setText(text);
		// setText sends no focus event, so one is sent by hand; StringFieldEditor commits on
		// focus-out.
		field.notifyListeners(SWT.FocusOut, new Event());
		flush();
	}

	public void choose(String code, String description) {
		Combo combo = (Combo) control(code);
		combo.select(combo.indexOf(description));
		// Neither select here nor setSelection in check notifies listeners, so the Selection event
		// is sent by hand.
		combo.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	public void check(String code, String description, boolean checked) {
		Button box = box(code, description);
		box.setSelection(checked);
		box.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	public Button box(String code, String description) {
		for (Control child : ((Composite) control(code)).getChildren()) {
			// Every child of the value control is cast to Button; with no box of that text the
			// test fails with an AssertionError naming it.
			if (((Button) child).getText().equals(description)) {
				return (Button) child;
			}
		}
		throw new AssertionError(description);
	}

	public String text(String code) {
		return ((Text) control(code)).getText();
	}

	/** The question's selected answer names, joined by commas. */
	public String answer(String code) {
		StringBuilder names = new StringBuilder();
		// Names, not descriptions: two selected answers named A and B give "A,B"; no selection
		// gives "".
		question(code).getSelected().forEach(a -> names.append(names.length() == 0 ? "" : ",").append(a.getName()));
		return names.toString();
	}

	/** Presses the button with that label in every message dialog that opens, noting its texts. */
	public void answerDialogs(final String label) {
		// A message dialog runs its own event loop while open, so this timer still fires; polling
		// every 50 ms finds each new dialog, and a JFace window keeps itself as its shell's data.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					if (s.getData() instanceof org.eclipse.jface.dialogs.MessageDialog) {
						StringBuilder texts = new StringBuilder();
						Button button = find(s, label, texts);
						dialogs.add(texts.toString());
						button.notifyListeners(SWT.Selection, new Event());
					}
				}
				// The timer reschedules itself until the fixture's shell is disposed, so one call
				// covers every later dialog of this fixture.
				if (!shell.isDisposed()) {
					display.timerExec(50, this);
				}
			}
		});
	}

	/**
	 * Walks the tree depth first, appending Text contents as they are and each Label's text
	 * followed by '|'; the last matching button wins, and a nested match replaces an earlier one
	 * only when not null.
	 */
	private static Button find(Composite parent, String label, StringBuilder texts) {
		Button found = null;
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && ((Button) child).getText().equals(label)) {
				found = (Button) child;
			} else if (child instanceof Text) {
				texts.append(((Text) child).getText());
			} else if (child instanceof org.eclipse.swt.widgets.Label) {
				texts.append(((org.eclipse.swt.widgets.Label) child).getText()).append('|');
			} else if (child instanceof Composite) {
				Button inner = find((Composite) child, label, texts);
				found = inner != null ? inner : found;
			}
		}
		return found;
	}

	public void dispose() {
		// Disposing every shell of the display also closes view shells and open dialogs and ends
		// the dialog timer.
		for (Shell s : display.getShells()) {
			s.dispose();
		}
		flush();
	}
}
