package org.brinorel.qms.module;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.impl.DatamodelPackageImpl;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.view.handlers.ModelContext;

/**
 * One loaded module: its model, the model context and the rule engine's context.
 */
public class ModuleManager {

	private Model model;

	private ModelContext modelContext;

	private Context ctx = new Context();

	/**
	 * Loads the module file, an XMI document of the questionnaire package.
	 */
	public ModuleManager(File file) {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		resourceSet.getPackageRegistry().put(DatamodelPackageImpl.NS_URI, DatamodelPackageImpl.eINSTANCE);
		Resource resource = resourceSet.getResource(URI.createFileURI(file.getAbsolutePath()), true);
		model = (Model) resource.getContents().get(0);
		modelContext = new ModelContext(model);
	}

	public Model getModel() {
		return model;
	}

	/**
	 * Points the module at another copy of its model, such as the one an editor works on, and
	 * indexes that copy's questions.
	 */
	public void setModel(Model model) {
		this.model = model;
		modelContext.enumerateQuestions(model);
	}

	public ModelContext getModelContext() {
		return modelContext;
	}

	public Context getCtx() {
		return ctx;
	}
}
