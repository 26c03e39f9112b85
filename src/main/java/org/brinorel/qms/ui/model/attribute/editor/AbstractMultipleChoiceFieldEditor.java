package org.brinorel.qms.ui.model.attribute.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.ui.widget.IWidgetSettings;

/**
 * Base of the checkbox field editors: one check button per choice of the question, its text the
 * choice's description; a user's click commits. The model value is the choices whose box is
 * checked and not grayed. By default the value is a ChoiceLight[] with one entry per choice
 * (selected = checked, not assessed = grayed).
 */
public abstract class AbstractMultipleChoiceFieldEditor extends QMSFieldEditor {

	private final List<Button> buttons = new ArrayList<Button>();

	public AbstractMultipleChoiceFieldEditor(Question question, String label,
			IWidgetSettings settings) {
		super(question, label, settings);
	}

	protected Control createValueControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		createButtons(composite);
		return composite;
	}

	private void createButtons(Composite composite) {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// the user's click decides the choice, so it is no longer "not assessed"
				((Button) event.widget).setGrayed(false);
				commit();
			}
		};
		for (Answer choice : getQuestion().getAnswer()) {
			Button button = new Button(composite, SWT.CHECK);
			button.setText(textOf(choice));
			button.setData(choice);
			button.addListener(SWT.Selection, listener);
			setupControl(button);
			buttons.add(button);
		}
	}

	protected void applyState(boolean enabled, boolean editable, int maxLength) {
		getValueControl().setEnabled(enabled);
		for (Button button : buttons) {
			button.setEnabled(enabled && editable);
		}
	}

	/**
	 * Sets one box, found by the choice's description (or name), without committing.
	 */
	protected void setBox(String choiceName, boolean selected, boolean grayed) {
		Answer choice = findChoice(choiceName);
		for (Button button : buttons) {
			if (choice != null && button.getData() == choice) {
				button.setSelection(selected);
				button.setGrayed(grayed);
			}
		}
	}

	/**
	 * @return the buttons, one per choice, in the order of the choices
	 */
	protected List<Button> getButtons() {
		return buttons;
	}

	/**
	 * @return true when the answers hold the choice (the same instance or the same text)
	 */
	protected static boolean contains(List<Answer> answers, Answer choice) {
		for (Answer answer : answers) {
			if (answer == choice || textOf(answer).equals(textOf(choice))) {
				return true;
			}
		}
		return false;
	}

	public Object getValue() {
		ChoiceLight[] lights = new ChoiceLight[buttons.size()];
		for (int i = 0; i < lights.length; i++) {
			Button button = buttons.get(i);
			lights[i] = new ChoiceLight(button.getText());
			lights[i].setSelected(button.getSelection());
			lights[i].setNotAssessed(button.getGrayed());
		}
		return lights;
	}

	/**
	 * Sets the boxes named in the ChoiceLight[]; the others are unchanged.
	 */
	protected void showValue(Object value) {
		if (value instanceof ChoiceLight[]) {
			for (ChoiceLight light : (ChoiceLight[]) value) {
				setBox(light.getName(), light.isSelected(), light.isNotAssessed());
			}
		}
	}

	public Object defaultEmptyValue() {
		return new ChoiceLight[0];
	}

	public Object toFieldValue(List<Answer> answers) {
		List<ChoiceLight> lights = new ArrayList<ChoiceLight>();
		if (getQuestion() != null) {
			for (Answer choice : getQuestion().getAnswer()) {
				ChoiceLight light = new ChoiceLight(textOf(choice));
				light.setSelected(contains(answers, choice));
				lights.add(light);
			}
		}
		return lights.toArray(new ChoiceLight[lights.size()]);
	}

	public List<Answer> toAnswers(Object value) {
		List<Answer> answers = new ArrayList<Answer>();
		if (value instanceof ChoiceLight[]) {
			for (ChoiceLight light : (ChoiceLight[]) value) {
				Answer choice = findChoice(light.getName());
				if (choice != null && light.isSelected() && !light.isNotAssessed()
						&& !answers.contains(choice)) {
					answers.add(choice);
				}
			}
		}
		return answers;
	}
}
