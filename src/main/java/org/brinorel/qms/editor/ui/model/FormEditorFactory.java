/*
 * Builds SWT field editors for questions. Each question gets a value adapter, then a property
 * editor chosen by its display type, then a field editor set up from the question's enable,
 * required, read-only and maximum-length values. The adapter loads its value only after that
 * setup. The special-display flag, which AbstractionViewer sets before it returns the factory,
 * turns off the required marker and gives labels a fixed left-aligned width.
 */
package org.brinorel.qms.editor.ui.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.brinorel.qms.datamodel.Decision;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.topic.ui.exception.UnknownDisplayTypeException;
import org.brinorel.qms.topic.ui.forms.editors.FormEditorValueAdapterFactory;
import org.brinorel.qms.ui.model.attribute.adapter.DefaultValueAdapter;
import org.brinorel.qms.ui.model.attribute.editor.ComboBoxFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.PropertyEditor;
import org.brinorel.qms.ui.model.attribute.editor.QMSFieldEditor;
import org.brinorel.qms.ui.model.attribute.editor.SimplePropertyEditorFactory;
import org.brinorel.qms.ui.widget.IWidgetSettings;
import org.brinorel.qms.ui.widget.WhiteSettings;

/**
 * Builds the widgets.
 * 
 * 
 */
public class FormEditorFactory {

    /**
     * White widget settings passed to every property editor this factory creates.
     */
    private IWidgetSettings white = new WhiteSettings();

    private FormEditorValueAdapterFactory adapterFactory;

    private SimplePropertyEditorFactory simpleFactory;

    protected boolean specialDisplay = false;

    public FormEditorFactory(FormEditorValueAdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
        simpleFactory = new SimplePropertyEditorFactory();
    }

    /**
     * Create an editor from a question.
     * 
     * @param parent
     * @param question
     * @param fieldLabel
     * @param enable508
     * @return
     * @throws UnknownDisplayTypeException
     */
    public PropertyEditor createEditor(Composite parent, Question question,
            String fieldLabel, boolean enable508)
            throws UnknownDisplayTypeException {

        // The adapter is created first so the property editor can be built around it and linked
        // back to its field editor further down.
        DefaultValueAdapter adapter = adapterFactory
                .createEditorAdapter(question);

        // Create the editor
        PropertyEditor pe = simpleFactory.createEditor(white, question
                .getDisplayType().getValue(), fieldLabel, adapter, false,
                question);
        // A null editor means the simple factory has no editor for this display type value.
        if (null == pe) {
            throw new UnknownDisplayTypeException(question.getDisplayType()
                    .getValue());
        }

        // Create the field editor, set to enable
        QMSFieldEditor fieldEditor = createFieldEditor(pe, parent, enable508);
        // Enabled only when the question's enable decision equals TRUE; any other decision
        // disables the field.
        fieldEditor.setEnabled(question.getEnable().equals(Decision.TRUE));

        // the tool box tip need to show 'required', 'locked', or 'enable' state
        // of a question except in special screen.
        if (!isSpecialDisplay()) {
            fieldEditor
                    .setRequired(question.getRequired().equals(Decision.TRUE));
        }
        adapter.setFieldEditor(fieldEditor);
        // Identity check against the READ_ONLY constant; these editors are built like any other
        // and then made non-editable.
        if (question.getDisplayType() == Display.READ_ONLY) {
            fieldEditor.setEditable(false);
        }
        // A max length is applied only if the text parses as an int. For example, "20" sets 20,
        // while "", "abc" or "20.5" leave the editor's default.
        if (question.getMaxLength() != null
                && !question.getMaxLength().equals("")
                && isNumericInteger(question.getMaxLength())) {
            fieldEditor.setMaxLength(Integer.parseInt(question.getMaxLength()));
        }
        // Loading last puts the value into a control whose enabled, required, editable and length
        // settings are already in place.
        adapter.load();

        return pe;
    }

    /**
     * Create an editor from a question.
     * 
     * @param parent
     * @param question
     * @param fieldLabel
     * @return
     * @throws UnknownDisplayTypeException
     */
    public PropertyEditor createEditor(Composite parent, Question question,
            String fieldLabel) throws UnknownDisplayTypeException {
        // Defaults enable508 to true.
        return createEditor(parent, question, fieldLabel, true);
    }

    protected QMSFieldEditor createFieldEditor(final PropertyEditor pe,
            final Composite parent, final boolean enable508) {
        // Label layout, 508 mode and drop-down style are set before getControls creates the
        // widgets.
        QMSFieldEditor fieldEditor = pe.getFieldEditor(parent);

        fieldEditor.setEnable508(enable508);
        if (isSpecialDisplay()) {
            GridData gridData = new GridData(GridData.FILL_BOTH);
            gridData.horizontalAlignment = SWT.BEGINNING;
            // Special display gives labels a fixed 200-pixel width hint aligned to the start.
            gridData.widthHint = 200;
            fieldEditor.setLabelControlGridData(gridData);
        }
        // Combo editors are always switched to drop-down mode.
        if (fieldEditor instanceof ComboBoxFieldEditor) {
            ComboBoxFieldEditor combo = (ComboBoxFieldEditor) fieldEditor;
            combo.setDropDown(true);
        }
        fieldEditor.getControls(parent); // Let the field editor create the widget.
        fieldEditor.setQuestion(pe.getQuestion());

        return fieldEditor;
    }

    protected QMSFieldEditor createFieldEditor(final PropertyEditor pe,
            final Composite parent) {
        return this.createFieldEditor(pe, parent, true);
    }

    public boolean isSpecialDisplay() {
        return specialDisplay;
    }

    public void setSpecialDisplay(boolean specialDisplay) {
        this.specialDisplay = specialDisplay;
    }

    /**
     * retrieve whether a string is integer or not.
     */
    public static boolean isNumericInteger(String str) {
        // Returns false for null and for anything Integer.parseInt rejects, such as "", "1.5" or
        // "3000000000", which is above the int range.
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }
}
