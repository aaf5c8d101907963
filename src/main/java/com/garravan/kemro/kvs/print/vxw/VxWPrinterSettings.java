package com.garravan.kemro.kvs.print.vxw;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.util.Config;

import fendato.report.PSPrinter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * settings for Printing with KEBA-JNI Druck-API under VxWorks or Windows x86
 * 
 */

public class VxWPrinterSettings extends PrinterSettings {
	
	/**
	 * @see com.garravan.kemro.kvs.print.PrinterSettings#getConfigurator()
	 */
	public KvDialog getConfigurator() {
		return new VxWPrinterConfigurator(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garravan.kemro.kvs.print.PrinterSettings#createPrintJob(java.lang.String)
	 */
	public KPrintJob createPrintJob(String jobName) {		
		// no settings no printJob
		if (!isConfigured())
			return null;

		String psFileName;

		boolean compress = Config.getBooleanProperty("CompressPS", true);

		KPrintJobVxw printJob = new KPrintJobVxw();

		printJob.setJobName(jobName);

		// settings are not configured correctly
		if (printToFile && !imageType.equals("application/postscript"))
			return null;

		PSPrinter printer = null;

		// initial output discards everything
		printer = new PSPrinter(new OutputStream() {
			public void write(int b) throws IOException {
			}
		});

		if (!printToFile) {
			// print on the default printer
			printJob.nativePrinterID = getDefaultPrinterID();
		} else { // print it to a file
		  try
      {
        psFileName = getNextFileName();
        printJob.setFileName(psFileName);
        CAT.debug("Image-Filename is: " + printJob.getFileName());
      } catch (Exception e)
      {
        CAT.error("Cannot create printJob", e);
        return null;
      }
		}

		printer.setCompressImage(compress);

		printer.setPageSize(getFormat());

		// Always starts in portrait; setPortrait on the job may change it.
		printer.setOrientation(1);

		printJob.setPrinter(printer);
		
		//always set the image extension, e.g. if a job is not the original one 
		//of the session but a clone of it
		printJob.setExtension(getExtension());
		
		return printJob;
	}
}
