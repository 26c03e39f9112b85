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

	public ComboBoxFieldEditor(Question question, String label, IWidgetSettings settings) {
		super(question, label, settings);
	}

	/**
	 * @param dropDown true, the one style of the combo: a read-only drop-down
	 */
	public void setDropDown(boolean dropDown) {
	}

	/**
	 * @param validateStrategy 1, the one strategy of the combo: it commits on selection
	 */
	public void setValidateStrategy(int validateStrategy) {
	}

	public Combo getComboField() {
		return (Combo) getValueControl();
	}

	protected Control createValueControl(Composite parent) {
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		for (Answer choice : getQuestion().getAnswer()) {
			combo.add(textOf(choice));
		}
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				commit();
			}
		};
		combo.addListener(SWT.Selection, listener);
		combo.addListener(SWT.DefaultSelection, listener);
		return combo;
	}

	public Object getValue() {
		if (!hasControls()) {
			return "";
		}
		Combo combo = getComboField();
		int index = combo.getSelectionIndex();
		return index >= 0 ? combo.getItem(index) : "";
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
