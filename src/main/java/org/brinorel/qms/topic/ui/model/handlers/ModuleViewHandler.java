package org.brinorel.qms.topic.ui.model.handlers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.editor.ui.model.FormEditorFactory;
import org.brinorel.qms.edit.engine.data.ValidationError;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.module.ModuleManager;
import org.brinorel.qms.topic.state.exception.ModuleException;
import org.brinorel.qms.topic.state.result.EditError;
import org.brinorel.qms.topic.state.result.SkipState;
import org.brinorel.qms.topic.util.DataModelUtil;
import org.brinorel.qms.view.handlers.IQMSViewHandler;

/**
 * STAND-IN for the product's rule engine, which is not part of this plug-in. It validates and
 * skips from the questionnaire model alone, with these fixed rules:
 * <ul>
 * <li>an enabled required question with no answer gives a warning (severity 1); a date or
 * date-time answer that is no valid date, or a typed-in answer longer than the question's max
 * length, gives an error (severity 2);</li>
 * <li>a question under an answer is enabled exactly when that answer is selected (execute); every
 * question below an answer that is not selected and still answered is blanked through the
 * method-answer map ("" for a single value, "RESET" for checkboxes) and its own skips are run
 * again (validate).</li>
 * </ul>
 * The edits and skip state of the whole module are put into its model context when the handler
 * is made.
 */
public class ModuleViewHandler implements IQMSViewHandler {

	private static final Set<Display> CHECKBOXES = EnumSet.of(Display.CHECKBOX, Display.CHECKBOX_2STATE,
			Display.CHECKBOX_OSTATE);

	private ModuleManager moduleManager;

	public ModuleViewHandler(ModuleManager moduleManager) {
		this.moduleManager = moduleManager;
		List<Question> questions = DataModelUtil.getQuestions(moduleManager.getModel());
		SkipState state = new SkipState();
		for (Question question : questions) {
			skip(question, state);
		}
		EditError edits = new EditError();
		for (Question question : questions) {
			edits.put(question.getName(), check(question));
		}
		moduleManager.getModelContext().setInitState(state);
		moduleManager.getModelContext().setEditError(edits);
	}

	public ModuleManager getModuleManager() {
		return moduleManager;
	}

	public boolean isSkipSupportAvailable() {
		return true;
	}

	/**
	 * Validates one question and puts its selected answer codes into the context's INPUT. Every
	 * question below one of its answers that is not selected, and that still has an answer, is
	 * blanked through the method-answer map and its skips are run again. The whole subtree goes in
	 * at once, so the validate calls of those skip runs find nothing left to add.
	 */
	public EditError validate(String questionName) throws ModuleException {
		Question question = moduleManager.getModelContext().getQuestionByCode(questionName);
		if (question == null) {
			throw new ModuleException("Unknown question " + questionName);
		}
		List<String> codes = new ArrayList<String>();
		for (Answer answer : question.getSelected()) {
			codes.add(answer.getName());
		}
		Context ctx = moduleManager.getCtx();
		ctx.assign(Context.Type.INPUT, questionName, codes);
		for (Answer answer : question.getAnswer()) {
			if (!codes.contains(answer.getName())) {
				blank(answer, ctx);
			}
		}
		EditError error = new EditError();
		error.put(questionName, check(question));
		return error;
	}

	private void blank(Answer answer, Context ctx) {
		for (Question nested : answer.getQuestion()) {
			if (!nested.getSelected().isEmpty()) {
				ctx.assign(Context.Type.UPDATE_WITH_METHOD_ANSWERS, nested.getName(),
						CHECKBOXES.contains(nested.getDisplayType()) ? "RESET" : "");
				ctx.assign(Context.Type.FIRE_SKIPS_QUESTIONS, nested.getName(), nested.getName());
			}
			for (Answer nestedAnswer : nested.getAnswer()) {
				blank(nestedAnswer, ctx);
			}
		}
	}

	/**
	 * Recalculates the skips of the questions under the question's answers.
	 */
	public Object execute(int mode, Question question) throws ModuleException {
		SkipState state = new SkipState();
		skip(question, state);
		return state;
	}

	private void skip(Question question, SkipState state) {
		for (Answer answer : question.getAnswer()) {
			boolean enabled = DataModelUtil.getAnswer(question.getSelected(), answer.getName()) != null;
			for (Question nested : answer.getQuestion()) {
				nested.setEnable(enabled ? Decision.TRUE : Decision.FALSE);
				state.put(nested.getName(), enabled);
			}
		}
	}

	private List<ValidationError> check(Question question) {
		List<ValidationError> errors = new ArrayList<ValidationError>();
		if (question.getEnable() != Decision.TRUE) {
			return errors;
		}
		if (question.getSelected().isEmpty()) {
			if (question.getRequired() == Decision.TRUE) {
				errors.add(new ValidationError("REQUIRED", "An answer is required", 1));
			}
			return errors;
		}
		String text = question.getSelected().get(0).getName();
		if ((question.getDisplayType() == Display.DATE && !isDate(text, "uuuu-MM-dd", false))
				|| (question.getDisplayType() == Display.DATE_TIME && !isDate(text, "uuuu-MM-dd HH:mm", true))) {
			errors.add(new ValidationError("DATE", "Not a valid date: " + text, 2));
		}
		String maxLength = question.getMaxLength();
		if (Display.SUBJECT_VALUES.contains(question.getDisplayType()) && FormEditorFactory.isNumericInteger(maxLength)
				&& text.length() > Integer.parseInt(maxLength)) {
			errors.add(new ValidationError("LENGTH", "Longer than " + maxLength + " characters", 2));
		}
		return errors;
	}

	private static boolean isDate(String text, String pattern, boolean withTime) {
		DateTimeFormatter format = DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);
		try {
			if (withTime) {
				LocalDateTime.parse(text, format);
			} else {
				LocalDate.parse(text, format);
			}
			return true;
		} catch (DateTimeParseException e) {
			return false;
		}
	}
}
