/*
 * Builds one ModelDetailForm for each category of a Model and routes selections and property
 * changes to those forms. initialize must run first to fill the container. setSelection then finds
 * a form by its category and expands it, and propertyChange fans skip-state results or element
 * refreshes out to the forms. Every form created here shares the same property-editor map, which
 * the container owns.
 */
package org.brinorel.qms.editor.ui.model;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.topic.state.result.SkipState;
import org.brinorel.qms.topic.ui.util.TopicSelection;
import org.brinorel.qms.topic.util.DataModelUtil;
import org.brinorel.qms.ui.forms.DefaultFormContainer;
import org.brinorel.qms.ui.forms.IForm;
import org.brinorel.qms.ui.model.attribute.editor.PropertyEditor;

/**
 * Container of ModelDetailForms, one for each category.
 */
public class ModelFormContainer extends DefaultFormContainer implements ISelectionProvider {

	private GraphicalModelViewer viewer;

	/**
	 * This single map is handed to every form that initialize creates, so all detail forms work
	 * with the same set of property editors.
	 */
	private Map<String, PropertyEditor> allPropertyEditorsMap = new HashMap<String, PropertyEditor>();
	
	public ModelFormContainer(GraphicalModelViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Creates a ModelDetailForm for each category in the model
	 */
	public void initialize(Object model) {
		Assert.isTrue(model instanceof Model);

		// Forms are created only for the categories in the list returned by
		// DataModelUtil.hideCategories, in that list's order.
		List<Category> cats = DataModelUtil.hideCategories((Model) model);

		for (Category cat : cats) {
			ModelDetailForm form = new ModelDetailForm();
			form.setAllPropertyEditorsMap(allPropertyEditorsMap);
			form.setSpecialDisplay(isSpecialDisplay());
			// The form is added to the container before initialize(cat) builds its content.
			addForm(form);
			form.initialize(cat);
		}
	}

	public void dispose() {
		viewer = null;
		super.dispose();
	}

	@Override
	public void setSelection(ISelection selection) {
		
		// A selection of any other type makes this cast throw ClassCastException; a null selection
		// passes the cast and is ignored below.
		TopicSelection qSelection = (TopicSelection)selection;
		
		if(qSelection == null) {
			return;
		}
		
		// The ALLCATS selection leaves every form as it is; any other selection targets the first
		// element of its category selection.
		if(!qSelection.equals(TopicSelection.ALLCATS)) {
			StructuredSelection categorySelection = (StructuredSelection)qSelection.getCategorySelection();
			Category cat = (Category) categorySelection.getFirstElement();
			// This is null when no form was built for that category, and then nothing happens.
			ModelDetailForm form = (ModelDetailForm) getForm(cat);
			if(form == null) {
				return;
			}
			if(form.isCollapsed()) {
				form.expand();
			}
			
			// Expansion happens even without a question, so selecting only a category opens its
			// form.
			if(qSelection.hasQuestion()) {
				form.setSelection(qSelection.getQuestionSelection());
			}
		}
	}

	public IForm getForm(Category cat) {
		Iterator<IForm> iter = this.iterator();
		while(iter.hasNext()) {
			IForm f = iter.next();

			if(f instanceof ModelDetailForm) {
				ModelDetailForm form = (ModelDetailForm)f;
				// Compares by reference (==), so only the same Category instance matches.
				if(form.getModel() == cat) {
					return form;
				}
			}
		}
		return null;
	}

	public GraphicalModelViewer getViewer() {
		return viewer;
	}

	public ISelection getSelection() {
		
		return null;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {

	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {

	}

	public void propertyChange(PropertyChangeEvent evt) {
		
		// Events named "11" carry a SkipState. It is passed to every detail form except the
		// event's source, and only when it holds at least one entry.
		if(evt.getPropertyName().equals(String.valueOf(11))) {
			SkipState result = (SkipState) evt.getNewValue();
			if (result.size() > 0) {
				Iterator<IForm> iter = this.iterator();
				while (iter.hasNext()) {
					IForm form = iter.next();
					if (form instanceof ModelDetailForm) {
						if (form != evt.getSource())
							((ModelDetailForm) form).update(result);
					}
				}
			}
		} else if (evt.getPropertyName().equals(String.valueOf(3))) {
			// Events named "3" carry an Object array of elements to refresh.
			refresh((Object[]) evt.getNewValue());
		}
	}

	/**
	 * Only String entries are kept. For example, {"a", 5, "b"} refreshes each form with ["a",
	 * "b"], while an array with no strings refreshes nothing.
	 */
	public void refresh(Object[] elements) {
		List<String> elementList = new ArrayList<String>();
		
		// collect the string elements to refresh
		for(Object element: elements) {
			if(element instanceof String) {
				elementList.add(element.toString());
			}
			
		}
		
		// refresh the detail forms if there is anything to refresh
		if(!elementList.isEmpty()) {
			Iterator<IForm> iter = this.iterator();
			while(iter.hasNext()) {
				IForm form = iter.next();
				if(form instanceof ModelDetailForm) {
					((ModelDetailForm)form).refresh(elementList);
				}
			}
		}
	}

	public void refresh() {
		// A full refresh delegates to the inherited update of DefaultFormContainer.
		update();
	}
}
