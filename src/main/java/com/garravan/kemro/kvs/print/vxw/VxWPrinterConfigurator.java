package com.garravan.kemro.kvs.print.vxw;

import com.ibm.log4j.Category;
import com.garravan.kemro.hmi.print.Printer;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.print.PrinterConfigurator;
import com.garravan.kemro.kvs.print.UnsupportedSystemException;

import java.awt.Dimension;

/**
 * A Dialog for configuring the Printer settings
 * 
 */
public class VxWPrinterConfigurator extends PrinterConfigurator implements
		KvDialogInfoInterface {
	private static Category CATVxWPrinterConf = Category
			.getInstance(VxWPrinterConfigurator.class.getName());

	public VxWPrinterConfigurator(VxWPrinterSettings settings) {

		super(settings);
		
		setDialogInfoInterface(this);
		
		try {
			// The mediator listens for printer changes until the dialog is closed in getPressedOption. A
			// failure is only logged and the dialog is still built.
			PrinterSpooler.getPrinterSpooler().addPrinterListener(mediator);
		} catch (Exception ex) {
			CATVxWPrinterConf.error(
					"Could not create VxWPrinterConfigurator-Dialog", ex);
		}
		
		pack();
	}

	/**
	 *  Fills Printer Model
	 */
	protected void createPrinterList(KvTextSelectListStd printerList) {
	  // writeBegin and writeFinish bracket the update. The finally ensures writeFinish even if
	  // filling fails.
	  printerList.getModel().writeBegin();
    try {
	    printerList.getModel().removeAll();
	    
  	  Printer[] p = null;
  		try {
  			p = PrinterSpooler.getPrinterSpooler().getPrinterList();
  		} catch (UnsupportedSystemException ex) {
  			ex.printStackTrace();
  			CATVxWPrinterConf.error("Error while getting Printer List", ex);
  		}  
  		// If the spooler is not supported, the list stays empty.
  		if (p != null) {
  			for (int i = 0; i < p.length; i++)
  				printerList.getModel().addData(p[i]);
  		}
  
  		// Set selected item (even if it's not on the list)
  		printerList.setSelectedItem(settings.getDefaultPrinter());
    } finally {
      printerList.getModel().writeFinish();
    }
	}

	/**
	 * gets the pressed option from super and updates the Settings object, 
	 * if the super`s output indicates success
	 * 
	 * @param option
	 *            The option to signal: what button was pressed by the user
	 */
	public boolean getPressedOption(int option) {
		// Only option 0 reads and saves the dialog. It returns false only when the input check
		// fails; every other option stores the option, removes the listener and returns true.
		m_option = option;

		if (option == 0) {

			if (!mediator.checkInput())
				return false;

			boolean printToFile;

			Printer defaultPrinter;

			Object tmp;

			int format;

			String imageFormat;

			String imageFileName;

			Dimension resolution;
			
			try {
				PrinterSpooler.getPrinterSpooler().removePrinterListener(
						mediator);
			} catch (Exception ex) {
			  CATVxWPrinterConf.kebaDebug("", ex);
			}				
			// reading infos from Dialog
			printToFile = selImgFileRB.isSelected();

			tmp = printerSelList.getSelectedItem();

			// With no selection, format index 0 is used.
			format = formatSelList.getSelectedIndex() < 0 ? 0 : formatSelList
					.getSelectedIndex();

			imageFormat = ((MimeTypeModel) mimeSelList.getSelectedItem())
					.getMimeString();

			imageFileName = fileNameField.getText();

			// Fractions are cut off, e.g. 299.7 becomes 299.
			resolution = new Dimension((int) xValField.getDoubleValue(),
					(int) yValField.getDoubleValue());

			try {
				settings.setPrintToFile(printToFile);

				// Only the fields of the chosen output mode are written; the other mode keeps its
				// old values.
				if (printToFile) {
					settings.setFormat(format);
					settings.setImageType(imageFormat);
					settings.setImageDir(imageDir);
					settings.setImageFileName(imageFileName);
					settings.setResolution(resolution);

				} else {
					settings.setDefaultPrinter((Printer) tmp);
				}

        settings.save(null);
			} catch (IllegalArgumentException ex) {
				CATVxWPrinterConf
						.error(
								"Error while updating Printer-Settings from Dialog",
								ex);
			}
		} else {
			try {
				PrinterSpooler.getPrinterSpooler().removePrinterListener(
						mediator);
			} catch (Exception ex) {
			  CATVxWPrinterConf.kebaDebug("", ex);
			}
		}
		return true;
	}
}
