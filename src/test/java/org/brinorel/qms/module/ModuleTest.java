/*
 * Tests loading a module file and carrying answers from one model to the next. The first test
 * loads example/intake.xmi through ModuleManagerFactory and stores the request in the session for
 * the current perspective. It then checks that the factory hands back the same manager for the
 * current request and that question text is numbered. The second test answers questions in one
 * loaded model, changes a second copy, and checks what GraphicalModelViewer.setModel keeps. The
 * helpers find questions by code, and they set or read the selected answers by name.
 */
package org.brinorel.qms.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.editor.ui.model.GraphicalModelViewer;
import org.brinorel.qms.module.request.ModuleRequest;
import org.brinorel.qms.module.util.ModuleUtil;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.util.PerspectiveUtils;
import org.brinorel.qms.view.handlers.ModelContext;

public class ModuleTest {

	/**
	 * Builds a new ModuleManager from the example file on every call.
	 */
	private static Model load() {
		return new ModuleManager(new File("example/intake.xmi")).getModel();
	}

	private static Question q(Model model, String code) {
		return new ModelContext(model).getQuestionByCode(code);
	}

	/**
	 * Joins the names of the selected answers with commas: CIG and PIPE give "CIG,PIPE", and no
	 * selection gives "".
	 */
	private static String names(Question question) {
		StringBuilder names = new StringBuilder();
		for (Answer answer : question.getSelected()) {
			names.append(names.length() == 0 ? "" : ",").append(answer.getName());
		}
		return names.toString();
	}

	/**
	 * Each name takes the last existing choice with that name, because the loop never breaks. A
	 * name with no choice, such as "Ada" or "12", becomes a new Answer whose name and description
	 * are that text. All of them then replace the selection in a single setSelected call.
	 */
	private static void answer(Question question, String... names) {
		Answer[] answers = new Answer[names.length];
		for (int i = 0; i < names.length; i++) {
			Answer choice = null;
			for (Answer a : question.getAnswer()) {
				choice = a.getName().equals(names[i]) ? a : choice;
			}
			if (choice == null) {
				choice = DatamodelFactory.eINSTANCE.createAnswer();
				choice.setName(names[i]);
				choice.setDescription(names[i]);
			}
			answers[i] = choice;
		}
		question.setSelected(answers);
	}

	@Test
	public void aModuleFileLoadsAndTheSessionNamesIt() {
		ModuleRequest request = new ModuleRequest(new File("example/intake.xmi"));
		ModuleManager manager = ModuleManagerFactory.getInstance().load(request);
		// The session is keyed by the current perspective ID, and the assertion below expects
		// getCurrentModuleRequest to find the request stored under CURRENT_MODULE.
		SessionManager.newInstance().getSession(PerspectiveUtils.getCurrentPerspectiveId())
				.setAttribute("CURRENT_MODULE", request);
		assertSame(manager, ModuleManagerFactory.getInstance().getCurrentModuleManagerFor(ModuleUtil.getCurrentModuleRequest()));

		Question smoker = manager.getModelContext().getQuestionByCode("SMOKER");
		// Question text comes prefixed with its number, here "5. ".
		assertEquals("5. Do you smoke?", manager.getModelContext().getQuestionText(smoker));
	}

	@Test
	public void setModelOverlaysThePreviousAnswers() {
		GraphicalModelViewer viewer = new GraphicalModelViewer();
		viewer.setModel(load());
		Model old = viewer.getModel();
		answer(q(old, "NAME"), "Ada");
		answer(q(old, "SMOKER"), "Y");
		answer(q(old, "KINDS"), "CIG", "PIPE");
		answer(q(old, "PERDAY"), "12");
		answer(q(old, "SYMPTOMS"), "COUGH");
		// PERDAY is enabled in the old model so the end of the test can check whether enable flags
		// are carried over.
		q(old, "PERDAY").setEnable(Decision.TRUE);

		Model next = load();
		// Drops the third choice of KINDS, so PIPE has nothing to map to in the new model.
		q(next, "KINDS").getAnswer().remove(2);
		Question symptoms = q(next, "SYMPTOMS");
		// displayType is set through the reflective eSet, so that the SYMPTOMS display types
		// differ between the two models.
		symptoms.eSet(symptoms.eClass().getEStructuralFeature("displayType"), Display.CHECKBOX);
		// The new model gets an extra DIARY row, which the old rows should replace.
		q(next, "DIARY").getRow().add(DatamodelFactory.eINSTANCE.createRow());
		viewer.setModel(next);
		Model now = viewer.getModel();

		// setModel installs a merged model rather than the instance it was given.
		assertNotSame(next, now);
		assertEquals("Ada", names(q(now, "NAME")));
		// The free-text answer is copied, not shared with the old model.
		assertNotSame(q(old, "NAME").getSelected().get(0), q(now, "NAME").getSelected().get(0));
		// A carried choice resolves to the new model's own Answer object, here Y as its first
		// choice.
		assertSame(q(now, "SMOKER").getAnswer().get(0), q(now, "SMOKER").getSelected().get(0));
		// a choice the new model lacks is dropped
		assertEquals("CIG", names(q(now, "KINDS")));
		// questions under an answer are matched by "question,answer"
		assertEquals("12", names(q(now, "PERDAY")));
		// nothing carried where the display types differ
		assertEquals("", names(q(now, "SYMPTOMS")));
		// the old rows replace the new ones, remapped to the new choices
		assertEquals(1, q(now, "DIARY").getRow().size());
		// The row's selected choice points at the new DIARY choice object.
		assertSame(q(now, "DIARY").getAnswer().get(0), q(now, "DIARY").getRow().get(0).getSelected().get(0));
		// enable flags are carried only once the first question has been answered
		assertEquals(Decision.FALSE, q(now, "PERDAY").getEnable());
		q(now, "PERDAY").setEnable(Decision.TRUE);
		// With this flag set, the next setModel also carries PERDAY's enable flag.
		viewer.setFirstQuestionAnswered(true);
		viewer.setModel(load());
		assertEquals(Decision.TRUE, q(viewer.getModel(), "PERDAY").getEnable());
		// Only CIG was selected in the current model, so KINDS keeps that single choice even
		// though the new load has PIPE again.
		assertTrue(q(viewer.getModel(), "KINDS").getSelected().size() == 1);
	}
}
