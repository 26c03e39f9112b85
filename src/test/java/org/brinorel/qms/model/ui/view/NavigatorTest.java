/*
 * Tests the navigator views through a shared EditorFixture, which opens views, types answers and
 * looks up questions, forms and controls by question code. The model navigator test covers the
 * tree labels, the answered-question filter, double-click collapsing, and how a selection expands
 * a form and focuses its field. The edit navigator test covers the message rows and what selecting
 * one does. The other two tests check that a disabled SelectionSynchronizer holds back selections
 * and that a navigator works without a view site.
 */
package org.brinorel.qms.model.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.After;
import org.junit.Test;
import org.brinorel.qms.editor.ui.model.EditorFixture;
import org.brinorel.qms.editor.ui.model.ModelDetailForm;
import org.brinorel.qms.editor.ui.model.ModelUIPlugin;
import org.brinorel.qms.editor.ui.model.ModelViewer;
import org.brinorel.qms.editor.ui.model.SelectionSynchronizer;
import org.brinorel.qms.topic.ui.util.TopicSelection;

public class NavigatorTest {

	/**
	 * JUnit 4 makes a new test instance for each test method, so every test gets its own fixture.
	 */
	private EditorFixture fx = new EditorFixture();

	@After
	public void tearDown() {
		// JUnit runs this after every test, whether it passes or fails.
		fx.dispose();
	}

	/**
	 * Flattens the tree depth-first with parents before their children, so the list starts
	 * "Intake", "Personal details", and so on.
	 */
	private List<String> labels(Tree tree) {
		List<String> labels = new ArrayList<String>();
		collect(tree.getItems(), labels);
		return labels;
	}

	private void collect(TreeItem[] items, List<String> labels) {
		for (TreeItem item : items) {
			labels.add(item.getText());
			collect(item.getItems(), labels);
		}
	}

	/**
	 * The cast assumes the form's control is a Section; collapsing it lets a test check that a
	 * later selection expands it again.
	 */
	private void collapse(String code) {
		((Section) fx.formOf(code).getControl()).setExpanded(false);
	}

	@Test
	public void theModelNavigatorShowsTheModelAndFiltersAnsweredQuestions() throws Exception {
		// The cast assumes the view opened for a ModelNavigator builds a NavigatorViewer.
		NavigatorViewer viewer = (NavigatorViewer) fx.openView(new ModelNavigator()).getViewer();
		Tree tree = viewer.getTreeViewer().getTree();
		// The single root is the model, and its first child is the first group.
		assertEquals("Intake", tree.getItem(0).getText());
		assertEquals("Personal details", tree.getItem(0).getItem(0).getText());
		// filter checked at start: the answered ID is hidden
		Action filter = viewer.getQuestionFilterAction();
		assertTrue(filter.isChecked());
		assertTrue(labels(tree).contains("NAME: Full name"));
		// The joined list is searched because only the "ID:" prefix of that label is fixed here.
		assertFalse(labels(tree).toString().contains("ID:"));
		// an answer in the editor refreshes the tree
		fx.type("NAME", "Ada");
		// Typing "Ada" answers NAME, so the still-checked filter now drops it too.
		assertFalse(labels(tree).contains("NAME: Full name"));
		filter.setChecked(false);
		// setChecked only changes the action's state, and run() applies it: with the filter off,
		// both answered questions return.
		filter.run();
		assertTrue(labels(tree).contains("NAME: Full name"));
		assertTrue(labels(tree).contains("ID: Record number"));

		// a double-click opens or closes a node
		TreeItem health = tree.getItem(0).getItem(1);
		tree.setSelection(health);
		Event event = new Event();
		event.item = health;
		// SWT sends DefaultSelection for a double-click or Enter, and event.item names the node
		// the way a real double-click would.
		tree.notifyListeners(SWT.DefaultSelection, event);
		assertFalse(health.getExpanded());

		// selecting a question there expands its form and focuses its field
		collapse("SYMPTOMS");
		// The shell is made active so that focus can land in it and getFocusControl can report the
		// field.
		fx.shell.forceActive();
		// NOTES lies in the collapsed SYMPTOMS form, so this selection must expand that form
		// before the field can take focus.
		viewer.getTreeViewer().setSelection(new StructuredSelection(fx.question("NOTES")));
		fx.flush();
		assertFalse(fx.formOf("SYMPTOMS").isCollapsed());
		assertSame(fx.control("NOTES"), fx.display.getFocusControl());
	}

	@Test
	public void theEditNavigatorListsMessagesAndSelectsTheirQuestion() throws Exception {
		EditViewer viewer = fx.openView(new EditNavigator()).getViewer();
		Table table = viewer.getTableViewer().getTable();
		// Rows read "[code]:message(question code)"; the first one, for NAME, also carries the
		// warning icon and the bold default font.
		assertEquals("[REQUIRED]:An answer is required(NAME)", table.getItem(0).getText());
		assertSame(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING), table.getItem(0).getImage());
		assertSame(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT), table.getItem(0).getFont(0));

		collapse("SMOKER");
		fx.shell.forceActive();
		// Table.setSelection sends no event of its own, so the Selection event is fired by hand,
		// as a click would.
		table.setSelection(2);
		table.notifyListeners(SWT.Selection, new Event());
		fx.flush();
		assertEquals("[REQUIRED]:An answer is required(SMOKER)", table.getItem(2).getText());
		assertFalse(fx.formOf("SMOKER").isCollapsed());
		assertSame(fx.control("SMOKER"), fx.display.getFocusControl());
		// a new input lists the same messages once
		viewer.setInput(viewer.getInput());
		assertEquals(3, table.getItemCount());
	}

	@Test
	public void aDisabledSelectionSynchronizerSendsOnlyTheLastSelection() throws Exception {
		// Marked final so that the anonymous viewer below can add to it.
		final List<ISelection> received = new ArrayList<ISelection>();
		// This synchronizer belongs to the whole plugin; the stub viewer records each selection
		// pushed to it.
		SelectionSynchronizer sync = ModelUIPlugin.getDefault().getSelectionSynchronizer();
		sync.addViewer(new ModelViewer() {
			public void setSelection(ISelection selection) {
				received.add(selection);
			}
		});
		NavigatorViewer viewer = (NavigatorViewer) fx.openView(new ModelNavigator()).getViewer();
		// While it is disabled, the two selections below are held back and not passed on.
		sync.setEnabled(false);
		viewer.getTreeViewer().setSelection(new StructuredSelection(fx.question("NAME")));
		viewer.getTreeViewer().setSelection(new StructuredSelection(fx.question("NOTES")));
		assertTrue(received.isEmpty());
		// Turning it back on sends only the latest selection, NOTES, wrapped in a TopicSelection.
		sync.setEnabled(true);
		assertEquals(1, received.size());
		assertSame(fx.question("NOTES"), ((StructuredSelection) ((TopicSelection) received.get(0)).getQuestionSelection()).getFirstElement());
	}

	@Test
	public void anEmbeddedNavigatorNeedsNoViewSite() {
		// Both constructor arguments are null, so no filter action exists, yet the tree is still
		// built from the model.
		NavigatorViewer viewer = new NavigatorViewer(null, null);
		viewer.createPartControl(new Shell(fx.display));
		assertNull(viewer.getQuestionFilterAction());
		assertEquals("Intake", viewer.getTreeViewer().getTree().getItem(0).getText());
	}
}
