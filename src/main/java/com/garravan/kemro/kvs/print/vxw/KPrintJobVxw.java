package com.garravan.kemro.kvs.print.vxw;

import com.ibm.log4j.Category;
import com.garravan.kemro.hmi.print.NativePrinterObserver;
import com.garravan.kemro.hmi.print.PrintJob;
import com.garravan.kemro.hmi.print.PrinterImpl;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.kvs.print.IllegalOperationException;
import com.garravan.kemro.kvs.print.ImagePrinter;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.PrintException;
import com.garravan.kemro.kvs.print.PrintJobManager;
import com.garravan.kemro.kvs.print.StyleReportOutputStream;
import com.garravan.kemro.kvs.print.UnsupportedSystemException;
import com.garravan.util.MultiResourceBundle;

import fendato.report.PSPrinter;
import fendato.report.Size;
import fendato.report.StylePage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A printJob for printing with KEBA-JNI Print-API under VxWorks or Windows x86
 * 
 */
public class KPrintJobVxw extends KPrintJob implements Cloneable {

	Category CAT = Category.getInstance(KPrintJobVxw.class.getName());
	
	protected String nativePrinterID;
	protected PrintJob nativeJob;
	protected com.garravan.kemro.hmi.print.Printer nativePrinter;
	protected StyleReportOutputStream styleStream;

	static final private String BASE_NAME = "com.garravan.kemro.kvs.print.text.printTx";

	/**
	 * creates a native printjob for the printer given by nativePrinterID. if
	 * printer or nativePrinterID is null, no native job is created.
	 * 
	 */
	public int prepareJob() {
		// Without a PostScript printer or a native printer ID, no native job is created. The job
		// is still marked valid and 0 is returned.
		if (printer != null && nativePrinterID != null) {
			PrinterSpooler s = null;
			try {
				s = PrinterSpooler.getPrinterSpooler();
			} catch (UnsupportedSystemException e) {
				// Results: 0 ready, 3 spooler not supported on this OS, 4 no printer with this ID,
				// 5 job not created or printing blocked.
				return 3;	
			}
			
			nativePrinter = s.getPrinter(nativePrinterID);
			if (nativePrinter == null)
				return 4;

			// Checked before creation, so a blocked manager leaves no native job behind
			// while m_valid stays false.
			if (PrintJobManager.getInstance().isBlockedPrinting())
				return 5;

			try {
				nativeJob = s.createPrintJob(jobName, nativePrinter);
				OutputStream outStream = nativeJob.getOutputStream();
				styleStream = new StyleReportOutputStream(outStream);
			} catch (Exception e) {
			  CAT.error("Print Job not created!");	
			  try
          { 
			    if (nativeJob != null)
			      nativeJob.delete();
          }
        catch (IllegalOperationException e2)
          {
            CAT.kebaDebug("", e2);
          }
				
				// A failed creation blocks printing in the manager, so later calls of this method
				// also end with 5 above.
				PrintJobManager.getInstance().setBlockPrinting(true);
				return 5;
			}

		}

		m_valid = true;

		return 0;
	}

	public Dimension getDimension() {
		if (printer != null)
			return printer.getPageDimension();
		else
			return imgPrinter.getDimension();
	}

	public Size getSize() {
		if (printer != null)
			return printer.getPageSize();
		else {
			Dimension dim = imgPrinter.getDimension();
			// Image pixels are taken as 72 dpi, e.g. 595 x 842 gives about 8.26 x 11.69.
			return new Size(dim.width / 72f, dim.height / 72f); // no createt:
																// 72dpi asumed
		}
	}

	public void start() throws IllegalOperationException {
		if (styleStream != null) {
			// size of report is only known now, so the psStream has to be
			// closed.
			try {
				styleStream.close();
			} catch (IOException ex) {
			  CAT.kebaDebug("", ex);
			}
		}

		// Only native jobs are queued; file output is complete once the stream is closed.
		if (nativeJob != null) {
			nativeJob.start();
		}
	}

