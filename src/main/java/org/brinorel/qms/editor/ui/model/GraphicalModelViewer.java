/*
 * Viewer that holds its own deep copy of a model. Each time a new model is set, it carries answers
 * from the previous copy into the new one. Questions are matched by name, qualified with the
 * parent answer's name when they are nested under an answer, and only pairs with the same display
 * type get their selections and rows copied. Choice selections are remapped to the new question's
 * own answers, while lookup and subject-value answers are recreated as new Answer objects. Dirty
 * state and save do nothing at this level; AbstractionViewer overrides them.
 */
package org.brinorel.qms.editor.ui.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.ui.IWorkbenchPart;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.datamodel.Row;
import org.brinorel.qms.topic.util.DataModelUtil;
import org.brinorel.qms.ui.forms.IFormPage;

public class GraphicalModelViewer extends ModelViewer {

    /**
     * Form page that shows this viewer; dispose disposes it.
     */
    protected IFormPage formPage;

    private Model model;

    private boolean specialDisplay = false;

    /**
     * When true, setModel also copies each question's enable decision from the previous model.
     */
    private boolean firstQuestionAnswered = false;

    /**
     * Previous model copy, used as the overlay source; set by setModel or directly through
     * set_lastModel.
     */
    private Model _lastModel;

    /**
     * Set last Model.
     */
    public void set_lastModel(final Model model) {
        this._lastModel = model;
    }

    public GraphicalModelViewer() {
    }

    public GraphicalModelViewer(IWorkbenchPart parent) {
        super(parent);
    }

    /**
     * Get container.
     */
    public IFormPage getContainer() {
        return formPage;
    }

    /**
     * Set dirty.
     */
    public void setDirty(final boolean isDirty) {
    }

    /**
     * ${@inheritDoc}.
     */
    public boolean isDirty() {
        return false;
    }

    /**
     * ${@inheritDoc}.
     */
    public void doSave() {
    }

    /**
     * ${@inheritDoc}
     */
    public void dispose() {
        if (formPage != null) {
            formPage.dispose();
            formPage = null;
        }
        super.dispose();
    }

    /**
     * ${@inheritDoc}
     */
    public boolean isSpecialDisplay() {
        return specialDisplay;
    }

    /**
     * ${@inheritDoc}
     */
    public void setSpecialDisplay(boolean specialDisplay) {
        this.specialDisplay = specialDisplay;
    }

    /**
     * ${@inheritDoc}
     */
    public Model getModel() {
        return model;
    }

    /**
     * @param model
     */
    public void setModel(final Model model) {
        // A null model is ignored and the current copy stays.
        if (null != model) {
            if (null != this.model) {
                // Removes EMF adapters from the outgoing copy so its listeners get no further
                // notifications once it becomes the overlay source.
                this.model.eAdapters().clear();
                _lastModel = this.model;
            }
            // The caller's model is only read here. All later changes go to this copy, which is
            // what getModel returns.
            this.model = (Model) EcoreUtil.copy(model);
            // On the first call _lastModel is null unless set_lastModel was used, so the new copy
            // is kept as it is.
            if (null != _lastModel && null != this.model) {
                // Enable flags are copied before overlay, which leaves them untouched.
                if (isFirstQuestionAnswered()) {
                    setEnable(_lastModel, this.model);
                }
                overlay(_lastModel, this.model);
            }
        }
    }

    /**
     * set enable
     * 
     * @param source
     * @param dest
     */
    public void setEnable(final Model source, final Model dest) {
        // Compares every source question with every destination question by name, ignoring case.
        // When several source questions match one name, the last one wins.
        List<Question> sourceQuestions = DataModelUtil.getQuestions(source);
        List<Question> destQuestions = DataModelUtil.getQuestions(dest);
        for (Question sourceQuestion : sourceQuestions) {
            for (Question destQuestion : destQuestions) {
                if (sourceQuestion.getName().equalsIgnoreCase(
                        destQuestion.getName())) {
                    destQuestion.setEnable(sourceQuestion.getEnable());
                }
            }
        }
    }

