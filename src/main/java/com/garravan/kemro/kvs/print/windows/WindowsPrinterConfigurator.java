/*
 * Printer dialog for WindowsPrinterSettings. Choosing the printer radio button opens the platform
 * print dialog and stores the chosen PrinterJob in the settings, and the printer name list is
 * hidden. On option 0, getPressedOption checks the input, stops listening to the printer spooler,
 * copies the file-output fields into the settings and saves them.
 */
package com.garravan.kemro.kvs.print.windows;

import com.ibm.log4j.Category;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.print.PrinterConfigurator;
import com.garravan.kemro.kvs.print.PrinterSettings;

import fendato.report.j2d.StylePrinter;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterJob;

public class WindowsPrinterConfigurator extends PrinterConfigurator
implements KvDialogInfoInterface
{
	private static final Category CATPrinterConf = Category.getInstance(WindowsPrinterConfigurator.class.getName());

	public WindowsPrinterConfigurator(PrinterSettings settings)
	{
		super(settings);
		setDialogInfoInterface(this);

		selPrinterRB.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				// Each item state change, selecting or deselecting, opens the print dialog, and
				// the job is stored whatever the dialog returns.
				PrinterJob prJob = StylePrinter.getPrinterJob();
				prJob.printDialog();
				settings.setPrinterJob(prJob);
			}
		});

		printerSelList.setVisible(false);
		printerSelLabel.setVisible(false);

		pack();
	}

	protected void createPrinterList(KvTextSelectListStd list)
	{
		// One blank entry is selected so the hidden list still has a valid selection.
		list.getModel().addData(" ");
		list.setSelectedIndex(0);
	}

	public boolean getPressedOption(int option)
	{
		m_option = option;

		// For any other option only m_option is recorded and the dialog may close.
		if (option == 0)
		{
			if (!mediator.checkInput())
			{
				// Returning false keeps the dialog open when the input check fails.
				return false;
			}
			try
			{
				PrinterSpooler.getPrinterSpooler().removePrinterListener(mediator);
			}
			catch (Exception e)
			{
				CATPrinterConf.kebaDebug("", e);
			}

			boolean printToFile = selImgFileRB.isSelected();
			// With nothing selected the index is -1 and format 0 is used.
			int idx = (formatSelList.getSelectedIndex() < 0 ? 0 : formatSelList.getSelectedIndex());
			String mimeType = ((MimeTypeModel)mimeSelList.getSelectedItem()).getMimeString();
			String filename = fileNameField.getText();
			Dimension dim = new Dimension((int)xValField.getDoubleValue(),
			                              (int)yValField.getDoubleValue());

			try
			{
				settings.setPrintToFile(printToFile);

				if (printToFile)
				{
					settings.setFormat(idx);
					settings.setImageType(mimeType);
					settings.setImageDir(imageDir);
					settings.setImageFileName(filename);
					settings.setResolution(dim);
				}

				settings.save(null);
			}
			catch (IllegalArgumentException iae)
			{
				// A rejected value is only logged; the method still returns true.
				CATPrinterConf.error("Error while updating Printer-Settings from Dialog",
				                     iae);
			}
		}

		return true;
	}
}
