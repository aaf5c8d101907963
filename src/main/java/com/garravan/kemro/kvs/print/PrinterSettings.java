/*
 * Holds the printer and print-to-file configuration as one shared instance per platform, with
 * validated setters, persistence and change events. The constructor first loads the
 * MIME-type-to-extension table from a classpath resource, then calls load(null) to read values
 * from Config, and only then sets constructionDone and counts existing output files. After
 * construction, each setter that affects file naming recounts the next file number, and any setter
 * that changes a value notifies the registered PrinterSettingsListeners. getNextFileName hands out
 * numbered file names, and save writes most values back to Config under a category prefix.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.hmi.print.Printer;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;

import fendato.report.Size;
import fendato.report.StyleConstants;

import java.awt.Dimension;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * capsules the configuration of printer
 * 
 */
public abstract class PrinterSettings implements Cloneable
{

  /**
   * Separates the base file name from its running number, as in "shot-4"; calcNextFileNumber also
   * accepts a sub-number after SUB_NUM_SEPERATOR, as in "shot-4_2".
   */
  public final static String NUM_SEPERATOR = "-";
  public final static String SUB_NUM_SEPERATOR = "_";

  //static
  protected static PrinterSettings instance = null;
  protected static Category CAT = Category.getInstance(PrinterSettings.class.getName());
  /**
   * Number used in the next output file name; calcNextFileNumber sets it to one above the highest
   * number already in imageDir, and getNextFileName and clone advance it by one.
   */
  protected int nextFileNumber; // for incremental filenames
  protected PrinterConfigurator configurator;

  //instance
  protected String defaultPrinterID;
  protected File imageDir;
  protected String imageFileName;
  protected String imageType;
  /**
   * Maps each supported MIME type (key) to the file extension (value) that getExtension returns;
   * the key set is also the whitelist for setImageType.
   */
  protected Properties mimeTypes;
  protected boolean printToFile;
  protected boolean promptForName;
  protected Size format;
  protected EventListenerList listenerList;
  protected Dimension resolution;
  /**
   * False while the constructor's load(null) runs, so the setters skip the file count until all
   * values are in place; the constructor then counts once.
   */
  protected boolean constructionDone = false;

  public static final String MIME_PROPS = "/com/garravan/kemro/kvs/print/mimetypes.properties";

  protected static final String TXT_FILE = "com.garravan.kemro.kvs.print.text.printTx";

  protected static final Size[] AVAIL_FORMATS = new Size[]
  { StyleConstants.PAPER_A4, StyleConstants.PAPER_A5, StyleConstants.PAPER_LETTER };

  protected final static int DEFAULT_FORMAT_IDX = 0;

  protected final static String DIR_KEY = "PrintImgDir";
  protected final static String ID_KEY = "PrintPrinterID";
  protected final static String FN_KEY = "PrintFileName";
  protected final static String TYPE_KEY = "PrintMimeType";
  protected final static String PFN_KEY = "PrintPromptForName";
  protected final static String PRINT_TO_FILE_KEY = "PrintPrintToFile";
  protected final static String RES_X_KEY = "PrintRexX";
  protected final static String FORMAT_KEY = "PrintFmt";

  protected final static String RES_Y_KEY = "PrintResY";

  protected final static String PS_MIME_STRING = "application/postscript";

  protected final static int DEFAULT_X_RES = 800;
  protected final static int DEFAULT_Y_RES = 600;

  protected PrinterSettings()
  {
    mimeTypes = new Properties();
    InputStream propIn = null;
    try
    {
      // If the resource is missing, the stream is null and load throws; the catch logs this and
      // leaves mimeTypes empty.
      propIn = this.getClass().getResourceAsStream(MIME_PROPS);
      mimeTypes.load(propIn);
    }
    catch (Exception e)
    {
      CAT.error("Error while loading properties file " + MIME_PROPS, e);
    }
    finally
    {
      if (propIn != null)
      {
        try
        {
          propIn.close();
        }
        catch (IOException e)
        {
          CAT.kebaDebug("", e);
        }
      }
    }
    load(null);
    constructionDone = true; // inhibits the recalculation of NextFileNumber in the load method that is invoked in the constructor
    // but must be called in the methods that change the nextFileNumber
    calcNextFileNumber();

  }

