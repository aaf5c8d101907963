/*
 * Runs a target choice for an export: check boxes pick a USB host port (one or two ports) or the
 * device, and the chosen code is kept in device for getExportDevice. setData updates device from
 * the ticked box and refreshes every box, and getData derives each box's state from device alone.
 * Choosing the device off a Ketop or terminal opens a directory chooser, whose answer comes back
 * through getPressedOption. executeCommand reports OK or CANCEL to the listener set by
 * setDialogController, which must be called before any command.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvDirectoryChooserDialog;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import java.io.File;

public class KvtExportDialogController extends KvtAbstractXmlDialogController implements KvtTransferAssistant.KvtTransferAssistantWriteListener, KvDialogInfoInterface {

    private KvtControllerResponseListener m_listener;

    /**
     * exportKetop is false on a panel whatever the constructor flag says, and that hides the
     * device box and its label.
     */
    private boolean isMultiUsb, exportKetop;
    private int device;

    public final static int EXPORT_USB0  = 2;
    public final static int EXPORT_USB1  = 3;
    public final static int EXPORT_KETOP = 1;
    public final static int EXPORT_STARREP = 0;
    
    
    public final static int IMPORT_PROG_PRJ = 1;
    public final static int EXPORT_PROG_PRJ = 2;
    public final static int IMPORT_IMAGE    = 3;

    protected String title;

    /** creates a new instance of KvtExportDialogController 
     */
    public KvtExportDialogController(boolean multiUsb, boolean enableExportKetop, String dialogTitle) {
	isMultiUsb = multiUsb;
	exportKetop = enableExportKetop && !KvtSystem.isPanel();

	title = dialogTitle;

	if (multiUsb)
	    setVisModelKey("KvtExportDialogController_multiUsb");

	device = EXPORT_USB0;
    }

    public void setDialogController(KvtControllerResponseListener listener) {
	m_listener = listener;

	getDialogTitle();
    }

    public String getDialogTitle() {
	return title;
    }

    public int getExportDevice() {
	return device;
    }

    public KvtVisModel createVisModel() {
	KvtVisModel model = super.createVisModel();

	if (!isMultiUsb) {
	    // The single-port model has only host and device boxes. Host is true for either USB code
	    // (2 or 3, both above EXPORT_KETOP), and device is true only for 1.
	    model.getVisItem("KvtExportDialogController.box.host").setData(new Boolean(device > EXPORT_KETOP));
	    model.getVisItem("KvtExportDialogController.box.device").setData(new Boolean(device == EXPORT_KETOP));
	}

	KvtVisItem item = model.getVisItem("KvtExportDialogController.box.device");
	if (item != null) {
	    item.setVisible(exportKetop);
	}
	item = model.getVisItem("KvtExportDialogController.label.device");
	if (item != null) {
	    item.setVisible(exportKetop);
	}
	return model;
    }

    public Object getData(KvtVisItem item) {

	if (item.getKey().equals("KvtExportDialogController.box.host"))
	    return new Boolean(device > EXPORT_KETOP);
	if (item.getKey().equals("KvtExportDialogController.box.host0"))
	    return new Boolean(device == EXPORT_USB0);
	if (item.getKey().equals("KvtExportDialogController.box.host1"))
	    return new Boolean(device == EXPORT_USB1);
	else if (item.getKey().equals("KvtExportDialogController.box.device"))
	    return new Boolean(device == EXPORT_KETOP);
	else if (item.getKey().equals("KvtExportDialogController.label.device") && !KvtSystem.isKetop())
	    item.setKey("KvtExportDialogController.label.deviceSim");
	// For the device label off a Ketop, the key was rewritten to the simulation key just above, so
	// this lookup uses that key. The rewrite stays on the item, so later calls no longer match the
	// label key.
	return super.getData(item);
    }

    public void setData(KvtVisItem item, Object value) {

	// Only a true Boolean moves the selection. Unticking a box leaves device unchanged, and the
	// refresh below then shows that box ticked again.
	if ((value instanceof Boolean) && ((Boolean) value).booleanValue()) {
	    if (item.getKey().equals("KvtExportDialogController.box.host") || item.getKey().equals("KvtExportDialogController.box.host0"))
		device = EXPORT_USB0;
	    else if (item.getKey().equals("KvtExportDialogController.box.host1"))
		device = EXPORT_USB1;
	    else if (item.getKey().equals("KvtExportDialogController.box.device")) {
		device = EXPORT_KETOP;
		// Off a Ketop or terminal, the device target is a directory the user picks. The chooser
		// starts from the last alternative path, or from an empty path when none is set.
		if (!KvtSystem.isKetop() && !KvtSystem.isTerminal()) {
		    String path = KvtTransferAssistant.getAlternativeKetopPath();
		    // This local title shadows the field, so the dialog title is unchanged.
		    String title = new StringBuffer().append(
			    KvtTranslation.getTranslationText("KvtProjectControllerIMM.menu.import")).append(" / ").append(
			    KvtTranslation.getTranslationText("KvtProjectControllerIMM.menu.export")).toString();

		    if (path == null || path.trim().length() == 0)
			path = "";
		    KvtTransferAssistant.setAlternativeKetopPath(path);
		    // Registers this controller as write listener. The chooser also gets this controller
		    // as its info interface, and its answer arrives in getPressedOption.
		    KvtTransferAssistant.setWriteListener(this);

		    chooser = new KvtHTKeySimulation.MyKvDirectoryChooserDialog(this, title);

		    chooser.selectDir(new File(path));
		    ((KvDialog) chooser).showDialog();
		}

	    }
	}
	// The boxes are refreshed after every change so they act as a radio group, even when nothing
	// changed.
	if (!isMultiUsb) {
	    fireVisItemChanged("KvtExportDialogController.box.host", KvtChangedEvent.VALUE);
	    fireVisItemChanged("KvtExportDialogController.box.device", KvtChangedEvent.VALUE);
	} else {
	    fireVisItemChanged("KvtExportDialogController.box.host0", KvtChangedEvent.VALUE);
	    fireVisItemChanged("KvtExportDialogController.box.host1", KvtChangedEvent.VALUE);
	    fireVisItemChanged("KvtExportDialogController.box.device", KvtChangedEvent.VALUE);
	}
    }

     
    public void executeCommand(String commandKey) {
 	if (commandKey.equalsIgnoreCase("General.menu.ok"))
	    m_listener.respond(this, "OK");
 	else
 	    m_listener.respond(this, "CANCEL");
 	// Closes after every command, whether OK or any other key, which the listener sees as CANCEL.
 	fireCloseController(this);
        super.executeCommand(commandKey);        
    }



    /**
     * Non-null only while the directory chooser is open; getPressedOption reads it and then clears
     * it.
     */
    private KvtHTKeySimulation.MyKvDirectoryChooserDialog chooser;

    public void isWriting(boolean write) {
    }

    public boolean getPressedOption(int _option) {

	String path = ((KvDirectoryChooserDialog) chooser).getSelectedDirectoryPath();

	// Option 0 stores the chosen directory as the alternative path; any other option resets it to
	// null. The answer is always accepted.
	if (_option == 0) {
	    KvtTransferAssistant.setAlternativeKetopPath(path);
	} else
	    KvtTransferAssistant.setAlternativeKetopPath(null);

	chooser = null;

	return true;
    }

}
