/*
 * Holds the Windows print options and builds KPrintJobWindows jobs from them. File output is
 * accepted only for PostScript and gets a generated file name and no PrinterJob. Printer output
 * reuses a cached PrinterJob, which comes from the configurator or from StylePrinter. Each job
 * gets a PSPrinter set up from these settings.
 */
package com.garravan.kemro.kvs.print.windows;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.util.Config;

import fendato.report.PSPrinter;
import fendato.report.j2d.StylePrinter;

import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;

public class WindowsPrinterSettings extends PrinterSettings
{
	private PrinterJob m_printerJob;

	public KvDialog getConfigurator()
	{
		return new WindowsPrinterConfigurator(this);
	}

	public boolean isConfigured()
	{
		// Printing to a printer needs no further settings; file output needs both a directory and
		// a file name.
		return (printToFile && imageDir != null && imageFileName != null) ||
		       !printToFile;
	}

	public KPrintJob createPrintJob(String jobName)
	{
		KPrintJobWindows thisJob = new KPrintJobWindows();

		thisJob.setJobName(jobName);

		// Returns null, with no job, when unconfigured, when the file type is not PostScript, or
		// when no file name can be generated.
		if (!isConfigured())
		{
			return null;
		}

		boolean compress = Config.getBooleanProperty("CompressPS", true);

		if (printToFile &&
		    !imageType.equals("application/postscript"))
		{
			return null;
		}

		PSPrinter printer = new PSPrinter(new OutputStream()
		{
			public void write(int b) throws IOException
			{
			}
		});

		if (printToFile)
		{
			try
			{
				String fileName = getNextFileName();
				thisJob.setFileName(fileName);
				CAT.debug("Image-Filename is: " +
				          thisJob.getFileName());
			}
			catch (Exception e)
			{
				CAT.error("Cannot create printJob", e);
				return null;
			}

			// Clearing the cache makes the next printer-mode job fetch a new PrinterJob, which
			// also discards one set by the dialog.
			m_printerJob = null;
		}
		else
		{
			if (m_printerJob == null)
			{
				m_printerJob = StylePrinter.getPrinterJob();
			}
		}

		thisJob.printJob = m_printerJob;

		printer.setCompressImage(compress);
		printer.setPageSize(getFormat());
		// The orientation is fixed at 1 here; jobForNextPage later sets it from m_portrait.
		printer.setOrientation(1);
		thisJob.setPrinter(printer);
		thisJob.setExtension(getExtension());

		return thisJob;
	}

	public void setPrinterJob(PrinterJob prJob)
	{
		m_printerJob = prJob;
	}
}
