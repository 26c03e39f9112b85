package org.brinorel.qms.topic.util;

import java.util.ArrayList;
import java.util.List;

import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;

/**
 * Walks the questionnaire model.
 */
public class DataModelUtil {

	/** Every question of the model, each followed by the questions under its answers. */
	public static List<Question> getQuestions(Model model) {
		List<Question> questions = new ArrayList<Question>();
		for (Category category : hideCategories(model)) {
			questions.addAll(hideQuestions(category));
		}
		return questions;
	}

	/** A choice question with no choices of its own takes its values from a lookup. */
	public static boolean isLookupQuestion(Question question) {
		return !Display.SUBJECT_VALUES.contains(question.getDisplayType()) && question.getAnswer().isEmpty();
	}

	/** The choice with that name, or null. */
	public static Answer getAnswer(List<Answer> choices, String name) {
		for (Answer choice : choices) {
			if (choice.getName().equals(name)) {
				return choice;
			}
		}
		return null;
	}

	/** The categories that get a form, in display order. */
	public static List<Category> hideCategories(Model model) {
		return new ArrayList<Category>(model.getCategory());
	}

	/** The questions of a category that get an editor, each followed by those under its answers. */
	public static List<Question> hideQuestions(Category category) {
		List<Question> questions = new ArrayList<Question>();
		addQuestions(category.getQuestion(), questions);
		return questions;
	}

	private static void addQuestions(List<Question> from, List<Question> to) {
		for (Question question : from) {
			to.add(question);
			for (Answer answer : question.getAnswer()) {
				addQuestions(answer.getQuestion(), to);
			}
		}
	}
}
