/*
 * Builds the licence purchase panel and starts PayPal payment. On construction it fetches the
 * licence list from the server and adds a group of widgets for each licence. Clicking a licence's
 * PayPal button stores that licence as selected, shows a dialog and calls payWithPaypal.
 * payWithPaypal registers the payment with the server to get a hash, then opens a PayPal checkout
 * address in the browser from a background task. selectedLicence is the state shared between the
 * click handler and the payment steps.
 */
package com.ralrorio.aerolister.gui.controller;

import com.ebay.sdk.helper.ui.BrowserLauncher;
import com.ralrorio.aerolister.license.LicenseStatus;
import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.gui.design.MyButton;
import com.ralrorio.aerolister.gui.forms.BaseForm;
import com.ralrorio.aerolister.gui.forms.BuyNowForm;
import com.ralrorio.aerolister.gui.forms.ChoiceDialog;
import com.ralrorio.aerolister.gui.forms.MyEbayForm;
import com.ralrorio.aerolister.model.AeroDocument;
import com.ralrorio.aerolister.model.Licence;
import com.ralrorio.aerolister.core.BackgroundTask;
import com.ralrorio.aerolister.core.ClickListener;
import com.ralrorio.aerolister.core.ServerApi;
import com.swtdesigner.SWTResourceManager;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LicenceController extends BasePanelController {
    private BuyNowForm panel;
    /**
     * Set only by a PayPal button click; payWithPaypal does nothing while it is null.
     */
    private Licence selectedLicence;

    public LicenceController(BaseForm host) throws Exception {
        super(host);
        panel = (BuyNowForm) host;
        // The server request runs on the calling thread, so the panel is filled before the
        // constructor returns.
        buildLicenceList();
    }
    
    @Override
    public void refresh() {
    }
    
    private void buildLicenceList() {
        AeroDocument licencesDoc = fetchLicences();
        // Both levels are checked because either the licences element or its list can be missing.
        // An error document without a list shows the error view, and a document with neither
        // leaves the panel unchanged apart from the layout call below.
        if (licencesDoc.getLicences() != null && licencesDoc.getLicences().getLicencesList() != null) {
            panel.showForm();
            final Composite composite = panel.getFormPanel();
            // For each licence this adds a name, a frequency, a price and a PayPal button cell,
            // then a description and a blank spacer that each span four columns.
            for (final Licence licence : licencesDoc.getLicences().getLicencesList()) {
                Label nameLabel = new Label(composite, SWT.WRAP);
                nameLabel.setText(licence.getTitle());
                GridData nameLabelLData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
                nameLabelLData.widthHint = 200;
                nameLabel.setLayoutData(nameLabelLData);
                nameLabel.setFont(SWTResourceManager.getFont(
                        AeroConstants.FONT_NAME, AeroConstants.FONT_SIZE, SWT.BOLD | SWT.ITALIC));
                Label freqLabel = new Label(composite, SWT.NONE);
                freqLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
                freqLabel.setText(licence.getFrequence().toString());
                freqLabel.setFont(SWTResourceManager.getFont(
                        AeroConstants.FONT_NAME, AeroConstants.FONT_SIZE, SWT.BOLD));
                Label priceLabel = new Label(composite, SWT.NONE);
                priceLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
                priceLabel.setText(licence.getPrice().toString() + " " + licence.getCurrency());
                priceLabel.setFont(SWTResourceManager.getFont(
                        AeroConstants.FONT_NAME, AeroConstants.FONT_SIZE, SWT.BOLD));
                final MyButton paypalBtn = new MyButton(composite, SWT.NONE, 1);
                paypalBtn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
                paypalBtn.setImage(MyEbayForm.class, "/com/ralrorio/aerolister/gui/design/image/btn_paypal.gif", 1);
                paypalBtn.addMouseListener(new ClickListener() {
                    @Override
                    protected void myMouseDown(MouseEvent anE) throws Throwable {
                        // licence is final within each loop pass, so every button records its own
                        // licence.
                        selectedLicence = licence;
                        new ChoiceDialog(panel.getShell(), "Please check your browser to complete paypal payment!", new String[] {"/com/ralrorio/aerolister/gui/design/image/btn_continue.png"}, null, true, null);
                        payWithPaypal();
                    }
                });
                Label descriptionLabel = new Label(composite, SWT.WRAP);
                GridData descriptionLabelLData = new GridData(SWT.LEFT, SWT.CENTER, true, true);
                descriptionLabelLData.widthHint = 550;
                descriptionLabelLData.horizontalSpan = 4;
                descriptionLabel.setLayoutData(descriptionLabelLData);
                descriptionLabel.setText(licence.getDescription());
                Label blankLabel = new Label(composite, SWT.NONE);
                GridData blankLabelLData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
                blankLabelLData.horizontalSpan = 4;
                blankLabel.setLayoutData(blankLabelLData);
                // Setting the height after setLayoutData still takes effect, because the label
                // holds this same GridData object; the 30 pixel blank row separates one licence
                // from the next.
                blankLabelLData.heightHint = 30;
            }
        } else if (licencesDoc.getError() != null) {
            panel.showError();
        }
        // This runs in every case, after the widgets above are added or the error view is shown.
        panel.getMessagePanel().layout(); 
    }
    
    private AeroDocument fetchLicences() {
        Map<String,String> parameters = new HashMap<String, String>();
        parameters.put("option", "getlicences");
        AeroDocument licencesDoc = ServerApi.fetchDocument(parameters);
        return licencesDoc;
    }
    
    /**
     * Using paypal to buy aerolister license
     */
    public void payWithPaypal() {
        if (selectedLicence != null) {
            AeroDocument paramsDoc = submitPayment();
            // If the server returns no payment element or no hash, nothing further happens and the
            // browser is not opened.
            if (paramsDoc.getPayment() != null && paramsDoc.getPayment().getHash() != null) {
                final String hash = paramsDoc.getPayment().getHash();
                new BackgroundTask() {
                    @Override
                    protected void execute() throws Throwable {
                        // The base address and the business value come from LicenseStatus.decode.
                        // The business, title, hash and price are URL-encoded as UTF-8, while
                        // currency and quantity are inserted as returned. The hash returned by
                        // submitPayment is sent as item_number.
                        String paypalLink = MessageFormat.format(
                            "{0}?cmd={1}&business={2}&item_name={3}&item_number={4}" +
                            "&amount={5}&no_shipping={6}&no_note={7}&currency_code={8}" +
                            "&lc={9}&bn={10}&quantity={11}",
                            LicenseStatus.decode("isuot90.xvx-q`zobk/bpl0bhh.ajm0vfatbs"),
                            "_xclick",
                            URLEncoder.encode(LicenseStatus.decode("cdoibljm/r{`cnAhohuno-dnn"), "UTF-8"),
                            URLEncoder.encode(selectedLicence.getTitle(), "UTF-8"),
                            URLEncoder.encode(hash, "UTF-8"),
                            URLEncoder.encode(selectedLicence.getPrice().toString(), "UTF-8"),
                            "2",
                            "1",
                            selectedLicence.getCurrency(),
                            "HU",
                            "PP-BuyNowBF",
                            selectedLicence.getQuantity()
                        );
                        BrowserLauncher.openURL(paypalLink);
                    }
                    @Override
                    protected void onError(Throwable anE) {
                        reportError(anE, "Erron while opening browser:", null);
                    }
                };
            }
        }
    }
    
    /**
     * Registers the chosen licence with the server under the current user's username and email. A
     * current user must exist, and selectedLicence must be non-null, which payWithPaypal checks
     * before calling this.
     */
    private AeroDocument submitPayment() {
        Map<String,String> parameters = new HashMap<String, String>();
        parameters.put("option", "setpayment");
        parameters.put("ebay_id", UserDAO.getCurrentUser().getUsername());
        parameters.put("licence_id", selectedLicence.getLicence_id());
        parameters.put("email", UserDAO.getCurrentUser().getEmail());
        return ServerApi.fetchDocument(parameters);
    }
}
