/*
 * Checks what follows a committed answer: the EditNavigator's message list, the dialog when a
 * cleared answer breaks a rule, the rejection of invalid input, and skips that enable, disable and
 * clear dependent questions. Each test drives a fresh EditorFixture through its gesture helpers,
 * so every edit goes through the field editor's own commit path.
 */
package org.brinorel.qms.editor.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Test;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.model.ui.view.EditNavigator;

public class AnswerChangeTest {

	private EditorFixture fx = new EditorFixture();

	@After
	public void tearDown() {
		fx.dispose();
	}

	/**
	 * One string per row of the navigator's table, such as "[REQUIRED]:An answer is
	 * required(NAME)", where the code in brackets at the end names the question.
	 */
	private List<String> messages(EditNavigator view) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : view.getViewer().getTableViewer().getTable().getItems()) {
			rows.add(item.getText());
		}
		return rows;
	}

	private CommandStack stack() {
		return fx.viewer.getEditingDomain().getCommandStack();
	}

	@Test
	public void answeringValidatesAndTheEditNavigatorFollows() throws Exception {
		EditNavigator view = fx.openView(new EditNavigator());
		assertTrue(messages(view).contains("[REQUIRED]:An answer is required(NAME)"));
		// Typing commits on focus-out, after which the navigator drops NAME's message while BIRTH,
		// still unanswered, keeps its own.
		fx.type("NAME", "Ada");
		assertFalse(messages(view).contains("[REQUIRED]:An answer is required(NAME)"));
		assertTrue(messages(view).contains("[REQUIRED]:An answer is required(BIRTH)"));
	}

	@Test
	public void aWarningOffersUndoOrIgnore() throws Exception {
		EditNavigator view = fx.openView(new EditNavigator());
		fx.answerDialogs(IDialogConstants.IGNORE_LABEL);
		fx.type("NAME", "Ada");
		// Clearing a required answer that had a value is what brings up the single warning dialog.
		fx.type("NAME", "");
		assertEquals(1, fx.dialogs.size());
		assertTrue(fx.dialogs.get(0).contains("REQUIRED: An answer is required"));
		// Ignore keeps the cleared answer, without the error state, and the warning stays listed
		assertEquals("", fx.answer("NAME"));
		assertEquals("", fx.text("NAME"));
		assertFalse(fx.display.getSystemColor(SWT.COLOR_RED).equals(fx.control("NAME").getBackground()));
		assertTrue(messages(view).contains("[REQUIRED]:An answer is required(NAME)"));
		// Undo here shows that the ignored clearing was recorded as a command.
		stack().undo();
		assertEquals("Ada", fx.answer("NAME"));

		// A new fixture is needed to answer with another label, because the timer from
		// answerDialogs keeps running until the fixture's shell is disposed.
		fx.dispose();
		fx = new EditorFixture();
		fx.answerDialogs("Undo");
		fx.type("NAME", "Ada");
		fx.type("NAME", "");
		assertEquals(1, fx.dialogs.size());
		// Choosing Undo leaves nothing to redo, yet the field stays empty and red.
		assertFalse(stack().canRedo());
		assertEquals("", fx.text("NAME"));
		assertEquals(fx.display.getSystemColor(SWT.COLOR_RED), fx.control("NAME").getBackground());
	}

	@Test
	public void anErrorIsRejectedAndItsMessagesCleared() throws Exception {
		EditNavigator view = fx.openView(new EditNavigator());
		fx.answerDialogs(IDialogConstants.OK_LABEL);
		fx.type("VISIT", "2024-02-30 10:00");
		assertEquals(1, fx.dialogs.size());
		assertTrue(fx.dialogs.get(0).contains("Not a valid date: 2024-02-30 10:00"));
		// An invalid date is rejected before it reaches the stack, so neither undo nor redo is
		// possible.
		assertFalse(stack().canUndo());
		assertFalse(stack().canRedo());
		assertEquals("", fx.text("VISIT"));
		assertEquals(fx.display.getSystemColor(SWT.COLOR_RED), fx.control("VISIT").getBackground());
		assertFalse(messages(view).toString().contains("(VISIT)"));

		// checkbox kinds never open the dialog
		fx.question("QUIT").eSet(fx.question("QUIT").eClass().getEStructuralFeature("required"), Decision.TRUE);
		// QUIT was just made required and Yes on SMOKER enables it, so unchecking Gum empties a
		// required answer; the count must still be the one dialog from VISIT.
		fx.choose("SMOKER", "Yes");
		fx.check("QUIT", "Gum", true);
		fx.check("QUIT", "Gum", false);
		assertEquals(1, fx.dialogs.size());
	}

	@Test
	public void skipsEnableTheQuestionsUnderTheSelectedAnswer() {
		List<Object> refreshed = fx.recordRefreshes();
		// Yes on SMOKER enables its dependent questions and disables FORMER; HOME's enable flag is
		// checked on the model question rather than on a widget.
		fx.choose("SMOKER", "Yes");
		assertTrue(fx.field("PERDAY").isEnabled());
		assertTrue(fx.field("KINDS").isEnabled());
		assertFalse(fx.field("FORMER").isEnabled());
		assertEquals(Decision.TRUE, fx.question("HOME").getEnable());
		// The state synchronizer refreshes questions whose state changed either way, newly enabled
		// and newly disabled alike.
		assertTrue(refreshed.contains(fx.question("PERDAY")));
		assertTrue(refreshed.contains(fx.question("FORMER")));
	}

	@Test
	public void aQuestionThatASkipDisablesLosesItsAnswer() {
		// Builds answers two levels deep on the No side: FORMER and EXPOSED each carry a text
		// question under their Yes answer.
		fx.choose("SMOKER", "No");
		fx.choose("FORMER", "Yes");
		fx.type("STOPPED", "2020-01-31");
		fx.choose("EXPOSED", "Yes");
		fx.type("HOURS", "5");
		fx.choose("SMOKER", "Yes");
		// both combos are blanked, and the text under each answer follows
		for (String code : new String[] { "FORMER", "STOPPED", "EXPOSED", "HOURS" }) {
			assertEquals(code, "", fx.answer(code));
			assertFalse(code, fx.field(code).isEnabled());
		}
		assertEquals(-1, ((org.eclipse.swt.widgets.Combo) fx.control("FORMER")).getSelectionIndex());
		assertEquals("", fx.text("STOPPED"));
		assertEquals("", fx.text("HOURS"));
		// Going back to No re-enables both combos but leaves them blank, so HOURS, which depends
		// on EXPOSED being Yes, stays disabled.
		fx.choose("SMOKER", "No");
		assertTrue(fx.field("FORMER").isEnabled());
		assertTrue(fx.field("EXPOSED").isEnabled());
		assertEquals(-1, ((org.eclipse.swt.widgets.Combo) fx.control("EXPOSED")).getSelectionIndex());
		assertFalse(fx.field("HOURS").isEnabled());
		fx.choose("SMOKER", "Yes");

		// The same check for the Yes side, with one question for each of the text and check-box
		// field editor classes.
		fx.type("PERDAY", "12");
		fx.check("KINDS", "Pipe", true);
		fx.check("QUIT", "Gum", true);
		fx.check("HOME", "Partner", true);
		fx.choose("SMOKER", "No");
		for (String code : new String[] { "PERDAY", "KINDS", "QUIT", "HOME" }) {
			assertEquals(code, "", fx.answer(code));
			assertFalse(code, fx.field(code).isEnabled());
		}
		assertEquals("", fx.text("PERDAY"));
		assertFalse(fx.box("KINDS", "Pipe").getSelection());
		assertFalse(fx.box("QUIT", "Gum").getSelection());
		assertFalse(fx.box("HOME", "Partner").getSelection());
	}
}
