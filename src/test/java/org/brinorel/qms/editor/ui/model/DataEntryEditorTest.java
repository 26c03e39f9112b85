/*
 * Checks how the data-entry editor builds its forms from the intake module and how values move
 * between widgets, field editor adapters and the model. It covers the editor class chosen for each
 * question, the category sections, a second viewer in special display mode, and a category
 * selection that leaves sections as they are.
 */
package org.brinorel.qms.editor.ui.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;
import org.brinorel.qms.topic.ui.forms.TopicFormPage;
import org.brinorel.qms.topic.ui.model.handlers.ModuleViewHandler;
import org.brinorel.qms.topic.ui.util.TopicSelection;
import org.brinorel.qms.ui.model.attribute.editor.ComboBoxFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.DateFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.DateTimeFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.MultipleChoiceFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.MultipleChoiceFieldEditor2d;
import org.brinorel.qms.ui.model.attribute.editor.MultipleChoiceFieldEditorSkip;
import org.brinorel.qms.ui.model.attribute.editor.NoteFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.StringFieldEditor;
import org.brinorel.qms.ui.model.attribute.adapter.IModelPropertyEditorAdapter;
import org.brinorel.qms.topic.ui.forms.editors.FormEditorValueAdapter;

public class DataEntryEditorTest {

	private EditorFixture fx = new EditorFixture();

	@After
	public void tearDown() {
		fx.dispose();
	}

	/**
	 * The text of the first label in a field's label composite, which carries the numbered
	 * question text.
	 */
	private String label(String code) {
		return ((Label) fx.field(code).getLabelComposite().getChildren()[0]).getText();
	}

	@Test
	public void showsOneFormPerCategoryAndAnEditorPerQuestion() {
		// NAME and SMOKER sit in different categories, so each gets its own ModelDetailForm inside
		// a Section titled after the category.
		ModelDetailForm personal = fx.formOf("NAME");
		ModelDetailForm health = fx.formOf("SMOKER");
		assertEquals("Personal details", ((org.eclipse.ui.forms.widgets.Section) personal.getControl()).getText());
		assertEquals("Health", ((org.eclipse.ui.forms.widgets.Section) health.getControl()).getText());
		// The label uses ModelContext's numbering, so "1." means NAME is first in display order.
		assertEquals("1. Full name", label("NAME"));
		assertTrue(fx.field("NAME") instanceof StringFieldEditor);
		assertTrue(fx.field("BIRTH") instanceof DateFieldEditor);
		assertTrue(fx.field("VISIT") instanceof DateTimeFieldEditor);
		assertTrue(fx.field("NOTES") instanceof NoteFieldEditor);
		assertTrue(fx.field("KINDS") instanceof MultipleChoiceFieldEditor);
		assertTrue(fx.field("QUIT") instanceof MultipleChoiceFieldEditor2d);
		assertTrue(fx.field("HOME") instanceof MultipleChoiceFieldEditorSkip);
		// The combo lists the answers' descriptions in model order; the answer names differ, as
		// "N" for No in UndoRedoTest shows.
		assertArrayEquals(new String[] { "Yes", "No" }, ((ComboBoxFieldEditor) fx.field("SMOKER")).getComboField().getItems());
		// read-only type 10 shows its answer, not editable
		assertEquals("R-1001", fx.text("ID"));
		assertFalse(((Text) fx.control("ID")).getEditable());
		// disabled until a skip enables it; max length applied
		assertFalse(fx.field("PERDAY").isEnabled());
		// The question's max length reaches the Text as its limit; applyState sets a limit only
		// for a positive length.
		assertEquals(40, ((Text) fx.control("NAME")).getTextLimit());
		// GRID has no field editor: reported and skipped, the question after it still shows
		assertNull(personal.getAllPropertyEditorsMap().get("DIARY"));
		assertTrue(fx.control("NOTES").isVisible());
	}

	@Test
	public void userEditsReachTheModel() {
		fx.type("NAME", "Ada");
		assertEquals("Ada", fx.answer("NAME"));
		fx.choose("SMOKER", "Yes");
		// Choosing in a combo selects one of the question's existing answers, the very same
		// object, whereas a typed string becomes a new Answer.
		assertSame(fx.question("SMOKER").getAnswer().get(0), fx.question("SMOKER").getSelected().get(0));
		fx.check("SYMPTOMS", "Fever", true);
		// answer() reports names, so the box labelled Fever yields FEVER.
		assertEquals("FEVER", fx.answer("SYMPTOMS"));
		fx.check("KINDS", "Pipe", true);
		assertEquals("PIPE", fx.answer("KINDS"));

		// The other direction: setting the value on the form editor's adapter updates both the
		// Text and the model.
		FormEditorValueAdapter adapter = (FormEditorValueAdapter) fx.formOf("NAME").getAllPropertyEditorsMap().get("NAME").getInput();
		adapter.setValue("Bob");
		assertEquals("Bob", fx.text("NAME"));
		assertEquals("Bob", fx.answer("NAME"));
		// Clearing the selection in the model and reloading brings the adapter back to its empty
		// value, "" for a string field, and empties the Text.
		fx.question("NAME").setSelected(new org.brinorel.qms.datamodel.Answer[0]);
		((IModelPropertyEditorAdapter) adapter).load();
		assertEquals(adapter.defaultEmptyValue(), adapter.getValue());
		assertEquals("", fx.text("NAME"));
	}

	@Test
	public void specialDisplayShowsRawDescriptionsInTwoColumns() {
		// A second viewer on the same form, in special display mode, with its own handler and
		// shell.
		AbstractionViewer special = new DataEntryViewer(fx.form);
		special.setSpecialDisplay(true);
		special.setHandler(new ModuleViewHandler(fx.moduleManager));
		special.setModel(fx.moduleManager.getModel());
		// Points the module manager at the viewer's model so both refer to the same object.
		fx.moduleManager.setModel(special.getModel());
		special.createPartControl(new Shell(fx.display));
		ModelFormContainer container = (ModelFormContainer) ((TopicFormPage) special.getContainer()).getForm();
		ModelDetailForm form = (ModelDetailForm) container.iterator().next();
		Composite labels = form.getAllPropertyEditorsMap().get("NAME").getFieldEditor(null).getLabelComposite();
		Label label = (Label) labels.getChildren()[0];
		// Special display shows the bare description without its number, in a two-column grid with
		// a 200-pixel label width and no tooltip.
		assertEquals("Full name", label.getText());
		assertEquals(2, ((GridLayout) labels.getParent().getLayout()).numColumns);
		assertEquals(200, ((GridData) labels.getLayoutData()).widthHint);
		assertNull(label.getToolTipText());
	}

	@Test
	public void selectingAllCategoriesLeavesTheFormsAsTheyAre() {
		// A collapsed section must stay collapsed after the all-categories selection.
		ModelDetailForm health = fx.formOf("SYMPTOMS");
		((org.eclipse.ui.forms.widgets.Section) health.getControl()).setExpanded(false);
		fx.viewer.setSelection(TopicSelection.ALLCATS);
		assertTrue(health.isCollapsed());
	}
}
