/*
 * Extends the JFace message dialog with an optional read-only text area under the message. The
 * details must be set before the dialog is opened, because the custom area is built together with
 * the dialog's contents.
 */
package org.brinorel.qms.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A message dialog that shows message details under its message.
 */
public class MessageDialog extends org.eclipse.jface.dialogs.MessageDialog {

	private String messageDetails;

	public MessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
			int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
				defaultIndex);
	}

	public void setMessageDetails(String messageDetails) {
		this.messageDetails = messageDetails;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		// Null or empty details add nothing; returning null tells the base dialog that there is no
		// custom area.
		if (messageDetails == null || messageDetails.isEmpty()) {
			return null;
		}
		// The text is multi-line and wrapping, and read-only, so the details can be selected but
		// not edited.
		Text details = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		details.setText(messageDetails);
		details.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return details;
	}
}
