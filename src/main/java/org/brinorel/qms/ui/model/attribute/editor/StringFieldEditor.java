package org.brinorel.qms.ui.model.attribute.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Field editor of a typed-in value in a single-line Text. The value is a String; the model value
 * is one new Answer whose name and description are the text, or no answer for "".
 */
public class StringFieldEditor extends QMSFieldEditor {

	public StringFieldEditor(Question question, String label, IWidgetSettings settings) {
		super(question, label, settings);
	}

	/**
	 * @param validateStrategy 1, the one strategy of a text field: it commits on focus-out or Enter
	 */
	public void setValidateStrategy(int validateStrategy) {
	}

	protected Control createValueControl(Composite parent) {
		final Text text = createText(parent);
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// Enter commits in a single-line field only
				if (event.type == SWT.FocusOut || (text.getStyle() & SWT.SINGLE) != 0) {
					commit();
				}
			}
		};
		text.addListener(SWT.DefaultSelection, listener);
		text.addListener(SWT.FocusOut, listener);
		return text;
	}

	/**
	 * Creates the Text widget.
	 */
	protected Text createText(Composite parent) {
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	protected Text getTextField() {
		return (Text) getValueControl();
	}

	public Object getValue() {
		return hasControls() ? getTextField().getText() : "";
	}

	protected void showValue(Object value) {
		getTextField().setText(value == null ? "" : value.toString());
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
			Answer answer = DatamodelFactory.eINSTANCE.createAnswer();
			answer.setName(text);
			answer.setDescription(text);
			answers.add(answer);
		}
		return answers;
	}

	protected void applyState(boolean enabled, boolean editable, int maxLength) {
		Text text = getTextField();
		text.setEnabled(enabled);
		text.setEditable(editable);
		if (maxLength > 0) {
			text.setTextLimit(maxLength);
		}
	}
}