	/**
	 * Returns the print job of the {@link PSPrinter}, or the image printer if
	 * there is no PSPrinter.
	 * 
	 * If {@link #nativePrinterID} is not set, the PostScript output is written
	 * to a file.
	 */
	public Object getPrintJob() throws Exception {
		Object pj = null;
		if (printer != null) {
			// create the file output stream:
			OutputStream out;

			// Without a native printer ID, each page gets its own file, e.g. fileName "rep",
			// pageIndex 2, extension "ps" gives "rep_2.ps". Otherwise the stream from prepareJob
			// is used, so prepareJob must run first.
			if (nativePrinterID == null) {
				try {
					out = new FileOutputStream(fileName + "_" + pageIndex
							+ "." + extension);
				} catch (IOException ex) //e.g. disk full
				{
				  CAT.error("IO-Error while printing -> Disk full?", ex);
					throw ex;
				}
				styleStream = new StyleReportOutputStream(out);
			}

			printer.setOutput(styleStream);

			pj = printer.getPrintJob();

			return pj;
		} else {
			return imgPrinter;
		}
	}

	/**
	 * Uses the stream from prepareJob or getPrintJob; image-only jobs have none and report null.
	 */
	public Exception getException() {
		return styleStream == null ? null : styleStream.checkException();
	}

	public int getResolution() {
		// The integer part of width per page width, e.g. 612 / 8.5 gives 72.
		return (int) (getDimension().width / getSize().width);
	}

	/**
	 * sets the orientation of the printer.
	 * <code>true<code> determines portrait <code>false<code>landscape.
	 * @param portrait
	 */
	public void setPortrait(boolean portrait) {
		super.setPortrait(portrait);
		if (printer != null) {
			if (portrait) {
				// Orientation 1 is portrait, 0 landscape, as also used in jobForNextPage.
				printer.setOrientation(1);
			} else {
				printer.setOrientation(0);				
        // portrait is determined by width > height. in landscape mode
        // we always need height > width independant of the smallest dimension
        // of the currently set papersize. so switch papersize, if necessary.
        Size papSize = printer.getPageSize();
				if (papSize.height > papSize.width) {
					printer.setPageSize(papSize.height, papSize.width);
				}
			}
		}
	}

	/**
	 * Prints one sheet through the AWT job and ends that job. The native job is queued only if
	 * printing and the stream both succeeded. Returns the value of correctPage.
	 */
	protected int printSheet(KPrintJob pj, StylePage sheet, int skip) throws Exception {
		// print the visible areas:
		boolean failed = false;
		Exception exc = null;
		int result = 0;
		
		System.gc();
		
		Graphics g = null;
		try {
			java.awt.PrintJob ajob = (java.awt.PrintJob) pj.getPrintJob();
			StylePage subst = new StylePage(sheet.getPageDimension(), sheet
					.getPageResolution());
			try {
				// print sheet
				try {
					g = ajob.getGraphics();
					result = correctPage(sheet, result, skip, subst);
					subst.print(g);
					g.dispose();
				} catch (Exception e) {
					failed = true;
					exc = e;
					CAT.error("printsheet", e);
				}
			} finally {
				if (g != null) {
					g.dispose();
				}
				// Ends the AWT job even after a failure, so the PostScript output is finished.
				ajob.end();
				
				ajob = null;
				g = null;			

				// garbage collection 3x
				try
				{
					for (int i=0; i<3; i++)
					{
						System.gc();
						Thread.sleep(10);
					}
				}
				catch (Exception e)
				{
					CAT.kebaDebug("", e);
				}
			}
		} catch (Exception e) {
			failed = true;
			exc = e;
		}

		if (failed == false && getException() == null) {
			// add the pj to the print queue
			try { 
			  ((KPrintJobVxw) pj).start();
			}
		  catch (IllegalOperationException e)
		  {
		    CAT.kebaDebug("", e);
		  }
		} else {
			// A job already deleted in the spooler counts as cancelled: nothing is thrown.
			if (nativeJob != null && nativeJob.isDeleted()) {
        CAT.debug("Printjob was deleted"); 
			} else {
        CAT.warn("IO-Error while printing -> Disk full?");
			  // inform user
			  if (getException() != null) {
			    // The stream's recorded failure takes precedence over the exception caught while
			    // printing.
			    throw getException();
			  } else {
			    if (exc == null)
			      throw new PrintException(6);
			    else
			      throw new PrintException(6,
							exc.getMessage());
			  }
			}
		}

		// wait for given time
		synchronized (this) {
			try {
				wait(100);
			} catch (Exception e) {
				CAT.kebaDebug("", e);
			}
		}
		
		return result;
	}

