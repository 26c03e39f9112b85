/*
 * Graphical model viewer that keeps an undo/redo command stack for form edits and routes
 * property-change events between the hosting form page and its superclass. Undo, redo, save and
 * each incoming event recompute the global Undo and Redo actions and the dirty flag from the
 * command stack, and the dirty flag is reported to the owning DataEntryForm. Incoming events go to
 * the page's form container first, then are re-sent to the superclass with the new value replaced
 * by an array. The module request comes from the session of the perspective that is current when
 * the viewer is built.
 */
package org.brinorel.qms.editor.ui.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.request.IModuleRequest;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.topic.state.result.EditError;
import org.brinorel.qms.topic.state.result.SkipState;
import org.brinorel.qms.topic.ui.Messages;
import org.brinorel.qms.topic.ui.command.TopicCommandStack;
import org.brinorel.qms.topic.ui.command.TopicEditingDomain;
import org.brinorel.qms.topic.ui.forms.TopicFormContainer;
import org.brinorel.qms.topic.ui.forms.TopicFormPage;
import org.brinorel.qms.topic.ui.forms.editors.FormEditorValueAdapterFactory;
import org.brinorel.qms.ui.forms.IForm;
import org.brinorel.qms.util.PerspectiveUtils;

/**
 * Abstract Model Viewer
 * 
 *
 */
public class AbstractionViewer extends GraphicalModelViewer {

    /**
     * Resolved once, when the viewer is constructed, from the session of the perspective active at
     * that moment; propertyChange reads the module request again on a "11" event.
     */
    ISession session = SessionManager.newInstance().getSession(
            PerspectiveUtils.getCurrentPerspectiveId());
    IModuleRequest moduleRequest = (IModuleRequest) session
            .getAttribute("CURRENT_MODULE");
    /**
     * Set only through setDirty, which updateGlobalActionState drives from canUndo, so undoing
     * every command clears it again.
     */
    boolean dirty = false;

    protected FormEditorFactory editorFactory;
    protected FormEditorValueAdapterFactory adapterFactory;
    protected TopicEditingDomain editingDomain;
    Action undoAction, redoAction;

    IForm formContainer = null;

    /**
     * Leaves the factories, editing domain and actions null, so any method that uses them needs
     * the part-based constructor.
     */
    public AbstractionViewer() {
        super();
    }

    /**
     * The editor factory and the editing domain are given the same adapter factory instance.
     */
    public AbstractionViewer(IWorkbenchPart parent) {
        super(parent);
        adapterFactory = new FormEditorValueAdapterFactory();
        editorFactory = new FormEditorFactory(adapterFactory);
        editingDomain = new TopicEditingDomain(adapterFactory,
                new TopicCommandStack());
    }

    /**
     * Disposes the form container and drops references first; the superclass then disposes the
     * form page.
     */
    public void dispose() {
        if (formContainer != null) {
            formContainer.dispose();
            formContainer = null;
        }
        editingDomain = null;
        editorFactory = null;
        adapterFactory = null;
        undoAction = null;
        redoAction = null;
        super.dispose();
    }

    public Composite createPartControl(Composite parent) {
        Composite main = createClientArea(parent);
        // Runs after the client area exists; it needs parentPart's site to be an editor site.
        hookGlobalActions();

        return main;
    }

    public TopicEditingDomain getEditingDomain() {
        return this.editingDomain;
    }

    protected void hookGlobalActions() {
        // Create the actions and give them global ids
        undoAction = new Action() {
            public void run() {
                performUndo();
            }
        };
        undoAction
                .setToolTipText(Messages.getString("AbstractionViewer.undo_action_tooltip")); //$NON-NLS-1$
        redoAction = new Action() {
            public void run() {
                performRedo();
            }
        };
        redoAction
                .setToolTipText(Messages.getString("AbstractionViewer.redo_action_tooltip")); //$NON-NLS-1$
        // The cast requires the parent part to sit in an editor, because only an editor site
        // exposes these action bars here.
        IEditorSite editorSite = (IEditorSite) parentPart.getSite();
        IActionBars bars = editorSite.getActionBars();
        bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
        bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
        // Sets the initial enabled state of both actions and the dirty flag from the new command
        // stack.
        updateGlobalActionState();
    }

    /**
     * Affected objects are read before undo runs, while the command is still the undo command. The
     * array is then sent under event name "3", which propertyChange passes on to the superclass
     * unchanged.
     */
    public void performUndo() {
        Collection questions = editingDomain.getCommandStack()
                .getUndoCommand().getAffectedObjects(); // it use to retrieve the
                                                        // question in the
                                                        // affected commands.
        editingDomain.getCommandStack().undo();
        firePropertyChange(String.valueOf(3), null,
                questions.toArray());
    }

    /**
     * Mirror of performUndo: the affected objects come from the redo command before it executes.
     */
    public void performRedo() {
        Collection questions = editingDomain.getCommandStack()
                .getRedoCommand().getAffectedObjects(); // it use to retrieve the
                                                        // question in the
                                                        // affected commands.
        editingDomain.getCommandStack().redo();
        firePropertyChange(String.valueOf(3), null,
                questions.toArray());
    }

    /**
     * Lets callers push given objects through the same "3" event that undo and redo use.
     */
    public void refresh(Object[] objects) {
        firePropertyChange(String.valueOf(3), null,
                objects);
    }

