/*
 * Shows the current module's validation messages in a single-column table and turns a selected
 * message into a selection of its question. Rows are Edit objects, each pairing a question code
 * with a ValidationError, kept in EditContentProvider's list; the table lists that list whatever
 * input is set. Updates arrive as an EditError, as a map of codes to EditError, or as an array
 * through refresh(Object[]). For each question an update first removes its old rows, then adds one
 * row per validation error. Selecting a row resolves its code through the module's model context
 * and passes the result to the selection support.
 */
package org.brinorel.qms.model.ui.view;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.edit.engine.data.EditResult;
import org.brinorel.qms.edit.engine.data.ValidationError;
import org.brinorel.qms.editor.ui.model.ModelViewer;
import org.brinorel.qms.module.ModuleManager;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.util.ModuleUtil;
import org.brinorel.qms.topic.state.result.EditError;
import org.brinorel.qms.topic.ui.Messages;
import org.brinorel.qms.topic.ui.util.TopicSelectionFactory;
import org.brinorel.qms.ui.UIImages;
import org.brinorel.qms.ui.util.WidgetUtil;
import org.brinorel.qms.view.handlers.ModelContext;

public class EditViewer extends ModelViewer {
	private TableViewer tableViewer;
	private EditContentProvider editProvider;
	private EditLabelProvider editLabelProvider;

	public EditViewer(IWorkbenchPart parent) {
		super(parent);
	}

	public void clearContentProviderEdits() {
		editProvider.clear();
	}

	/**
	 * The providers must exist before setInput is called, because setInput calls init, which fills
	 * editProvider. The model is only loaded when a module manager with a model is current.
	 */
	public Composite createPartControl(Composite parent) {
		Composite main = super.createPartControl(parent);
		main.setLayout(new FillLayout());
		tableViewer = new TableViewer(main);
		editProvider = new EditContentProvider();
		editLabelProvider = new EditLabelProvider();
		tableViewer.setContentProvider(editProvider);
		tableViewer.setLabelProvider(editLabelProvider);
		hookupListeners();
		makeActions();
		contributeToActionBars();
		ModuleManager mm = ModuleManagerFactory.getInstance()
				.getCurrentModuleManagerFor(ModuleUtil.getCurrentModuleRequest());
		if (mm != null) {
			if (mm.getModel() != null) {
				setInput(new Object[] { mm.getModel() });
			}
		}
		return main;
	}

	public void setInput(Object object) {
		tableViewer.setInput(object);
		// Reloads the current module's edit errors after every input change; the refresh drops the
		// rows of edits that init() replaced.
		init();
		refresh();
	}

	public Object getInput() {
		return tableViewer.getInput();
	}

	protected void makeActions() {
	}

	protected void contributeToActionBars() {
		IActionBars bars = ((ViewPart) parentPart).getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	protected void fillLocalPullDown(IMenuManager manager) {
	}

	protected void fillLocalToolBar(IToolBarManager manager) {
	}

	protected void hookupListeners() {
		getTableViewer().addSelectionChangedListener(this);
	}

	public ISelection getSelection() {

		ISelection selection = null;
		// getSelectionIndex returns -1 when no row is selected, and the range check turns that
		// into a null selection.
		int selectedIndex = getTableViewer().getTable().getSelectionIndex();
		if ((selectedIndex < editProvider.size()) && (selectedIndex >= 0)) {
			String property = editProvider.get(selectedIndex).getProperty();
			ModuleManager mm = ModuleManagerFactory.getInstance()
					.getCurrentModuleManagerFor(ModuleUtil.getCurrentModuleRequest());
			if (mm != null && mm.getModel() != null) {
				Question question = mm.getModelContext().getQuestionByCode(
						property);
				if (question != null) {
					selection = TopicSelectionFactory.createSelection(question);
				}
			}
		}
		return selection;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = getSelection();
		// Null selections, which come from an empty table selection or an unknown question code,
		// are not forwarded.
		if (selection != null)
			selectionSupport.selectionChanged(this, selection);
	}

	public void refresh() {
		getTableViewer().refresh();
	}

	/**
	 * A Map array only replaces the rows for the questions it names, while an EditError array
	 * first empties the whole list. Any other array type just refreshes the table.
	 */
	public void refresh(Object[] elements) {
		if (elements instanceof Map[]) {
			Map[] edits = (Map[]) elements;
			for (@SuppressWarnings("rawtypes")
			Map m : edits) {
				update(m);
			}
		} else if (elements instanceof EditError[]) {
			editProvider.clear();
			EditError[] edits = (EditError[]) elements;
			for (EditError e : edits) {
				update(e);
			}
		}
		refresh();
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public void setTableViewer(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	/**
	 * getElements ignores the viewer input and returns the rows in data, so the table content is
	 * governed only by add and clear.
	 */
	private class EditContentProvider extends ArrayContentProvider {
		private ArrayList<Edit> data = new ArrayList<Edit>();

		public EditContentProvider() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return super.getElements(data);
		}

		public void dispose() {
			if (data != null) {
				data.clear();
				data = null;
			}
		}

		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public Edit add(String property, ValidationError error) {
			Edit edit = new Edit(property, error);
			data.add(edit);
			return edit;
		}

		public void clear() {
			data.clear();
		}

		/**
		 * Removes every row for the given code, so one question's rows can be replaced without
		 * touching the others. Each stored row's property must be non-null, since equals is called
		 * on it.
		 */
		public void clear(String property) {
			Iterator<Edit> it = data.iterator();
			while (it.hasNext()) {
				Edit ed = it.next();
				if (ed.property.equals(property)) {
					it.remove();
				}
			}
		}

		/**
		 * Both checks treat a disposed provider, whose data is set to null, as empty.
		 */
		public boolean isEmpty() {
			return data == null || data.isEmpty();
		}

		public int size() {
			return (data == null) ? 0 : data.size();
		}

		/**
		 * An index at or past the end yields null rather than an exception.
		 */
		public Edit get(int index) {
			Edit temp = null;
			if (index < data.size()) {
				temp = data.get(index);
			}
			return temp;
		}
	}

	private class EditLabelProvider implements ITableLabelProvider,
			ITableFontProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			Image image = null;
			Edit edit = (Edit) element;
			int severity = edit.getError().getSeverity();

			// Severity 2 and above shows the error icon, 1 the warning icon and 0 the info icon; a
			// negative severity shows no image.
			if (severity >= 2) {
				image = UIImages.getImage(Messages.getString("Validation.Icon.Error"));
			} else if (severity >= 1) {
				image = UIImages.getImage(Messages.getString("Validation.Icon.Warn"));
			} else if (severity >= 0) {
				image = UIImages.getImage(Messages.getString("Validation.Icon.Info"));
			}
			return image;
		}

		/**
		 * The single column shows Edit.toString, so that format decides the row text.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element != null) {
				return element.toString();
			}
			return "";
		}

		public boolean isLabelProperty(Object element, String property) {
			return true;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		/**
		 * Warnings and errors (severity above 0) are bold. Everything else passes SWT.DEFAULT.
		 */
		public Font getFont(Object element, int columnIndex) {
			int style = SWT.DEFAULT;
			if (element instanceof Edit) {
				Edit edit = (Edit) element;
				if (edit.getError().getSeverity() > 0) {
					style = SWT.BOLD;
				}
			}
			return WidgetUtil.getFont(style);
		}

	}