    /**
     * Given a model, overlay with another in order to preserve existing values.
     * 
     * @param source
     * @param target
     */
    @SuppressWarnings("unchecked")
    private void overlay(final Model source, final Model target) {

        // Returns early when both arguments are the same object, since the loop would otherwise
        // rebuild selections from themselves.
        if (source == target) { // Same model
            return;
        }
        // Keys are question names, or "name,answer" for a question held in an answer. With
        // duplicate keys, the question visited later replaces the earlier one.
        Map<String, Question> mTarget = new HashMap<String, Question>();
        Map<String, Question> mSource = new HashMap<String, Question>();

        createQuestionMap(mTarget, target);
        createQuestionMap(mSource, source);

        // Only target questions whose key also exists in the source are changed; the others keep
        // the values of the newly copied model.
        for (String code : mTarget.keySet()) {
            if (mSource.containsKey(code)) {
                Question qSource = mSource.get(code);
                Question qTarget = mTarget.get(code);

                // If the display type differs, the target keeps its own selections and rows.
                if (qSource.getDisplayType().equals(qTarget.getDisplayType())) {

                    // lookup and subject-value answers are user entered, so
                    // they are copied instead of mapped to the target choices
                    boolean lookup = DataModelUtil.isLookupQuestion(qSource)
                            && DataModelUtil.isLookupQuestion(qTarget);
                    List<Answer> selected = new ArrayList<Answer>();
                    // Lookup counts only when both sides are lookup questions, while the
                    // subject-value test checks just the source type, which equals the target's
                    // here.
                    if (lookup
                            || Display.SUBJECT_VALUES.contains(qSource
                                    .getDisplayType())) {
                        selected = mapUserEntered(qSource.getSelected());
                    } else {
                        selected = mapSelected(qSource.getSelected(), qTarget
                                .getAnswer());
                    }
                    // Replaces the target's selection outright, so source selections with no match
                    // leave the target with none.
                    qTarget.setSelected(selected.toArray(new Answer[selected
                            .size()]));

                    // Rows are copied only when the source has some; otherwise the target's rows
                    // stay. If the source has rows, the target's rows are replaced by new rows in
                    // source order.
                    if (!qSource.getRow().isEmpty()) {
                        if (!qTarget.getRow().isEmpty()) {
                            qTarget.getRow().clear();
                        }
                        for (int i = 0; i < qSource.getRow().size(); i++) {
                            Row sourceRow = qSource.getRow().get(i);
                            Row targetRow = DatamodelFactory.eINSTANCE
                                    .createRow();
                            if (lookup
                                    || Display.SUBJECT_VALUES.contains(qSource
                                            .getDisplayType())) {
                                targetRow.getSelected().addAll(
                                        mapUserEntered(sourceRow.getSelected()));
                            } else {
                                targetRow.getSelected().addAll(
                                        mapSelected(sourceRow.getSelected(),
                                                qTarget.getAnswer()));
                            }
                            qTarget.getRow().add(targetRow);
                        }
                    }
                }
            }
        }

    }

    /**
     * map answer
     * 
     * @param selected
     * @return
     */
    private List<Answer> mapUserEntered(final List<Answer> selected) {
        // Only name and description are copied from each source answer.
        List<Answer> aTargetSelected = new ArrayList<Answer>();
        for (Answer srcAnswer : selected) {
            Answer answer = DatamodelFactory.eINSTANCE.createAnswer();
            answer.setName(srcAnswer.getName());
            answer.setDescription(srcAnswer.getDescription());
            aTargetSelected.add(answer);
        }
        return aTargetSelected;
    }

    /**
     * MapSelected.
     * 
     * @param selected
     * @param choiceOf
     * @return
     */
    private List<Answer> mapSelected(final Collection<Answer> selected,
            final List<Answer> choiceOf) {
        // Selections for which DataModelUtil.getAnswer returns null are dropped. For example, a
        // selected "Maybe" disappears if no answer for that name is found among the new choices.
        List<Answer> aTargetSelected = new ArrayList<Answer>();
        for (Answer s : selected) {
            Answer choice = DataModelUtil.getAnswer(choiceOf, s.getName());
            if (null != choice) {
                aTargetSelected.add(choice);
            }
        }
        return aTargetSelected;
    }

    /**
     * 
     * @param map
     * @param input
     */
    private void createQuestionMap(final Map<String, Question> map,
            final EObject input) {
        // Recursion over eContents visits every contained object depth-first, so nested questions
        // are collected too.
        if (input instanceof Question) {
            Question q = (Question) input;
            String name = q.getName();
            EObject parent = q.eContainer();
            // Qualifying by the parent answer keeps same-named questions under different answers
            // apart, for example "Q2,Yes" and "Q2,No".
            if (parent instanceof Answer) {
                name += "," + ((Answer) parent).getName();
            }
            map.put(name, q);
        }
        for (Iterator ite = input.eContents().iterator(); ite.hasNext();) {
            createQuestionMap(map, ((EObject) ite.next()));
        }
    }

    public Model getLastModel() {
        return this._lastModel;
    }

    public boolean isFirstQuestionAnswered() {
        return firstQuestionAnswered;
    }

    public void setFirstQuestionAnswered(boolean firstQuestionAnswered) {
        this.firstQuestionAnswered = firstQuestionAnswered;
    }

}
