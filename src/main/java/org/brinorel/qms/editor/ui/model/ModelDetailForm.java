/*
 * Builds and runs a form of answer editors for one category of questions and keeps those editors
 * in step with a validation and skip engine. createClientArea makes one property editor for each
 * visible question, registers it in two name-keyed maps and attaches the shared pcl listener. A
 * user edit flows through pcl into handleAnswerChange, which primes the engine context maps,
 * validates the question and may undo the edit after a dialog. It then runs skip logic whose
 * result is pushed back through update, postUpdateWithMap and postSkips, all sharing the lazily
 * fetched ctx. allPropertyEditorsMap must be set before editors are built, and the form detaches
 * its own listener whenever it writes a value itself.
 */
package org.brinorel.qms.editor.ui.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.expression.core.engine.ExpressionService;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.request.IModuleRequest;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.topic.Topic;
import org.brinorel.qms.topic.state.exception.ModuleException;
import org.brinorel.qms.topic.state.result.EditError;
import org.brinorel.qms.topic.state.result.SkipState;
import org.brinorel.qms.topic.ui.Messages;
import org.brinorel.qms.topic.ui.command.TopicCommandStack;
import org.brinorel.qms.topic.ui.exception.UnknownDisplayTypeException;
import org.brinorel.qms.topic.ui.forms.editors.FormEditorValueAdapter;
import org.brinorel.qms.topic.ui.model.handlers.ModuleViewHandler;
import org.brinorel.qms.topic.ui.model.handlers.TopicViewHandler;
import org.brinorel.qms.topic.util.DataModelUtil;
import org.brinorel.qms.ui.dialog.MessageDialog;
import org.brinorel.qms.ui.forms.ExpandableForm;
import org.brinorel.qms.ui.model.attribute.adapter.IModelPropertyEditorAdapter;
import org.brinorel.qms.ui.model.attribute.editor.ChoiceLight;
import org.brinorel.qms.ui.model.attribute.editor.ComboBoxFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.DateFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.MultipleChoiceFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.MultipleChoiceFieldEditor2d;
import org.brinorel.qms.ui.model.attribute.editor.MultipleChoiceFieldEditorSkip;
import org.brinorel.qms.ui.model.attribute.editor.PropertyEditor;
import org.brinorel.qms.ui.model.attribute.editor.QMSFieldEditor;
import org.brinorel.qms.ui.util.WidgetToolkit;
import org.brinorel.qms.ui.widget.IWidgetSettings;
import org.brinorel.qms.util.LogUtils;
import org.brinorel.qms.util.PerspectiveUtils;

/**
 * A concrete subclass of ExapandableForm that creates and manages the GUI
 * components for editing a category instance.
 * 
 * @see PropertyEditor
 * 
 */
public class ModelDetailForm extends ExpandableForm implements ISelectionProvider
{

	private boolean confirmOnError = true;
	/**
	 * Editors in creation order, which follows the order of the visible questions; getFocus relies
	 * on this order to find the next enabled editor after the trigger. dispose sets it to null.
	 */
	private List<PropertyEditor> propertyEditors = new ArrayList<PropertyEditor>();

	/**
	 * Editor that should get keyboard focus after the next refresh; set by internalRefresh when a
	 * disabled editor becomes enabled, or by handleEditError after a blocking error, and cleared
	 * by the async focus task.
	 */
	PropertyEditor focusEditor = null;
	/**
	 * Editor of the question whose change started the current update; getFocus reads it and clears
	 * it.
	 */
	PropertyEditor triggerEditor = null;
	/**
	 * Engine context, fetched from the handler's module manager on the first answer change and
	 * reused afterwards; handleAnswerChange, postUpdateWithMap, postSkips and runSkip all read its
	 * maps, so they need it set first.
	 */
	private Context ctx = null;
	/**
	 * Name-to-editor map supplied from outside through setAllPropertyEditorsMap; it holds whatever
	 * the caller put there plus this form's editors, so lookups through it can reach editors this
	 * form did not build.
	 */
	private Map<String, PropertyEditor> allPropertyEditorsMap;
	/**
	 * Holds only the editors built by this form, keyed by question name; update(SkipState) uses it
	 * so that only this category is touched.
	 */
	private  Map<String, PropertyEditor> catPropertyEditorsMap = new HashMap<String, PropertyEditor>();
	/**
	 * Session of the current perspective, looked up once when the form is constructed.
	 */
	ISession session = SessionManager.newInstance().getSession(PerspectiveUtils.getCurrentPerspectiveId());

	/**
	 * Field initializers run in declaration order, so session must stay declared above this line;
	 * the request locates the current module manager for numbering and question text.
	 */
	IModuleRequest moduleRequest = (IModuleRequest) session.getAttribute("CURRENT_MODULE");

	/**
	 * A property change listener attached to property editors that updates the
	 * model when the GUI changes.
	 */
	private PropertyChangeListener pcl = new PropertyChangeListener()
	{
		 // Runs for every value change reported by a registered editor; the source must be a
		 // FormEditorValueAdapter whose model object is a Question, or the casts throw.
		 public void propertyChange(PropertyChangeEvent event)
		 {
			 try
			 {
				 FormEditorValueAdapter adapter = (FormEditorValueAdapter) event
				 .getSource();
				 // Evaluate responses against the Model
				 handleAnswerChange((Question) adapter.getModelObject());
				 // ctx is set by handleAnswerChange above, so the trace always has a context here.
				 logMessage(ctx, "FLUSH");
			 }
			 catch (ModuleException e)  
			 {
				 // An engine failure is reported, yet the viewer is still marked dirty below
				 // because the value in the widget has already changed.
				 ExceptionHandler.handleException(e, true);
			 }

			 // Tell the viewer the state changed to dirty
			 ModelDetailForm.this.getViewer().setDirty(true);
		 }
	};

	/**
	 * Constructs a ModelDetailForm.
	 */
	public ModelDetailForm()
	{
		setCollapsable(true);
	}

	/**
	 * Returns the PropertyEditors associated with this form's page instance.
	 * 
	 * @return
	 */
	public List<PropertyEditor> getFormEditors()
	{
		// Returns the live list, not a copy; after dispose it is null.
		return propertyEditors;
	}

	/**
	 * Returns the Object currently being edited.
	 * 
	 * @return
	 */
	public Object getModel()
	{
		// The model field is inherited and set through initialize, so it is the edited Category.
		return model;
	}

	/**
	 * Selects the PropertyEditor that corresponds to the selected model
	 * element.
	 * 
	 * @param selection
	 */
	public void setSelection(ISelection selection)
	{
		// The selection must be a StructuredSelection whose first element is a Question; an empty
		// selection yields null here.
		Question q = (Question)((StructuredSelection) selection).getFirstElement();
		selectQuestion(q);	
	}