    /**
     * Dirty is derived from canUndo, so any undoable command left on the stack marks the viewer
     * dirty.
     */
    protected void updateGlobalActionState() {
        undoAction.setEnabled(editingDomain.getCommandStack().canUndo());
        redoAction.setEnabled(editingDomain.getCommandStack().canRedo());
        setDirty(editingDomain.getCommandStack().canUndo());
    }

    /**
     * Create the client control (may be the same widget as form or a child of
     * it). This method must be implemented by subclasses.
     * 
     * @param parent
     *            the parent composite
     */
    protected Composite createClientArea(Composite parent) {
        return null;
    }

    /**
     * Sets the selection
     * 
     * @param selection
     *            selection object for this viewer
     */
    public void setSelection(ISelection selection) {

        // The container must be a TopicFormPage. Its form is either a TopicFormContainer or is
        // cast to ModelFormContainer, and any other form type fails that cast.
        if (((TopicFormPage) getContainer()).getForm() instanceof TopicFormContainer) {
            ((TopicFormContainer) ((TopicFormPage) getContainer()).getForm())
                    .setSelection(selection);
        } else {
            ((ModelFormContainer) ((TopicFormPage) getContainer()).getForm())
                    .setSelection(selection);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorPart#isDirty()
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Set dirty.
     */
    public void setDirty(final boolean isDirty) {
        // Notifies the parent form on every call, even when the value does not change.
        this.dirty = isDirty;
        fireDirtyChange();
    }

    /**
     * Requires parentPart to be a DataEntryForm.
     */
    public void fireDirtyChange() {
        ((DataEntryForm) parentPart).fireDirtyChange();
    }

    public FormEditorFactory getEditorFactory() {
        // The flag is copied on each call, so editors built afterwards follow the viewer's current
        // special-display setting.
        editorFactory.setSpecialDisplay(isSpecialDisplay());
        return editorFactory;
    }

    public void doSave() {
        // Flushes the stack and then recomputes both actions and the dirty flag from it.
        clearCommandStack();
        updateGlobalActionState();
    }

    /**
     * ${@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The form container receives the original event; the superclass later receives a copy
        // with the same source, name and old value but an array as its new value.
        if (((TopicFormPage) getContainer()).getForm() instanceof TopicFormContainer) {
            ((TopicFormContainer) ((TopicFormPage) getContainer()).getForm())
                    .propertyChange(evt);
        } else {
            ((ModelFormContainer) ((TopicFormPage) getContainer()).getForm())
                    .propertyChange(evt);
        }
        // Events with any other name reach the superclass with this empty array. An edit event
        // whose value is neither a Map nor an EditError does too.
        Object[] newValue = new Object[0];
        if (evt.getPropertyName().equals(
                String.valueOf(11))) {
            // For "11", the SkipState's question codes are turned into model objects through the
            // current module's model context. The module request is read from the session again
            // first, so the lookup uses the current attribute rather than the one read at
            // construction.
            String[] objects = new String[0];
            objects = ((SkipState) evt.getNewValue())
                    .getAllQuestions().toArray(objects);
            ISession session = SessionManager.newInstance().getSession(
                    PerspectiveUtils.getCurrentPerspectiveId());
            moduleRequest = (IModuleRequest) session
                    .getAttribute("CURRENT_MODULE");
            newValue = ModuleManagerFactory.getInstance()
                    .getCurrentModuleManagerFor(moduleRequest).getModelContext()
                    .getQuestionsByCode(objects);
        } else if (evt.getPropertyName().equals(
                String.valueOf(3))) {
            // A "3" event already carries an array, such as the affected objects sent by
            // performUndo.
            newValue = (Object[]) evt.getNewValue();
        } else if (evt.getPropertyName().equals(EDIT_EVENT)) {
            // The single value is wrapped in a one-element array typed by its runtime class.
            Object iNewValue = evt.getNewValue();
            if (iNewValue instanceof Map) {
                newValue = new Map[] { ((Map) iNewValue) };
            } else if (iNewValue instanceof EditError) {
                newValue = new EditError[] { ((EditError) iNewValue) };
            }
        }
        super.propertyChange(new PropertyChangeEvent(evt.getSource(), evt
                .getPropertyName(), evt.getOldValue(), newValue));
        // Runs after every event, so the Undo and Redo actions and the dirty flag follow any
        // change to the command stack.
        updateGlobalActionState();
    }

    /*
     * Fires a revalidation for the questions of the initial state.
     */
    private void fireInitPropertyChange() {
        String[] objects = new String[0];
        objects = ModuleManagerFactory.getInstance()
                .getCurrentModuleManagerFor(moduleRequest).getModelContext()
                .getInitState().getAllQuestions().toArray(objects);
        super.propertyChange(new PropertyChangeEvent(this,
                String.valueOf(3), null, objects));
    }

    public void firePropertyChange(String eventName, Object oldValue,
            Object newValue) {
        // Delivers the event to whatever PropertyChangeListener the superclass's getAdapter
        // returns; a null adapter fails on the call below.
        PropertyChangeEvent event = new PropertyChangeEvent(this, eventName,
                oldValue, newValue);
        PropertyChangeListener listener = (PropertyChangeListener) super
                .getAdapter(PropertyChangeListener.class);
        listener.propertyChange(event);
    }

    private void clearCommandStack() {
        editingDomain.getCommandStack().flush();
    }
}
