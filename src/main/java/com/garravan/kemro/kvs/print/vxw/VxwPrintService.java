/*
 * Connects the generic print service to the native printer spooler by handing configuration,
 * listeners and job creation to a VxWPrinterSettings instance. A page is printed by building a
 * KStyleSheet, attaching it to a KPrintJobVxw and passing that job to the PrintJobManager. A
 * non-zero state from the manager deletes any native job already created and is raised as a
 * PrintException. The Page entry point turns failures into silence or an error dialog, while the
 * flow protocol entry point lets them reach the caller.
 */
package com.garravan.kemro.kvs.print.vxw;

import com.ibm.log4j.Category;
import com.garravan.kemro.hmi.print.Printer;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.KStyleSheet;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.print.PrintException;
import com.garravan.kemro.kvs.print.PrintJobManager;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.kvs.print.PrinterSettingsListener;
import com.garravan.util.MultiResourceBundle;

/**
 *  PrintService-Implementation for printing via the native printer spooler.
 */
public class VxwPrintService extends PrintService
{
  private int pageIndex;
  private static Category CAT_SERVICE = Category.getInstance(VxwPrintService.class.getName());

  /**
   * Read once when the service is created. The cast throws ClassCastException if the global
   * settings are another PrinterSettings type. Only showConfigureDialog looks the settings up
   * again.
   */
  private VxWPrinterSettings settings = (VxWPrinterSettings) PrinterSettings.getSettings();
  
  private static final String BASE_NAME = "com.garravan.kemro.kvs.print.text.printTx";

  /**
   * @see com.garravan.kemro.kvs.print.PrintService#showConfigureDialog()
   */
  public void showConfigureDialog()
  {
    PrinterSettings.getSettings().getConfigurator().showDialog();
  }

  /**
   * @see com.garravan.kemro.kvs.print.PrintService#hasConfigDialog()
   */
  public boolean hasConfigDialog()
  {
    return true;
  }
  
  /**
   * @see com.garravan.kemro.kvs.print.PrintService#onlyHardcopySupported()
   */ 
  public boolean onlyHardcopySupported() {
    return settings.isPrintViaJimi();
  }
  
  /**
   * @see com.garravan.kemro.kvs.print.PrintService#isServiceConfigured()
   */
  public boolean isServiceConfigured() {
    return settings.isConfigured();
  }

  /**
   * Creates a print job for the given native printer.
   */
  public KPrintJobVxw getPrintJob(String name, Printer plugin)
  {
    // Only the native printer and the name are set. Because nativePrinterID and the PSPrinter stay
    // null, prepareJob on this job creates no native job and only marks it valid.
    KPrintJobVxw job = new KPrintJobVxw();
    job.nativePrinter = plugin;
    job.setJobName(name);
    return job;
  }

  /**
   * @see com.garravan.kemro.kvs.print.PrintService#createPrintJob(java.lang.String)
   */
  public KPrintJob createPrintJob(String name)
  {
    // Gives null when the settings are not configured, when printing to file with an image type
    // other than application/postscript, or when no file name can be made.
    return settings.createPrintJob(name);
  }
 

	/**
	 * Prints a page without knowing the type of KPrintJob.
	 * 
	 * @param page the page to print
	 * @param pj the PrintJob which should be used
	 */
  public void printPage(Page page, KPrintJob pj)
  {
    KStyleSheet sheet;

    try
    {
      // A PrintException, including the one raised for a manager refusal, is dropped here without
      // any message. Any other exception shows the error dialog. That includes a
      // ClassCastException when pj is not a KPrintJobVxw.
      sheet = fillReport(page, pj);
      printPage(sheet, (KPrintJobVxw)pj, pageIndex);
    }
    catch (PrintException e)
    {
      // nothing
    }
    catch (Exception t)
    {
      CAT_SERVICE.debug("while printing");
      KvMessageDialog.showErrorMessage(
          MultiResourceBundle.getStringResource(BASE_NAME, "printErrorText"),
          MultiResourceBundle.getStringResource(BASE_NAME, "printErrorTitle"),
          true , null);
    }
  }

  /**
   * @see com.garravan.kemro.kvs.print.PrintService#printFlowProtokol(com.garravan.kemro.kv.widgets.table.KvTableModelInterface,
   *      int[], com.garravan.kemro.kvs.print.KPrintJob, java.lang.String)
   */
  public void printFlowProtokol(KvTableModelInterface data, int[] width,
      KPrintJob pj, String title) throws Exception
  {
    ((KPrintJobVxw)pj).setFlow(true);
    // Table layout 0 is chosen before the table is added. The title, when given, is added after
    // the table, and the job's own page index is used.
    KStyleSheet sheet = initReportSheet("", "");
    sheet.setCurrentTableLayout(0);
    sheet.addTable(PrintService.createFlowTableLens(data, sheet));
    if (title != null)
      sheet.addText(title);
    printPage(sheet, (KPrintJobVxw) pj, pj.getPageIndex());
  }

  /**
   * @see com.garravan.kemro.kvs.print.PrintService#addPrinterSettingsListener(com.garravan.kemro.kvs.print.PrinterSettingsListener)
   */
  public void addPrinterSettingsListener(PrinterSettingsListener listener)
  {
    settings.addPrinterSettingsListener(listener);
  }

  /**
   * @see com.garravan.kemro.kvs.print.PrintService#removePrinterSettingsListener(com.garravan.kemro.kvs.print.PrinterSettingsListener)
   */
  public void removePrinterSettingsListener(PrinterSettingsListener listener)
  {
    settings.removePrinterSettingsListener(listener);
  }

  /**
   * prints a page on the specified KPrintJob-page
   * 
   * @param page
   * @param pj
   * @param pageNum
   * @throws Exception if something went wrong
   */
  void printPage(KStyleSheet page, KPrintJob pj, int pageNum) throws Exception
  {
    int jobState = 0;

    pj.setReport(page);

    // The report is attached first so the queued job carries it. Any non-zero state is a refusal:
    // a native job from prepareJob is deleted, and that state becomes the PrintException code.
    jobState = PrintJobManager.getInstance().addJob(pj);

    if (jobState != 0)
    {
      if (((KPrintJobVxw) pj).nativeJob != null)
        ((KPrintJobVxw) pj).nativeJob.delete();
      throw new PrintException(jobState);
    }
  }

  /**
   * @see com.garravan.kemro.kvs.print.PrintService#getPrinterSettings()
   */
  public PrinterSettings getPrinterSettings()
  {
    return settings;
  }
  
  /**
   * @see com.garravan.kemro.kvs.print.PrintService#createPrintJob(java.lang.String, com.garravan.kemro.kvs.print.PrinterSettings)
   */
  public KPrintJob createPrintJob(String jobName, PrinterSettings settings)
  {
    // Uses the settings passed in, not the stored field. The cast fails for any other
    // PrinterSettings type.
    return ((VxWPrinterSettings)settings).createPrintJob(jobName);
  }
}