  /**
   * Creates the instance on first use: OS_VX_WORKS selects the vxw implementation, any other value
   * the Windows one. On failure the error is logged, null is returned and the next call tries
   * again.
   */
  public static PrinterSettings getSettings()
  {
    try
    {
      if (instance == null)
      {
        if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS)
        {
          instance = (PrinterSettings) Class.forName("com.garravan.kemro.kvs.print.vxw.VxWPrinterSettings").newInstance();
        }
        else
        {
          instance = (PrinterSettings) Class.forName("com.garravan.kemro.kvs.print.windows.WindowsPrinterSettings")
                                            .newInstance();
        }
      }
    }
    catch (InstantiationException e)
    {
      CAT.error("", e);
    }
    catch (IllegalAccessException e)
    {
      CAT.error("", e);
    }
    catch (ClassNotFoundException e)
    {
      CAT.error("", e);
    }

    return instance;
  }

  /**
   * The shallow copy keeps the current number, and this instance then advances its own
   * nextFileNumber, so the copy and the original produce different file names.
   */
  public Object clone()
  {
    PrinterSettings clone;

    try
    {
      clone = (PrinterSettings) super.clone();
      nextFileNumber++;
    }
    catch (CloneNotSupportedException e)
    {
      CAT.kebaDebug("", e);
      clone = null;
    }

    return clone;
  }

  public abstract KPrintJob createPrintJob(String title);

  public abstract KvDialog getConfigurator();

  /**
   * @return true, if the PrinterSettings contain enough information to create a PrintJob
   */
  public boolean isConfigured()
  {
    // Print-to-file needs a directory and a base name; printing to a printer needs a non-empty
    // printer ID.
    return (printToFile && imageDir != null && imageFileName != null) || (!printToFile && !defaultPrinterID
                                                                                    .equals(""));
  }

  /*
   setter and getter for configuration revelant values
   */
  public void setDefaultPrinter(Printer n)
  {
    if (n != null)
    {
      // A null printer stores the empty ID, which makes isConfigured false when not printing to
      // file.
      setDefaultPrinterID(n.getID());
    }
    else
    {
      setDefaultPrinterID("");
    }

  }

  public void setDefaultPrinterID(String defaultPrinterID)
  {
    this.defaultPrinterID = defaultPrinterID;
    fireSettingsChanged();
  }

  public void setImageDir(File dir) throws IllegalArgumentException
  {
    // An equal directory is a no-op, so no recount and no event; a null argument throws
    // NullPointerException here.
    if (dir.equals(imageDir))
    {
      return;
    }
    else if (dir.isDirectory() && dir.exists())
    {
      imageDir = dir;
      if (constructionDone)
      {
        calcNextFileNumber();
      }
      fireSettingsChanged();
    }
    else
    {
      throw new IllegalArgumentException("Argument must be an existing directory");
    }
  }

  public void setImageFileName(String fileName) throws IllegalArgumentException
  {
    if (fileName.equals(imageFileName))
    {
      return;
    }
    else if (isFileName(fileName))
    {
      imageFileName = fileName;
      if (constructionDone)
      {
        calcNextFileNumber();
      }
      fireSettingsChanged();
    }
    else
    {
      throw new IllegalArgumentException("Argument must be a valid filename");
    }
  }

  public void setImageType(String mimeType) throws IllegalArgumentException
  {
    if (mimeType.equals(imageType))
    {
      return;
    }
    else if (mimeTypes.containsKey(mimeType))
    {
      imageType = mimeType;
      if (constructionDone)
      {
        calcNextFileNumber();
      }
      fireSettingsChanged();
    }
    else
    {
      throw new IllegalArgumentException("unknown MIME-Type: " + mimeType);
    }

  }

  public void setPrintToFile(boolean printToFile)
  {
    if (printToFile != this.printToFile)
    {
      this.printToFile = printToFile;
      fireSettingsChanged();
    }
  }

  public void setFormat(int formatIdx) throws IllegalArgumentException
  {

    // The body runs when the index is out of range (and then throws) or when it selects a
    // different paper; for example, index 1 while the format is A4 switches to A5, and index 0
    // does nothing.
    if (formatIdx < 0 || formatIdx >= AVAIL_FORMATS.length || !AVAIL_FORMATS[formatIdx].equals(format))
    {
      if (formatIdx >= 0 && formatIdx < AVAIL_FORMATS.length)
      {
        format = AVAIL_FORMATS[formatIdx];
        if (constructionDone)
        {
          calcNextFileNumber();
        }
        fireSettingsChanged();
      }
      else
      {
        throw new IllegalArgumentException("Invalid Format-Index");
      }
    }

  }

  public void setResolution(Dimension d)
  {
    if (!d.equals(resolution))
    {
      resolution = d;
      fireSettingsChanged();
    }

  }

  public Printer getDefaultPrinter()
  {
    try
    {
      // Any failure in the spooler lookup is logged, and null is returned in place of a printer.
      return PrinterSpooler.getPrinterSpooler().getPrinter(defaultPrinterID);
    }
    catch (Exception e)
    {
      CAT.error("Error while getting PrinterSpooler-instance", e);
      return null;
    }
  }

  public String getDefaultPrinterID()
  {
    return defaultPrinterID;
  }

  public File getImageDir()
  {
    return imageDir;
  }

  public String getImageFileName()
  {
    return imageFileName;
  }

  public String getImageType()
  {
    return imageType;
  }

  public String[] getImageTypes()
  {
    return getImageTypes(true);
  }

  public boolean getPrintToFile()
  {
    return printToFile;
  }

  public Size getFormat()
  {
    return format;
  }

  public Dimension getResolution()
  {
    return resolution;
  }

  public boolean isPrintViaJimi()
  {
    // True only when output goes to a file in a type other than PostScript.
    return printToFile && !imageType.equals(PS_MIME_STRING);
  }

  /**
   * @return an array with the Printers which the System know
   */
  public Printer[] getPrinters()
  {
    return null;
  }

  /**
   * @return the Formats the PrinterJob can handle
   */
  public Size[] getAvailableFormats()
  {
    return AVAIL_FORMATS;
  }

  public void setPrinterJob(PrinterJob printerJob)
  {

  }

  /**
   * @return the current file name; the number is advanced so that the next PrintJob is written in a new File
   */
  public String getNextFileName()
  {
    // Returns the current name and then advances the number, so two calls with number 4 yield
    // "…shot-4" and then "…shot-5"; a null name leaves the number unchanged.
    String retString = getActFileName();
    if (retString != null)
    {
      nextFileNumber++;
    }
    return retString;
  }

  public String getActFileName()
  {
    String fileName;
    try
    {
      // Builds directory, separator, base name, "-" and number, with no extension; for example
      // "/img", "shot" and 4 give "/img/shot-4" on a slash-separated system. A null imageDir ends
      // in the catch and returns null.
      fileName = imageDir.getAbsolutePath() + File.separator + imageFileName + PrinterSettings.NUM_SEPERATOR
                 + nextFileNumber;
    }
    catch (Exception e)
    {
      CAT.kebaDebug("", e);
      fileName = null;
    }
    return fileName;
  }

  public String getExtension()
  {
    return mimeTypes.getProperty(imageType);
  }

  /**
   * accepts every name that yields an absolute path within the image directory
   */
  private boolean isFileName(String name)
  {
    // True only when File.getName returns the whole string, so a name with a path separator such
    // as "a/b" is rejected.
    return name.equals(new File(name).getName());
  }

  /**
   * NumberSequence starts at 1.
   * The number is taken from existing files named FILENAME-number, optionally followed by _sub before the extension
   */
  private void calcNextFileNumber()
  {
    // The count is skipped unless the settings are complete and set to print to file;
    // nextFileNumber then keeps its previous value.
    if (!(isConfigured() && printToFile))
    {
      return;
    }
    nextFileNumber = 1;

    String extension = getExtension();
    String[] fileNames = imageDir.list();
    int nFilecheck;
    int idxDelimiter, idxExtension;
    String dbgi;

    // returning if the directory could not be listed
    if (fileNames == null)
    {
      return;
    }

    for (int i = fileNames.length - 1; i >= 0; i--)
    {
      // Only names of the form base name, "-", …, extension are considered; the loop order does
      // not matter because only the maximum is kept.
      if (fileNames[i].startsWith(imageFileName + NUM_SEPERATOR) && fileNames[i].endsWith(extension))
      {
        try
        {
          dbgi = fileNames[i];
          idxDelimiter = dbgi.lastIndexOf(NUM_SEPERATOR);
          // A "_" after the last "-" ends the number, otherwise the last "." does; for
          // "shot-7_2.png" the digits between index 4 and 6 give 7, so the next number becomes 8.
          idxExtension = dbgi.lastIndexOf(SUB_NUM_SEPERATOR);
          if (idxExtension < 0 || idxExtension < idxDelimiter)
          {
            idxExtension = dbgi.lastIndexOf(".");
          }
          if (idxDelimiter >= 0 && idxExtension > idxDelimiter)
          {
            // Non-numeric parts such as "shot-x.png" throw NumberFormatException, which is logged,
            // and the file is ignored.
            nFilecheck = Integer.parseInt(fileNames[i].substring(idxDelimiter + 1, idxExtension));
            if (nFilecheck >= nextFileNumber)
            {
              nextFileNumber = nFilecheck + 1;
            }
          }
        } //try
        catch (NumberFormatException e)
        {
          CAT.info("Imagefile with invalid index found");
        }
      }
    }
  }

  protected void fireSettingsChanged()
  {
    // No event object is built while nobody listens, which also covers the calls made during
    // construction.
    if (listenerList == null || listenerList.getListenerCount() == 0)
    {
      return;
    }
    // The event carries the current isConfigured and isPrintViaJimi results, so listeners can
    // enable printing without querying the settings.
    PrinterSettingsEvent e = new PrinterSettingsEvent(this, isConfigured(), isPrintViaJimi());

    Object[] listeners = listenerList.getListenerList();
    // Steps of two from the last entry reach the listener half of each pair stored by add, so the
    // newest listener is called first.
    for (int i = listeners.length - 1; i >= 0; i -= 2)
    {
      ((PrinterSettingsListener) listeners[i]).settingsChanged(e);
    }
  }

  public void addPrinterSettingsListener(PrinterSettingsListener l)
  {
    if (listenerList == null)
    {
      listenerList = new EventListenerList();
    }
    listenerList.add(PrinterSettingsListener.class, l);
  }

  public void removePrinterSettingsListener(PrinterSettingsListener l)
  {
    if (listenerList == null)
    {
    }
    else
    {
      listenerList.remove(PrinterSettingsListener.class, l);
    }

  }

  public void save(String category)
  {
    if (category == null)
    {
      category = "";
    }

    Config.setWriteEnabled(false);

    try
    {
      // A failure here is only logged, so the remaining values are still written.
      Config.writeProperty(category + TYPE_KEY, getImageType());
    }
    catch (Exception e)
    {
      CAT.kebaDebug("", e);
    }

    try
    {
      // A null image directory throws here, which skips the file name and the recount but not the
      // printer ID and flag below.
      Config.writeProperty(category + DIR_KEY, getImageDir().getAbsolutePath());
      Config.writeProperty(category + FN_KEY, getImageFileName());
      calcNextFileNumber();
    }
    catch (Exception e)
    {
      CAT.kebaDebug("", e);
    }

    Config.writeProperty(category + ID_KEY, getDefaultPrinterID());
    Config.writeBooleanProperty(category + PRINT_TO_FILE_KEY, getPrintToFile());
    Config.setWriteEnabled(true);
  }

  public void load(String category)
  {
    if (category == null)
    {
      category = "";
    }
    try
    {
      // A stored index that is out of range falls back to the default A4 index.
      setFormat(Config.getIntProperty(category + FORMAT_KEY, DEFAULT_FORMAT_IDX));
    }
    catch (Exception e)
    {
      setFormat(DEFAULT_FORMAT_IDX);
    }
    try
    {
      // An unknown or invalid stored type falls back to the first key the Properties enumeration
      // yields, whose order is not defined.
      setImageType(Config.getStringProperty(category + TYPE_KEY, "image/png"));
    }
    catch (Exception e)
    {
      setImageType((String) mimeTypes.keys().nextElement());
    }
    try
    {
      // If the directory or file name is unset or invalid, the exception is logged, and both keep
      // their previous values (null on first load).
      setImageDir(new File(Config.getStringProperty(category + DIR_KEY)));
      setImageFileName(Config.getStringProperty(category + FN_KEY));
      calcNextFileNumber();
    }
    catch (Exception e)
    {
      CAT.kebaDebug("", e);
    }
    // The resolution keys are read without the category prefix, so all categories share one
    // resolution.
    setResolution(new Dimension(Config.getIntProperty(RES_X_KEY, DEFAULT_X_RES), Config.getIntProperty(RES_Y_KEY,
                                                                                                        DEFAULT_Y_RES)));

    setDefaultPrinterID(Config.getStringProperty(category + ID_KEY, ""));
    // Print-to-file defaults to true when nothing is stored.
    setPrintToFile(Config.getBooleanProperty(category + PRINT_TO_FILE_KEY, true));
  }

  /**
   * @param all if false, all MIME types containing "image" are omitted
   */
  public String[] getImageTypes(boolean all)
  {
    // The match on "image" ignores case; for example, "application/postscript" stays and
    // "image/png" is dropped when all is false.
    Vector imgTypes = new Vector();
    Enumeration e = mimeTypes.propertyNames();
    String tmp;
    while (e.hasMoreElements())
    {
      tmp = (String) e.nextElement();
      if (all)
      {
        imgTypes.addElement(tmp);
      }
      else if (tmp.toLowerCase().indexOf("image") == -1)
      {
        imgTypes.addElement(tmp);
      }
    }
    String[] ret = new String[imgTypes.size()];
    imgTypes.copyInto(ret);
    return ret;
  }
}