	/**
	 * duplicates the printjob for use with the next page to print
	 * @return a duplicate of this printjob
	 */
	public KPrintJob jobForNextPage() {
		CAT.debug("duplicating Printjob...");

		try {
			// duplicate
			KPrintJobVxw pj = (KPrintJobVxw) super.clone();
			pj.m_valid = false;
			// remember native printer
			pj.nativePrinter = nativePrinter;
			pj.fileName = fileName;
			PSPrinter p = null;
			if (printer != null) {
				// No output yet; getPrintJob sets it before printing.
				p = new PSPrinter((OutputStream) null);
				p.setOrientation(printer.getOrientation());
				p.setPageSize(printer.getPageSize());			
				// Replaces the orientation copied above with the one from m_portrait.
				p.setOrientation(m_portrait ? 1 : 0);
				p.setCompressImage(printer.isCompressImage());
			}
			pj.printer = p;
			pj.jobName = jobName;
			if (imgPrinter != null)
				pj.imgPrinter = new ImagePrinter(imgPrinter);
			else
				pj.imgPrinter = null;

			// The next index gives the copy its own file name in getPrintJob.
			pj.pageIndex = pageIndex + 1;

			return pj;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Returns null when copying fails.
			return null;
		}
	}

	public PrintJob getNativeJob() {
		return nativeJob;
	}

	public com.garravan.kemro.hmi.print.Printer getNativePrinter() {
		return nativePrinter;
	}

	/**
	 * Maps the native printer state to a localized message. Returns null for states with no
	 * message.
	 */
	String checkPrinterState() {
		int state = getNativePrinter().getState();
		String error = null;
    CAT.debug("checkPrintState state " + state);
		switch (state) {
		case 0:
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerStopped");
			break;
		case 2:
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerErrorWorking");
			break;
		case 3:
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerGeneralError");
			break;
		// Rebinds nativePrinter to the observer's printer with the same ID and prepares the job
		// again.
		case 4: // printer was disconnected
			PrinterImpl[] printers = NativePrinterObserver
					.getPrinterObserver().getPrinterArr();
			int length = printers.length;
			for (int i = 0; i < length; i++) {
				if (printers[i].getID().equals(getNativePrinter().getID())) {
					nativePrinter = printers[i];
					if (prepareJob() == 0) {
						return null;
					}
				}
			}
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerDisconnected");
			break;
		case 5:
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerPaperEmpty");
			break;
		case 6:
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerPaperJam");
			break;
		case 8:
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerNotFound");
			break;
		case 9:
			error = MultiResourceBundle.getStringResource(BASE_NAME,
					"printerNotSupported");
			break;
		default:
			return null;
		}
		
		return error;
	}

	public boolean hasMorePages() {
		return hasMore;
	}

	/**
	 * front-end pageIndex is increased, back-end pageIndex for current page is
	 * unchanged. that allows multipage back-end with differing front-end names.
	 * 
	 */
	public KPrintJob internalJobForNextPage() {
		KPrintJobVxw ret = (KPrintJobVxw) jobForNextPage();
		ret.hasMore = false;
		ret.pageOffset = pageOffset;
		ret.report = report;
		return ret;
	}
	
  public boolean isDeleted()
  {
    // A job without a native job is never reported as deleted.
    if (getNativeJob() == null)
      return false;
    else
      return getNativeJob().isDeleted();
  }
}
