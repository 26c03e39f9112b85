package org.brinorel.qms.topic.ui.model.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.module.ModuleManager;
import org.brinorel.qms.topic.state.exception.ModuleException;
import org.brinorel.qms.topic.state.result.EditError;

public class ModuleViewHandlerTest {

	private ModuleManager manager = new ModuleManager(new File("example/intake.xmi"));

	private ModuleViewHandler handler = new ModuleViewHandler(manager);

	private EditError answer(String code, String text) throws ModuleException {
		Answer answer = DatamodelFactory.eINSTANCE.createAnswer();
		answer.setName(text);
		answer.setDescription(text);
		manager.getModelContext().getQuestionByCode(code).setSelected(new Answer[] { answer });
		return handler.validate(code);
	}

	@Test
	public void theModuleIsValidatedAndSkippedWhenTheHandlerIsMade() {
		EditError edits = manager.getModelContext().getEditError();
		assertEquals("REQUIRED: An answer is required", edits.getMessagesFor("NAME"));
		assertEquals(1, edits.getSeverityFor("SMOKER"));
		assertTrue(edits.getErrorListFor("VISIT").isEmpty());
		assertTrue(manager.getModelContext().getInitState().contains("STOPPED"));
		assertFalse(manager.getModelContext().getInitState().isEnabled("PERDAY"));
	}

	@Test
	public void datesAndLengthsAreChecked() throws ModuleException {
		assertEquals(0, answer("BIRTH", "2024-02-29").getSeverityFor("BIRTH"));
		assertEquals(2, answer("BIRTH", "2023-02-29").getSeverityFor("BIRTH"));
		assertEquals(2, answer("VISIT", "2024-01-01").getSeverityFor("VISIT"));
		assertEquals(0, answer("VISIT", "2024-01-01 09:30").getSeverityFor("VISIT"));
		manager.getModelContext().getQuestionByCode("PERDAY").setEnable(Decision.TRUE);
		assertEquals(0, answer("PERDAY", "123").getSeverityFor("PERDAY"));
		assertEquals("LENGTH: Longer than 3 characters", answer("PERDAY", "1234").getMessagesFor("PERDAY"));
		// a disabled question passes, even when required
		manager.getModelContext().getQuestionByCode("NAME").setSelected(new Answer[0]);
		manager.getModelContext().getQuestionByCode("NAME").setEnable(Decision.FALSE);
		assertTrue(handler.validate("NAME").getErrorListFor("NAME").isEmpty());
	}

	@Test(expected = ModuleException.class)
	public void anUnknownQuestionCannotBeValidated() throws ModuleException {
		handler.validate("NOSUCH");
	}
}