	/**
	 * Superclass initialization. Verifies that the model is a Category and
	 * sets the title.
	 */
	public void initialize(Object cat)
	{
		// Only Category models are accepted; Assert throws before any superclass setup when the
		// argument is anything else.
		Assert.isTrue(cat instanceof Category);
		super.initialize(cat);
		setHeadingText(((Category) cat).getDescription());
	}

	/**
	 * Returns the controls which display or edit the model getState.
	 */
	protected Control createClientArea(Composite parent,
			IWidgetSettings settings)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		settings.setupControl(composite);

		GridLayout gridlayout = new GridLayout(1, false);
		gridlayout.horizontalSpacing = 0;
		gridlayout.verticalSpacing = 0;
		gridlayout.marginHeight = 0;
		gridlayout.marginWidth = 0;
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH );
		gd.horizontalAlignment = GridData.END;
		composite.setLayout(gridlayout);
		composite.setLayoutData(gd);


		// Without a model an empty composite is returned so the form can still be laid out.
		if (model == null)
		{
			return composite;
		}

		// Only the questions this returns get editors; getQuestions repeats the same call, so
		// later refreshes walk the same set.
		List<Question> questions = DataModelUtil.hideQuestions((Category) model);
				
		

		if (questions.isEmpty() == false)
		{
			// This local model is the viewer's whole model and hides the Category field of the
			// same name for the rest of this block.
			Model model = getViewer().getModel();
			// Both branches make the same call, numbering the questions of the viewer model
			// through the current module manager before any editor or label is created.
			if(model instanceof Topic){
				ModuleManagerFactory.getInstance().getCurrentModuleManagerFor(moduleRequest).getModelContext().enumerateQuestions(model);
			}else{
				ModuleManagerFactory.getInstance().getCurrentModuleManagerFor(moduleRequest).getModelContext().enumerateQuestions(model);
			}
			
			for (Question question : questions)
			{
				// Each question gets its own child composite so its layout can differ from the
				// others.
				Composite editorParent = WidgetToolkit.createComposite(composite, SWT.NONE, 1);
				
				String formattedQuestion = "";
				// In the special display each row is a two-column grid labelled with the raw
				// description; otherwise a single column is used and the label comes from the
				// module's model context.
				if (isSpecialDisplay())
				{
					editorParent.setLayout(new GridLayout(2, true));
					GridData gd2 = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH );
					gd2.horizontalAlignment = GridData.BEGINNING;
					editorParent.setLayoutData(gd2);
					formattedQuestion = question.getDescription();
				}
				else
				{
					editorParent.setLayout(new GridLayout(1, false));
					formattedQuestion = getQuestionText(question);
					
				}
					
				settings.setupControl(editorParent);

				try
				{
					// The viewer's editor factory chooses the editor from the question; a null
					// result or an unknown display type leaves the question without an editor, so
					// later lookups by its name return null.
					PropertyEditor pe = ((AbstractionViewer) getViewer()).getEditorFactory().createEditor(editorParent, question, formattedQuestion, false);
					if (pe != null)
					{
						// The editor goes into the list for focus walking, gets the listener for
						// user edits, and is stored in both maps by question name; a duplicate
						// name replaces the earlier map entry while both editors stay in the list.
						propertyEditors.add(pe);
						pe.getInput().addValueChangeListener(pcl);
						allPropertyEditorsMap.put(question.getName(), pe);
						catPropertyEditorsMap.put(question.getName(), pe);
					}
				}

				catch (UnknownDisplayTypeException e)
				{
					// Reported without rethrowing, so the remaining questions still get editors.
					ExceptionHandler.handleException(e , false);
				}

			}
		}
		else
		{
			// An empty category gets a zero-height placeholder, so the composite has a child but
			// takes no vertical space.
			Composite emptyComposite = WidgetToolkit.createComposite(composite, SWT.NONE, 1);
			settings.setupControl(emptyComposite);

			GridData gd1 = new GridData();
			gd1.heightHint = 0;
			emptyComposite.setLayoutData(gd1);
		}

		return composite;
	}


	/**
	 * Selects the PropertyEditor that corresponds to the selected model
	 * element.
	 * 
	 * @param target
	 */
	private void selectQuestion(Question target)
	{
		// Looks up the shared map, so a question from another form registered there is focused as
		// well; names without an editor are ignored.
		PropertyEditor editor = this.allPropertyEditorsMap.get(target.getName());

		if (editor != null)
		{
			Question question =  (Question) editor.getInput().getModelObject(); 
			if(question != null)
			{
				editor.getFieldEditor(null).setFocus();
				return;
			}
		}
	}

	/**
	 * Updates enablement for the specified question and then updates enablement
	 * of field editors which may be affected by the change.
	 * @param question the question with updated answers.
	 */
	private void handleAnswerChange(Question question) throws ModuleException
	{
		 
		// ctx is resolved once: from a TopicViewHandler when the form model is a Topic, otherwise
		// from a ModuleViewHandler.
		if (ctx == null) {
			if (model instanceof Topic) {
				ctx = ((TopicViewHandler)getViewer().getHandler()).getModuleManager().getCtx();
			} else {
				ctx = ((ModuleViewHandler)getViewer().getHandler()).getModuleManager().getCtx();
			}
		}
		// The method-answer and fire-skip maps are emptied before the engine runs, so
		// postUpdateWithMap and postSkips only see entries produced by this one change.
		Map<String, String> methodAnswerMap = (Map<String, String>) ctx.lookup(Context.Type.UPDATE_WITH_METHOD_ANSWERS);
		methodAnswerMap.clear();
		// Update the context with the current question that was just modified 
		ctx.question = question;
		Map<String, String> fireSkipQuestionsMap = (Map<String, String>) ctx.lookup(Context.Type.FIRE_SKIPS_QUESTIONS);		
		fireSkipQuestionsMap.clear();
		// POSSIBLE_ANSWERS records how many answers the question can carry: the answer count for
		// the three checkbox types and "1" for all others. For example, a CHECKBOX question with 4
		// answers stores "4".
		Map<String, String> possibleAnswers = (Map<String, String>) ctx.lookup(Context.Type.POSSIBLE_ANSWERS);
		if (question.getDisplayType() == Display.CHECKBOX || question.getDisplayType() == Display.CHECKBOX_2STATE || question.getDisplayType() == Display.CHECKBOX_OSTATE)
		{
			String size = String.valueOf(question.getAnswer().size());
			possibleAnswers.put(question.getName(), size);
		}
		else
		{
			possibleAnswers.put(question.getName(), "1");
		}
		// Remembered so that getFocus can move focus to the next enabled editor after this one.
		this.triggerEditor = getEditor(question.getName());

		// Event named "3" carries the changed question name in a one-element array to the viewer's
		// listener.
		firePropertyChange(new PropertyChangeEvent(this, String.valueOf(3), null,
				new Object[] { question.getName() }));
		System.out.println("handle answer change");
		getViewer().setFirstQuestionAnswered(true);
		ModuleViewHandler mvh = (ModuleViewHandler)getViewer().getHandler();
		// Validation runs before any skip logic; its messages are published first, then
		// handleEditError decides whether processing goes on.
		EditError error = mvh.validate(question.getName());
		fireEditMessages(question, error);

		SkipState delta = null;
		// A null error, or one that handleEditError lets through, allows skip processing; a
		// blocking error has already undone the edit and stops here.
		if(error == null || handleEditError(question, error))
		{
			// Order matters: execute computes the delta, update applies enablement and defaults,
			// and postUpdateWithMap writes answers that methods set during execution.
			if(mvh.isSkipSupportAvailable())
			{
				// Recalulate skip and assignement paths
				delta = (SkipState)mvh.execute(0, question);

				// Update View
				update(delta, ctx);
				
				postUpdateWithMap();
				// Event named "11" sends the skip delta to the viewer once the widgets hold the
				// new answers.
				firePropertyChange(new PropertyChangeEvent(this, String.valueOf(11), null, delta)); 
				
				// Follow-up skips run last, each through runSkip, after this change's own delta is
				// applied.
				postSkips();
				
			}
		}

	}

	/**
	 * Updates enablement of the field editors corresponding to the states
	 * of items in the specified result.
	 * 
	 * @param result the result delta with updated enablement states.
	 */
	 public void update(SkipState result, Context ctx)
	 {

		 ctx.lookup(Context.Type.UPDATE_WITH_METHOD_ANSWERS);
		 ctx.lookup(Context.Type.INPUT);
		 // Walks every editor of this form. For each question named in the delta it stores the new
		 // enablement and, if the editor still holds its default empty value, fills in the first
		 // default answer. For example, if the delta enables Q5 with defaults [A, B] and Q5 is
		 // empty, A is set.
		 List<Question> affectedQuestions = new ArrayList<Question>(propertyEditors.size());
		 // Iterate over the entire set of property editors
		 for (PropertyEditor pe : propertyEditors)
		 {
			 // For each property editor get the input value adapter and 
			 // it's associated model object
			 FormEditorValueAdapter adapter = (FormEditorValueAdapter)pe.getInput();
			 Question question = (Question) adapter.getModelObject();

			 // Check to see if the active result delta contains
			 // an entry for the current question
			 if(result.contains(question.getName()))
			 {
				 // Store the enablement state of the affect question
				 // on the FormEditorValueAdapter
				 adapter.storeEnablement(result.isEnabled(question.getName()));
				 // Question has been affected add to the collection
				 affectedQuestions.add(question);

				 // Updates based on the results
				 if(adapter.getValue().equals( adapter.defaultEmptyValue()))
				 {
					 List<String> defaultAnswers = result.getDefaultAnswers(question.getName()); 

					 if(defaultAnswers != null && !(defaultAnswers.isEmpty()))
					 {
						 adapter.setValue(defaultAnswers.get(0));
						 
					 }
				 }				
			 }
		 }    
		 // The affected questions are then re-enabled or disabled and reloaded in their widgets.
		 internalRefresh(affectedQuestions);
	 }
	 
	 
	 /**
	 * Updates the editors of questions whose answers were changed by method answers
	 * during the processing of edits and skips.
	 */
	private void postUpdateWithMap()
	{
		// Keys are question names, and for checkbox questions also question name plus answer
		// value; an entry is applied only when a registered editor matches its key, and the rest
		// are logged by the second loop.
		Map<String, String> methodAnswerMap = (Map<String, String>) ctx.lookup(Context.Type.UPDATE_WITH_METHOD_ANSWERS);
		Map<String, String> inputMap = (Map<String, String>) ctx.lookup(Context.Type.INPUT);
		Set<String> keys = methodAnswerMap.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext())
		{
			String questionName = iterator.next();
			if (this.allPropertyEditorsMap.containsKey(questionName)) {
				PropertyEditor pe = this.allPropertyEditorsMap.get(questionName);

				FormEditorValueAdapter adapter = (FormEditorValueAdapter)pe.getInput();
				Question question = (Question) adapter.getModelObject();
	
				QMSFieldEditor fieldEditor = pe.getFieldEditor(null);
				// At most one of these is set, matching the runtime type of the field editor; each
				// checkbox helper receives the one for its own display type.
				MultipleChoiceFieldEditor mcfe = null;
				MultipleChoiceFieldEditor2d mcfe2d = null;
				MultipleChoiceFieldEditorSkip mcofe = null;
				 
				// With a field editor, checkbox types apply the whole-question entry (doAll true)
				// and move on to the next key; without one, the per-answer entries are applied
				// instead (doAll false).
				if ( fieldEditor != null)
				{
					if (fieldEditor instanceof MultipleChoiceFieldEditor ) 
						mcfe = (MultipleChoiceFieldEditor)fieldEditor;
					else if  (fieldEditor instanceof MultipleChoiceFieldEditor2d)
						mcfe2d = (MultipleChoiceFieldEditor2d)fieldEditor;
					else if  (fieldEditor instanceof MultipleChoiceFieldEditorSkip)
						mcofe = (MultipleChoiceFieldEditorSkip)fieldEditor;
					
					//For checkBoxes
					if (question.getDisplayType() == Display.CHECKBOX)
					{
						checkCheckBox(question, methodAnswerMap, adapter, true, mcfe);
						continue;
					}

					else if (question.getDisplayType() == Display.CHECKBOX_2STATE)
					{
						checkCheckBox2d(question, methodAnswerMap, adapter, true, mcfe2d);
						continue;
					}
					else if (question.getDisplayType() == Display.CHECKBOX_OSTATE)
					{
						checkCheckBoxOptOut(question, methodAnswerMap, adapter, true, mcofe);
						continue;
					}
					// For other editors the mapped string becomes a display value and a code. A
					// combo needs a matching answer name: name Y with description Yes turns "Y"
					// into value Yes and code Y, an empty string means clear, and no match writes
					// nothing. Any other editor uses the string as both value and code.
					String newValue = methodAnswerMap.get(questionName);
					String newValueCode = "";
					boolean answerFound = false;
					if ((newValue != null))  {
						searchAnswers:
						{
							if (fieldEditor instanceof  ComboBoxFieldEditor)
							{
								if (!(newValue.equals("")))
								{
									EList<Answer> answers = fieldEditor.getQuestion().getAnswer();
									for (Iterator answerIterator = answers.iterator(); answerIterator.hasNext(); ) 
									{
										Answer answer = (Answer)answerIterator.next();
										if (answer.getName().equals(newValue))
										{
											newValue = answer.getDescription();
											newValueCode = answer.getName();
											answerFound = true;
											break searchAnswers;
										}
									}
								}
								else
									answerFound = true;
							}
							else 
							{
								newValueCode = newValue;
								answerFound = true;
								// For a date editor any value other than "-" puts the field editor
								// into its error display.
								if ((fieldEditor instanceof DateFieldEditor))  {
									if (!(newValueCode.equals("-")))  {
										fieldEditor.onError();
									}				
								}			
							}
						}			 
					
						if( answerFound == true)
						{
							// The engine input is overwritten only when it already has an entry
							// for the question: a cleared combo stores an empty list, and every
							// other case stores a one-element list with the code.
							if (inputMap.containsKey(questionName))
							{
								List<String> inputValues = new ArrayList<String>();
								if(fieldEditor instanceof  ComboBoxFieldEditor)
								{
									if (!(newValueCode.equals("")))
									{
										inputValues.add(newValueCode);
									}
									ctx.assign(Context.Type.INPUT, questionName, inputValues);
								}
								else 
								{
									inputValues.add(newValueCode);
									ctx.assign(Context.Type.INPUT, questionName, inputValues);
								}
							}
							// The widget is written only when its value differs. Listeners of the
							// named class are detached around setValue so this programmatic change
							// is not handled as a user edit; the name matches the pcl listener's
							// anonymous class, the first one declared in this class.
							if (!(adapter.getValue().equals(newValue))) {
								PropertyChangeListener[] listeners = adapter.getValueChangeListener();
								for ( PropertyChangeListener listener : listeners)
								{
									if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
									{
										adapter.removeValueChangeListener(listener);
									}
								}
								// For a combo the value is resolved again by answer name through
								// getValue, which falls back to the string itself when no answer
								// name matches.
								if((newValueCode.equals("")== false) && (fieldEditor instanceof  ComboBoxFieldEditor)){
									newValue = getValue(question, newValue);
								}
								adapter.setValue(newValue);
								
								// An empty code on a combo also clears its visible selection,
								// because setting an empty value alone may leave the old choice
								// showing.
								if((newValueCode.equals(""))&& (fieldEditor instanceof  ComboBoxFieldEditor)){
									((ComboBoxFieldEditor)fieldEditor).getComboField().clearSelection();
									((ComboBoxFieldEditor)fieldEditor).getComboField().deselectAll();
								}
								
								
								for ( PropertyChangeListener listener : listeners)
								{
									if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
									{
										adapter.addValueChangeListener(listener);
									}
								}
							}
							else {
								if((newValueCode.equals(""))&& (fieldEditor instanceof  ComboBoxFieldEditor)){
									((ComboBoxFieldEditor)fieldEditor).getComboField().clearSelection();
									((ComboBoxFieldEditor)fieldEditor).getComboField().deselectAll();
								}
							}	
						}
					}	
				}
				else
				{
					if (question.getDisplayType() == Display.CHECKBOX)
					{
						checkCheckBox(question, methodAnswerMap, adapter, false, mcfe);
					}
					else if (question.getDisplayType() == Display.CHECKBOX_2STATE)
					{
						checkCheckBox2d(question, methodAnswerMap, adapter, false, mcfe2d);
					}
					else if (question.getDisplayType() == Display.CHECKBOX_OSTATE)
					{
						checkCheckBoxOptOut(question, methodAnswerMap, adapter, false, mcofe);
					}
				}
			}
		}
		// This second pass only logs keys that have no registered editor, which can include the
		// per-answer keys used by checkbox questions.
		keys = methodAnswerMap.keySet();
		Iterator<String> iter = keys.iterator();
		
		while (iter.hasNext())
		{
			String questionName = iter.next();
			if (!this.allPropertyEditorsMap.containsKey(questionName)) {
				LogUtils.log("Question not found using FillInValues: " + questionName, "error");
			}
		}
		
		// Cleared at the end so each entry is applied once; runSkip calls this method again after
		// a further validation.
		methodAnswerMap.clear();
	}


	
	/**
	 * Calls runSkip for each question the engine flagged in FIRE_SKIPS_QUESTIONS that has a
	 * registered editor, then empties the map so the flags are not replayed on the next change.
	 */
	private void postSkips() {
		Map<String, String> fireSkipQuestionsMap = (Map<String, String>) ctx.lookup(Context.Type.FIRE_SKIPS_QUESTIONS);
		Set<String> keys = fireSkipQuestionsMap.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext())
		{
			String questionName = iterator.next();
			if (this.allPropertyEditorsMap.containsKey(questionName)) {
				PropertyEditor pe = this.allPropertyEditorsMap.get(questionName);

				FormEditorValueAdapter adapter = (FormEditorValueAdapter)pe.getInput();
				Question question = (Question) adapter.getModelObject();
			
				if (fireSkipQuestionsMap.containsKey(question.getName())) {
					runSkip(question);
				}
			}
		}
		
		fireSkipQuestionsMap.clear();

	}		
	
	
	 /**
	  * Sends the viewer a map from question name to its edit error, with null meaning no error,
	  * and also resets the messages of grid questions under the first selected answer. For
	  * example, Q with error E whose first selected answer holds G1 and G2 gives {Q: E, G1: null,
	  * G2: null}.
	  */
	 private void fireEditMessages(Question question, EditError error) {
		 HashMap<String, EditError> map = new HashMap<String, EditError>();
		 map.put(question.getName(), error);
		 // Clear messages of the grid questions under the first selected answer
		 List<Answer> selected = question.getSelected();
		 if (selected.isEmpty() == false) {
			 List<Question> gridQuestions = selected.get(0).getQuestion();
			 for (Question q : gridQuestions) {
				 map.put(q.getName(), null);
			 }
		 }
		 firePropertyChange(new PropertyChangeEvent(this, ModelViewer.EDIT_EVENT, null, map));
	 }

	 /**
	  * Returns true when processing may go on and false after a blocking error has been undone.
	  */
	 private boolean handleEditError(Question question, EditError error) {
		 // A question with no errors of its own needs no dialog.
		 if (error.getErrorListFor(question.getName()).isEmpty()) return true;
		 
		 int severity = error.getSeverityFor(question.getName());

		 String[] buttonLabels = getButtonLabelsForError(severity);
		 int dialogType = getDialogTypeForError(severity);


			// Display one dialog style message for all edit errors raised for this question.
		 String messageDetails = error.getMessagesFor(question.getName());
		 // The dialog is built before the checkbox check, so checkbox questions create it but
		 // never open it.
		 MessageDialog dialog = new MessageDialog(getControl().getShell(),
				 Messages.getString("StateEngine.validation_dialog_title"),
				 null,
				 Messages.getString("StateEngine.validation_dialog_message"),
				 dialogType, buttonLabels, 0);

		 dialog.setMessageDetails(messageDetails);

		 // Checkbox questions return true here, so their errors never block and never show a
		 // dialog.
		 if ((question.getDisplayType() == Display.CHECKBOX) ||
				 (question.getDisplayType() == Display.CHECKBOX_2STATE)||
				 (question.getDisplayType() == Display.CHECKBOX_OSTATE)) return true;
		 int rt = dialog.open();
		 // A dialog is blocking when severity is 2 or more (ERROR), or when severity is 1 (WARNING)
		 // and the user picked button 0, "Undo". With severity 1 and "Ignore" (index 1), the
		 // value stays and true is returned.
		 if ((dialogType == MessageDialog.ERROR) ||
				 ((dialogType == MessageDialog.WARNING) && (rt == 0))) { // Blocking error
			 // Undoing through the command stack restores the model, and removing the redo command
			 // keeps the undone edit from being redone.
			 focusEditor = this.getEditor(question.getName());

			 FormEditorValueAdapter adapter = (FormEditorValueAdapter)focusEditor.getInput();
			 TopicCommandStack stack = (TopicCommandStack) adapter.getEditingDomain().getCommandStack();
			 stack.undo();
			 stack.removeRedoCommand();

			 // pcl is detached while the adapter reloads and resets, so the reset does not count
			 // as a new edit.
			 adapter.removeValueChangeListener(pcl);
			 adapter.load();
			 // Editors other than checkbox and grid types are emptied, with combos also visibly
			 // cleared; the others just rewrite their reloaded value.
			 if(!(question.getDisplayType() == Display.CHECKBOX || question.getDisplayType() == Display.GRID||  question.getDisplayType() ==  Display.CHECKBOX_2STATE || question.getDisplayType() == Display.CHECKBOX_OSTATE)){
				 adapter.setValue(adapter.defaultEmptyValue());
				 QMSFieldEditor fieldEditor = adapter.getFieldEditor();
				 if(fieldEditor instanceof ComboBoxFieldEditor){
					 ((ComboBoxFieldEditor)fieldEditor).getComboField().clearSelection();
					 ((ComboBoxFieldEditor)fieldEditor).getComboField().deselectAll();
				 }
			 }else
				 adapter.setValue(adapter.getValue());
			 adapter.getFieldEditor().onError();
			 adapter.addValueChangeListener(pcl); 

			 // The question's messages are cleared because the value that caused them has been
			 // undone.
			 fireEditMessages(question, null);

			 // Refreshes the objects of the command now on top of the undo stack, or only this
			 // question when the stack is empty.
			 if (stack.getUndoCommand() != null) {
				 getViewer().refresh(stack.getUndoCommand().getAffectedObjects().toArray());
			 } else {
				 getViewer().refresh(new Object[] { question.getName() }); 
			 }

			 return false;
		 }
		 return true;
	 }

	 private String[] getButtonLabelsForError(int severity) {
		 // Severity 1 offers Undo and Ignore, matching the button index that handleEditError
		 // checks; every other severity gets a single OK button.
		 String[] buttonLabels = { IDialogConstants.OK_LABEL };
		 switch (severity) {
		 case 1:
			 buttonLabels = new String[] {"Undo" ,IDialogConstants.IGNORE_LABEL };
			 break;
		 default:
			 break;
		 }
		 return buttonLabels;
	 }

	 // Maps an edit severity to the dialog type code
	 private int getDialogTypeForError(int severity) {
		 // Worked values: 3 gives ERROR, 1 gives WARNING, 0 gives INFORMATION and -1 gives NONE.
		 if (severity >= 2) {
			 return MessageDialog.ERROR;
		 } else if (severity >= 1) {
			 return MessageDialog.WARNING;
		 } else if (severity >= 0) {
			 return MessageDialog.INFORMATION;
		 }
		 return MessageDialog.NONE;
	 }


	 /**
	 * Updates enablement of the field editors corresponding to the states
	 * of items in the specified result.
	 * 
	 * @param result the result delta with updated enablement states.
	 */
	 public void update(SkipState result)
	 {

		 // A wait cursor is shown for the whole update; the cursor made here is disposed and the
		 // previous one restored at the end.
		 Shell activeShell = this.getControl().getShell();
		 Cursor waitCursor =  new Cursor(activeShell.getDisplay(), SWT.CURSOR_WAIT);
		 Cursor currentCursor = activeShell.getCursor();
		 activeShell.setCursor(waitCursor);

		 List<Question> affectedQuestions = new ArrayList<Question>();

		 // Walks the delta's question names but acts only on this category's editors; when a
		 // default answer is written, the form's listener is detached so no edit processing
		 // starts.
		 List<String> questionList = result.getAllQuestions();

		 Iterator<String> iterator = questionList.iterator();
		 while (iterator.hasNext())
		 {
			 String questionName = iterator.next();
			 if (this.catPropertyEditorsMap.containsKey(questionName)) {
				 PropertyEditor pe = this.catPropertyEditorsMap.get(questionName);
				 FormEditorValueAdapter adapter = (FormEditorValueAdapter)pe.getInput();
				 Question question = (Question) adapter.getModelObject();

				 adapter.storeEnablement(result.isEnabled(question.getName()));
				 // Question has been affected add to the collection
				 affectedQuestions.add(question);
				 
				 // Updates based on the results
				 if((adapter.getValue().equals( adapter.defaultEmptyValue())))
				 {
					 List<String> defaultAnswers = result.getDefaultAnswers(question.getName());
					 if(defaultAnswers != null && (defaultAnswers.isEmpty() == false))
					 {
						 PropertyChangeListener[] listeners = adapter.getValueChangeListener();
						 for ( PropertyChangeListener listener : listeners)
						 {
							 if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
							 {
								 adapter.removeValueChangeListener(listener);
							 }
						 }
						 adapter.setValue(defaultAnswers.get(0));
						 for ( PropertyChangeListener listener : listeners)
						 {
							 if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
							 {
								 adapter.addValueChangeListener(listener);
							 }
						 }
					 }
				 }
			 }
		 }
		 internalRefresh(affectedQuestions);

		 waitCursor.dispose();
		 activeShell.setCursor(currentCursor);

	 }

	 /**
	 * Enablement and data has already been updated. Simply call load for all affected
	 * fields to redraw updes.
	 */
	 public void update()
	 {
		 // Reloads every visible question of the category.
		 internalRefresh(getQuestions());
	 }


	 /**
	 * The specified questions have already been updated. Simply call load for all
	 * affected fields to redraw updates.
	 *
	 * @param questions the affected questions
	 */
	 public void refresh(List<String> questions)
	 {
		 // Keeps only visible questions whose names are in the list, so unknown names are ignored.
		 List<Question> affectedQuestions = new ArrayList<Question>(questions.size());
		 for (Question question : getQuestions())
		 {
			 if (questions.contains(question.getName()))
				 affectedQuestions.add(question);
		 }
		 internalRefresh(affectedQuestions);
	 }

	 private void internalRefresh(List<Question> questions)
	 {
		 // For each question with an editor: sets enablement from the model's Enable flag
		 // equalling Decision.TRUE, clears a combo that becomes disabled, and reloads the widget
		 // with the form's listener detached.
		 for (Question question : questions)
		 {
			 if (question != null)
			 {
				 PropertyEditor editor = getEditor(question);
				 if (editor != null)
				 {
					 IModelPropertyEditorAdapter adapter = editor.getInput();

					 boolean toEnable = question.getEnable().equals(Decision.TRUE);
					 // The first editor that goes from disabled to enabled becomes the focus
					 // candidate, unless one is already pending.
					 if ( (toEnable == true ) && (editor.getFieldEditor(null).isEnabled() == false) && focusEditor == null)
						 focusEditor = editor;
					 editor.getFieldEditor(null).setEnabled(toEnable);
					 if (toEnable == false) {
						 QMSFieldEditor fieldEditor = editor.getFieldEditor(null);
						 if(fieldEditor instanceof ComboBoxFieldEditor){
							 ((ComboBoxFieldEditor)fieldEditor).getComboField().clearSelection();
							 ((ComboBoxFieldEditor)fieldEditor).getComboField().deselectAll();
						 }
					 }
					 PropertyChangeListener[] listeners = adapter.getValueChangeListener();
					 for ( PropertyChangeListener listener : listeners)
					 {
						 if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
						 {
							 adapter.removeValueChangeListener(listener);
						 }
					 }
					 adapter.load();
					 for ( PropertyChangeListener listener : listeners)
					 {
						 if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
						 {
							 adapter.addValueChangeListener(listener);
						 }
					 }
				 }
			 }
		 }

		 // Focus moves only when the candidate is the trigger editor or the first enabled editor
		 // after it; getFocus runs only when the first test fails, and it clears triggerEditor.
		 if (focusEditor != null)
			 if ((focusEditor == triggerEditor) || (focusEditor == getFocus()))
			 {
				 // Posted with asyncExec so it runs on the UI thread after the current event has
				 // finished.
				 org.eclipse.swt.widgets.Display.getCurrent().asyncExec(new Runnable() {
					 public void run() 
					 {
						 // Checked again because focusEditor may have been cleared, for example by
						 // dispose, before this runs.
						 if (focusEditor != null)
						 {
							 focusEditor.getFieldEditor(null).setFocus();
							 focusEditor = null;
						 }
					 }
				 });
			 }
	 }

	 private PropertyEditor getFocus()
	 {
		 // Scans editors in creation order and returns the first enabled one after the trigger
		 // editor. For example, with editors A, B, C, D, trigger B, C disabled and D enabled, the
		 // result is D. It returns null when there is no trigger or no later enabled editor, and
		 // clears triggerEditor whenever it was set.
		 boolean important = false;
		 PropertyEditor focus = null;

		 if (triggerEditor != null)
		 {
			 Iterator<PropertyEditor> iterator = propertyEditors.iterator();
			 while (iterator.hasNext())
			 {
				 PropertyEditor pe = iterator.next();

				 if ( (pe == triggerEditor)|| (important == true) )
				 {
					 if (pe == triggerEditor)
						 important = true;
					 else
					 {
						 if (pe.getFieldEditor(null).isEnabled())
						 {
							 focus = pe;
							 break;
						 }
					 }
				 }
			 }
			 triggerEditor = null;
		 }
		 return focus;
	 }


	 private void firePropertyChange(PropertyChangeEvent e)
	 {
		 // Events go to the PropertyChangeListener adapter of the viewer; this local variable
		 // hides the pcl field.
		 PropertyChangeListener pcl = (PropertyChangeListener) getViewer().getAdapter( PropertyChangeListener.class );
		 pcl.propertyChange(e);
	 }

	 /**
	 * Returns the visible questions of the edited category.
	 * 
	 * @return
	 */
	 protected List<Question> getQuestions()
	 {
		 // Recomputed on every call, so refreshes see the questions hideQuestions returns at that
		 // moment.
		 return DataModelUtil.hideQuestions((Category) model);
	 }

	 /**
	 * Returns the editor registered for the specified question code.
	 * 
	 * @param code
	 * @return
	 */
	 protected PropertyEditor getEditor(String code)
	 {
		 // Looks in the shared map, so the result may be an editor that this form did not build.
		 if (allPropertyEditorsMap.containsKey(code)) {
			return allPropertyEditorsMap.get(code);
		 }
		 return null;
	 }


	 /**
	 * Returns the editor registered for the specified question.
	 * 
	 * @param question
	 * @return
	 */
	 protected PropertyEditor getEditor(Question question)
	 {
		 return getEditor(question.getName());
	 }

	 /**
	 * Returns the viewer that contains this form.
	 * 
	 * @return
	 */
	  public GraphicalModelViewer getViewer()
	 {
		 // The parent must be a ModelFormContainer, or the cast throws.
		 return ((ModelFormContainer) getParent()).getViewer();
	 }

	 /**
	  * Selection listeners are not kept, so this form never announces selection changes.
	  */
	 public void addSelectionChangedListener(ISelectionChangedListener listener)
	 {
	 }

	 public ISelection getSelection()
	 {
		 // Selection is only pushed in through setSelection and never reported out.
		 return null;
	 }

	 public void removeSelectionChangedListener(ISelectionChangedListener listener)
	 {
	 }

	 /**
	 * Denotes whether to force a confirmation on error.
	 * @return
	 */
	 public boolean isConfirmOnError()
	 {
		 return this.confirmOnError;
	 }

	 /**
	 * Enables or disables confirmation dialogs prompts.
	 * @param displayConfirmationOnAnyError
	 */
	 public void setConfirmOnError(boolean displayConfirmationOnAnyError)
	 {
		 this.confirmOnError = displayConfirmationOnAnyError;
	 }

	 @Override
	 public void dispose()
	 {
		 // Disposes every editor and drops the list, then clears the listener and focus references
		 // before the superclass disposes the controls.
		 if (propertyEditors != null) {
			 for (PropertyEditor pe : propertyEditors) {
				 pe.dispose();
			 }
			 propertyEditors.clear();
			 propertyEditors = null;
		 }
		 pcl = null;
		 focusEditor = null;
		 triggerEditor = null;
		 super.dispose();
	 }

	 private String getQuestionText(Question q) {
		// Question labels come from the current module's model context, the same one that numbered
		// the questions in createClientArea.
		return (ModuleManagerFactory.getInstance().getCurrentModuleManagerFor(moduleRequest).getModelContext().getQuestionText(q));
	}
	 
	 /**
	  * Applies method answers to a multiple-choice checkbox question. With doAll false each answer
	  * is looked up under question name plus its bare value; with doAll true the whole-question
	  * entry drives every answer. "-" selects a choice as not assessed with suffix |NA, and RESET
	  * (any case, trimmed) unselects it with suffix |0. For example, question Q1 with answer name
	  * A|0 gives key Q1A, and "-" produces input A|NA.
	  */
	 private void checkCheckBox (Question question, Map<String, String> methodAnswerMap, FormEditorValueAdapter adapter, boolean doAll, MultipleChoiceFieldEditor mcfe){ 
			ArrayList<ChoiceLight> selectedV = new ArrayList<ChoiceLight>();
			List<String> inputValues = new ArrayList<String>();
			boolean changed = false;
			if (doAll == false) {
				for (Answer answer: question.getAnswer()) {
					String value = answer.getName();
					if (value.contains("|0")) {
						value = remove0FromAnswerValue(value);
					} else if (value.contains("|NA")) {
						value = removeNAFromAnswerValue(value);
					}

					String key = question.getName() + value;
					String answerValue = methodAnswerMap.get(key);
					if (methodAnswerMap.containsKey(key)) {
						changed = true;
					}

					if (methodAnswerMap.containsKey(key)) {
						// Any mapped value other than RESET selects the choice.
						if((answerValue.toUpperCase().trim().equals("RESET") == false)) {
							ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
							if(methodAnswerMap.get(key).equals("-")){
								if (value.contains("|NA") == false) {
									value = value + "|NA";
								}
								clight.setNotAssessed(true);
							}
							clight.setSelected(true);
							selectedV.add(clight);
							if (mcfe != null) mcfe.setState(clight.isSelected(), clight.isNotAssessed(), clight.getName());
						} else {
							ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
							if(answerValue.toUpperCase().trim().equals("RESET")){
								if (value.contains("|0") == false) {
									value = value + "|0";
								}
								clight.setNotAssessed(false);
								clight.setSelected(false);
							}
							selectedV.add(clight);
							if (mcfe != null) mcfe.setState(clight.isSelected(),clight.isNotAssessed(), clight.getName().trim());
						}
						inputValues.add(value);
					} 
				}
			} else {
				// In this path every answer is added to the input, not only changed ones, and the
				// field editor is used without a null check; postUpdateWithMap passes doAll true
				// only when a field editor exists.
				String answerValue = methodAnswerMap.get(question.getName());
				if (methodAnswerMap.containsKey(question.getName())) {
					changed = true;
				}
				for (Answer answer: question.getAnswer()) {
					ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
					String value = answer.getName().trim();
					if (value.contains("|0")) {
						value = remove0FromAnswerValue(value);
					} else if (value.contains("|NA")) {
						value = removeNAFromAnswerValue(value);
					}
					if(methodAnswerMap.get(question.getName()).equals("-")){
						if (value.contains("|NA") == false) {
							value = value + "|NA";
						}
						clight.setNotAssessed(true);
						clight.setSelected(true);
					}
					if(answerValue.toUpperCase().trim().equals("RESET")) {
						if (value.contains("|0") == false) {
							value = value + "|0";
						}
						clight.setNotAssessed(false);
						clight.setSelected(false);	
					}
					mcfe.setState(clight.isSelected(), clight.isNotAssessed(), clight.getName().trim());
					selectedV.add(clight);
					
					inputValues.add(value);
				}
			}
			// Only when some entry matched is the widget value replaced, with the form's listener
			// detached, and the engine input set to the collected values.
			if(changed){

				PropertyChangeListener[] listeners = adapter.getValueChangeListener();
				for ( PropertyChangeListener listener : listeners)
				{
					if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
					{
						adapter.removeValueChangeListener(listener);
					}
				}

				adapter.setValue(selectedV.toArray(new ChoiceLight[0]));
				
				for ( PropertyChangeListener listener : listeners)
				{
					if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
					{
						adapter.addValueChangeListener(listener);
					}
				}
				ctx.assign(Context.Type.INPUT, question.getName(), inputValues);
			} 
	 }
	 /**
	  * Two-state variant of checkCheckBox: choices are tracked by trimmed description only, with
	  * no not-assessed state, and input values keep their bare form with no suffix added.
	  */
	 private void checkCheckBox2d (Question question, Map<String, String> methodAnswerMap, FormEditorValueAdapter adapter, boolean doAll, MultipleChoiceFieldEditor2d mcfe){ 
			ArrayList<String> selectedV = new ArrayList<String>();
			List<String> inputValues = new ArrayList<String>();
			boolean changed = false;
			if (doAll  == false) {
				for (Answer answer: question.getAnswer()) {
					String value = answer.getName().trim();
					if (value.contains("|0")) {
						value = remove0FromAnswerValue(value);
					} else if (value.contains("|NA")) {
						value = removeNAFromAnswerValue(value);
					}

					String key = question.getName() + value;
					String answerValue = methodAnswerMap.get(key);
					if (methodAnswerMap.containsKey(key)) {
						changed = true;
					}

					if (methodAnswerMap.containsKey(key)) {
						if((answerValue.toUpperCase().trim().equals("RESET") == false)) {
							ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
							clight.setSelected(true);
							selectedV.add(clight.getName().trim());
							if (mcfe != null) mcfe.setState(clight.isSelected(), clight.getName().trim());
						} else {
							ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
							if(methodAnswerMap.get(key).equals("-")){
								clight.setSelected(false);
							}
							selectedV.add(clight.getName());
							if (mcfe != null) mcfe.setState(clight.isSelected(), clight.getName());
						}
						inputValues.add(value);
					} 
				}
			} else {
				String answerValue = methodAnswerMap.get(question.getName());
				if (methodAnswerMap.containsKey(question.getName())) {
					changed = true;
				}
				for (Answer answer: question.getAnswer()) {
					ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
					String value = answer.getName().trim();
					if (value.contains("|0")) {
						value = remove0FromAnswerValue(value);
					} else if (value.contains("|NA")) {
						value = removeNAFromAnswerValue(value);
					}
				
					// With doAll true, RESET unselects every choice, and only choices still
					// selected go into the widget value.
					if(answerValue.toUpperCase().trim().equals("RESET")) {
						clight.setSelected(false);
					}
					mcfe.setState(clight.isSelected(), clight.getName());
					
					if (clight.isSelected()) 
					{selectedV.add(clight.getName());}
					
					inputValues.add(value);
				}
			}
			if(changed){

				PropertyChangeListener[] listeners = adapter.getValueChangeListener();
				for ( PropertyChangeListener listener : listeners)
				{
					if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
					{
						adapter.removeValueChangeListener(listener);
					}
				}

				adapter.setValue(selectedV.toArray(new String[0]));
				
				for ( PropertyChangeListener listener : listeners)
				{
					if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
					{
						adapter.addValueChangeListener(listener);
					}
				}
				ctx.assign(Context.Type.INPUT, question.getName(), inputValues);
			} 
	}
		/**
		 * Cuts the text at the first |NA and trims it, so "B |NA" becomes "B"; text without the
		 * marker is returned unchanged.
		 */
		public String removeNAFromAnswerValue(String text) {
			if (text.contains("|NA")) {
				int index = text.indexOf("|NA");
				return text.substring(0,index).trim();
			} else return text;
		}

		/**
		 * Cuts the text at the first |0 and trims it, so "C|0" becomes "C"; text without the
		 * marker is returned unchanged.
		 */
		public String remove0FromAnswerValue(String text) {
			if (text.contains("|0")) {
				int index = text.indexOf("|0");
				return text.substring(0,index).trim();
			} else return text;
		}
	 /**
	  * Same rules as checkCheckBox, applied to the opt-out checkbox editor: "-" marks a choice not
	  * assessed with suffix |NA, and RESET unselects it with suffix |0.
	  */
	 private void checkCheckBoxOptOut (Question question, Map<String, String> methodAnswerMap, FormEditorValueAdapter adapter, boolean doAll, MultipleChoiceFieldEditorSkip mcfe){ 
		ArrayList<ChoiceLight> selectedV = new ArrayList<ChoiceLight>();
		List<String> inputValues = new ArrayList<String>();
		boolean changed = false;
		if (doAll  == false) {
			for (Answer answer: question.getAnswer()) {
				String value = answer.getName();
				if (value.contains("|0")) {
					value = remove0FromAnswerValue(value);
				} else if (value.contains("|NA")) {
					value = removeNAFromAnswerValue(value);
				}

				String key = question.getName() + value;
				String answerValue = methodAnswerMap.get(key);
				if (methodAnswerMap.containsKey(key)) {
					changed = true;
				}

				if (methodAnswerMap.containsKey(key)) {
					if((answerValue.toUpperCase().trim().equals("RESET") == false)) {
						ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
						if(methodAnswerMap.get(key).equals("-")){
							if (value.contains("|NA") == false) {
								value = value + "|NA";
							}
							clight.setNotAssessed(true);
						}
						clight.setSelected(true);
						selectedV.add(clight);
						if (mcfe != null) mcfe.setState(clight.isSelected(), clight.isNotAssessed(), clight.getName());
					} else {
						ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
						if(answerValue.toUpperCase().trim().equals("RESET")){
							if (value.contains("|0") == false) {
								value = value + "|0";
							}
							clight.setNotAssessed(false);
							clight.setSelected(false);
						}
						selectedV.add(clight);
						if (mcfe != null) mcfe.setState(clight.isSelected(),clight.isNotAssessed(), clight.getName().trim());
					}
					inputValues.add(value);
				} 
			}
		} else {
			String answerValue = methodAnswerMap.get(question.getName());
			if (methodAnswerMap.containsKey(question.getName())) {
				changed = true;
			}
			for (Answer answer: question.getAnswer()) {
				ChoiceLight clight = new ChoiceLight(answer.getDescription().trim());
				String value = answer.getName().trim();
				if (value.contains("|0")) {
					value = remove0FromAnswerValue(value);
				} else if (value.contains("|NA")) {
					value = removeNAFromAnswerValue(value);
				}
				if(methodAnswerMap.get(question.getName()).equals("-")){
					if (value.contains("|NA") == false) {
						value = value + "|NA";
					}
					clight.setNotAssessed(true);
					clight.setSelected(true);
				}
				if(answerValue.toUpperCase().trim().equals("RESET")) {
					if (value.contains("|0") == false) {
						value = value + "|0";
					}
					clight.setNotAssessed(false);
					clight.setSelected(false);	
				}
				mcfe.setState(clight.isSelected(), clight.isNotAssessed(), clight.getName().trim());
				selectedV.add(clight);
				
				inputValues.add(value);
			}
		}
		if(changed){

			PropertyChangeListener[] listeners = adapter.getValueChangeListener();
			for ( PropertyChangeListener listener : listeners)
			{
				if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
				{
					adapter.removeValueChangeListener(listener);
				}
			}

			adapter.setValue(selectedV.toArray(new ChoiceLight[0]));
			
			for ( PropertyChangeListener listener : listeners)
			{
				if (listener.getClass().getName().equals("org.brinorel.qms.editor.ui.model.ModelDetailForm$1"))
				{
					adapter.addValueChangeListener(listener);
				}
			}
			ctx.assign(Context.Type.INPUT, question.getName(), inputValues);
		} 
 }

	
	 /**
	  * Re-runs validation and skips for a question flagged by the engine. The validation result is
	  * ignored and failures are only printed; method answers are then applied, and any skip delta
	  * is applied and sent as event "11". Unlike handleAnswerChange it clears no ctx maps, shows
	  * no dialog and does not call postSkips, and it needs ctx to be set already.
	  */
	 public void runSkip(Question question) {
			ModuleViewHandler mvh = (ModuleViewHandler)getViewer().getHandler();
			try {
				mvh.validate(question.getName());
			} catch (ModuleException e) {
				e.printStackTrace();
			}
			postUpdateWithMap();
			if(mvh.isSkipSupportAvailable())
			{
				SkipState delta = null;
				try {
					delta = (SkipState)mvh.execute(0, question);
				} catch (ModuleException e) {
					ExceptionHandler.handleException(e, true);
				}
				if (delta != null) {
					update(delta, ctx);
					firePropertyChange(new PropertyChangeEvent(this, String.valueOf(11), null, delta));
				}
			}
	}

	public Map<String, PropertyEditor> getAllPropertyEditorsMap() {
		return allPropertyEditorsMap;
	}

	/**
	 * Must be called before createClientArea builds editors, since registration writes into this
	 * map.
	 */
	public void setAllPropertyEditorsMap(Map<String, PropertyEditor> allPropertyEditorsMap) {
		this.allPropertyEditorsMap = allPropertyEditorsMap;
	}
	
	/**
	 * Maps an answer name to its description, returning the input unchanged when no answer has
	 * that name.
	 */
	private String getValue(Question question, String value){

		EList<Answer> answers = question.getAnswer();
		
		for ( Iterator iter = answers.iterator(); iter.hasNext(); )
		{
			Answer a = (Answer)iter.next();
			if (a.getName().equals(value))
			{
				return a.getDescription();
			}
		}
		return value;
	}
	 /*-------------Trace Logger Utilities -------------*/
	 /**
	 * Logs message to logger(s)
	 * @param context
	 * @param message
	 */
	
	protected static void logMessage(Context context, String message){
		// Writes the message to the skip tracer and the edit tracer, each only when it is
		// registered; the context must be non-null.
		if (context.getConfiguration().getRegisteredExpressionTracer(ExpressionService.Type.Skip) != null) {
			context.getConfiguration().getRegisteredExpressionTracer(ExpressionService.Type.Skip).printTrace(message);
		}
		if (context.getConfiguration().getRegisteredExpressionTracer(ExpressionService.Type.Edit) != null) {
			context.getConfiguration().getRegisteredExpressionTracer(ExpressionService.Type.Edit).printTrace(message);
		}
	
	}	
	 
}
