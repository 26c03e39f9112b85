package org.brinorel.qms.ui.model.attribute.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Field editor of a single choice in a Combo whose items are the descriptions of the question's
 * choices. The value is the selected description or ""; the model value is that choice.
 */
public class ComboBoxFieldEditor extends QMSFieldEditor {

	private boolean dropDown = false;

	/**
	 * 1: commit on selection; 0: also on every change of the text.
	 */
	private int validateStrategy = 1;

	public ComboBoxFieldEditor(Question question, String label, IWidgetSettings settings) {
		super(question, label, settings);
	}

	/**
	 * Read-only drop-down style. It takes effect when the controls are created.
	 */
	public void setDropDown(boolean dropDown) {
		this.dropDown = dropDown;
	}

	/**
	 * @param validateStrategy 1 (default) commits on selection, 0 also on every change
	 */
	public void setValidateStrategy(int validateStrategy) {
		this.validateStrategy = validateStrategy;
	}

	public Combo getComboField() {
		return (Combo) getValueControl();
	}

	protected Control createValueControl(Composite parent) {
		Combo combo = new Combo(parent, dropDown ? SWT.DROP_DOWN | SWT.READ_ONLY : SWT.DROP_DOWN);
		fillItems(combo);
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type != SWT.Modify || validateStrategy == 0) {
					commit();
				}
			}
		};
		combo.addListener(SWT.Selection, listener);
		combo.addListener(SWT.DefaultSelection, listener);
		combo.addListener(SWT.Modify, listener);
		return combo;
	}

	protected void questionChanged() {
		fillItems(getComboField());
	}

	private void fillItems(Combo combo) {
		combo.removeAll();
		if (getQuestion() != null) {
			for (Answer choice : getQuestion().getAnswer()) {
				combo.add(textOf(choice));
			}
		}
	}

	public Object getValue() {
		if (!hasControls()) {
			return "";
		}
		Combo combo = getComboField();
		int index = combo.getSelectionIndex();
		if (index >= 0) {
			return combo.getItem(index);
		}
		String text = combo.getText();
		return combo.indexOf(text) >= 0 ? text : "";
	}

	/**
	 * Selects the item of the given description (or of the choice of that name); anything else
	 * clears the selection.
	 */
	protected void showValue(Object value) {
		Combo combo = getComboField();
		String text = value == null ? "" : value.toString();
		int index = combo.indexOf(text);
		if (index < 0) {
			Answer choice = findChoice(text);
			if (choice != null) {
				index = combo.indexOf(textOf(choice));
			}
		}
		if (index >= 0) {
			combo.select(index);
		} else {
			combo.deselectAll();
			if ((combo.getStyle() & SWT.READ_ONLY) == 0) {
				combo.setText("");
			}
		}
	}

	public Object defaultEmptyValue() {
		return "";
	}

	public Object toFieldValue(List<Answer> answers) {
		return answers.isEmpty() ? "" : textOf(answers.get(0));
	}

	public List<Answer> toAnswers(Object value) {
		List<Answer> answers = new ArrayList<Answer>(1);
		String text = value == null ? "" : value.toString();
		if (text.length() > 0) {
			Answer choice = findChoice(text);
			if (choice != null) {
				answers.add(choice);
			}
		}
		return answers;
	}
}
