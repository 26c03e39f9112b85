/*
 * Checks that answers made through the fixture go onto the editor's command stack, that the undo
 * and redo handlers registered on the action bars step through them, and that dirty state and
 * saving follow the stack.
 */
package org.brinorel.qms.editor.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.After;
import org.junit.Test;

public class UndoRedoTest {

	private EditorFixture fx = new EditorFixture();

	@After
	public void tearDown() {
		fx.dispose();
	}

	private IAction action(ActionFactory factory) {
		// Handlers recorded by the fixture's stubbed action bars, keyed by ActionFactory id.
		return fx.globalActions.get(factory.getId());
	}

	@Test
	public void undoAndRedoStepThroughTheAnswers() {
		List<Object> refreshed = fx.recordRefreshes();
		assertFalse(action(ActionFactory.UNDO).isEnabled());
		fx.type("NAME", "Ada");
		fx.type("NAME", "Bob");
		assertTrue(action(ActionFactory.UNDO).isEnabled());

		action(ActionFactory.UNDO).run();
		assertEquals("Ada", fx.answer("NAME"));
		assertEquals("Ada", fx.text("NAME"));
		// Undo refreshes the synchronizer's viewers with the question code.
		assertTrue(refreshed.contains("NAME"));
		assertTrue(action(ActionFactory.REDO).isEnabled());

		action(ActionFactory.REDO).run();
		assertEquals("Bob", fx.answer("NAME"));
		assertEquals("Bob", fx.text("NAME"));

		action(ActionFactory.UNDO).run();
		action(ActionFactory.UNDO).run();
		// Undoing both commands returns to the loaded state, so the text is empty and the form is
		// not dirty.
		assertEquals("", fx.text("NAME"));
		assertFalse(fx.form.isDirty());
	}

	@Test
	public void anAnswerMakesTheEditorDirtyAndSaveMakesItClean() {
		final List<Integer> events = new ArrayList<Integer>();
		fx.editor.addPropertyListener((source, id) -> events.add(id));
		fx.choose("SMOKER", "No");
		assertTrue(fx.form.isDirty());
		assertTrue(events.contains(IEditorPart.PROP_DIRTY));

		// Saving clears dirty and empties the stack, so neither undo nor redo stays enabled; the
		// stored name for No is N.
		fx.form.doSave(null);
		assertFalse(fx.form.isDirty());
		assertFalse(action(ActionFactory.UNDO).isEnabled());
		assertFalse(action(ActionFactory.REDO).isEnabled());
		assertEquals("N", fx.answer("SMOKER"));
	}
}