	private class Edit {
		private String property;
		private ValidationError error;

		public Edit(String property, ValidationError error) {
			super();
			this.property = property;
			this.error = error;
		}

		public String getProperty() {
			return property;
		}

		public ValidationError getError() {
			return error;
		}

		/**
		 * Produces text such as "[E12]:Value required(Q7)" for code E12, message "Value required"
		 * and question Q7.
		 */
		public String toString() {
			return MessageFormat.format("[{0}]:{1}({2})", error.getCode(), error
					.getMessage(), property);
		}
	}

	/**
	 * Hides rows below warning level. An Edit with severity 0 is rejected, one with severity 1 or
	 * 2 is kept, and any element that is not an Edit always passes.
	 */
	public class SeverityFilter extends ViewerFilter {
		public SeverityFilter() {
		}

		public boolean select(Viewer viewer, Object parentElement,
				Object element) {

			if (!(element instanceof Edit)) {
				return true;
			}

			Edit edit = (Edit) element;
			if (edit.getError().getSeverity() >= 1) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Reads the aggregated EditError from the current module's model context and loads it. With no
	 * module manager or no model, the rows are left as they are.
	 */
	private void init() {
		ModuleManager mm = ModuleManagerFactory.getInstance()
				.getCurrentModuleManagerFor(ModuleUtil.getCurrentModuleRequest());
		if (mm != null && mm.getModel() != null) {
			ModelContext context = mm.getModelContext();
			EditError error = context.getEditError();
			update(error);
		}
	}

	/**
	 * For each code, the rows for that code are cleared and then its EditError is applied as a
	 * whole. Applying the EditError clears and reloads every question that error names.
	 */
	public void update(Map<String, EditError> errorMap) {
		if (errorMap == null) {
			return;
		}
		ArrayList<String> keys = new ArrayList<String>(errorMap.keySet());
		for (String key : keys) {
			update(key, errorMap.get(key));
		}
	}

	private void update(String questionCode, EditError error) {

		editProvider.clear(questionCode);
		update(error);
	}

	public void update(EditError error) {
		if (error == null) {
			return;
		}
		// Each question named by the error is reloaded from its own EditResult.
		for (String question : error.getQuestions()) {
			update(question, error.getEditResult(question));
		}
	}

	/**
	 * The result's data must be a collection of ValidationError. Each error becomes a row in the
	 * provider list and is also added straight to the viewer; the columns are then packed to fit
	 * the new text.
	 */
	@SuppressWarnings("unchecked")
	private void update(String questionCode, EditResult result) {
		editProvider.clear(questionCode);
		Collection<ValidationError> cValidationError = (Collection<ValidationError>) result
				.getData();
		for (ValidationError vError : cValidationError) {
			Edit edit = editProvider.add(questionCode, vError);
			tableViewer.add(edit);
		}
		for (TableColumn column : tableViewer.getTable().getColumns()) {
			column.pack();
		}
	}

	/**
	 * Clears the input first, then disposes both providers and drops every reference before the
	 * inherited dispose runs.
	 */
	@Override
	public void dispose() {
		tableViewer.setInput(null);
		if (editProvider != null) {
			editProvider.dispose();
			editProvider = null;
		}
		if (editLabelProvider != null) {
			editLabelProvider.dispose();
			editLabelProvider = null;
		}
		if (tableViewer != null) {
			tableViewer = null;
		}
		super.dispose();
	}
}
