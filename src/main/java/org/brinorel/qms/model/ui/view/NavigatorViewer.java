/*
 * Tree view of the current module's model, built from topic content, label, font and color
 * providers and expanded three levels deep. When created as a module designer view, it also adds a
 * question filter action to the view's toolbar, checked and run at start. Double-clicking toggles
 * a node's expansion, and selection changes are turned into topic selections.
 */
package org.brinorel.qms.model.ui.view;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.brinorel.qms.editor.ui.model.TreeModelViewer;
import org.brinorel.qms.module.ModuleManager;
import org.brinorel.qms.module.ModuleManagerFactory;
import org.brinorel.qms.module.util.ModuleUtil;
import org.brinorel.qms.topic.ui.Messages;
import org.brinorel.qms.topic.ui.util.ImageFactory;
import org.brinorel.qms.topic.ui.util.TopicSelectionFactory;
import org.brinorel.qms.topic.ui.view.FilterAction;
import org.brinorel.qms.topic.ui.view.QuestionFilter;
import org.brinorel.qms.topic.ui.view.TopicViewerColorProvider;
import org.brinorel.qms.topic.ui.view.TopicViewerContentProvider;
import org.brinorel.qms.topic.ui.view.TopicViewerFontProvider;
import org.brinorel.qms.topic.ui.view.TopicViewerLabelProvider;
import org.brinorel.qms.ui.util.DelegatingLabelProvider;

public class NavigatorViewer extends TreeModelViewer {
	
	protected Action questionFilterAction;
	
	// toolbar actions are only contributed when true
	private boolean isModuleDesigner = true;
	

	public NavigatorViewer(IWorkbenchPart parent) {
		super(parent);
	}
	
	/**
	 * This form turns off isModuleDesigner, so createPartControl skips makeActions and
	 * contributeToActionBars, and getQuestionFilterAction returns null.
	 */
	public NavigatorViewer(Composite comp,IWorkbenchPart parent) {
		this(parent);
		isModuleDesigner = false;
	}

	public Composite createPartControl(Composite parent) {
		Composite main = super.createPartControl(parent);
		
		DelegatingLabelProvider dlp = new DelegatingLabelProvider();
		dlp.setLabelProvider(new TopicViewerLabelProvider());
		dlp.setFontProvider(new TopicViewerFontProvider());
		dlp.setColorProvider(new TopicViewerColorProvider());
		getTreeViewer().setContentProvider(new TopicViewerContentProvider());
		getTreeViewer().setLabelProvider(dlp);
		ModuleManager mm = ModuleManagerFactory.getInstance()
				.getCurrentModuleManagerFor(ModuleUtil.getCurrentModuleRequest());
		setInput(new Object[] { mm.getModel() });
		// The input is already set at this point, so expandToLevel expands the current tree to
		// three levels, while the auto-expand level applies to input set later.
		getTreeViewer().setAutoExpandLevel(3);
		getTreeViewer().expandToLevel(3);
		
		hookupListeners();
		// makeActions must run before contributeToActionBars, because fillLocalToolBar adds
		// questionFilterAction to the toolbar.
		if (isModuleDesigner) {
			makeActions();
			contributeToActionBars();
		}
		return main;
	}

	protected void makeActions() {
		
		this.questionFilterAction = new  FilterAction(Messages.getString("TreeTopicViewer.answered_filter_action_name"), getTreeViewer(), new QuestionFilter());
		this.questionFilterAction.setImageDescriptor(ImageFactory.createImageDescriptor("images/filter_ps.gif"));
		this.questionFilterAction.setToolTipText(Messages.getString("TreeTopicViewer.answered_filter_action_tooltip")); 

	}

	public Action getQuestionFilterAction() {
		return this.questionFilterAction;
	}
	
	protected void contributeToActionBars() {
		IActionBars bars = ((ViewPart) parentPart).getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	protected void fillLocalPullDown(IMenuManager manager) {
	}

	/**
	 * The action is added, checked and run once right away, so the filter starts out checked and
	 * has already run when the view opens.
	 */
	protected void fillLocalToolBar(IToolBarManager manager) {
		
		manager.add(this.questionFilterAction);
		
		this.questionFilterAction.setChecked(true);
		
		this.questionFilterAction.run();
	}

	protected void hookupListeners() {
		getTreeViewer().addSelectionChangedListener(this);
		getTreeViewer().addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				TreeViewer v = (TreeViewer) event.getSource();
				// Uses the first selected item, so the double-click must come with a non-empty
				// selection. It toggles that item's expansion and refreshes its element.
				TreeItem item = v.getTree().getSelection()[0];
				item.setExpanded(!item.getExpanded());
				v.refresh(item.getData());
			}
		});
	}

	public ISelection getSelection() {
		// Only the first selected element is converted, so a multiple selection reduces to one
		// topic selection.
		StructuredSelection selection = (StructuredSelection) getTreeViewer()
				.getSelection();
		return TopicSelectionFactory.createSelection(selection.getFirstElement());

	}

	public void refresh() {
		getTreeViewer().refresh();
	}
	
	/**
	 * The elements are ignored and the whole tree is refreshed.
	 */
	public void refresh(Object[] elements){
		refresh();
	}
	
	@Override
	public void dispose() {
		this.questionFilterAction = null;
		super.dispose();
	}
}
