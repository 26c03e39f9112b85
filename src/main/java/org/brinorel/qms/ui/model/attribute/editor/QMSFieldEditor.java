package org.brinorel.qms.ui.model.attribute.editor;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.model.attribute.adapter.DefaultValueAdapter;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Base of the field editors of a question: a label composite and a value control. Settings made
 * before the controls exist are applied when they are created; later ones at once. Subclasses
 * supply the value control, the value it shows and the conversion between that value and the
 * question's selected answers.
 */
public abstract class QMSFieldEditor implements IFieldEditor {

	/**
	 * Tooltip of the label of a required question.
	 */
	private static final String REQUIRED_TOOLTIP = "This question is required";

	private Question question;

	private final String label;

	private final IWidgetSettings settings;

	private Composite labelComposite;

	private Label labelControl;

	private Control valueControl;

	private GridData labelGridData;

	private boolean enabled = true;

	private boolean editable = true;

	private boolean required = false;

	private int maxLength = -1;

	private boolean enable508 = false;

	private boolean errorState = false;

	private DefaultValueAdapter valueAdapter;

	/**
	 * True while a value is set by the program, so that widget events do not commit it.
	 */
	private boolean settingValue = false;

	public QMSFieldEditor(Question question, String label, IWidgetSettings settings) {
		this.question = question;
		this.label = label == null ? "" : label;
		this.settings = settings;
	}

	public Control[] getControls(Composite parent) {
		if (!hasControls()) {
			labelComposite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			labelComposite.setLayout(layout);
			labelComposite.setLayoutData(labelGridData != null ? labelGridData : new GridData(
					GridData.FILL_HORIZONTAL));
			labelControl = new Label(labelComposite, SWT.WRAP);
			labelControl.setText(label);
			labelControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			valueControl = createValueControl(parent);
			valueControl.getAccessible().addAccessibleListener(new AccessibleAdapter() {
				public void getName(AccessibleEvent e) {
					if (enable508 && e.childID == ACC.CHILDID_SELF) {
						e.result = label;
					}
				}
			});
			setupControl(labelComposite);
			setupControl(labelControl);
			setupControl(valueControl);
			updateControls();
		}
		return new Control[] { labelComposite, valueControl };
	}

	/**
	 * Creates the value control in the parent and hooks the user's commit to
	 * {@link #commit()}.
	 */
	protected abstract Control createValueControl(Composite parent);

	/**
	 * @return the value the field shows
	 */
	public abstract Object getValue();

	/**
	 * Shows the value; widget events it causes do not commit.
	 * 
	 * @param value
	 */
	public void setValue(Object value) {
		if (!hasControls()) {
			return;
		}
		boolean old = settingValue;
		settingValue = true;
		try {
			showValue(value);
		} finally {
			settingValue = old;
		}
	}

	/**
	 * Puts the value into the widgets.
	 */
	protected abstract void showValue(Object value);

	/**
	 * @return the value of an empty field
	 */
	public abstract Object defaultEmptyValue();

	/**
	 * @return the field value that shows the given selected answers
	 */
	public abstract Object toFieldValue(List<Answer> answers);

	/**
	 * @return the selected answers that the given field value stands for
	 */
	public abstract List<Answer> toAnswers(Object value);

	/**
	 * Reports a user's edit to the value adapter. The error state is cleared.
	 */
	protected void commit() {
		if (settingValue || !hasControls()) {
			return;
		}
		clearError();
		if (valueAdapter != null) {
			valueAdapter.fieldValueChanged();
		}
	}

	/**
	 * Called by the value adapter that reports this field's edits.
	 */
	public void setValueAdapter(DefaultValueAdapter valueAdapter) {
		this.valueAdapter = valueAdapter;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateControls();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		updateControls();
	}

	public void setRequired(boolean required) {
		this.required = required;
		updateControls();
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		updateControls();
	}

	/**
	 * When true, the value control's accessible name is the label text.
	 */
	public void setEnable508(boolean enable508) {
		this.enable508 = enable508;
	}

	/**
	 * Layout data of the label composite.
	 */
	public void setLabelControlGridData(GridData gridData) {
		this.labelGridData = gridData;
		if (hasControls() && gridData != null) {
			labelComposite.setLayoutData(gridData);
		}
	}

	public Composite getLabelComposite() {
		return labelComposite;
	}

	protected Control getValueControl() {
		return valueControl;
	}

	/**
	 * Focuses the value control once pending layouts are done (a section that was just expanded
	 * is laid out only then), so that the scrolled form shows the field where it stands.
	 */
	public void setFocus() {
		if (hasControls()) {
			valueControl.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (hasControls()) {
						valueControl.setFocus();
					}
				}
			});
		}
	}

	/**
	 * Puts the field in its error state (red background) until the user's next commit.
	 */
	public void onError() {
		errorState = true;
		if (hasControls()) {
			valueControl.setBackground(valueControl.getDisplay().getSystemColor(SWT.COLOR_RED));
		}
	}

	private void clearError() {
		if (!errorState) {
			return;
		}
		errorState = false;
		valueControl.setBackground(null);
		setupControl(valueControl);
	}

	public void dispose() {
		if (labelComposite != null && !labelComposite.isDisposed()) {
			labelComposite.dispose();
		}
		if (valueControl != null && !valueControl.isDisposed()) {
			valueControl.dispose();
		}
		labelComposite = null;
		labelControl = null;
		valueControl = null;
	}

	protected boolean hasControls() {
		return valueControl != null && !valueControl.isDisposed();
	}

	/**
	 * Applies the widget settings to a control the editor made.
	 */
	protected void setupControl(Control control) {
		if (settings != null) {
			settings.setupControl(control);
		}
	}

	/**
	 * Applies enabled, editable, required and max length to the controls.
	 */
	private void updateControls() {
		if (!hasControls()) {
			return;
		}
		labelControl.setEnabled(enabled);
		labelControl.setToolTipText(required ? REQUIRED_TOOLTIP : null);
		applyState(enabled, editable, maxLength);
		if (errorState) {
			onError();
		}
	}

	/**
	 * Applies the state to the value control. By default a locked field is disabled.
	 */
	protected void applyState(boolean enabled, boolean editable, int maxLength) {
		valueControl.setEnabled(enabled && editable);
	}

	/**
	 * @return the text an answer shows: its description, else its name
	 */
	public static String textOf(Answer answer) {
		if (answer.getDescription() != null) {
			return answer.getDescription();
		}
		return answer.getName() == null ? "" : answer.getName();
	}

	/**
	 * @return the choice of the question whose text (or else name) is the given string, or null
	 */
	protected Answer findChoice(String text) {
		if (text == null || question == null) {
			return null;
		}
		for (Answer choice : question.getAnswer()) {
			if (textOf(choice).trim().equals(text.trim())) {
				return choice;
			}
		}
		for (Answer choice : question.getAnswer()) {
			if (text.equals(choice.getName())) {
				return choice;
			}
		}
		return null;
	}
}
