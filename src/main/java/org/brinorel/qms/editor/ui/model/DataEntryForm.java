/*
 * Form page that hosts one tab with a data-entry viewer for a model and relays dirty state and
 * save requests between the form editor and that viewer's page. createFormContent builds the
 * viewer, points the current module manager at the viewer's copy of the model, and registers the
 * viewer with the synchronizers. isDirty, doSave and dispose then act on the page that method
 * created.
 */
package org.brinorel.qms.editor.ui.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.module.ModuleManager;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.util.ModuleUtil;
import org.brinorel.qms.topic.ui.model.handlers.ModuleViewHandler;

/**
 *Abstract Form
 *
 */
public class DataEntryForm extends FormPage {

    private Model model;
    private IEditorPart editor;
    IEditorActionBarContributor contributor;
    boolean isCurrentPage = false;
    
    CTabFolder  tabFolder;

    AbstractionPage page;

  

    /**
     * The page id and title are passed as empty strings.
     */
    public DataEntryForm(Model model, FormEditor formEditor) {
        super(formEditor, "", "");
        this.model = model;
        this.editor = formEditor;
  

    }

    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm(); 
        form.setShowFocusedControl(true);
        // Zero margins and spacing let the tab folder fill the form body edge to edge.
        GridLayout gridlayout = new GridLayout();
        gridlayout.horizontalSpacing = 0;
        gridlayout.verticalSpacing = 0;
        gridlayout.marginHeight = 0;
        gridlayout.marginWidth = 0;
        form.getBody().setLayout(gridlayout);
        FormToolkit toolkit = managedForm.getToolkit();
        tabFolder = new CTabFolder(form.getBody(), SWT.BORDER | SWT.TOP);
        toolkit.adapt(tabFolder);        
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The data entry forms work on the viewer's copy of the model; the module is pointed at
        // that copy, so the navigators and the model context hold the forms' own objects.
        AbstractionViewer viewer = new DataEntryViewer(this);
        ModuleManager moduleManager = ModuleManagerFactory.getInstance()
                .getCurrentModuleManagerFor(ModuleUtil.getCurrentModuleRequest());
        viewer.setHandler(new ModuleViewHandler(moduleManager));
        viewer.setModel(model);
        moduleManager.setModel(viewer.getModel());
        page = new AbstractionPage();
        // The viewer must be assigned before createPageControl and registerViewer, which both use
        // it.
        page.viewer = viewer;
        CTabItem item = new CTabItem (tabFolder, SWT.NONE);
        // String.valueOf turns a null model name into the text "null" instead of failing.
        item.setText(String.valueOf(model.getName()));
        item.setControl(page.createPageControl(tabFolder));
        // Registered only after the control exists, so the synchronizers get a viewer that already
        // has its widgets.
        page.registerViewer();
        tabFolder.setSelection(0);
    }

    public void enter() {
    }

    public void exit(boolean backward) {
    }

    public void broughtToTop() {
    }

    /**
     * Fire dirty change.
     */
    public void fireDirtyChange() {
        ((FormEditor) editor).editorDirtyStateChanged();
    }

    /**
     * Reports false until createFormContent has created the page.
     */
    public boolean isDirty() {
        return page != null && page.isDirty();
    }

    /**
     * Needs createFormContent to have run, because page is null until then.
     */
    public void doSave(IProgressMonitor monitor) {
        page.doSave();
    }

    public void dispose() {
        // The page disposes the viewer, which disposes its form page in turn.
        if (page != null) {
            page.dispose();
        }
        super.dispose();
    }

}
