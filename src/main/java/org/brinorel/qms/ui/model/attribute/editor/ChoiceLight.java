package org.brinorel.qms.ui.model.attribute.editor;

/**
 * The state of one checkbox choice: its name (the answer description), whether it is selected
 * and whether it is marked not assessed.
 */
public class ChoiceLight {

	private String name;

	private boolean selected = false;

	private boolean notAssessed = false;

	public ChoiceLight(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isNotAssessed() {
		return notAssessed;
	}

	public void setNotAssessed(boolean notAssessed) {
		this.notAssessed = notAssessed;
	}
}
